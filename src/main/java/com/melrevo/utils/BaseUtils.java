package com.melrevo.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseUtils {

    /**
     * Reads the stream to its end as UTF-8 and closes it; null when reading fails.
     */
    public static String convertStreamToString(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * The trimmed text of the first &lt;tag&gt;...&lt;/tag&gt; in content, or null.
     */
    public static String parseXmlByTag(String content, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(content);
        return m.find() ? m.group(1).trim() : null;
    }
}
