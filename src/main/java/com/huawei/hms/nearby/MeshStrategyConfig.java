/*
 * Strategy config that retries on failure and does not prefer BR.
 */
package com.huawei.hms.nearby;

class MeshStrategyConfig extends ConnectionStrategy.StrategyConfig {
    public MeshStrategyConfig() {
        super(null);
        retryOnFailure = true;
        preferBr = false;
    }
}
