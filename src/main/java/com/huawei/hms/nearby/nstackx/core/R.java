package com.huawei.hms.nearby.nstackx.core;

public final class R {
    public static final class string {
        public static final int app_name = com.huawei.hms.nearby.R.string.app_name;
    }
}
