/*
 * Payment parameters from the server, bound by Gson, that getPayReq turns into a WeChat SDK
 * PayReq. initRequestTime records when the parameters were fetched.
 */
package com.tc.library.api;

import com.tencent.mm.opensdk.modelpay.PayReq;

import com.google.gson.annotations.SerializedName;

public class PayInfo {
    public String appid;
    public String fee;
    public String noncestr;
    public String partnerid;
    /**
     * The JSON key is "package", which is a Java keyword, so it is bound to payPackage.
     */
    @SerializedName("package")
    public String payPackage;
    public String prepayid;
    public String sign;
    public String timestamp;
    public String username;

    private PayReq req;
    private long requestTime;

    public void initRequestTime(){
        requestTime = System.currentTimeMillis();
    }

    public long getRequestTime() {
        return requestTime;
    }

    public PayReq getPayReq(){
        // The request is built once and then cached, so changes to the public fields after the
        // first call do not reach the returned PayReq.
        if(req == null){
            req = new PayReq();
            req.appId = appid;
            req.partnerId = partnerid;
            req.prepayId = prepayid;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            req.packageValue = payPackage;
            req.sign = sign;
            req.signType = "MD5";
            req.extData = "app data";
        }
        return req;
    }
}
