/*
 * WeChat pay reply that succeeds only when code is 200 and a PayInfo is present.
 */
package com.tc.library.api;

import response.BaseResponse;

public class ResponseWxPay extends BaseResponse {
    public int code;
    public PayInfo info;

    @Override
    public boolean isSuccess() {
        return code == 200 && info != null;
    }
}
