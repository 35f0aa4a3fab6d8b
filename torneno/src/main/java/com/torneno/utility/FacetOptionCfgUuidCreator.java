/*
 * Derives a facet option id from its field id and an option index.
 */
package com.torneno.utility;

public final class FacetOptionCfgUuidCreator {

    private FacetOptionCfgUuidCreator(){}

    static public String facetOptionCfgUuid(String fieldCfgUuid, Long facetOptionIndex) {
        // For example, "f1" and 3 give "f1-3"; a null prints as "null".
        return String.format("%s-%s", fieldCfgUuid, facetOptionIndex);
    }

}
