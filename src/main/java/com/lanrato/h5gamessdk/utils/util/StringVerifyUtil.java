/*
 * Blank checks: trim() drops surrounding whitespace, so null, "" and "   " all count as empty,
 * while "a " does not.
 */
package com.lanrato.h5gamessdk.utils.util;

/**
 * 字符串校验
 */
public class StringVerifyUtil {

    /**
     * null、空串或只有空白时为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
