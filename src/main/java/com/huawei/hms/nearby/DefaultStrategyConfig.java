/*
 * Strategy config that prefers BR and does not retry on failure.
 */
package com.huawei.hms.nearby;

class DefaultStrategyConfig extends ConnectionStrategy.StrategyConfig {
    public DefaultStrategyConfig() {
        super(null);
        retryOnFailure = false;
        preferBr = true;
    }
}
