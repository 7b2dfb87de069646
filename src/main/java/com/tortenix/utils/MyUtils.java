/*
 * Small app-wide helpers: resource lookups, unit conversion, connectivity and version checks,
 * phone validation, click throttling, a sort key for names, keyword highlighting, cache cleaning
 * and sign-out. Methods without a Context parameter need AppApplication.mContext to be set before
 * they run. The one mutable field is the time of the last accepted click.
 */
package com.tortenix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortenix.R;
import com.tortenix.activity.MainActivity;
import com.tortenix.application.AppApplication;
import com.tortenix.model.UserInfoModel;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * 常用工具方法；未传入 Context 的方法使用 AppApplication.mContext
 */
public class MyUtils {
    /**
     * Shared by every caller of isFastDoubleClick, so a tap on one control also throttles every
     * other control for the next second.
     */
    private static long lastClickTime;

    public static Resources getResources() {
        return AppApplication.mContext.getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String[] getStringArray(int resId) {
        return getResources().getStringArray(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(AppApplication.mContext, resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(AppApplication.mContext, resId);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, which truncates to 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean isConn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null, which counts as not connected.
        return info != null && info.isConnected();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 手机号：1开头，第二位3-9，共11位
     */
    public static boolean isMobileNO(String mobiles) {
        // For example, "13800000000" matches, "12800000000" fails on the second digit, and a
        // 12-digit string fails on length.
        return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 距上一次有效点击不到1000毫秒时返回true
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Only an accepted click moves lastClickTime. Taps at 0, 600 and 1100 ms therefore give
        // false, true and false.
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 首字符的排序码：汉字取 GB2312 编码（按拼音排列），其它取字符码
     */
    public static int getChsAscii(String chs) {
        if (TextUtils.isEmpty(chs)) {
            return 0;
        }
        try {
            // Only the first character is encoded. A character that encodes to one byte, including
            // one GB2312 cannot map, falls through to its char code.
            byte[] bytes = chs.substring(0, 1).getBytes("GB2312");
            if (bytes.length == 2) {
                // The two bytes, read unsigned, form one big-endian number. For example, bytes
                // 0xB0 and 0xA1 give 0xB0A1 = 45217, so every two-byte character sorts after every
                // ASCII code.
                return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // For example, "A" gives 65.
        return chs.charAt(0);
    }

    /**
     * 显示 text，其中的 key 用红色标出
     */
    public static void textHighlight(String text, String key, TextView textView) {
        String content = text == null ? "" : text;
        SpannableString span = new SpannableString(content);
        int color = ContextCompat.getColor(textView.getContext(), R.color.red);
        // Null text shows as empty, and a null or empty key marks nothing, which also keeps the
        // loop from running forever on a zero-length key.
        int start = TextUtils.isEmpty(key) ? -1 : content.indexOf(key);
        while (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after each match, so matches do not overlap. For example, key
            // "aa" in "aaaa" marks 0–2 and 2–4.
            start = content.indexOf(key, start + key.length());
        }
        textView.setText(span);
    }

    /**
     * 清除缓存：cache 目录下的文件和图片缓存，登录信息保留
     */
    public static void cleanApplicationData(Context context) {
        deleteFiles(context.getCacheDir());
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        Toast.makeText(context, "清除成功", Toast.LENGTH_SHORT).show();
    }

    // 只删文件，保留目录
    private static void deleteFiles(File dir) {
        // listFiles gives null for a path that is not a readable directory, which ends that
        // branch.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFiles(file);
            } else {
                file.delete();
            }
        }
    }

    /**
     * 退出登录：登出环信，清空用户信息，回到首页
     */
    public static void signOutApp(Context context) {
        // Steps run in order: chat logout, in-memory user cleared, an empty UserInfoModel saved
        // under "UserInfoModel", and isLogin written with commit. Navigation comes last, so the
        // next screen already sees the signed-out state.
        EMClient.getInstance().logout(true);
        AppApplication.userInfoModel = null;
        AppApplication.saveObject(context, "UserInfoModel", new UserInfoModel());
        AppApplication.sp.edit().putBoolean("isLogin", false).commit();
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP removes the activities above an existing MainActivity. An Activity caller then
        // finishes itself, while any other context also needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).finish();
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
