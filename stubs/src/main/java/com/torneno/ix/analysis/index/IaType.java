// Stand-in for the host platform's impact analysis object types: the ones the portal code names.
package com.torneno.ix.analysis.index;

public enum IaType {
  COMMUNITY,
  CONNECTED_SYSTEM,
  CONSTANT,
  DATA_STORE,
  DATA_TYPE,
  DOCUMENT,
  FOLDER,
  FREEFORM_RULE,
  INTERFACE,
  KNOWLEDGE_CENTER,
  OUTBOUND_INTEGRATION,
  PLUGIN,
  PORTAL,
  PROCESS_MODEL,
  RECORD_TYPE,
  TRANSLATION_SET_DESIGN_OBJECT,
  CONTROL_PANEL,
  CONTROL_PANEL_TIER_ITEM
}
