/*
 * Covers the user centre for signed-in and signed-out users against the test server. It checks the
 * profile and version display, the screen each entry opens, the update badge, the cover picker,
 * and the offline and unknown-member cases. Versions are set through the version field of
 * server.config before the config is loaded. The default gives the latest-version label and no
 * badge, version 2 shows the badge and makes the version row open version info, and an empty
 * version still lets version info open. nextStarted gives the class name of a started screen,
 * while next builds it.
 */
package com.tortenix.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.WebActivity;
import com.tortenix.activity.user.EditUserInfoActivity;
import com.tortenix.activity.user.LoginActivity;
import com.tortenix.activity.user.ProblemFeedbackActivity;
import com.tortenix.activity.user.SettingActivity;
import com.tortenix.activity.user.SettingUserBgActivity;
import com.tortenix.activity.user.UserCenterActivity;
import com.tortenix.activity.user.UserCenterUnLoginActivity;
import com.tortenix.activity.user.VersionInfoActivity;
import com.tortenix.application.AppApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

public class UserCenterTest extends UserTestBase {

    /**
     * Unlike the other test classes this does not sign in, so each test chooses sign-in and config
     * itself before opening.
     */
    private static UserCenterActivity open() {
        return Robolectric.buildActivity(UserCenterActivity.class).setup().get();
    }

    @Test
    public void userCentreShowsTheProfileAndOpensItsEntries() {
        signInWithConfig();
        UserCenterActivity a = open();
        waitFor(() -> text(a, R.id.tv_username).equals("张伟"));
        // With the config's default version the label carries the latest-version prefix and the
        // update badge stays hidden.
        assertEquals("最新V1.0", text(a, R.id.tv_version));
        assertEquals(View.GONE, a.findViewById(R.id.iv_versionstaus).getVisibility());

        a.findViewById(R.id.iv_setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(a));
        a.findViewById(R.id.cv_userimg).performClick();
        assertEquals(EditUserInfoActivity.class.getName(), nextStarted(a));
        a.findViewById(R.id.ly_usehelp).performClick();
        assertEquals(WebActivity.class.getName(), nextStarted(a));
        a.findViewById(R.id.ly_problem_feedback).performClick();
        assertEquals(ProblemFeedbackActivity.class.getName(), nextStarted(a));
        a.findViewById(R.id.ly_versioninfo).performClick();
        // While the installed version is current, the version row starts no screen.
        assertNull(nextStarted(a));
    }

    @Test
    public void newerVersionShowsTheBadgeAndOpensVersionInfo() {
        // A config version of 2 is newer than the installed one, so the label loses its prefix,
        // the badge shows and the row opens version info.
        server.config.put("version", "2");
        signInWithConfig();
        UserCenterActivity a = open();
        waitFor(() -> text(a, R.id.tv_version).equals("V1.0"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_versionstaus).getVisibility());
        a.findViewById(R.id.ly_versioninfo).performClick();
        assertEquals(VersionInfoActivity.class.getName(), nextStarted(a));
    }

    @Test
    public void emptyConfigVersionOpensVersionInfoWithNoUpdate() {
        // An empty version must not break the centre; version info still opens and shows its
        // no-update section.
        server.config.put("version", "");
        signInWithConfig();
        UserCenterActivity a = open();
        waitFor(() -> text(a, R.id.tv_version).equals("V1.0"));
        a.findViewById(R.id.ly_versioninfo).performClick();
        VersionInfoActivity info = next(a, VersionInfoActivity.class);
        assertEquals(View.VISIBLE, info.findViewById(R.id.ly_versioninfo).getVisibility());
    }

    @Test
    public void chosenCoverIsShownAndSentOnLeaving() {
        signInWithConfig();
        UserCenterActivity a = open();
        waitFor(() -> text(a, R.id.tv_username).equals("张伟"));
        a.findViewById(R.id.rv_userbg).performClick();
        SettingUserBgActivity picker = next(a, SettingUserBgActivity.class);
        GridView grid = picker.findViewById(R.id.gv_userbg);
        // Cover 0 is the member's current one, so the first grid cell shows its mark.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_fot).getVisibility());
        // Picking cell 3 closes the picker at once with RESULT_OK.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        returnTo(a, picker);
        // The returned index maps to a cover drawable one number higher: index 3 gives userbg_04,
        // as saved index 5 gives userbg_06 further down.
        assertEquals(R.mipmap.userbg_04,
                Shadows.shadowOf(a.findViewById(R.id.rv_userbg).getBackground()).getCreatedFromResId());
        // The choice stays local until the centre is left: the server still holds 0, and the back
        // key then sends 3 and finishes the screen.
        assertEquals("0", member("m_background"));

        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> "3".equals(member("m_background")));
        assertTrue(a.isFinishing());
    }

    @Test
    public void unreachableServerShowsTheSavedProfileAndCover() {
        signInWithConfig();
        // Cover 5 is saved locally and the server is stopped, so the centre must fall back to the
        // saved name and to userbg_06.
        AppApplication.sp.edit().putString("userbg", "5").commit();
        server.stop();
        UserCenterActivity a = open();
        waitFor(() -> text(a, R.id.tv_username).equals("张伟"));
        assertEquals(R.mipmap.userbg_06,
                Shadows.shadowOf(a.findViewById(R.id.rv_userbg).getBackground()).getCreatedFromResId());
    }

    @Test
    public void memberUnknownToTheServerIsAskedToLogInAgain() {
        signInWithConfig();
        // Without member 1's row the server answers the profile fetch with no data, which must
        // raise the re-login dialog; its OK button then opens the login screen.
        server.list("members").remove(server.find("members", "mid", "1"));
        UserCenterActivity a = open();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertEquals("未获取取到用户信息请重新登陆！", message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
    }

    @Test
    public void loggedOutUserCentreLogsInWithTypeFive() {
        // Config only, no sign-in: the logged-out centre shows the same version label, starts
        // login with type 5 as an extra and closes itself.
        loadConfig();
        UserCenterUnLoginActivity a = Robolectric.buildActivity(UserCenterUnLoginActivity.class).setup().get();
        assertEquals("最新V1.0", text(a, R.id.tv_version));
        a.findViewById(R.id.btn_tologin).performClick();
        assertEquals("5", Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("type"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void loggedOutUserCentreOfflineOffersTheNetworkSettings() {
        loadConfig();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the login button shows the
        // network-settings dialog instead of starting a screen.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        UserCenterUnLoginActivity a = Robolectric.buildActivity(UserCenterUnLoginActivity.class).setup().get();
        a.findViewById(R.id.btn_tologin).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertEquals("当前无网络连接！是否前去设置？", message.getText().toString());
        assertNull(nextStarted(a));
    }
}
