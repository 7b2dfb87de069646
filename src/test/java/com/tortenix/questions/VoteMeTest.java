/*
 * Tests VoteMeActivity, which shows for a class the student's own question in a header with its
 * vote count, rank and voter avatars, followed by the questions the student voted for. The
 * "question" extra is 1 for ENDED, where the main student asked, and 0 for OPEN, where they did
 * not. When the list of questions they voted for is empty, a separate layout holds the question
 * alone with a delete control. With no question and the window open, the header offers asking
 * instead. VoteMeAllActivity, opened by qid, lists every voter and links to their profiles.
 */
package com.tortenix.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.chat.FriendInfoActivity;
import com.tortenix.activity.product.PutQuestionsActivity;
import com.tortenix.activity.product.VoteMeActivity;
import com.tortenix.activity.product.VoteMeAllActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class VoteMeTest extends QuestionsTestBase {

    private static VoteMeActivity open(String classid, int question) {
        Intent intent = withClass(VoteMeActivity.class, classid).putExtra("question", question);
        return Robolectric.buildActivity(VoteMeActivity.class, intent).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void myQuestionItsVotersAndTheQuestionsIVotedFor() {
        VoteMeActivity a = open(ENDED, 1);
        ListView list = a.findViewById(R.id.lv_mevote);
        // The 2 rows are the header and question 4, the one the main student voted for.
        waitForRows(list, 2);
        View head = list.getChildAt(0);
        assertEquals("怎样带团队", text(head, R.id.tv_my_question_name));
        assertEquals("2", text(head, R.id.tv_gain_votes));
        assertEquals("1", text(head, R.id.tv_ranking));
        // The grid holds one avatar per voter, here the 2 votes on question 3.
        assertEquals(2, ((GridView) head.findViewById(R.id.gv_pic)).getAdapter().getCount());
        assertEquals("陈静", text(list.getChildAt(1), R.id.tv_name));

        head.findViewById(R.id.ly_more).performClick();
        Intent all = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(VoteMeAllActivity.class.getName(), all.getComponent().getClassName());
        // The more link opens the full voter list for the student's question id, "3".
        assertEquals("3", all.getStringExtra("qid"));
        list.getChildAt(1).findViewById(R.id.cv_pic).performClick();
        assertEquals("6", Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("friendid"));
    }

    @Test
    public void withoutVotesMyQuestionStandsAloneAndCanBeDeleted() {
        // Removing the votes the main student cast empties the voted-for list, which makes the
        // screen switch to the ly_mevotenull layout.
        server.list("votes").removeIf(v -> "1".equals(v.get("mid")));
        VoteMeActivity a = open(ENDED, 1);
        waitFor(() -> "怎样带团队".equals(text(a.getWindow().getDecorView(), R.id.tv_my_question_name2)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_mevotenull).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lv_mevote).getVisibility());

        a.findViewById(R.id.tv_delete2).performClick();
        assertEquals("确定删除吗？", dialogText());
        clickDialog(R.id.dialog_ok);
        // Deleting from this layout closes the screen once the server has removed question 3.
        waitFor(a::isFinishing);
        assertNull(server.find("questions", "questionid", "3"));
    }

    @Test
    public void withoutAQuestionIOfferAskingWhileTheWindowIsOpen() {
        VoteMeActivity a = open(OPEN, 0);
        ListView list = a.findViewById(R.id.lv_mevote);
        // The 2 rows are the header offering to ask and one further row.
        waitForRows(list, 2);
        View head = list.getChildAt(0);
        assertEquals(View.VISIBLE, head.findViewById(R.id.ll_publish_question).getVisibility());
        head.findViewById(R.id.ll_btn_publish_question).performClick();
        Intent ask = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PutQuestionsActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(OPEN, ask.getStringExtra("classid"));
        // Starting the asking screen also closes this one.
        assertTrue(a.isFinishing());
    }

    @Test
    public void whoVotedForMe() {
        Intent intent = new Intent().putExtra("qid", "3");
        VoteMeAllActivity a = Robolectric.buildActivity(VoteMeAllActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.lv_allvoeme);
        // VoteMeAllActivity needs only the qid extra; question 3 has 2 voters.
        waitForRows(list, 2);
        assertEquals("谁投了我", text(a.getWindow().getDecorView(), R.id.tv_label));
        assertEquals("李娜", text(list.getChildAt(0), R.id.tv_user_name));
        // Tapping row 1 opens that voter's profile, member "6".
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent profile = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("6", profile.getStringExtra("friendid"));
    }
}
