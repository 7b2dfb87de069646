/*
 * Shows reminder dialogs. One method is a generic two-button ReminderDialog, and the other is a
 * no-network prompt whose OK button opens the system wireless settings. The single-argument
 * overload supplies the default prompt and button texts.
 */
package com.tortenix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.tortenix.R;
import com.tortenix.view.ReminderDialog;

/**
 * 常用提示对话框
 */
public class DialogUtils {

    /**
     * 两个按钮的提示框，按钮文字为空时隐藏该按钮
     */
    public static void showDialogDefault(String message, String okText, String cancelText, Context context,
                                         ReminderDialog.OnReminderClickListener listener) {
        new ReminderDialog(context, message, okText, cancelText, true, listener).show();
    }

    //    无网络
    public static void showDialogToSetWifi(Context context) {
        showDialogToSetWifi("当前无网络连接！是否前去设置？", "确定", "取消", context);
    }

    /**
     * 确定后打开无线网络设置
     */
    public static void showDialogToSetWifi(String message, String okText, String cancelText, final Context context) {
        showDialogDefault(message, okText, cancelText, context, new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onReminderClick(View view) {
                // Only the OK button acts; clicks reported for other views do nothing here.
                if (view.getId() == R.id.dialog_ok) {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    // Starting an activity from a non-Activity context, such as the application
                    // context, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }
        });
    }
}
