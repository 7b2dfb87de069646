/*
 * Drives LoginActivity against the test server: a test opens the screen with a "type" extra, types
 * a phone number, requests a code, reads the code from the server's smsCodes table and submits it.
 * The helpers open, type, status and sendCode are shared by every test. After a successful login
 * the tests check where the screen goes next: MainActivity carrying the type for "2", and
 * UserCenterActivity for "5". They also check the saved login state, the chat user, the
 * code-button countdown, the messages for a wrong code, an unknown phone and bad input, and the
 * offline banner.
 */
package com.tortenix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.tortenix.AppTestBase;
import com.tortenix.R;
import com.tortenix.activity.MainActivity;
import com.tortenix.activity.user.LoginActivity;
import com.tortenix.activity.user.UserCenterActivity;
import com.tortenix.application.AppApplication;
import com.tortenix.model.UserInfoModel;
import com.tortenix.view.LoginPromptDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestBase {
    /**
     * The seeded server accepts this number for code requests, unlike 13900000000, which
     * phoneOfNoMemberShowsTheLoginPrompt uses to get the member prompt instead.
     */
    private static final String PHONE = "13800000001";

    /**
     * setup() runs the activity through create, start and resume, so its views exist and can be
     * found by id as soon as it returns.
     */
    private static LoginActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void type(LoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * tv_staus is the line where the activity writes both local validation messages and the
     * messages that come back from the server.
     */
    private static String status(LoginActivity a) {
        return ((TextView) a.findViewById(R.id.tv_staus)).getText().toString();
    }

    /** Types the phone and asks for a code; returns the code the server's SMS stand-in sent. */
    private String sendCode(LoginActivity a, String phone) {
        type(a, R.id.edit_phone, phone);
        a.findViewById(R.id.btn_getyzm).performClick();
        // The code request is answered asynchronously, so the test waits until the server has
        // recorded a code for this phone. Reading it earlier would make find return null and the
        // get call would throw.
        waitFor(() -> server.find("smsCodes", "phone", phone) != null);
        return (String) server.find("smsCodes", "phone", phone).get("code");
    }

    @Test
    public void logInWithTheSentCodeOpensMainWithTheType() {
        // appToken() is called by every test that sends requests;
        // missingOrBadInputIsReportedBeforeAnyRequest skips it because it never reaches the
        // server.
        appToken();
        LoginActivity a = open("2");
        String code = sendCode(a, PHONE);
        Button getCode = a.findViewById(R.id.btn_getyzm);
        // The countdown starts only after the server answers, so the test first waits for the
        // button to leave its default label. Advancing 1000 ms then shows "59", which means a
        // count that drops by one each second.
        waitFor(() -> !getCode.getText().toString().equals("获取验证码"));
        advance(1000);
        assertEquals("59", getCode.getText().toString());
        type(a, R.id.edit_yzm, code);
        a.findViewById(R.id.btn_login).performClick();

        // A successful login finishes the activity, so finishing is the signal that the next
        // intent has been started and can be read.
        waitFor(a::isFinishing);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("type"));
        assertTrue(AppApplication.checkUserLogin());
        // The chat client is logged in as the seeded member's id, "1" for PHONE.
        assertEquals("1", EMClient.getInstance().getCurrentUser());
        UserInfoModel saved = (UserInfoModel) AppApplication.readObject(a, "UserInfoModel");
        assertEquals(PHONE, saved.data.m_phone);

        // After 60 more seconds the countdown is over: the button shows its default label again
        // and the status line invites a new request.
        advance(60000);
        assertEquals("获取验证码", getCode.getText().toString());
        assertEquals("如果您还没有收到验证码信息,可重新获取", status(a));
    }

    @Test
    public void logInFromTheUserCentreRegistersForPushAndOpensIt() {
        appToken();
        LoginActivity a = open("5");
        // With type "5" the login returns to UserCenterActivity instead of MainActivity.
        type(a, R.id.edit_yzm, sendCode(a, PHONE));
        a.findViewById(R.id.btn_login).performClick();

        waitFor(a::isFinishing);
        assertEquals(UserCenterActivity.class.getName(), nextStarted(a));
        // Push registration finishes after the screen has closed, so the test waits for the
        // UmengToken preference to become non-empty.
        waitFor(() -> !AppApplication.sp.getString("UmengToken", "").isEmpty());
    }

    @Test
    public void wrongCodeShowsTheServerMessage() {
        appToken();
        LoginActivity a = open(null);
        String code = sendCode(a, PHONE);
        // Picks a six-digit code that is certain to differ from the one sent: 111111 if the server
        // happened to send 000000, otherwise 000000.
        type(a, R.id.edit_yzm, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.btn_login).performClick();

        waitFor(() -> status(a).equals("验证码错误"));
        // On a refused code the screen stays open and isLogin is never set.
        assertFalse(a.isFinishing());
        assertFalse(AppApplication.sp.getBoolean("isLogin", false));
    }

    @Test
    public void phoneOfNoMemberShowsTheLoginPrompt() {
        appToken();
        LoginActivity a = open(null);
        type(a, R.id.edit_phone, "13900000000");
        a.findViewById(R.id.btn_getyzm).performClick();

        // For a number with no member, the server's answer opens a LoginPromptDialog that has a
        // single OK button, because the cancel button is GONE. Since no code was sent, the
        // countdown never starts and the button keeps its default label.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginPromptDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("该手机号尚未报名，请先报名后再登录",
                ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals("知道了", ((Button) d.findViewById(R.id.dialog_ok)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.dialog_cancle).getVisibility());
        assertEquals("获取验证码", ((Button) a.findViewById(R.id.btn_getyzm)).getText().toString());
    }

    @Test
    public void missingOrBadInputIsReportedBeforeAnyRequest() {
        // The three checks fail in order: no phone at all, then 12345678901, which fails the
        // format check, then a valid phone with no code. The empty smsCodes list at the end
        // confirms that nothing was requested.
        LoginActivity a = open(null);
        a.findViewById(R.id.btn_getyzm).performClick();
        assertEquals("请先输入手机号", status(a));
        type(a, R.id.edit_phone, "12345678901");
        a.findViewById(R.id.btn_getyzm).performClick();
        assertEquals("您输入的手机号码格式错误", status(a));
        type(a, R.id.edit_phone, PHONE);
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("请将您收到的短信验证码正确输入", status(a));
        assertTrue(server.list("smsCodes").isEmpty());
    }

    @Test
    public void offlineShowsTheBannerAndBackOpensMain() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Making the active network null before the activity is created means it starts offline
        // and shows the ly_netstatus banner.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity a = open(null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_netstatus).getVisibility());

        // While offline, the back key starts MainActivity rather than only closing the screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), nextStarted(a));
    }
}
