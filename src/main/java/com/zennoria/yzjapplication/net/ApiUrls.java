/*
 * Backend root URL. It is not final so tests can repoint it, and it must end with / because
 * ApiClient appends module/action directly.
 */
package com.zennoria.yzjapplication.net;

/**
 * 接口地址，默认指向本机的后台（系统属性 api.base_url 可改）
 */
public class ApiUrls {
    public static String BASE_URL = System.getProperty("api.base_url", "http://localhost:8080/");
}
