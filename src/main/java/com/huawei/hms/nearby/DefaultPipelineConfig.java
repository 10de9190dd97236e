/*
 * A StrategyFlags preset that sets no flags, keeping every inherited default.
 */
package com.huawei.hms.nearby;

class DefaultPipelineConfig extends DiscoverStrategy.StrategyFlags {
    public DefaultPipelineConfig() {
    }
}
