package com.huawei.hms.nearby;

/**
 * Scan flags: cluster, star and P2P.
 */
class ScanStrategyConfig extends DiscoveryStrategy.StrategyFlags {
    public ScanStrategyConfig() {
        super(null);
        clusterEnabled = true;
        starEnabled = true;
        p2pEnabled = true;
    }
}
