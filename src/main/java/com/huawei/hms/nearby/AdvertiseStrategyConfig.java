package com.huawei.hms.nearby;

/**
 * Advertise flags: cluster only.
 */
class AdvertiseStrategyConfig extends DiscoveryStrategy.StrategyFlags {
    public AdvertiseStrategyConfig() {
        super(null);
        clusterEnabled = true;
    }
}
