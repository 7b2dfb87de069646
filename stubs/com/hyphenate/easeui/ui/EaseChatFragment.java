// Stand-in for EaseUI's chat fragment (the IM SDK's UI kit, which no registry serves), its views built
// in code: the messages of one conversation and a box to send text. Arguments: int "chatType" (1 a
// single chat, 2 a group chat) and String "userId" (the peer's user name or the group id).
package com.hyphenate.easeui.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EaseChatFragment extends Fragment {
    /** What a subclass adds to the chat. */
    public interface EaseChatFragmentHelper {
        /** Called on each message this fragment sends, before it goes. */
        void onSetMessageAttributes(EMMessage message);

        /** The rows of special messages, or null. */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();

        void onMessageBubbleLongClick(EMMessage message);
    }

    protected int chatType;
    protected String toChatUsername;
    protected EMConversation conversation;
    protected ListView listView;
    protected EditText inputView;
    protected final List<EMMessage> messages = new ArrayList<>();
    protected EaseChatFragmentHelper chatFragmentHelper;
    private EaseCustomChatRowProvider rowProvider;
    private BaseAdapter adapter;
    private Map<String, String> extension;

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> received) {
            for (EMMessage m : received) {
                if (m.conversationId().equals(toChatUsername)) {
                    refreshSelectLast();
                    return;
                }
            }
        }
    };

    public void setChatFragmentListener(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    /** The peer's avatar and name, kept as the conversation's extension for the conversation list. */
    public void setSingleConversationExtensionInfo(String avatarURLPath, String name) {
        setExtension(avatarURLPath, name, "1");
    }

    /** The group's picture and name, kept as the conversation's extension for the conversation list. */
    public void setGroupConversationExtensionInfo(String avatarURLPath, String name) {
        setExtension(avatarURLPath, name, "2");
    }

    private void setExtension(String avatarURLPath, String name, String chatType) {
        if (!TextUtils.isEmpty(name)) {
            extension = new HashMap<>();
            extension.put("avatarURLPath", avatarURLPath);
            extension.put("nickName", name);
            extension.put("chatType", chatType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a message list and a text box with a send button are built here, whereas EaseUI's
        // own chat fragment also offers voice recording, emoji and an extend menu for pictures and
        // location.
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(getActivity());
        listView.setDivider(null);
        listView.setCacheColorHint(Color.TRANSPARENT);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(getActivity());
        bar.setBackgroundColor(0xFFF2F2F2);
        inputView = new EditText(getActivity());
        Button sendButton = new Button(getActivity());
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputView.getText().toString();
                if (content.trim().length() > 0) {
                    sendTextMessage(content);
                }
            }
        });
        bar.addView(inputView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sendButton);
        root.addView(bar);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        chatType = getArguments().getInt("chatType", 1);
        toChatUsername = getArguments().getString("userId");
        setUpView();
    }

    /** Opens the conversation and shows it; a subclass sets its helper here before calling super. */
    protected void setUpView() {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                chatType == 1 ? EMConversation.EMConversationType.Chat : EMConversation.EMConversationType.GroupChat, true);
        if (extension != null) {
            conversation.setExtField(new Gson().toJson(extension));
        }
        rowProvider = chatFragmentHelper == null ? null : chatFragmentHelper.onSetCustomChatRowProvider();
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        changerBackground();
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refreshSelectLast();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    protected void sendTextMessage(String content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        inputView.setText("");
        refreshSelectLast();
    }

    /** Shows the conversation's messages as stored now, all read, scrolled to the last. */
    public void refreshSelectLast() {
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        conversation.markAllMessagesAsRead();
        adapter.notifyDataSetChanged();
        listView.setSelection(messages.size() - 1);
    }

    /** Applies the chat's background; the app's fragment says which. */
    public void changerBackground() {
    }

    private class MessageAdapter extends BaseAdapter {
        private final EaseChatRow.MessageListItemClickListener clickListener = new EaseChatRow.MessageListItemClickListener() {
            @Override
            public void onBubbleLongClick(EMMessage message) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(message);
                }
            }
        };

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2 + (rowProvider == null ? 0 : rowProvider.getCustomChatRowTypeCount());
        }

        /** 0 and 1 the text rows sent and received, then the provider's types. */
        @Override
        public int getItemViewType(int position) {
            EMMessage message = getItem(position);
            int custom = rowProvider == null ? 0 : rowProvider.getCustomChatRowType(message);
            return custom > 0 ? custom + 1 : message.direct() == EMMessage.Direct.SEND ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            if (convertView == null) {
                convertView = getItemViewType(position) > 1 ? rowProvider.getCustomChatRow(message, position, this)
                        : new EaseChatRowText(getActivity(), message, position, this);
            }
            ((EaseChatRow) convertView).setUpView(message, position, clickListener);
            return convertView;
        }
    }
}
