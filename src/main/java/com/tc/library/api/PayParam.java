/*
 * Deprecated holder that pairs a PayReq with its fee; the field initializer stamps requestTime
 * when the object is built.
 */
package com.tc.library.api;

import com.tencent.mm.opensdk.modelpay.PayReq;

@Deprecated
public class PayParam {
    private PayReq payReq;
    private String fee;
    private long requestTime = System.currentTimeMillis();

    public PayParam(PayReq req, String fee){
        payReq = req;
        this.fee = fee;
    }

    public String getFee() {
        return fee;
    }

    public PayReq getPayReq() {
        return payReq;
    }
}
