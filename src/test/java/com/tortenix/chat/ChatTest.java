/*
 * Tests messaging between fixture members through the EMClient chat manager. One member signs in
 * and sends, another signs in and opens the same conversation, and the assertions read the row
 * views built by the message list's adapter. The row class shows which kind of message the list
 * chose: text, phone request, phone result or reward. An answered phone request loses its button
 * listeners, including when its row view is reused.
 */
package com.tortenix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hyphenate.easeui.widget.chatrow.EaseChatRowRequestPhone;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowResultPhone;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowReward;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.tortenix.R;
import com.tortenix.activity.MainActivity;
import com.tortenix.activity.chat.ChatActivity;
import com.tortenix.activity.chat.ChatUserInfoActivity;
import com.tortenix.application.AppApplication;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class ChatTest extends ChatTestBase {

    @Test
    public void aMessageSentByOneMemberIsReadByTheOtherAfterTheySignIn() {
        signIn("1");
        ChatActivity chat = openChat("6", null, "陈静");
        send(chat, "你好，陈静");
        assertEquals(1, messageList(chat).getCount());
        // The sender's own row shows the sender's name and the text.
        assertTrue(texts(row(chat, 0)).containsAll(Arrays.asList("张伟", "你好，陈静")));

        signIn("6");
        ChatActivity read = openChat("1", null, "张伟");
        View row = row(read, 0);
        assertTrue(row instanceof EaseChatRowText);
        // texts lists only visible TextViews in tree order, so this checks both the order and that
        // nothing else is shown.
        assertEquals(Arrays.asList("张伟", "你好，陈静"), texts(row));
    }

    @Test
    public void aGroupMessageIsReadByAnotherMember() {
        signIn("1");
        send(openChat(null, "100002", "上海分院战略一班"), "今晚班会");
        signIn("6");
        ChatActivity chat = openChat(null, "100002", "上海分院战略一班");
        assertEquals(Arrays.asList("张伟", "今晚班会"), texts(row(chat, 0)));
    }

    @Test
    public void theTitleBarOpensTheChatsSettingsAndGoesBackToTheMessages() {
        signIn("1");
        ChatActivity single = openChat("6", null, "陈静");
        assertEquals("陈静", text(single.getWindow().getDecorView(), R.id.tv_label));
        single.findViewById(R.id.iv_right).performClick();
        Intent settings = Shadows.shadowOf(single).getNextStartedActivity();
        assertEquals(ChatUserInfoActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("6", settings.getStringExtra("userid"));
        ChatActivity group = openChat(null, "100002", "上海分院战略一班");
        group.findViewById(R.id.iv_right).performClick();
        // A group chat passes its id to settings as hxGroupid rather than userid.
        assertEquals("100002", Shadows.shadowOf(group).getNextStartedActivity().getStringExtra("hxGroupid"));
        group.findViewById(R.id.iv_back).performClick();
        // Back starts MainActivity with type "1" instead of only finishing the chat.
        Intent back = Shadows.shadowOf(group).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("type"));
    }

    @Test
    public void aPhoneRequestAgreedToSendsTheNumberThatTheAskerCanCall() {
        signIn("1");
        requestPhone("6");
        signIn("6");
        ChatActivity chat = openChat("1", null, "张伟");
        View request = row(chat, 0);
        assertTrue(request instanceof EaseChatRowRequestPhone);
        request.findViewById(R.id.btn_agree).performClick();
        // Agreeing adds a second message, the result, to the same conversation.
        assertEquals(2, messageList(chat).getCount());
        assertFalse(request.findViewById(R.id.btn_agree).hasOnClickListeners());
        assertFalse(request.findViewById(R.id.btn_refuse).hasOnClickListeners());

        signIn("1");
        ChatActivity asker = openChat("6", null, "陈静");
        View result = row(asker, 1);
        assertTrue(result instanceof EaseChatRowResultPhone);
        // The number shown is member 6's fixture phone, and the call button dials it as a tel:
        // URI.
        assertEquals("13800000006", text(result, R.id.tv_user_phone));
        result.findViewById(R.id.btn_call_user_phone).performClick();
        Intent dial = Shadows.shadowOf(asker).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000006", dial.getDataString());
    }

    @Test
    public void aRefusedRequestComesBackAsPlainTextAndStaysAnswered() {
        signIn("1");
        requestPhone("6");
        signIn("6");
        ChatActivity chat = openChat("1", null, "张伟");
        row(chat, 0).findViewById(R.id.btn_refuse).performClick();
        // A refusal arrives as an ordinary text row, not a result row.
        assertTrue(row(chat, 1) instanceof EaseChatRowText);
        // Row 0 is rebuilt from scratch here, so the missing listeners come from stored message
        // state, not from the old view.
        View again = row(chat, 0);
        assertFalse(again.findViewById(R.id.btn_agree).hasOnClickListeners());
        assertFalse(again.findViewById(R.id.btn_refuse).hasOnClickListeners());

        signIn("1");
        View refusal = row(openChat("6", null, "陈静"), 1);
        assertTrue(refusal instanceof EaseChatRowText);
        // The refusal text is the string resource text_592.
        assertTrue(texts(refusal).contains(AppApplication.getContext().getString(R.string.text_592)));
    }

    @Test
    public void aRecycledRequestRowOfAnAnsweredRequestHasNoLiveButtons() {
        signIn("1");
        requestPhone("6");
        // Two requests fill rows 0 and 1, and only row 1 is answered.
        requestPhone("6");
        signIn("6");
        ChatActivity chat = openChat("1", null, "张伟");
        row(chat, 1).findViewById(R.id.btn_agree).performClick();
        android.widget.ListView list = messageList(chat);
        // Row 0's live view is reused for the answered row 1, and its listeners must be removed.
        // Reusing it again for the open row 0 must restore them.
        View recycled = list.getAdapter().getView(1, row(chat, 0), list);
        assertFalse(recycled.findViewById(R.id.btn_agree).hasOnClickListeners());
        recycled = list.getAdapter().getView(0, recycled, list);
        assertTrue(recycled.findViewById(R.id.btn_agree).hasOnClickListeners());
    }

    @Test
    public void aRewardMessageShowsItsRow() {
        signIn("3");
        EMMessage reward = EMMessage.createTxtSendMessage("打赏", "100002");
        reward.setChatType(EMMessage.ChatType.GroupChat);
        // The messageMoney attribute makes the list pick the reward row and show the amount after
        // a currency sign.
        reward.setAttribute("messageMoney", "20");
        EMClient.getInstance().chatManager().sendMessage(reward);
        signIn("1");
        View row = row(openChat(null, "100002", "上海分院战略一班"), 0);
        assertTrue(row instanceof EaseChatRowReward);
        assertEquals("悬赏￥20", text(row, R.id.tv_reward_money));
    }

    @Test
    public void aLongPressedMessageCanBeCopiedOrDeletedFromOwnChat() {
        signIn("1");
        ChatActivity chat = openChat("6", null, "陈静");
        send(chat, "第一条");
        send(chat, "第二条");
        row(chat, 0).performLongClick();
        // The long press opens a dialog offering copy and delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy_message).performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第一条", clipboard.getText().toString());
        row(chat, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_message).performClick();
        // Delete removes the message from member 1's chat only, so member 6 still sees both.
        assertEquals(1, messageList(chat).getCount());
        assertTrue(texts(row(chat, 0)).contains("第二条"));
        signIn("6");
        assertEquals(2, messageList(openChat("1", null, "张伟")).getCount());
    }
}
