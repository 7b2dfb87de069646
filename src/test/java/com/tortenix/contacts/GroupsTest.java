/*
 * Drives the contacts screens under Robolectric against the backend that ChatTestBase provides.
 * Each test signs in and starts an activity with intent extras. It then polls with waitFor until
 * the list reaches an expected row count, and reads row texts by rendering adapter views. Taps go
 * through ListView.performItemClick, and the screen they open is read back from the shadow
 * activity's next started intent. Some tests change a server list (groupMembers, groups) partway
 * through and then start the screen again or press retry, so the data has to be fetched again for
 * the new row to show.
 */
package com.tortenix.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tortenix.R;
import com.tortenix.activity.chat.ChatActivity;
import com.tortenix.activity.chat.ClassStudentsActivity;
import com.tortenix.activity.chat.FriendInfoActivity;
import com.tortenix.activity.chat.GroupActivity;
import com.tortenix.activity.chat.GroupChatListActivity;
import com.tortenix.activity.chat.GroupMemberActivity;
import com.tortenix.chat.ChatTestBase;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The class roster, the groups of a course or of a group, a group's members and my group chats. */
public class GroupsTest extends ChatTestBase {

    /** The texts of id in the list's rows from position from on. */
    private static List<String> rows(Activity a, int list, int from, int id) {
        // Rows are rendered with getView and a null convertView, so each row is bound into a new
        // view. The from argument skips leading rows: from 3 in a six-row roster yields the last
        // three names.
        ListView lv = (ListView) a.findViewById(list);
        List<String> rows = new ArrayList<>();
        for (int i = from; i < lv.getCount(); i++) {
            rows.add(text(lv.getAdapter().getView(i, null, lv), id));
        }
        return rows;
    }

