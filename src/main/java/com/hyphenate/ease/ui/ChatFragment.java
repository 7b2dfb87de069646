/*
 * Customises the chat library's chat screen. It registers itself as the screen's helper and tells
 * DemoHelper which conversation is visible, so that conversation raises no notifications. It also
 * stamps outgoing messages with the user's picture and name, and supplies custom rows chosen from
 * message attributes. Long-pressing a bubble opens a dialog to copy or delete it, and the list
 * background comes from a per-chat preference.
 */
package com.hyphenate.ease.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.ease.DemoHelper;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowRequestPhone;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowResultPhone;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowReward;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.view.MessageItemDialog;

/**
 * 聊天页面：发出的消息带上自己的头像和昵称，请求电话、返回电话和悬赏消息用自定义条目显示
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {
    /**
     * Nine preset backgrounds, indexed 0 to 8 by the stored preference value.
     */
    private static final int[] CHAT_BGS = {R.mipmap.choose_chat_bg_0, R.mipmap.choose_chat_bg_1, R.mipmap.choose_chat_bg_2,
            R.mipmap.choose_chat_bg_3, R.mipmap.choose_chat_bg_4, R.mipmap.choose_chat_bg_5, R.mipmap.choose_chat_bg_6,
            R.mipmap.choose_chat_bg_7, R.mipmap.choose_chat_bg_8};

    @Override
    protected void setUpView() {
        // Set before super.setUpView runs, so the helper callbacks are in place while the base
        // view is set up.
        setChatFragmentListener(this);
        super.setUpView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // toChatUsername is compared with each incoming message's conversation id in DemoHelper;
        // clearing it in onPause lets this chat's notifications resume once it leaves the screen.
        DemoHelper.getInstance().setOpenConversation(toChatUsername);
    }

    @Override
    public void onPause() {
        super.onPause();
        DemoHelper.getInstance().setOpenConversation(null);
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        message.setAttribute("avatarURLPath", AppApplication.userInfoModel.data.m_pics);
        message.setAttribute("nickName", AppApplication.userInfoModel.data.m_name);
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new CustomChatRowProvider();
    }

    /**
     * 长按消息：复制文字或删除这条消息
     */
    @Override
    public void onMessageBubbleLongClick(final EMMessage message) {
        new MessageItemDialog(getActivity(), true, new MessageItemDialog.MessageItemLongClick() {
            @Override
            public void copyMessage() {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(((EMTextMessageBody) message.getBody()).getMessage());
            }

            @Override
            public void deleteMessage() {
                conversation.removeMessage(message.getMsgId());
                // The message is removed from the stored conversation before the list is redrawn.
                refreshSelectLast();
            }

            @Override
            public void forwardMessage() {
            }
        }, true, false).show();
    }

    /**
     * 聊天背景：一位数字是预设背景，更长的值是图片路径
     */
    @Override
    public void changerBackground() {
        // The key joins the chat id and the user's mid, so each user keeps one background per
        // chat; with no stored value the default "0" selects the first preset.
        String bg = AppApplication.sp.getString("chatbg" + toChatUsername + "&" + AppApplication.userInfoModel.data.mid, "0");
        if (bg.length() > 1) {
            listView.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(bg)));
        } else {
            // Example: "3" selects index 3; "9", a non-digit or an empty string falls back to
            // index 0.
            listView.setBackgroundResource(CHAT_BGS[bg.length() == 1 && bg.charAt(0) >= '0' && bg.charAt(0) <= '8' ? bg.charAt(0) - '0' : 0]);
        }
    }

    /**
     * Turns any exception from the lookup, such as for an attribute the message lacks, into null,
     * so the row-type checks can simply test for null.
     */
    private static String attribute(EMMessage message, String key) {
        try {
            return message.getStringAttribute(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按消息属性选择条目，发出和收到各一种：isRequestPhone 为"1"是请求电话，isResultPhone 不为"0"
     * 是返回的电话（"0"是拒绝，显示为文字），有 messageMoney 是悬赏
     */
    private class CustomChatRowProvider implements EaseCustomChatRowProvider {
        private static final int REQUEST_PHONE = 1, RESULT_PHONE = 3, REWARD = 5;

        @Override
        public int getCustomChatRowTypeCount() {
            return 6;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            // Received messages add 1, so each kind uses two row types, odd for sent and even for
            // received.
            int received = message.direct() == EMMessage.Direct.RECEIVE ? 1 : 0;
            String resultPhone = attribute(message, "isResultPhone");
            // The checks run in this order, so a message carrying several of these attributes
            // takes the first match. Example: a received message whose isResultPhone is "0" and
            // which has messageMoney gives REWARD + 1 = 6.
            if ("1".equals(attribute(message, "isRequestPhone"))) {
                return REQUEST_PHONE + received;
            } else if (resultPhone != null && !"0".equals(resultPhone)) {
                return RESULT_PHONE + received;
            } else if (attribute(message, "messageMoney") != null) {
                return REWARD + received;
            }
            // 0 means no custom row for this message.
            return 0;
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            switch (getCustomChatRowType(message)) {
                case REQUEST_PHONE:
                case REQUEST_PHONE + 1:
                    return new EaseChatRowRequestPhone(getActivity(), message, position, adapter);
                case RESULT_PHONE:
                case RESULT_PHONE + 1:
                    return new EaseChatRowResultPhone(getActivity(), message, position, adapter);
                // Every type other than the four phone types, including 0, builds a reward row.
                default:
                    return new EaseChatRowReward(getActivity(), message, position, adapter);
            }
        }
    }
}
