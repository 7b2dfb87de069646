/*
 * Covers QuestionsBeforeClassActivity, a class's list of pre-class questions with the most votes
 * first. The signed-in student can vote and unvote; the count changes on screen at once and is
 * taken back when the server refuses or cannot be reached. Once the question window has closed,
 * votes and asking are refused. In an ended class the student can delete their own question. count
 * reads a freshly built row from the adapter because the drawn rows only update on the next layout
 * pass. Other tests check the links into the screen and out of it, to asking, my question and a
 * profile.
 */
package com.tortenix.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.WebActivity;
import com.tortenix.activity.chat.FriendInfoActivity;
import com.tortenix.activity.product.PutQuestionsActivity;
import com.tortenix.activity.product.QuestionsBeforeClassActivity;
import com.tortenix.activity.product.VoteMeActivity;
import com.tortenix.activity.user.LoginActivity;
import com.tortenix.application.AppApplication;
import com.tortenix.config.DefaultConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Map;

public class QuestionsBeforeClassTest extends QuestionsTestBase {

    private QuestionsBeforeClassActivity open(String classid, int rows) {
        QuestionsBeforeClassActivity a = Robolectric.buildActivity(QuestionsBeforeClassActivity.class,
                withClass(QuestionsBeforeClassActivity.class, classid)).setup().get();
        ListView list = a.findViewById(R.id.lv_list);
        // Waits for the adapter and the drawn children alike, so row(a, i) finds a view.
        waitForRows(list, rows);
        return a;
    }

    private static View row(QuestionsBeforeClassActivity a, int i) {
        return ((ListView) a.findViewById(R.id.lv_list)).getChildAt(i);
    }

    /** The vote count row i shows when drawn now (the list redraws on its next layout pass). */
    private static String count(QuestionsBeforeClassActivity a, int i) {
        ListView list = a.findViewById(R.id.lv_list);
        // Passing a null convertView makes the adapter build a new row from its current data, not
        // from a view drawn earlier.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_number)).getText().toString();
    }

