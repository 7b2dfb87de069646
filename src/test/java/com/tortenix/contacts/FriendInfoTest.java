/*
 * Opens member profiles and checks what they show, and what each action changes in the server's
 * friends table and in a contacts tab opened beforehand. profile() waits until the name is bound,
 * since the profile loads asynchronously. contacts() waits for a set row count, so later checks
 * compare against a settled list. relation() finds the friends row for an owner and user pair:
 * type "0" marks a friend, "1" a blacklisted one, and null means no row.
 */
package com.tortenix.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.tortenix.R;
import com.tortenix.activity.MainActivity;
import com.tortenix.activity.ShowImgActivity;
import com.tortenix.activity.chat.ChatActivity;
import com.tortenix.activity.chat.FriendInfoActivity;
import com.tortenix.chat.ChatTestBase;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A person's profile, and what its actions do to the server and to the contacts tab. */
public class FriendInfoTest extends ChatTestBase {

    private FriendInfoActivity profile(String friendid) {
        FriendInfoActivity a = start(FriendInfoActivity.class, new Intent().putExtra("friendid", friendid));
        waitFor(() -> text(root(a), R.id.tv_user_name).length() > 0);
        return a;
    }

    private static View root(FriendInfoActivity a) {
        return a.getWindow().getDecorView();
    }

    private MainActivity contacts(int rows) {
        MainActivity main = start(MainActivity.class, new Intent().putExtra("type", "3"));
        // Reuses the contacts tests' row strings.
        waitFor(() -> ContactsTest.rows(main).size() == rows);
        return main;
    }

