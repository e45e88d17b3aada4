/*
 * Converts a string list to and from a JSON array with one shared Gson, e.g. [a, b] and ["a","b"].
 * The TypeToken keeps the element type String when reading.
 */
package com.zennoria.yzjapplication.tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 字符串列表与 JSON 数组互转
 */
public class JsonListUtils {
    private static final Gson gson = new Gson();

    public static List<String> stringToList(String json) {
        return gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    public static String listToString(List<String> list) {
        return gson.toJson(list);
    }
}
