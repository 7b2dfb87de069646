/*
 * Checks the messages tab of MainActivity, opened with type "1". Messages are sent through the IM
 * client as one member, then the test signs in as another, so those messages turn up as that
 * member's unread conversations. Rows are built straight from the list adapter, so each check sees
 * freshly bound data. The tests cover unread counts, opening a chat, group conversations, top
 * ordering, the two long-press deletions and the fixed entries above the list.
 */
package com.tortenix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.tortenix.R;
import com.tortenix.activity.MainActivity;
import com.tortenix.activity.chat.ChatActivity;
import com.tortenix.activity.chat.SysNotificsActivity;
import com.tortenix.activity.user.HelpAndProblemfeedActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

public class MessageListTest extends ChatTestBase {

    private MainActivity messages() {
        return start(MainActivity.class, new Intent().putExtra("type", "1"));
    }

    private static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.lv_conversation);
    }

    /**
     * Passes no convertView, so each call binds a new row from the adapter's current data.
     */
    private static View item(MainActivity main, int i) {
        ListView list = list(main);
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * The message goes out from whichever member is signed in when this is called.
     */
    private static void message(String to, String text) {
        EMMessage m = EMMessage.createTxtSendMessage(text, to);
        EMClient.getInstance().chatManager().sendMessage(m);
    }

    @Test
    public void conversationsShowTheirPeerUnreadCountAndOpenTheChat() {
        signIn("6");
        message("1", "周末一起讨论案例？");
        message("1", "我带资料");
        signIn("1");
        MainActivity main = messages();
        assertEquals(1, list(main).getCount());
        // The peer's name is bound after the list is built, so the test polls for it, while the
        // count is asserted at once.
        waitFor(() -> "陈静".equals(text(item(main, 0), R.id.tv_name)));
        assertEquals("我带资料", text(item(main, 0), R.id.tv_message));
        // Two messages from member 6 give an unread count of "2".
        assertEquals("2", text(item(main, 0), R.id.tv_unread));
        list(main).performItemClick(item(main, 0), 0, 0);
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("6", intent.getStringExtra("userid"));
        assertEquals("陈静", intent.getStringExtra("name"));
        start(ChatActivity.class, intent);
        // Opening the chat marks its messages read, so the rebuilt row hides the unread badge.
        assertEquals(View.GONE, item(main, 0).findViewById(R.id.tv_unread).getVisibility());
    }

    @Test
    public void theGroupsTheLoginLoadsBringTheirMessagesUnopened() {
        signIn("6");
        send(openChat(null, "100002", "战略一班"), "明天带教材");
        signIn("1");
        // After loading groups, the group conversation appears with its one message still unread.
        EMClient.getInstance().groupManager().loadAllGroups();
        MainActivity main = messages();
        assertEquals(1, list(main).getCount());
        assertEquals("1", text(item(main, 0), R.id.tv_unread));
        list(main).performItemClick(item(main, 0), 0, 0);
        assertEquals("100002", Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("hxGroupid"));
    }

    @Test
    public void topChatsComeFirstWithTheNameTheirChatKept() {
        signIn("1");
        send(openChat(null, "100001", "全体同学"), "大家好");
        message("6", "你好");
        // Marks member 1's membership of group 1 as top on the server, which puts the group above
        // the single chat in the list.
        server.find("groupMembers", "groupid", "1").put("istop", "1");
        MainActivity main = messages();
        waitFor(() -> text(item(main, 0), R.id.tv_name).equals("全体同学") && text(item(main, 1), R.id.tv_name).equals("陈静"));
    }

    @Test
    public void aLongPressDeletesTheConversationOrItsMessages() {
        signIn("1");
        message("6", "第一条");
        message("3", "王老师好");
        MainActivity main = messages();
        assertEquals(2, list(main).getCount());
        // The order of the two conversations is not fixed here, so member 6's position is looked
        // up from the adapter item.
        int six = "6".equals(((com.hyphenate.chat.EMConversation) list(main).getItemAtPosition(0)).conversationId()) ? 0 : 1;
        list(main).getOnItemLongClickListener().onItemLongClick(list(main), null, six, six);
        // Deleting the conversation removes the row but keeps its history: reopening the chat
        // still shows the one message.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_conversation).performClick();
        assertEquals(1, list(main).getCount());
        assertEquals(1, messageList(openChat("6", null, "陈静")).getCount());

        list(main).getOnItemLongClickListener().onItemLongClick(list(main), null, 0, 0);
        // Deleting the messages removes both the row and the local messages. The recipient still
        // has a copy, as signing in as member 3 shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_message).performClick();
        assertEquals(0, list(main).getCount());
        assertEquals(0, messageList(openChat("3", null, "王建国")).getCount());
        signIn("3");
        assertEquals(1, messageList(openChat("1", null, "张伟")).getCount());
    }

    @Test
    public void theFixedEntriesOpenSystemNotificationsAndTheSecretary() {
        // Nobody is signed in, so the list is empty, but the two fixed entries still open their
        // screens.
        MainActivity main = messages();
        assertEquals(0, list(main).getCount());
        main.findViewById(R.id.layout_sys_notifics).performClick();
        assertEquals(SysNotificsActivity.class.getName(), nextStarted(main));
        main.findViewById(R.id.layout_secretary).performClick();
        assertEquals(HelpAndProblemfeedActivity.class.getName(), nextStarted(main));
    }
}
