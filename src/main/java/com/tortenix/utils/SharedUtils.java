/*
 * Opens the system share chooser with a plain-text ACTION_SEND intent. getSharedUtils lazily
 * creates one shared instance.
 */
package com.tortenix.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享：用系统分享面板发送标题、内容和链接
 */
public class SharedUtils {
    private static SharedUtils sharedUtils;

    public static synchronized SharedUtils getSharedUtils() {
        if (sharedUtils == null) {
            sharedUtils = new SharedUtils();
        }
        return sharedUtils;
    }

    public void showSharedDialog(Activity activity, String imageUrl, String title, String text, String targetUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // imageUrl is not sent. The text is the title, the body and the link, one per line, and
        // string concatenation writes any null part as "null".
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + text + "\n" + targetUrl);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