    /** Taps a button of the dialog showing now. */
    private static void tapInDialog(int id) {
        // Reads the latest dialog on each call, so a second call reaches a dialog opened by the
        // first tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    private Map<String, Object> relation(String owner, String user) {
        // Returns the first matching row, or null when the pair has none.
        for (Map<String, Object> f : server.list("friends")) {
            if (owner.equals(f.get("owner")) && user.equals(f.get("user"))) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void theProfileShowsTheFieldsThatAreSetTheTagsAndTheAvatarLarge() {
        signIn("6");
        FriendInfoActivity a = profile("1");
        assertEquals("13800000001", text(root(a), R.id.tv_user_phone));
        assertEquals("user1@example.com", text(root(a), R.id.tv_user_email));
        assertEquals("远航科技有限公司", text(root(a), R.id.tv_user_company));
        assertEquals("上海分院", text(root(a), R.id.tv_group_name));
        assertEquals(View.GONE, a.findViewById(R.id.layout_friend_company).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_add_friend).getVisibility());
        GridView tags = (GridView) a.findViewById(R.id.nsgv_tag);
        // The tags fill their grid after the profile, so their count is polled separately.
        waitFor(() -> tags.getAdapter().getCount() == 2);
        assertEquals("智能制造", text(tags.getAdapter().getView(0, null, tags), R.id.tv_label));

        a.findViewById(R.id.iv_user_url).performClick();
        // The URL icon starts an intent whose data is the member's web address.
        assertEquals("http://www.example.com", Shadows.shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.civ_friend_icon).performClick();
        Intent big = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(server.pages() + "avatar1.png", big.getStringArrayExtra(ShowImgActivity.PHOTO_URL)[0]);
        ShowImgActivity show = start(ShowImgActivity.class, big);
        // A single avatar gives the viewer one page.
        assertEquals(1, ((com.jude.rollviewpager.RollPagerView) show.findViewById(R.id.rpv_img)).getViewPager().getAdapter().getCount());
    }

    @Test
    public void ownProfileHasNoActions() {
        signIn("1");
        FriendInfoActivity a = profile("1");
        assertEquals(View.GONE, a.findViewById(R.id.iv_more_operation).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_bottom_btn).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_user_phone).getVisibility());
    }

    @Test
    public void startAChat() {
        signIn("1");
        FriendInfoActivity a = profile("6");
        a.findViewById(R.id.layout_start_chat).performClick();
        Intent chat = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("6", chat.getStringExtra("userid"));
        assertEquals("陈静", chat.getStringExtra("name"));
    }

    @Test
    public void aHiddenPhoneIsMaskedAndItsButtonAsksForItInAChat() throws Exception {
        signIn("1");
        FriendInfoActivity a = profile("6");
        // Member 6's phone is hidden, so its middle four digits are masked.
        assertEquals("138****0006", text(root(a), R.id.tv_user_phone));
        a.findViewById(R.id.iv_user_phone).performClick();
        Intent chat = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("6", chat.getStringExtra("userid"));
        // The button also sent a text message flagged isRequestPhone "1" into the chat with member
        // 6; it is that conversation's last message.
        EMMessage request = EMClient.getInstance().chatManager().getConversation("6", EMConversation.EMConversationType.Chat, false).getLastMessage();
        assertEquals("1", request.getStringAttribute("isRequestPhone"));
        assertEquals("上海分院张伟请求查看您的手机号码", ((EMTextMessageBody) request.getBody()).getMessage());
    }

    @Test
    public void aNewMembersFirstFriendJoinsTheContacts() {
        signIn("6");
        // Member 6 starts with four rows in the contacts tab.
        MainActivity main = contacts(4);
        FriendInfoActivity a = profile("3");
        a.findViewById(R.id.layout_add_friend).performClick();
        waitFor(() -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.layout_add_friend).getVisibility());
        // The new relation row has type "0", and the open contacts tab gains the friend under the
        // W header without being reopened.
        assertEquals("0", relation("6", "3").get("type"));
        assertTrue(ContactsTest.rows(main).contains("王建国/W"));
    }

    @Test
    public void deleteAFriend() {
        signIn("1");
        MainActivity main = contacts(7);
        FriendInfoActivity a = profile("6");
        a.findViewById(R.id.iv_more_operation).performClick();
        tapInDialog(R.id.btn_del_friend);
        // Deletion is complete once the add button shows again; the relation row is then gone and
        // the tab no longer lists the friend.
        waitFor(() -> a.findViewById(R.id.layout_add_friend).getVisibility() == View.VISIBLE);
        assertNull(relation("1", "6"));
        assertFalse(ContactsTest.rows(main).toString().contains("陈静"));
    }

    @Test
    public void blacklistAFriendAfterConfirmingMovesTheRowUnderHash() {
        signIn("1");
        MainActivity main = contacts(7);
        FriendInfoActivity a = profile("4");
        a.findViewById(R.id.iv_more_operation).performClick();
        // For a friend not yet blacklisted, the menu button offers to add them to the blacklist.
        assertEquals("添加至黑名单", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.btn_add_or_del_blacklist));
        tapInDialog(R.id.btn_add_or_del_blacklist);
        // Blacklisting needs a second tap, on the confirm button.
        tapInDialog(R.id.btn_confirm_delete);
        // Row index 6, list position 7, becomes the moved friend, now after the # section.
        waitFor(() -> ContactsTest.rows(main).get(6).startsWith("Anna"));
        assertEquals("1", relation("1", "4").get("type"));
        assertEquals(View.GONE, a.findViewById(R.id.layout_add_friend).getVisibility());
        // The blacklisted friend has no letter header, so rows() shows the name without a slash.
        assertEquals("[陈静/C, 8号同学/#, Anna Smith]", ContactsTest.rows(main).subList(4, 7).toString());
        View anna = ContactsTest.list(main).getAdapter().getView(7, null, ContactsTest.list(main));
        assertEquals("讲师", text(anna, R.id.tv_position));
    }

    @Test
    public void removeFromTheBlacklist() {
        signIn("1");
        FriendInfoActivity a = profile("7");
        a.findViewById(R.id.iv_more_operation).performClick();
        // For member 7, who is already blacklisted, the same button removes them with no confirm
        // step, and the relation row is deleted.
        assertEquals("移除黑名单", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.btn_add_or_del_blacklist));
        tapInDialog(R.id.btn_add_or_del_blacklist);
        waitFor(() -> a.findViewById(R.id.layout_add_friend).getVisibility() == View.VISIBLE);
        assertNull(relation("1", "7"));
    }
}
