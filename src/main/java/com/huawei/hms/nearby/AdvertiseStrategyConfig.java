/*
 * A StrategyFlags preset whose constructor turns on clusterEnabled and leaves every other flag at
 * its inherited value.
 */
package com.huawei.hms.nearby;

class AdvertiseStrategyConfig extends DiscoverStrategy.StrategyFlags {
    public AdvertiseStrategyConfig() {
        clusterEnabled = true;
    }
}
