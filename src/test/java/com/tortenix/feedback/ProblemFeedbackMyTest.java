/*
 * Robolectric tests of ProblemFeedbackMyActivity, the list of the signed-in member's feedback.
 * Each test signs in as "1" and adds feedback rows straight through the server's put-feedback
 * route. open() starts a screen, records its controller so it is destroyed after the test, and
 * waits for the list adapter. The tests check row contents and reply sections, deleting a row with
 * and without success, the list cached for offline use, and a reused row view.
 */
package com.tortenix.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.AppTestBase;
import com.tortenix.R;
import com.tortenix.activity.user.ProblemFeedbackMyActivity;
import com.tortenix.config.DefaultConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProblemFeedbackMyTest extends AppTestBase {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signInMember() {
        signIn("1");
    }

    /** Ends the screens, which leave the app-wide EventBus on destroy. */
    @After
    public void destroyScreens() {
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
    }

    /**
     * The adapter is set only once the list has loaded, so waiting for it means the rows are in.
     */
    private ListView open() {
        ActivityController<ProblemFeedbackMyActivity> c = Robolectric.buildActivity(ProblemFeedbackMyActivity.class).setup();
        opened.add(c);
        ListView list = c.get().findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Reads the text of one TextView inside a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Sends feedback as ProblemFeedbackActivity does, with the given pictures. */
    private void put(String content, String img) {
        // Calls the route's answer on the server side directly, without going through any screen;
        // "img" holds comma-separated picture URLs, or "" for none.
        Map<String, String> p = new HashMap<>();
        p.put("feedback_fromuser", "1");
        p.put("content", content);
        p.put("img", img);
        server.routes.get("put-feedback").answer(p);
    }

    @Test
    public void showsMyFeedbackWithTheReplyAndDeletesOne() {
        put("新的问题", "");
        ListView list = open();
        // Two rows: the one just put, first because it is newest, plus the replied row already
        // stored for member "1".
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("新的问题", text(newest, R.id.tv_content));
        // A row with no reply hides its reply section, while the replied row shows it with the
        // replier's name.
        assertEquals(View.GONE, newest.findViewById(R.id.rv_feedback).getVisibility());
        View replied = list.getAdapter().getView(1, null, list);
        assertEquals("张伟", text(replied, R.id.tv_name));
        assertEquals(View.VISIBLE, replied.findViewById(R.id.rv_feedback).getVisibility());
        assertEquals("小秘书", text(replied, R.id.tv_feedbackname));
        assertEquals(View.VISIBLE, replied.findViewById(R.id.ly_img).getVisibility());

        // Deleting the replied row removes it from the adapter and from the server, leaving only
        // the new row.
        replied.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, server.list("feedback").size());
        assertEquals("新的问题", server.list("feedback").get(0).get("feedback_content"));
    }

    @Test
    public void aFailedDeleteSaysSoAndKeepsTheRow() {
        ListView list = open();
        View row = list.getAdapter().getView(0, null, list);
        // The server list is emptied first, so the delete finds no row; the test expects that to
        // come back as a failure, with the row kept on screen.
        server.list("feedback").clear();
        row.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void offlineTheLastLoadedListIsShownAndNothingBeforeTheFirstLoad() {
        // The working host is kept so the test can switch between online and an unreachable port.
        String online = DefaultConfig.HOST;
        DefaultConfig.HOST = "http://127.0.0.1:1/api/";
        ActivityController<ProblemFeedbackMyActivity> first = Robolectric.buildActivity(ProblemFeedbackMyActivity.class).setup();
        opened.add(first);
        // Before any successful load there is nothing cached, so the dialog closes and the list
        // gets no adapter.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(((ListView) first.get().findViewById(R.id.lv_list)).getAdapter());

        DefaultConfig.HOST = online;
        // One online open loads the list, which the later offline open shows from the cache.
        open();
        DefaultConfig.HOST = "http://127.0.0.1:1/api/";
        ListView offline = open();
        // Offline, the cached row appears, including its reply name.
        waitFor(() -> offline.getAdapter().getCount() == 1);
        assertEquals("小秘书", text(offline.getAdapter().getView(0, null, offline), R.id.tv_feedbackname));
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnPictures() {
        // Put one picture first and three second, so row 0 holds three pictures and row 1 holds
        // one.
        put("一张图", "http://127.0.0.1/a.png");
        put("三张图", "http://127.0.0.1/a.png,http://127.0.0.1/b.png,http://127.0.0.1/c.png");
        ListView list = open();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.xv_feedbackimg_03).getVisibility());
        // Passes the three-picture row back as convertView, as a scroll would; the adapter must
        // hide pictures 2 and 3 itself, using INVISIBLE rather than GONE.
        row = list.getAdapter().getView(1, row, list);
        assertEquals("一张图", text(row, R.id.tv_content));
        assertEquals(View.VISIBLE, row.findViewById(R.id.xv_feedbackimg_01).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.xv_feedbackimg_02).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.xv_feedbackimg_03).getVisibility());
    }
}
