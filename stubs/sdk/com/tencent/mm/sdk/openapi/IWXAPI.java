package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/** Stand-in for the WeChat SDK's IWXAPI (WeChat is outside this project): the members the app calls. */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /**
     * Takes only a PayReq here, where the SDK's sendReq takes any BaseReq.
     */
    boolean sendReq(PayReq req);
}
