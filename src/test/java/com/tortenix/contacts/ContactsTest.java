/*
 * Drives the contacts tab, held in the fragment tagged "tab3". It checks row order and where each
 * row leads, and how groups and friends from two separate requests are merged when one fails or
 * the network drops. It also covers the letter bar and the logged-out and under-review states.
 * rows() turns adapter items into short strings, so a whole list compares in one assertion.
 * answerInTurn wraps the server routes so the test, through two latches, chooses when each request
 * is answered and whether it succeeds.
 */
package com.tortenix.contacts;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tortenix.R;
import com.tortenix.activity.MainActivity;
import com.tortenix.activity.chat.ClassStudentsActivity;
import com.tortenix.activity.chat.FriendInfoActivity;
import com.tortenix.activity.chat.GroupActivity;
import com.tortenix.activity.chat.GroupChatListActivity;
import com.tortenix.activity.chat.GroupMemberActivity;
import com.tortenix.activity.chat.SearchMemberActivity;
import com.tortenix.activity.user.LoginActivity;
import com.tortenix.chat.ChatTestBase;
import com.tortenix.model.RSMaillInfo;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** The contacts tab: MainActivity's tab "3". */
public class ContactsTest extends ChatTestBase {

    protected MainActivity contacts() {
        return start(MainActivity.class, new Intent().putExtra("type", "3"));
    }

