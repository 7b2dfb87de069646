/*
 * Checks the settings screens of signed-in member 1: hiding the phone number, signing out,
 * clearing the cache, account details and message notification switches. Each test builds a screen
 * after sign-in, clicks a row or toggle, and then checks where that setting is kept. That can be
 * the member row on the test server, the UserInfoModel written to storage or the copy in
 * AppApplication.userInfoModel. For notification switches it is the shared preferences and the
 * chat helper's model.
 */
package com.tortenix.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.hyphenate.chat.EMClient;
import com.hyphenate.ease.DemoHelper;
import com.tortenix.R;
import com.tortenix.activity.MainActivity;
import com.tortenix.activity.user.SettingActivity;
import com.tortenix.activity.user.UserChatSetActivity;
import com.tortenix.activity.user.UserSalefActivlty;
import com.tortenix.application.AppApplication;
import com.tortenix.model.UserInfoModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;

public class SettingTest extends UserTestBase {

    private SettingActivity open() {
        signInWithConfig();
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Reads the UserInfoModel stored under that key through AppApplication.readObject, as opposed
     * to the copy held in AppApplication.userInfoModel.
     */
    private static UserInfoModel saved(Activity a) {
        return (UserInfoModel) AppApplication.readObject(a, "UserInfoModel");
    }

    @Test
    public void hidingThePhoneIsSavedAndSent() {
        // Member 1 starts with the phone hidden, so the first click of the toggle shows it (0) and
        // the second hides it again (1).
        server.find("members", "mid", "1").put("m_ishidephone", "1");
        SettingActivity a = open();
        a.findViewById(R.id.tbtn_voice).performClick();
        // The saved model changes at once, but the server value is waited for, because the request
        // completes after the click returns.
        assertEquals("0", saved(a).data.m_ishidephone);
        waitFor(() -> "0".equals(member("m_ishidephone")));
        a.findViewById(R.id.tbtn_voice).performClick();
        assertEquals("1", AppApplication.userInfoModel.data.m_ishidephone);
        waitFor(() -> "1".equals(member("m_ishidephone")));
    }

    @Test
    public void signingOutLeavesForTheLoggedOutMainScreen() {
        SettingActivity a = open();
        a.findViewById(R.id.ly_signout).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(a));
        // Sign-out must clear the login check, the stored member id and the chat client's current
        // user together.
        assertFalse(AppApplication.checkUserLogin());
        assertNull(saved(a).data.mid);
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void clearingTheCacheKeepsTheLogin() throws IOException {
        SettingActivity a = open();
        // A file placed in the cache directory shows that clearing removes files there, while the
        // saved model still holds member 1 and the login check still passes.
        File cached = new File(a.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        a.findViewById(R.id.ly_clearmemory).performClick();
        assertFalse(cached.exists());
        assertEquals("1", saved(a).data.mid);
        assertTrue(AppApplication.checkUserLogin());
    }

    @Test
    public void accountAndSecurityShowsPhoneAndUnboundMail() {
        // An empty email on the server is what the account screen must report as not bound.
        server.find("members", "mid", "1").put("m_email", "");
        SettingActivity a = open();
        a.findViewById(R.id.ly_accountsecurity).performClick();
        UserSalefActivlty account = next(a, UserSalefActivlty.class);
        assertEquals("13800000001", text(account, R.id.tv_phone));
        assertEquals("未绑定", text(account, R.id.tv_mailstaus));
    }

    @Test
    public void messageSoundAndVibrationAreKept() {
        SettingActivity a = open();
        a.findViewById(R.id.ly_messagenotification).performClick();
        UserChatSetActivity chat = next(a, UserChatSetActivity.class);
        // Message sound starts on. The voice toggle turns it off both in the preferences under
        // voice and in the chat helper's model.
        assertTrue(DemoHelper.getInstance().getModel().getSettingMsgSound());
        chat.findViewById(R.id.tbtn_voice).performClick();
        assertFalse(AppApplication.sp.getBoolean("voice", true));
        assertFalse(DemoHelper.getInstance().getModel().getSettingMsgSound());
        chat.findViewById(R.id.tbtn_shock).performClick();
        assertFalse(DemoHelper.getInstance().getModel().getSettingMsgVibrate());

        // A new screen reads the kept setting: clicking its toggle now turns sound back on, which
        // shows the off state carried over rather than being reset.
        UserChatSetActivity again = Robolectric.buildActivity(UserChatSetActivity.class).setup().get();
        again.findViewById(R.id.tbtn_voice).performClick();
        assertTrue(AppApplication.sp.getBoolean("voice", false));
    }
}
