package com.zennoria.yzjapplication.bean;

/**
 * 应用配置
 */
public class Configure {
    // 接口签名用的密钥
    public static final String sign_key = "yzj_app_sign";
}
