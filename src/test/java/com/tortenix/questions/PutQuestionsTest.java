/*
 * Exercises PutQuestionsActivity, the ask-a-question screen, which is opened with a classid.
 * Publishing goes through a confirmation dialog; afterwards the server holds the question and the
 * list screen that opened it reloads. An unpublished title and body survive leaving the screen,
 * but only for the user who wrote them, and are cleared once published. An empty title or body is
 * refused.
 */
package com.tortenix.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.product.PutQuestionsActivity;
import com.tortenix.activity.product.QuestionsBeforeClassActivity;
import com.tortenix.application.AppApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class PutQuestionsTest extends QuestionsTestBase {

    private static PutQuestionsActivity open(Intent intent) {
        return Robolectric.buildActivity(PutQuestionsActivity.class, intent).setup().get();
    }

    private static void type(PutQuestionsActivity a, String title, String content) {
        ((EditText) a.findViewById(R.id.edit_title)).setText(title);
        ((EditText) a.findViewById(R.id.edit_content)).setText(content);
    }

    @Test
    public void askFromTheQuestionList() {
        // The list is opened first so the asking screen is started from it for a result, and the
        // list's reload after publishing can be observed.
        QuestionsBeforeClassActivity list = Robolectric.buildActivity(QuestionsBeforeClassActivity.class,
                withClass(QuestionsBeforeClassActivity.class, OPEN)).setup().get();
        ListView lv = list.findViewById(R.id.lv_list);
        waitForRows(lv, 2);
        list.findViewById(R.id.tv_ask).performClick();
        PutQuestionsActivity a = open(Shadows.shadowOf(list).getNextStartedActivityForResult().intent);

        type(a, "定价", "新品怎样定价？");
        // The first figure of the counter is the body's length: 7 characters here, and 4 in
        // draftIsKeptPerUserUntilPublished.
        assertEquals("7/137", ((TextView) a.findViewById(R.id.tv_number)).getText().toString());
        a.findViewById(R.id.tv_right).performClick();
        // Publishing asks for confirmation. Here the dialog_cancle button is the one that goes
        // ahead, as the finished screen and the stored question that follow show.
        assertEquals("发布后你的问题内容将不可更改！", dialogText());
        clickDialog(R.id.dialog_cancle);

        waitFor(a::isFinishing);
        // The question just published is the last entry in the server's list.
        Map<String, Object> q = server.list("questions").get(server.list("questions").size() - 1);
        assertEquals("1", q.get("mid"));
        assertEquals(OPEN, q.get("classid"));
        assertEquals("定价", q.get("title"));
        // The list started at 2 rows and grows to 3 once it reloads.
        waitFor(() -> lv.getAdapter().getCount() == 3);
    }

    @Test
    public void draftIsKeptPerUserUntilPublished() {
        PutQuestionsActivity a = open(withClass(PutQuestionsActivity.class, OPEN));
        type(a, "草稿", "还没写完");
        // Leaving with back keeps the typed title and body as a draft for member "1".
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());

        signIn("6");
        PutQuestionsActivity other = open(withClass(PutQuestionsActivity.class, OPEN));
        // Member "6" sees an empty form, so the draft belongs to the user who wrote it.
        assertEquals("", ((EditText) other.findViewById(R.id.edit_title)).getText().toString());

        signIn("1");
        PutQuestionsActivity again = open(withClass(PutQuestionsActivity.class, OPEN));
        assertEquals("草稿", ((EditText) again.findViewById(R.id.edit_title)).getText().toString());
        assertEquals("4/140", ((TextView) again.findViewById(R.id.tv_number)).getText().toString());
        again.findViewById(R.id.tv_right).performClick();
        clickDialog(R.id.dialog_cancle);
        waitFor(again::isFinishing);
        // Publishing clears the draft, whose preference key starts with the member id, as in
        // "1title".
        assertNull(AppApplication.sp.getString("1title", null));
    }

    @Test
    public void emptyTitleOrContentIsRefused() {
        PutQuestionsActivity a = open(withClass(PutQuestionsActivity.class, OPEN));
        type(a, "", "内容");
        a.findViewById(R.id.tv_right).performClick();
        assertEquals("问题及标题不能为空", ShadowToast.getTextOfLatestToast());
        type(a, "标题", "");
        a.findViewById(R.id.tv_right).performClick();
        // With an empty body, no confirmation dialog opens and the screen stays.
        assertNull(dialogText());
        assertFalse(a.isFinishing());
    }
}
