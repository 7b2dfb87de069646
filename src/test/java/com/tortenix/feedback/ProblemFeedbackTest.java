/*
 * Robolectric tests of ProblemFeedbackActivity, the form for new feedback with a type grid, a text
 * field and up to three pictures. Before each test the member "1" is signed in and the form is
 * built. pick() answers the form's GET_CONTENT request with a file written to the cache directory,
 * then waits for one more thumbnail to appear. The tests check the sent row and uploaded bytes,
 * the preview screen's delete round trip, rejection of blank text, and the mark for feedback still
 * waiting for a reply.
 */
package com.tortenix.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.tortenix.AppTestBase;
import com.tortenix.R;
import com.tortenix.activity.user.ProblemFeedbackActivity;
import com.tortenix.activity.user.ProblemFeedbackAllImgActivity;
import com.tortenix.activity.user.ProblemFeedbackMyActivity;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ProblemFeedbackTest extends AppTestBase {
    private ProblemFeedbackActivity a;

    @Before
    public void openSignedIn() {
        signIn("1");
        a = Robolectric.buildActivity(ProblemFeedbackActivity.class).setup().get();
    }

    /** Picks a picture of the given bytes as the system picker would, and waits for its upload. */
    private void pick(byte[] picture) throws IOException {
        // The thumbnail count before the pick; the wait ends when it rises by exactly one.
        int shown = shownImgs();
        a.findViewById(R.id.tv_addimg).performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The file is named after that count, so picks "pick0", "pick1" and "pick2" never
        // overwrite each other.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + shown);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        }
        // Hands the result back against the picker's own intent, so it reaches the form under the
        // request code the form used.
        Shadows.shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> shownImgs() == shown + 1);
    }

    /**
     * Counts how many of the three thumbnail slots are visible, from 0 to 3.
     */
    private int shownImgs() {
        int n = 0;
        for (int id : new int[]{R.id.iv_img_01, R.id.iv_img_02, R.id.iv_img_03}) {
            n += a.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    @Test
    public void sendsTypeTextAndPictureThenShowsMyFeedback() throws IOException {
        GridView types = a.findViewById(R.id.gv_type);
        // Grid position 2 is expected to be stored as feedback_type "2".
        types.performItemClick(types.getChildAt(2), 2, 2);
        ((EditText) a.findViewById(R.id.et_content)).setText("上课时视频卡顿");
        pick(new byte[]{1, 2, 3});
        assertEquals(1, shownImgs());
        a.findViewById(R.id.tv_ok).performClick();

        // A successful send finishes the form and opens the member's feedback list.
        waitFor(a::isFinishing);
        assertEquals(ProblemFeedbackMyActivity.class.getName(), nextStarted(a));
        List<Map<String, Object>> all = server.list("feedback");
        // The newest row is the last in the server's list.
        Map<String, Object> f = all.get(all.size() - 1);
        assertEquals("1", f.get("feedback_fromuser"));
        assertEquals("2", f.get("feedback_type"));
        assertEquals("上课时视频卡顿", f.get("feedback_content"));
        // The row's "img" is a list of maps, each holding a "feedback_img" URL. Cutting off the
        // server.pages() prefix gives the key under which the server stored the uploaded bytes.
        String url = (String) ((Map<?, ?>) ((List<?>) f.get("img")).get(0)).get("feedback_img");
        assertTrue(Arrays.equals(new byte[]{1, 2, 3}, server.files.get(url.substring(server.pages().length()))));
    }

    @Test
    public void previewOpensOnTheTappedPictureAndDeletesIt() throws IOException {
        for (int i = 1; i <= 3; i++) {
            pick(new byte[]{(byte) i});
        }
        assertEquals(3, shownImgs());
        // With all three slots filled, the add button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.tv_addimg).getVisibility());

        // Tapping the second thumbnail opens the preview for a result, with all picture paths in
        // "imgList".
        a.findViewById(R.id.iv_img_02).performClick();
        ShadowActivity.IntentForResult preview = Shadows.shadowOf(a).getNextStartedActivityForResult();
        List<String> sent = new ArrayList<>(preview.intent.getStringArrayListExtra("imgList"));
        // created, not shown: the delete empties the pager's list, and a later frame would measure it
        ProblemFeedbackAllImgActivity viewer = Robolectric.buildActivity(ProblemFeedbackAllImgActivity.class, preview.intent).create().get();
        ViewPager pager = ((RollPagerView) viewer.findViewById(R.id.kanner_homepage)).getViewPager();
        // The preview opens on the tapped picture, index 1.
        assertEquals(1, pager.getCurrentItem());
        viewer.findViewById(R.id.iv_delete).performClick();

        assertTrue(viewer.isFinishing());
        Intent result = Shadows.shadowOf(viewer).getResultIntent();
        // Deleting index 1 of [p0, p1, p2] closes the preview and returns [p0, p2].
        assertEquals(Arrays.asList(sent.get(0), sent.get(2)), result.getStringArrayListExtra("imgList"));
        // Feeding that result back leaves two thumbnails and shows the add button again.
        Shadows.shadowOf(a).receiveResult(preview.intent, Activity.RESULT_OK, result);
        assertEquals(2, shownImgs());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_addimg).getVisibility());
    }

    @Test
    public void emptyTextIsNotSent() {
        int before = server.list("feedback").size();
        ((EditText) a.findViewById(R.id.et_content)).setText("  ");
        a.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        advance(500);
        assertEquals(before, server.list("feedback").size());
        assertFalse(a.isFinishing());
    }

    @Test
    public void myFeedbackEntryMarksFeedbackWaitingForAReply() {
        // An empty reply on the member's first feedback row is expected to show the waiting mark.
        server.list("feedback").get(0).put("feedback_reply", "");
        ActivityController<ProblemFeedbackActivity> c = Robolectric.buildActivity(ProblemFeedbackActivity.class).setup();
        View mark = c.get().findViewById(R.id.tv_replystate);
        waitFor(() -> mark.getVisibility() == View.VISIBLE);

        server.list("feedback").get(0).put("feedback_reply", "已处理");
        // Pausing and resuming makes the form check again, so a reply added meanwhile hides the
        // mark.
        c.pause().resume();
        waitFor(() -> mark.getVisibility() == View.GONE);

        // The "my feedback" entry opens the member's feedback list.
        c.get().findViewById(R.id.ly_myfeedback).performClick();
        assertEquals(ProblemFeedbackMyActivity.class.getName(), nextStarted(c.get()));
    }
}
