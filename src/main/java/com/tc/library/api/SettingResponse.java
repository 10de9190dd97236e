/*
 * Settings reply that succeeds on code 200; SETTING_TYPE_PAY selects Setting's payment check.
 */
package com.tc.library.api;

import response.BaseResponse;

public class SettingResponse extends BaseResponse {
    public static final int SETTING_TYPE_PAY = 4;

    public int code;
    public Setting data;
    @Override
    public boolean isSuccess() {
        return code == 200;
    }
}
