package com.tencent.mm.sdk.modelpay;

/** Stand-in for the WeChat SDK's PayReq (WeChat Pay is a billing service outside this project): the fields the app sets. */
public class PayReq {
    /**
     * Unlike the SDK's PayReq, this one extends no BaseReq and has no checkArgs.
     */
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
