package com.lanvania.zonggou.constant;

public class Constant {
    // 登录后服务器返回的会话ID
    public static String SESSIONID;
    // 设备序列号, 为空时请求不带此参数
    public static String SerialNumber = "";
    // 微信APP_ID, 由支付接口返回
    public static String APP_ID;
}
