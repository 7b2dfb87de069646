/*
 * Checks whether external storage is mounted and makes a fixed "tortenix" folder at its root.
 * createAppDir returns the folder path whether or not mkdirs created anything.
 */
package com.tortenix.utils;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储
 */
public class SDCardUtils {

    public static boolean isExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 创建并返回外部存储上的应用目录
     */
    public static String createAppDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "tortenix");
        dir.mkdirs();
        return dir.getPath();
    }
}
