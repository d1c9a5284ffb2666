/*
 * Turns maps of object values into request text: either a query-style "k=v&k=v" string or a map of
 * strings. Each value goes through String.valueOf first.
 */
package com.melrevo.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CommonUtils {

    /**
     * "k1=v1&k2=v2" with URL-encoded values; "" for a null or empty map.
     */
    public static String mergeMap2UrlParam(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // The separator is written before every entry except the first. For example {a=1,
                // b="x y"} gives "a=1&b=x+y", in the map's iteration order; only the values are
                // URL-encoded, not the keys, and a null value becomes "null".
                if (sb.length() > 0) {
                    sb.append('&');
                }
                try {
                    sb.append(entry.getKey()).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always there
                }
            }
        }
        return sb.toString();
    }

    public static Map<String, String> convertObjMap2StrMap(Map<String, Object> map) {
        Map<String, String> result = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // A null value is stored as the string "null"; a null map gives an empty map.
                result.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return result;
    }
}