    protected static View tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
    }

    protected static ListView list(MainActivity main) {
        return (ListView) tab(main).findViewById(R.id.lv_maill);
    }

    /** The rows as "group name" or "friend name/letter header", after the search header. */
    protected static List<String> rows(MainActivity main) {
        ListView list = list(main);
        List<String> rows = new ArrayList<>();
        // Starts at 1 to skip the header at position 0. An item with no myfriend_user is a group
        // entry; a friend gets "/letter" only when its letter view is visible.
        for (int i = 1; i < list.getCount(); i++) {
            RSMaillInfo.MaillInfo info = (RSMaillInfo.MaillInfo) list.getAdapter().getItem(i);
            View row = list.getAdapter().getView(i, null, list);
            View letter = row.findViewById(R.id.tv_friends_first_letter);
            rows.add(info.myfriend_user == null ? text(row, R.id.tv_group_name)
                    : info.user_name + (letter.getVisibility() == View.VISIBLE ? "/" + text(row, R.id.tv_friends_first_letter) : ""));
        }
        return rows;
    }

    private static Intent tap(MainActivity main, int position) {
        // A null view still fires the item click listener for that position.
        list(main).performItemClick(null, position, 0);
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void groupsThenMyGroupChatsThenFriendsByInitialWithTheBlacklistedUnderHash() {
        signIn("1");
        MainActivity main = contacts();
        waitFor(() -> rows(main).size() == 7);
        // The seven rows are three group rows, the group-chat entry, then three friends; the
        // blacklisted friend sits under #.
        assertEquals("[领导力与战略管理全体同学, 上海分院战略一班, 上海分院, 我的群聊, Anna Smith/A, 陈静/C, 8号同学/#]", rows(main).toString());

        assertEquals(SearchMemberActivity.class.getName(), tap(main, 0).getComponent().getClassName());
        Intent roster = tap(main, 1);
        assertEquals(ClassStudentsActivity.class.getName(), roster.getComponent().getClassName());
        // The first group row hands its goodid and member count to the class roster.
        assertEquals("1", roster.getStringExtra("goodid"));
        assertEquals("5", roster.getStringExtra("number"));
        assertEquals(GroupMemberActivity.class.getName(), tap(main, 2).getComponent().getClassName());
        Intent groups = tap(main, 3);
        assertEquals(GroupActivity.class.getName(), groups.getComponent().getClassName());
        assertEquals("3", groups.getStringExtra("groupid"));
        assertEquals(GroupChatListActivity.class.getName(), tap(main, 4).getComponent().getClassName());
        // Position 6 is rows() index 5, because rows() drops the header; that row is the friend
        // with id 6.
        Intent friend = tap(main, 6);
        assertEquals(FriendInfoActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals("6", friend.getStringExtra("friendid"));
    }

    /** The paths of the groups and the friends request in the order the server takes them. */
    private final List<String> taken = new CopyOnWriteArrayList<>();
    /**
     * One latch per arrival turn; the test counts one down to release that turn's reply.
     */
    private final CountDownLatch[] replies = {new CountDownLatch(1), new CountDownLatch(1)};

    /**
     * The groups and the friends request each wait for their reply to be let go: the one the server
     * takes first for replies[0], answering as the server would if firstOk, else with a failure;
     * the other for replies[1], answering the other way round.
     */
    private void answerInTurn(boolean firstOk) {
        // Wraps each existing route. The wrapper records arrival order, so turn is 0 for whichever
        // request comes first, whatever its path.
        for (String path : new String[]{"get-mygroup", "get-Myfriends"}) {
            BackendServer.Route route = server.routes.get(path);
            server.routes.put(path, p -> {
                int turn = taken.size();
                taken.add(path);
                try {
                    // Blocks the server thread for up to 10 seconds until the turn's latch opens.
                    // The await result is ignored, so after a timeout it answers anyway.
                    replies[turn].await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                // With firstOk true, turn 0 gets the real answer and turn 1 a 500 failure; with
                // false it is the other way round.
                return (turn == 0) == firstOk ? route.answer(p) : BackendServer.fail(500, "服务器错误");
            });
        }
    }

    /** The rows that the groups ("get-mygroup") or the friends request brings alone. */
    private static String rowsOf(String path) {
        return path.equals("get-mygroup") ? "[领导力与战略管理全体同学, 上海分院战略一班, 上海分院, 我的群聊]"
                : "[Anna Smith/A, 陈静/C, 8号同学/#]";
    }

    @Test
    public void whenTheNetworkDropsBeforeTheSecondAnswerTheFirstIsShown() {
        signIn("1");
        answerInTurn(true);
        MainActivity main = contacts();
        replies[0].countDown();
        // More than two items means the first answer's rows are on screen: the header plus three
        // friends or four group entries.
        waitFor(() -> list(main).getAdapter().getCount() > 2);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cleared before the second reply, which fails here, is released; only the
        // first answer's rows may remain.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        replies[1].countDown();
        waitFor(() -> rowsOf(taken.get(0)).equals(rows(main).toString()));
    }

    @Test
    public void whenTheFirstAnswerFailsTheSecondReplacesTheCachedRows() {
        signIn("1");
        // A full first load fills the cache, so the second screen starts from seven cached rows.
        MainActivity cached = contacts();
        waitFor(() -> rows(cached).size() == 7);
        answerInTurn(false);
        MainActivity main = contacts();
        replies[0].countDown();
        // Both requests must be waiting before the second reply is released, so taken holds both
        // paths.
        waitFor(() -> taken.size() == 2);
        replies[1].countDown();
        // The successful second answer replaces the cached rows entirely, leaving none from the
        // failed part.
        waitFor(() -> rowsOf(taken.get(1)).equals(rows(main).toString()));
    }

    @Test
    public void theLetterBarJumpsToTheFirstFriendOfALetter() {
        signIn("1");
        MainActivity main = contacts();
        waitFor(() -> rows(main).size() == 7);
        View bar = tab(main).findViewById(R.id.mllv_navigation);
        // The bar is taken as 27 equal slots, A to Z and #. A height of 2.5/27 is the middle of
        // slot 2, C, and 26.5/27 is the middle of the last slot, #.
        float c = bar.getHeight() * 2.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, c, 0));
        // Position 6 is the first friend under C; the move then selects position 7, the row under
        // #.
        assertEquals(6, list(main).getSelectedItemPosition());
        float hash = bar.getHeight() * 26.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 5, hash, 0));
        assertEquals(7, list(main).getSelectedItemPosition());
    }

    @Test
    public void loggedOutShowsTheLoginPanelThatLogsInForThisTab() {
        // No one is signed in.
        MainActivity main = contacts();
        assertEquals(View.VISIBLE, tab(main).findViewById(R.id.ly_unlogin).getVisibility());
        tab(main).findViewById(R.id.btn_tologin).performClick();
        Intent login = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is told which tab to return to.
        assertEquals("3", login.getStringExtra("type"));
    }

    @Test
    public void aMemberUnderReviewWaitsAndCanCheckAgain() {
        // Member 2 is under review, so the no-data layout replaces the list.
        signIn("2");
        MainActivity main = contacts();
        assertEquals(View.VISIBLE, tab(main).findViewById(R.id.layout_nodata).getVisibility());
        assertEquals(View.GONE, list(main).getVisibility());

        // Changing m_status on the server and tapping the no-data image checks again. The approved
        // member sees only the group-chat entry.
        server.find("members", "mid", "2").put("m_status", "1");
        tab(main).findViewById(R.id.iv_nodata_img).performClick();
        waitFor(() -> list(main).getVisibility() == View.VISIBLE && rows(main).size() == 1);
        assertEquals(View.GONE, tab(main).findViewById(R.id.layout_nodata).getVisibility());
        assertEquals("[我的群聊]", rows(main).toString());
    }
}
