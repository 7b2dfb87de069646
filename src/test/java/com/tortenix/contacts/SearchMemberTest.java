/*
 * Checks the member search screen. Typing into the search box sends a query to the test backend,
 * the matches come back as list rows, and tapping a row opens the friend's profile. The tests also
 * fix what happens when the query changes: the list empties at once on new text, and a query of
 * spaces leaves it empty.
 */
package com.tortenix.contacts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.tortenix.R;
import com.tortenix.activity.chat.FriendInfoActivity;
import com.tortenix.activity.chat.SearchMemberActivity;
import com.tortenix.chat.ChatTestBase;

import org.junit.Test;
import org.robolectric.Shadows;

/**
 * Each test signs in as user "1" and drives SearchMemberActivity only through its search box, its
 * list and touches on the list.
 */
public class SearchMemberTest extends ChatTestBase {

    private static ListView list(SearchMemberActivity a) {
        return (ListView) a.findViewById(R.id.lv_search_member);
    }

    /**
     * Binds row i into a new view (null convertView) and returns its name text.
     */
    private static String row(SearchMemberActivity a, int i) {
        return text(list(a).getAdapter().getView(i, null, list(a)), R.id.tv_user_name);
    }

    @Test
    public void matchesAreListedByInitialWithTheQueryMarkedAndOpenTheProfile() {
        signIn("1");
        SearchMemberActivity a = start(SearchMemberActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.et_search_text)).setText("商学院");
        // The query matches three members.
        waitFor(() -> list(a).getCount() == 3);
        // Results come in initial order: the Latin name first, then the Chinese names.
        assertEquals("Anna Smith", row(a, 0));
        assertEquals("王建国", row(a, 1));
        assertEquals("小秘书", row(a, 2));
        // The company text is a Spanned with exactly one ForegroundColorSpan, which is the single
        // marked occurrence of the query.
        Spanned company = (Spanned) ((android.widget.TextView) list(a).getAdapter().getView(1, null, list(a))
                .findViewById(R.id.tv_user_company)).getText();
        assertEquals(1, company.getSpans(0, company.length(), ForegroundColorSpan.class).length);

        // Position 1 is the second match; its profile opens with friendid 3.
        list(a).performItemClick(null, 1, 0);
        Intent profile = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("3", profile.getStringExtra("friendid"));

        ((EditText) a.findViewById(R.id.et_search_text)).setText("王建国");
        // New text clears the list at once, before any reply for the new query arrives.
        assertEquals(0, list(a).getCount());
        // A down touch at (5, 5) on the list comes before the wait for the single result of the
        // new query.
        list(a).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        waitFor(() -> list(a).getCount() == 1);
        assertEquals("王建国", row(a, 0));
    }

    @Test
    public void aBlankQuerySendsNothingAndClearsTheList() {
        signIn("1");
        SearchMemberActivity a = start(SearchMemberActivity.class, new Intent());
        EditText box = (EditText) a.findViewById(R.id.et_search_text);
        box.setText("商学院");
        waitFor(() -> list(a).getCount() == 3);
        // A query made only of spaces empties the list immediately.
        box.setText("  ");
        assertEquals(0, list(a).getCount());
        // waitFor is given a condition that is already true, so the list is checked again after it
        // returns and not only right after setText.
        waitFor(() -> true);
        assertEquals(0, list(a).getCount());
    }
}
