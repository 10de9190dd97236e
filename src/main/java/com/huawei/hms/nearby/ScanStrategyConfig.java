package com.huawei.hms.nearby;

/**
 * Scan flags: cluster, star and P2P.
 */
class ScanStrategyConfig extends DiscoverStrategy.StrategyFlags {
    public ScanStrategyConfig() {
        clusterEnabled = true;
        starEnabled = true;
        p2pEnabled = true;
    }
}
