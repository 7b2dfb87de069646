/*
 * Disk cache for API results in the app's cache directory. saveObject writes a serialized object
 * to a file named by the key. readObject2Act returns it only if the file's modification time is
 * within the given age and the object has the requested class.
 */
package com.tortenix.net;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 接口数据缓存：对象序列化保存在 cache 目录下以 key 命名的文件中，时效按文件修改时间计算
 */
public class CacheManager {

    public static boolean saveObject(Context context, Serializable obj, String key) {
        // A null object writes nothing and leaves any older file for that key in place.
        if (obj == null) {
            return false;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getCacheDir(), key)))) {
            out.writeObject(obj);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @param maxAge 最长时效（秒），0 表示不限
     * @return 缓存的对象；不存在、已过期、无法读取或类型不符时为null
     */
    public static <T> T readObject2Act(Context context, String key, long maxAge, Class<T> cls) {
        Object obj = readObject(context, key, maxAge);
        // isInstance is false for null, so every failure in readObject also gives null here.
        return cls.isInstance(obj) ? cls.cast(obj) : null;
    }

    static Object readObject(Context context, String key, long maxAgeSeconds) {
        File file = new File(context.getCacheDir(), key);
        // Age is compared in milliseconds. With maxAge 3600, a file written two hours ago is
        // 7,200,000 ms old, more than 3,600,000, so the result is null. A maxAge of 0 or below
        // skips the age check.
        if (!file.exists() || (maxAgeSeconds > 0
                && System.currentTimeMillis() - file.lastModified() > maxAgeSeconds * 1000)) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