    /**
     * Clicks the row at position with a null view and id 0. Returns the intent that the click
     * started, or null if none was started. Robolectric pops that intent, so each call sees only
     * its own launch.
     */
    private static Intent tap(Activity a, int list, int position) {
        ((ListView) a.findViewById(list)).performItemClick(null, position, 0);
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void theRosterListsMyClassByInitialUnderTheWholeCourseAndRefreshesTheCachedOne() {
        loadConfig();
        signIn("1");
        // The number extra "5" reappears as the " (5)" on the whole-course row checked below.
        ClassStudentsActivity a = start(ClassStudentsActivity.class, new Intent().putExtra("goodid", "1")
                .putExtra("name", "领导力与战略管理全体同学").putExtra("number", "5"));
        // Six rows: position 1 is the whole-course row, position 2 carries the class name in its
        // letter header, and positions 3 to 5 are the three students.
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_class_students)).getCount() == 6);
        assertEquals("[陈静, 王建国, 张伟]", rows(a, R.id.lv_class_students, 3, R.id.tv_user_name).toString());
        ListView lv = (ListView) a.findViewById(R.id.lv_class_students);
        // The course row's label is the configured nationwide name followed by the count taken
        // from the number extra.
        assertEquals(server.config.get("nationwidename") + " (5)", text(lv.getAdapter().getView(1, null, lv), R.id.tv_group_name));
        assertEquals("上海分院战略一班", text(lv.getAdapter().getView(2, null, lv), R.id.tv_friends_first_letter));

        // Tapping the whole-course row opens GroupActivity for the same goodid.
        Intent groups = tap(a, R.id.lv_class_students, 1);
        assertEquals(GroupActivity.class.getName(), groups.getComponent().getClassName());
        assertEquals("1", groups.getStringExtra("goodid"));
        // Tapping a student row passes that student's id as friendid.
        assertEquals("6", tap(a, R.id.lv_class_students, 3).getStringExtra("friendid"));

        // A member is added to group 2 and a new activity is started with the same intent. The
        // count going from 6 to 7 shows the roster was loaded again and not only taken from what
        // the first screen held.
        server.list("groupMembers").add(BackendServer.map("groupid", "2", "mid", "7", "istop", "0", "isdisturb", "0"));
        ClassStudentsActivity again = start(ClassStudentsActivity.class, a.getIntent());
        waitFor(() -> ((ListView) again.findViewById(R.id.lv_class_students)).getCount() == 7);
        assertEquals("8号同学", rows(again, R.id.lv_class_students, 6, R.id.tv_user_name).get(0));
    }

    @Test
    public void theGroupsOfACourseOpenTheirMembers() {
        loadConfig();
        signIn("1");
        // Opened by goodid, the screen titles itself with the configured nationwide name.
        GroupActivity a = start(GroupActivity.class, new Intent().putExtra("goodid", "1"));
        // Position 0 is skipped, so the wait ends once exactly one group row follows it.
        waitFor(() -> rows(a, R.id.lv_branch_school, 1, R.id.tv_user_name).size() == 1);
        assertEquals(server.config.get("nationwidename"), text(a.getWindow().getDecorView(), R.id.tv_label));
        // Each group row reads as the group name followed by its member count in parentheses.
        assertEquals("上海分院战略一班 (3)", rows(a, R.id.lv_branch_school, 1, R.id.tv_user_name).get(0));
        Intent members = tap(a, R.id.lv_branch_school, 1);
        assertEquals(GroupMemberActivity.class.getName(), members.getComponent().getClassName());
        assertEquals("2", members.getStringExtra("groupid"));
    }

    @Test
    public void theSubGroupsOfAGroupAreThoseForMyTypeAndARetryReloadsThem() {
        // Opened by groupid and groupName instead of goodid; this test signs in without loading
        // the config.
        signIn("1");
        GroupActivity a = start(GroupActivity.class, new Intent().putExtra("groupid", "3").putExtra("groupName", "上海分院"));
        waitFor(() -> rows(a, R.id.lv_branch_school, 1, R.id.tv_user_name).size() == 1);
        // At first only one sub-group of group 3 is listed.
        assertEquals("上海分院学习小组 (3)", rows(a, R.id.lv_branch_school, 1, R.id.tv_user_name).get(0));

        // A new child of group 3 with no members is added. Clicking the no-data image acts as the
        // retry and reloads the list even though it is not empty; the new row shows the count (0).
        server.list("groups").add(BackendServer.map("groupid", "6", "group_name", "上海分院读书会", "group_type", "2",
                "group_parent", "3", "group_imgurl", ""));
        a.findViewById(R.id.iv_nodata).performClick();
        waitFor(() -> rows(a, R.id.lv_branch_school, 1, R.id.tv_user_name).size() == 2);
        assertEquals("上海分院读书会 (0)", rows(a, R.id.lv_branch_school, 1, R.id.tv_user_name).get(1));
    }

    @Test
    public void withNeitherCourseNorGroupTheScreenCloses() {
        loadConfig();
        signIn("1");
        // With neither goodid nor groupid, the activity is already finishing right after start.
        assertTrue(start(GroupActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void groupMembersByInitialWithHashLastAndTheirSearch() {
        signIn("1");
        GroupMemberActivity a = start(GroupMemberActivity.class, new Intent().putExtra("groupid", "4").putExtra("groupName", "上海分院学习小组"));
        // Four rows: one leading row plus three members.
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_group_member)).getCount() == 4);
        // Members are ordered by initial. The Latin-named member comes first, and the name
        // starting with a digit comes last.
        assertEquals("[Anna Smith, 陈静, 8号同学]", rows(a, R.id.lv_group_member, 1, R.id.tv_user_name).toString());
        // The digit-led member sits under the "#" header at position 3, after every letter
        // section.
        assertEquals("#", rows(a, R.id.lv_group_member, 3, R.id.tv_friends_first_letter).get(0));
        ListView members = (ListView) a.findViewById(R.id.lv_group_member);
        members.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        View bar = a.findViewById(R.id.mllv_navigation);
        // A touch at 26.5/27 of the bar's height lands in the middle of the last of 27 equal
        // slots. The list must then select position 3, the "#" row.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 26.5f / 27, 0));
        assertEquals(3, members.getSelectedItemPosition());

        ((EditText) a.findViewById(R.id.et_search_group_member)).setText("运营");
        // The search text is matched against the position field: two rows remain, one leading row
        // and one match.
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_group_member)).getCount() == 2);
        assertEquals("运营经理", rows(a, R.id.lv_group_member, 1, R.id.tv_user_position).get(0));
        // Tapping the match opens that member's profile with friendid 6.
        Intent profile = tap(a, R.id.lv_group_member, 1);
        assertEquals(FriendInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("6", profile.getStringExtra("friendid"));
    }

    @Test
    public void myGroupChatsOpenTheGroupChat() {
        signIn("1");
        GroupChatListActivity a = start(GroupChatListActivity.class, new Intent());
        // This list has no leading row, so rows are read from position 0.
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_group_chat)).getCount() == 2);
        assertEquals("领导力与战略管理全体同学", rows(a, R.id.lv_group_chat, 0, R.id.tv_user_name).get(0));
        Intent chat = tap(a, R.id.lv_group_chat, 1);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with the group's hxGroupid and its name.
        assertEquals("100002", chat.getStringExtra("hxGroupid"));
        assertEquals("上海分院战略一班", chat.getStringExtra("name"));
    }
}
