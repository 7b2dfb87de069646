package com.hyphenate.ease;

import com.tortenix.application.AppApplication;

/**
 * The chat's settings: sound and vibration on a new message, kept in the app's preferences, both
 * on until the user turns them off.
 */
public class DemoModel {
    private static final String MSG_SOUND = "setting_msg_sound";
    private static final String MSG_VIBRATE = "setting_msg_vibrate";

    public void setSettingMsgSound(boolean on) {
        AppApplication.sp.edit().putBoolean(MSG_SOUND, on).commit();
    }

    public boolean getSettingMsgSound() {
        return AppApplication.sp.getBoolean(MSG_SOUND, true);
    }

    public void setSettingMsgVibrate(boolean on) {
        AppApplication.sp.edit().putBoolean(MSG_VIBRATE, on).commit();
    }

    public boolean getSettingMsgVibrate() {
        return AppApplication.sp.getBoolean(MSG_VIBRATE, true);
    }
}
