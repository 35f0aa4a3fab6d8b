/*
 * Declares constant sets of IaType, BreadcrumbText and ix Type values, each built once when the
 * class is initialized and shared through static fields. The wildcard static imports let the set
 * builders name the constants bare: the upper-case names come from IaType and the camel-case names
 * from BreadcrumbText. The class has no state or behaviour beyond these fields. The dependent-type
 * set is a view over the precedent-type set, so those two always hold the same members.
 */
package com.torneno.publicportal.constants;

import static com.torneno.ix.analysis.index.IaType.*;
import static com.torneno.ix.binding.BreadcrumbText.*;

import com.torneno.core.expr.portable.collections.ImmutableSet;
import com.torneno.ix.Type;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.binding.BreadcrumbText;

import java.util.Collections;
import java.util.Set;

/**
 * The class is final and has only a private constructor, so it can neither be subclassed nor
 * instantiated from outside; callers only read its static fields.
 */
public final class PortalConstants {

    private PortalConstants() {
        // Utility class
    }

    /**
     * Holds eighteen IaType entries. A type left out here is also absent from
     * SUPPORTED_DEPENDENT_TYPES, because that field wraps this same set, so adding or removing a
     * type changes both at once.
     */
    public static final Set<IaType> SUPPORTED_PRECEDENT_TYPES =
            ImmutableSet.ofArray(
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
            );

