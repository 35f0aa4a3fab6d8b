// Stand-in for the host platform's feature toggle settings: a bean nobody reads.
package com.torneno.suite.cfg;

public class FeatureToggleConfiguration {
}
