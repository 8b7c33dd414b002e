package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory (WeChat is outside this project). Its API reports WeChat not installed
 * and sends nothing, unless a test sets {@link #installed}: then sendReq keeps the request in {@link #sentReq} and
 * returns true (the payment itself is still only completed by the shop server's Payment.Notify).
 */
public class WXAPIFactory {

    public static boolean installed;
    public static PayReq sentReq;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return installed;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean sendReq(PayReq req) {
                if (installed) {
                    sentReq = req;
                }
                return installed;
            }
        };
    }
}
