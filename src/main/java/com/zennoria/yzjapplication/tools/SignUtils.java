/*
 * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex characters.
 */
package com.zennoria.yzjapplication.tools;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 接口签名：参数的小写十六进制 MD5
 */
public class SignUtils {
    public static String sign(String content) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, …) reads the digest as positive. %032x pads leading zeros, so a digest
            // starting with a zero byte still yields 32 characters.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
