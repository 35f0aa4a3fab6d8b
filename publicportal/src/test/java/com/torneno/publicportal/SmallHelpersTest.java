/*
 * Quick checks on small helpers: facet option UUIDs join a field UUID and an index with a hyphen,
 * a URL prefix counts only when it is not blank, and the portal constant sets load with the
 * expected content and refuse changes.
 */
package com.torneno.publicportal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.ix.Type;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.publicportal.constants.PortalConstants;
import com.torneno.publicportal.service.PortalUrlPrefixStore;
import com.torneno.utility.FacetOptionCfgUuidCreator;

import org.junit.jupiter.api.Test;

class SmallHelpersTest {

  @Test
  void facetOptionUuidJoinsFieldAndIndex() {
    assertEquals("field-uuid-3", FacetOptionCfgUuidCreator.facetOptionCfgUuid("field-uuid", 3L));
  }

  @Test
  void urlPrefixExistsOnlyWhenNotBlank() {
    PortalUrlPrefixStore store = new PortalUrlPrefixStore();
    // A fresh store has no prefix, and whitespace alone still counts as none.
    assertFalse(store.urlPrefixExists());
    store.setUrlPrefix("  ");
    assertFalse(store.urlPrefixExists());
    store.setUrlPrefix("/portal");
    assertTrue(store.urlPrefixExists());
  }

  @Test
  void portalConstantsSetsLoad() {
    assertEquals(18, PortalConstants.SUPPORTED_PRECEDENT_TYPES.size());
    // The precedent and dependent sets are equal, and adding to the dependent set must throw,
    // showing it is unmodifiable.
    assertEquals(PortalConstants.SUPPORTED_PRECEDENT_TYPES, PortalConstants.SUPPORTED_DEPENDENT_TYPES);
    assertThrows(UnsupportedOperationException.class, () -> PortalConstants.SUPPORTED_DEPENDENT_TYPES.add(IaType.PORTAL));
    assertTrue(PortalConstants.INCLUDED_PRECEDENT_BREADCRUMBS.contains(BreadcrumbText.recordTypeFacetOption));
    assertTrue(PortalConstants.SUPPORTED_IX_DEPENDENT_TYPES.contains(Type.PORTAL));
  }
}
