/*
 * Strategy config that leaves both flags false: no BR preference and no retry.
 */
package com.huawei.hms.nearby;

class EmptyStrategyConfig extends ConnectionStrategy.StrategyConfig {
    public EmptyStrategyConfig() {
        super(null);
    }
}
