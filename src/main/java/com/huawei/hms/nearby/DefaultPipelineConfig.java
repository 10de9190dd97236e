package com.huawei.hms.nearby;

/**
 * Discovery flags with every option off.
 */
class DefaultPipelineConfig extends DiscoveryStrategy.StrategyFlags {
    public DefaultPipelineConfig() {
        super(null);
    }
}
