/*
 * Builds a photo file name from the current local time to the second, so two calls within the same
 * second give the same name.
 */
package com.tortenix.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件名工具
 */
public class FileUtils {

    /**
     * 以当前时间命名的照片文件名，如 IMG_20240105_103000.jpg
     */
    public static String getPhotoFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
    }
}
