/*
 * Holds the single current user's uid and token. ApiClient reads both on every request, so a
 * change applies from the next call.
 */
package com.zennoria.yzjapplication.bean;

/**
 * 当前用户，uid 和 token 随每个请求发送
 */
public class UserConfig {
    private static final UserConfig INSTANCE = new UserConfig();
    public String uid = "";
    public String token = "";

    public static UserConfig instance() {
        return INSTANCE;
    }
}