    /**
     * Blank lines split the entries into families, and many formatted breadcrumbs come with
     * separate _item and _combiner companions. For example, integrationHeaders,
     * integrationHeaders_formatted, integrationHeaders_formatted_item and
     * integrationHeaders_formatted_combiner are four distinct members. Membership is per element,
     * so listing a base name does not bring in its suffixed variants; each one must appear on its
     * own, as every family here does.
     */
    public static final Set<BreadcrumbText> INCLUDED_PRECEDENT_BREADCRUMBS =
            ImmutableSet.ofArray(
                    dtReferencedDatatype,
                    dtRulesInMetadataExpr,
                    typedValueDatatype,
                    typedValueVariantDatatype,
                    dataStoreEntity,
                    dataStoreEntityDatatype,
                    contentParent,
                    recordTypeSource,

                    recordTypeEventsRef,

                    recordTypeFacetSourceRef,
                    recordTypeFacetExpr,
                    recordTypeFacetLabelExpr,
                    recordTypeFacetOption,
                    recordTypeFacetOptionExpr,
                    recordTypeFacetOptionLabelExpr,
                    recordTypeFacetRelatedRecordField,

                    recordTypeDefaultFilter,

                    recordTypeDefaultFilterFormat,
                    recordTypeDefaultFilterFormat_item,
                    recordTypeDefaultFilterFormat_combiner,

                    recordTypeDefaultFilterValueExpr,
                    recordTypeDefaultFilterField,

                    recordTypeInstanceTitleExpression,
                    recordTypeFieldCfg,

                    recordTypeFieldCfgName_item,
                    recordTypeFieldCfgName_combiner,

                    recordTypeViewsAndActionsSecurityCfg,
                    recordTypeRelationship,
                    recordTypeRelationshipCfg,
                    recordTypeRelationshipData,

                    recordTypeRelationshipJoinTable,
                    recordTypeRelationshipSourceUuid,
                    recordTypeRelationshipSourceField,
                    recordTypeRelationshipTargetUuid,
                    recordTypeRelationshipTargetField,

                    recordTypeDataSourceExpression,
                    recordTypeFacetVisibilityExpr,
                    recordTypeFacetDefaultOptionExpr,
                    recordTypeFacetFacetData,
                    recordTypeListViewSourceExpression,

                    recordTypeRecordViewSourceExpression,
                    recordTypeDataModel,
                    recordTypeSources,

                    recordTypeSyncOptions,

                    recordTypeSyncChangedRecords,

                    recordTypePartialSyncExpression,
                    recordTypeIncrementalSync,

                    recordTypeChangedDataExpression,
                    recordTypeSourceSalesforce,
                    recordTypeSourceFieldFormat,
                    recordTypeSourceFieldFormat_item,
                    recordTypeSourceFieldFormat_combiner,

                    recordTypeCustomFieldExpression,
                    recordTypeCustomFieldExpressionFormat,
                    recordTypeCustomFieldExpressionFormat_combiner,
                    recordTypeCustomFieldExpressionFormat_item,

                    recordTypeSourceContextExpr,
                    recordTypeSourceFilterExpression,
                    recordTypeFilters,

                    xbrListViewSrc,
                    xbrRecordViewSrc,
                    xbrUserFilters,

                    recordTypeMetadataUiObject,
                    rulesFolder,
                    rulesConstant,
                    rulesFreeformRuleDefinition,
                    rulesSailRule,
                    ruleParam,

                    expressionLineNumber,
                    uiContainerExpr,
                    csLogo,
                    connectedSystem,
                    connectedSystemDataSource,
                    plugin,
                    openApiDefinitionDocument,
                    integrationSuccessCriteria,
                    integrationErrorMessage,
                    integrationUrl,
                    integrationRelativePath,
                    integrationAuthentication,
                    integrationBody,
                    integrationBody_formatted,
                    integrationBody_formatted_item,
                    integrationBody_formatted_combiner,

                    integrationQueryParameters,
                    integrationQueryParameters_formatted,
                    integrationQueryParameters_formatted_item,
                    integrationQueryParameters_formatted_combiner,

                    integrationHeaders,
                    integrationHeaders_formatted,
                    integrationHeaders_formatted_item,
                    integrationHeaders_formatted_combiner,

                    integrationDocumentName,
                    integrationFolderConfig,

                    outboundIntegrationDefinition,
                    receiveDocFolder,
                    webApiExpr,
                    portalInterface,
                    portalPages,
                    portalConfigurations,
                    navigationNodeNameExpression,
                    navigationNodeStubFormat,
                    navigationNodeStubFormat_item,
                    navigationNodeGroupStubFormat,
                    navigationNodeGroupStubFormat_item,

                    navigationNodeStubFormat_combiner,

                    navigationNodeUiObject,
                    navigationNodeVisibilityExpression,
                    navigationNodeRuleInputs,
                    navigationNodeRuleInputDefaultValueExpr,
                    pmVariable,
                    translationSet,
                    controlPanelPrimaryRecordType,
                    controlPanelHierarchySelectionDesignatorField,
                    controlPanelCptiRecordType,
                    controlPanel,
                    controlPanelTierItemParent,
                    controlPanelInterfacesRef,
                    controlPanelSettings,
                    controlPanelTierItemSettings

            );

    /**
     * Collections.unmodifiableSet returns a read-only view backed by SUPPORTED_PRECEDENT_TYPES,
     * not a copy, so any membership check here sees exactly the precedent-type members. This
     * declaration must stay below SUPPORTED_PRECEDENT_TYPES: moved above it, the simple-name
     * reference becomes an illegal forward reference and the class no longer compiles.
     */
    public static final Set<IaType> SUPPORTED_DEPENDENT_TYPES =
            Collections.unmodifiableSet(SUPPORTED_PRECEDENT_TYPES);

    /**
     * Uses the ix Type constants rather than IaType and holds six entries, fewer than the eighteen
     * in the IaType sets. Type's three type parameters are wildcards, so constants with different
     * parameterizations can share one set.
     */
    public static final Set<Type<?, ?, ?>> SUPPORTED_IX_DEPENDENT_TYPES =
        ImmutableSet.ofArray(Type.DATA_STORE, Type.DATATYPE, Type.CONTENT, Type.CONNECTED_SYSTEM, Type.RECORD_TYPE, Type.PORTAL);
}
