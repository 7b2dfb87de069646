/*
 * Wraps the global Universal Image Loader. A lazily created shared instance displays images with
 * one placeholder for the loading, empty-address and failure states, and it can synchronously read
 * back an image already held in the disk cache.
 */
package com.tortenix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

/**
 * 图片加载（Universal Image Loader，在 AppApplication 中初始化）
 */
public class ImageLoadManager {
    private static ImageLoadManager instance;

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ImageLoadManager getLoaderInstace() {
        if (instance == null) {
            instance = new ImageLoadManager();
        }
        return instance;
    }

    /**
     * 加载中、地址为空和加载失败时都显示 placeholder
     */
    public void disPlayNormalImg(String url, ImageView imageView, int placeholder) {
        // New options are built on every call. Disk caching being on is what later lets
        // getDiskBitmap find the downloaded file.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * 磁盘缓存中的图片，没有时返回null
     */
    public Bitmap getDiskBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
        // The file is decoded on the calling thread. A file that BitmapFactory cannot decode also
        // gives null.
        return file == null ? null : BitmapFactory.decodeFile(file.getPath());
    }
}
