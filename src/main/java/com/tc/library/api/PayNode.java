/*
 * Deprecated payment reply that succeeds on code 200; getUiFee puts the fee in a start label, or
 * uses a fixed tap-to-start label when there is none.
 */
package com.tc.library.api;

import response.BaseResponse;

@Deprecated
public class PayNode extends BaseResponse {
    public int code;
    public String fee;
    public String payCode;

    public static String getUiFee(PayNode node){
        return node != null && node.fee != null? node.fee + "元开始传输" : "点我开始传输";
    }

    @Override
    public boolean isSuccess() {
        return code == 200;
    }
}
