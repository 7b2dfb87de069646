/*
 * Robolectric tests of HelpAndProblemfeedActivity, a screen with a help page and a feedback page
 * in one pager, run against the test server whose "feedback" list records each sent row. Before
 * each test the member "1" is signed in and the config is loaded. open() starts the screen on the
 * page chosen by the "type" extra. The tests cover the help page's load dialog, tab switching, a
 * sent message landing on the server, a blocked empty message, a failed send, and answers that
 * arrive after the screen is rebuilt.
 */
package com.tortenix.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.tortenix.AppTestBase;
import com.tortenix.R;
import com.tortenix.activity.user.HelpAndProblemfeedActivity;
import com.tortenix.application.AppApplication;
import com.tortenix.config.DefaultConfig;
import com.tortenix.utils.MyHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class HelpAndProblemfeedTest extends AppTestBase {

    /**
     * Runs before each test, so every test starts as member "1" with the config loaded; the help
     * test compares the loaded URL against AppApplication.configModel.data.help.
     */
    @Before
    public void signInWithConfig() {
        signIn("1");
        loadConfig();
    }

    /**
     * The "type" extra picks the starting page: the tests expect 0 to show page 0 (help) and 1 to
     * show page 1 (feedback). waitFor polls until both the send button and the help WebView can be
     * found.
     */
    private static HelpAndProblemfeedActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpAndProblemfeedActivity.class).putExtra("type", type);
        HelpAndProblemfeedActivity a = Robolectric.buildActivity(HelpAndProblemfeedActivity.class, intent).setup().get();
        waitFor(() -> a.findViewById(R.id.tv_ok) != null && a.findViewById(R.id.web) != null);
        return a;
    }

    /**
     * Returns the server's live list, so a test reads its size before sending and then finds the
     * new row at that old size as its index.
     */
    private List<Map<String, Object>> feedback() {
        return server.list("feedback");
    }

    @Test
    public void helpTabShowsTheHelpPageAndTabsSwitchPages() {
        HelpAndProblemfeedActivity a = open(0);
        ViewPager pager = a.findViewById(R.id.viewPager);
        assertEquals("小秘书", ((TextView) a.findViewById(R.id.tv_label)).getText().toString());
        assertEquals(0, pager.getCurrentItem());
        WebView web = a.findViewById(R.id.web);
        assertEquals(AppApplication.configModel.data.help, Shadows.shadowOf(web).getLastLoadedUrl());
        // The progress dialog stays up while the help page loads.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The shadow WebView never finishes a load by itself, so the test calls the client's
        // onPageFinished by hand, and that should close the dialog.
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, AppApplication.configModel.data.help);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The indicator's first child holds the tab views in order, so child 1 is the feedback
        // tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals("问题反馈", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void feedbackTabSendsTheTextToTheConfigsRecipient() {
        HelpAndProblemfeedActivity a = open(1);
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        int before = feedback().size();
        ((EditText) a.findViewById(R.id.et_content)).setText("希望增加课程回放");
        a.findViewById(R.id.tv_ok).performClick();

        // A successful send finishes the screen, so the test waits for that before checking the
        // toast and the stored row.
        waitFor(a::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> f = feedback().get(before);
        assertEquals("1", f.get("feedback_fromuser"));
        // The row must go to recipient "5", which the test name ties to the loaded config.
        assertEquals("5", f.get("feedback_touser"));
        assertEquals("希望增加课程回放", f.get("feedback_content"));
    }

    @Test
    public void emptyTextIsNotSent() {
        HelpAndProblemfeedActivity a = open(1);
        int before = feedback().size();
        a.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        // Lets queued work run, so a request sent by mistake would have reached the server before
        // the count is compared.
        advance(500);
        assertEquals(before, feedback().size());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aRefusedOrUnsentSendClosesTheProgressDialogSaysSoAndStays() {
        HelpAndProblemfeedActivity a = open(1);
        // Changing the signed-in member's mid to "999" is how this test gets the server to refuse
        // the send.
        AppApplication.userInfoModel.data.mid = "999";
        ((EditText) a.findViewById(R.id.et_content)).setText("内容");
        a.findViewById(R.id.tv_ok).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // Clears the first failure's toast, so the wait below can only pass on the second send's
        // toast.
        ShadowToast.reset();
        // Points requests at a local port where nothing listens, so the second send never gets an
        // answer and fails.
        DefaultConfig.HOST = "http://127.0.0.1:1/api/";
        a.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void thePageAndTheAnswerThatArriveAfterTheScreenTurnedAreLeftAlone() throws Exception {
        // The server holds its put-feedback answer until this latch is counted down, so the reply
        // can be released after the rebuild.
        CountDownLatch answer = hold("put-feedback");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpAndProblemfeedActivity.class).putExtra("type", 1);
        ActivityController<HelpAndProblemfeedActivity> c = Robolectric.buildActivity(HelpAndProblemfeedActivity.class, intent).setup();
        // The WebView comes from the first instance, so the later onPageFinished goes to the page
        // of the instance that was torn down.
        WebView web = c.get().findViewById(R.id.web);
        ((EditText) c.get().findViewById(R.id.et_content)).setText("内容");
        c.get().findViewById(R.id.tv_ok).performClick();

        // the screen turns while the help page loads and the feedback waits for its answer
        c.recreate();
        // Releases the held answer only after the rebuild, so it reaches the old instance.
        answer.countDown();
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, AppApplication.configModel.data.help);
        // Reads MyHttpUtils' static OkHttp client by reflection to reach its dispatcher; zero
        // running calls means the held send has finished.
        Field client = MyHttpUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
        // Runs the main-thread callbacks those late answers posted before the new instance is
        // checked.
        advance(0);
        // The rebuilt screen must still be on the feedback page after the old instance's late
        // callbacks have run.
        assertEquals(1, ((ViewPager) c.get().findViewById(R.id.viewPager)).getCurrentItem());
    }
}
