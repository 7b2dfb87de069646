/*
 * Colors an activity's status bar from a color resource. This happens only after
 * setStatusBarTintEnabled(true) has been called, and only on API 21 or later, where
 * Window.setStatusBarColor exists; otherwise the bar is left as it is.
 */
package com.tortenix.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * 状态栏着色（API 21 以上）
 */
public class SystemBarTintManager {
    private Activity activity;
    private boolean tintEnabled;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        tintEnabled = enabled;
    }

    public void setStatusBarTintResource(int colorRes) {
        if (tintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