    @Test
    public void openedFromTheClassPageLink() {
        Intent page = WebActivity.WebIntent(RuntimeEnvironment.getApplication(), "课程详情",
                (String) server.config.get("classinfo"), 1, 13, 1);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.web);
        // A StudentAsk.html link with classid=13, which is OPEN, makes the web page start
        // QuestionsBeforeClassActivity, which then shows that class's 2 questions.
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.pages() + "StudentAsk.html?classid=13&t=1");
        Intent ask = Shadows.shadowOf(web).getNextStartedActivity();
        assertEquals(QuestionsBeforeClassActivity.class.getName(), ask.getComponent().getClassName());
        QuestionsBeforeClassActivity a = Robolectric.buildActivity(QuestionsBeforeClassActivity.class, ask).setup().get();
        ListView list = a.findViewById(R.id.lv_list);
        waitForRows(list, 2);
    }

    @Test
    public void signedOutGoesToLogin() {
        // With isLogin false the screen sends the user to LoginActivity and closes itself.
        AppApplication.sp.edit().putBoolean("isLogin", false).commit();
        QuestionsBeforeClassActivity a = Robolectric.buildActivity(QuestionsBeforeClassActivity.class,
                withClass(QuestionsBeforeClassActivity.class, OPEN)).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void listsVotesAndUnvotes() throws Exception {
        QuestionsBeforeClassActivity a = open(OPEN, 2);
        // most votes first: question 1 (2 votes, mine among them), then question 2 (1 vote)
        assertEquals("陈静", ((TextView) row(a, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2", count(a, 0));
        assertEquals("1", count(a, 1));
        // The delete control is hidden on the question the main student did not ask.
        assertEquals(View.GONE, row(a, 1).findViewById(R.id.tv_delete).getVisibility());

        // tap clears the double-tap guard so the click counts. The count rises from 1 to 2 before
        // the server has answered; the vote by mid "1" is stored afterwards.
        tap(row(a, 1).findViewById(R.id.ly_vote));
        assertEquals("2", count(a, 1));
        waitFor(() -> voted("2", "1"));

        // The student's own vote on question 1 is withdrawn, so its count falls from 2 to 1.
        tap(row(a, 0).findViewById(R.id.ly_vote));
        assertEquals("1", count(a, 0));
        waitFor(() -> !voted("1", "1"));

        row(a, 0).findViewById(R.id.cv_pic).performClick();
        Intent profile = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The avatar opens the asker's profile, member "6".
        assertEquals("6", profile.getStringExtra("friendid"));
    }

    @Test
    public void secondTapWithinASecondIsDropped() throws Exception {
        QuestionsBeforeClassActivity a = open(OPEN, 2);
        tap(row(a, 1).findViewById(R.id.ly_vote));
        // A plain click straight after tap falls inside the one-second guard and is ignored. Had
        // it counted, the vote would have toggled back to 1.
        row(a, 1).findViewById(R.id.ly_vote).performClick();
        assertEquals("2", count(a, 1));
        waitFor(() -> voted("2", "1"));
    }

    @Test
    public void refusedVoteIsTakenBackAndTheListReloaded() throws Exception {
        // With the limit at one vote, the server refuses the new one. The count rises from 1 to 2,
        // then returns to 1 after the reload, and no vote is stored.
        server.config.put("vote", 1); // the one vote of the main student is spent on question 1
        QuestionsBeforeClassActivity a = open(OPEN, 2);
        tap(row(a, 1).findViewById(R.id.ly_vote));
        assertEquals("2", count(a, 1));
        waitFor(() -> "1".equals(count(a, 1)));
        assertFalse(voted("2", "1"));
    }

    @Test
    public void aVoteOrUnvoteThatCannotBeSentIsTakenBack() throws Exception {
        QuestionsBeforeClassActivity a = open(OPEN, 2);
        // Port 1 on localhost accepts no connections, so every request from here on fails. A vote
        // rolls 2 back to 1, and an unvote rolls 1 back to 2.
        DefaultConfig.HOST = "http://127.0.0.1:1/api/";
        tap(row(a, 1).findViewById(R.id.ly_vote));
        assertEquals("2", count(a, 1));
        waitFor(() -> "1".equals(count(a, 1)));

        tap(row(a, 0).findViewById(R.id.ly_vote));
        assertEquals("1", count(a, 0));
        waitFor(() -> "2".equals(count(a, 0)));
    }

    @Test
    public void unvoteAfterTheWindowClosedShowsTheTimeDialog() throws Exception {
        QuestionsBeforeClassActivity a = open(OPEN, 2);
        Map<String, Object> c = server.find("classes", "classid", OPEN);
        // Setting the window's start and end both to the class start closes the window. The unvote
        // shows 1, is taken back to 2 with the time dialog, and the server keeps the vote.
        c.put("class_qustart", c.get("class_start"));
        c.put("class_quend", c.get("class_start"));
        tap(row(a, 0).findViewById(R.id.ly_vote));
        assertEquals("1", count(a, 0));
        waitFor(() -> "2".equals(count(a, 0)));
        assertEquals("已超出提问及投票设定时间，你将不能进行提问或投票操作", dialogText());
        assertTrue(voted("1", "1"));
    }

    @Test
    public void endedClassRefusesVotesAndAskingAndLetsMeDeleteMyQuestion() throws Exception {
        QuestionsBeforeClassActivity a = open(ENDED, 2);
        // In an ended class the vote tap shows the time dialog first.
        tap(row(a, 0).findViewById(R.id.ly_vote));
        assertEquals("已超出提问及点赞设定时间，你将不能进行提问或点赞操作", dialogText());
        ListView list = a.findViewById(R.id.lv_list);
        Object before = list.getAdapter();
        clickDialog(R.id.dialog_ok);
        // OK posts "100": let that reload land, so that it can't come after the one the delete asks for
        waitFor(() -> list.getAdapter() != before);
        // The reload leaves the count at 2, so nothing was changed.
        assertEquals("2", count(a, 0));
        a.findViewById(R.id.tv_ask).performClick();
        // In an ended class the ask entry opens VoteMeActivity instead of the asking screen.
        assertEquals(VoteMeActivity.class.getName(), nextStarted(a));

        // Row 0 is question 3, the main student's own. Deleting it removes the question and every
        // vote on it, and the list shrinks to 1 row.
        row(a, 0).findViewById(R.id.tv_delete).performClick();
        assertEquals("确定删除吗？", dialogText());
        clickDialog(R.id.dialog_ok);
        waitFor(() -> list.getChildCount() == 1);
        assertNull(server.find("questions", "questionid", "3"));
        assertTrue(server.list("votes").stream().noneMatch(v -> "3".equals(v.get("questionid"))));
        a.findViewById(R.id.tv_ask).performClick();
        // With their question gone, the ask entry now shows the time dialog.
        assertEquals("已超出提问及点赞设定时间，你将不能进行提问或点赞操作", dialogText());
    }

    @Test
    public void entriesToAskingAndToMyQuestion() {
        QuestionsBeforeClassActivity a = open(OPEN, 2);
        a.findViewById(R.id.tv_ask).performClick();
        Intent ask = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PutQuestionsActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(OPEN, ask.getStringExtra("classid"));

        a.findViewById(R.id.tv_my_question).performClick();
        Intent mine = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(VoteMeActivity.class.getName(), mine.getComponent().getClassName());
        // The my-question entry passes question 0 and report 1.
        assertEquals(0, mine.getIntExtra("question", -1));
        assertEquals(1, mine.getIntExtra("report", -1));
    }
}
