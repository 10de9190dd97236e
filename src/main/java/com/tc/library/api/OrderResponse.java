/*
 * Server order reply carrying an order string; it succeeds only when code equals 200.
 */
package com.tc.library.api;

import response.BaseResponse;

public class OrderResponse extends BaseResponse {
    public int code;
    public String orderStr;

    @Override
    public boolean isSuccess() {
        return code == 200;
    }
}
