/*
 * Converts between server date strings, epoch-second strings and display strings. Every public
 * method goes through one of two helpers, and each helper builds a fresh China-locale
 * SimpleDateFormat per call and turns any failure into an empty string.
 */
package com.tortenix.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换。服务器时间格式为 "yyyy-MM-dd HH:mm:ss"，中间值为秒数文字；
 * 无法转换时返回""。
 */
public class DateUtils {

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为秒数
     */
    public static String getTime(String date) {
        return toSeconds(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 只取日期部分转为秒数
     */
    public static String getTime2(String date) {
        return toSeconds(date, "yyyy-MM-dd");
    }

    /**
     * 秒数转为 "yyyy年MM月dd日"
     */
    public static String getStrTime(String seconds) {
        return format(seconds, "yyyy年MM月dd日");
    }

    /**
     * 秒数转为 "MM月dd日 HH:mm"
     */
    public static String getStrTime2(String seconds) {
        return format(seconds, "MM月dd日 HH:mm");
    }

    /**
     * 秒数转为 "yyyy-MM-dd"
     */
    public static String getStringTime3(String seconds) {
        return format(seconds, "yyyy-MM-dd");
    }

    private static String toSeconds(String date, String pattern) {
        try {
            // Parses in the device's default time zone and drops the milliseconds by integer
            // division. For example, 1700000000123 ms becomes "1700000000". A null or malformed
            // date returns "".
            return String.valueOf(new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime() / 1000);
        } catch (Exception e) {
            return "";
        }
    }

    private static String format(String seconds, String pattern) {
        try {
            // The seconds are multiplied back to milliseconds. A null or non-numeric string makes
            // parseLong throw, which yields "".
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
        } catch (Exception e) {
            return "";
        }
    }
}
