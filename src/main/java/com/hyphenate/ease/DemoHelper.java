/*
 * Keeps one shared helper that starts the chat client and posts a system notification for each
 * incoming message. A message is skipped when its conversation is the one ChatFragment reports as
 * on screen, or when its chat is set to do-not-disturb in the cached chat settings. init must run
 * first: it sets the application context that the cache reads, notifications and intents all use,
 * and it registers the listener with the chat client. DemoModel supplies the sound and vibration
 * switches, read each time a notification is built.
 */
package com.hyphenate.ease;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.hyphenate.EMMessageListener;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.tortenix.R;
import com.tortenix.activity.chat.ChatActivity;
import com.tortenix.model.RSFriendInfo;
import com.tortenix.model.RSGroupChat;
import com.tortenix.net.CacheManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The app's glue to the chat: one instance, holding the chat's settings, and notifying the messages
 * that come for the signed-in user while their chat is not on screen.
 */
public class DemoHelper {
    private static DemoHelper instance;
    private final DemoModel demoModel = new DemoModel();
    private Context appContext;
    private String openConversation;
    /**
     * Called by the chat client with a batch of messages; each message is checked on its own, so a
     * batch spanning several conversations can post several notifications.
     */
    private final EMMessageListener notifier = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                if (!message.conversationId().equals(openConversation) && !isDisturbed(message)) {
                    notifyMessage(message);
                }
            }
        }
    };

    /**
     * Synchronized so two threads calling this at once cannot each build an instance.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public DemoModel getModel() {
        return demoModel;
    }

    /** Opens the chat's store in the app's files and starts notifying messages; at the app's start. */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        EMClient.getInstance().init(appContext);
        // Removing before adding keeps a single registration when init runs more than once.
        EMClient.getInstance().chatManager().removeMessageListener(notifier);
        EMClient.getInstance().chatManager().addMessageListener(notifier);
    }

    /** The conversation whose chat is on screen, or null. */
    public void setOpenConversation(String conversationId) {
        openConversation = conversationId;
    }

    /** Whether the chat of the message is set to do-not-disturb, as the chat settings cached it. */
    private boolean isDisturbed(EMMessage message) {
        String mid = EMClient.getInstance().getCurrentUser();
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            RSGroupChat chats = CacheManager.readObject2Act(appContext, "getMyChats" + mid, 0, RSGroupChat.class);
            // A missing cache or list counts as no groups, which ends in false; the first group
            // whose chat id matches the message's recipient decides.
            for (RSGroupChat.GroupChat chat : chats == null || chats.list == null ? Collections.<RSGroupChat.GroupChat>emptyList() : chats.list) {
                if (message.getTo().equals(chat.group_hxid)) {
                    return chat.group_isdisturb == 1;
                }
            }
            return false;
        }
        // In a one-to-one chat the sender is the other user, so the key names the current user and
        // the sender; with no cached entry the chat counts as not disturbed.
        RSFriendInfo info = CacheManager.readObject2Act(appContext, "getOtherInfo" + mid + "&" + message.getFrom(), 0, RSFriendInfo.class);
        return info != null && info.list != null && !info.list.isEmpty() && info.list.get(0).myfriend_isdisturb == 1;
    }

    /** One notification a conversation, opening its chat, with sound and vibration as set. */
    private void notifyMessage(EMMessage message) {
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        // Falls back to the sender's id when the message carries no nickName attribute; this is
        // the notification title in both single and group chats.
        String name = message.getStringAttribute("nickName", message.getFrom());
        Intent intent = new Intent(appContext, ChatActivity.class);
        if (group) {
            // the group's name and picture as its chat kept them
            Map<?, ?> ext = new Gson().fromJson(EMClient.getInstance().chatManager().getConversation(
                    message.getTo(), EMConversation.EMConversationType.GroupChat, true).getExtField(), Map.class);
            intent.putExtra("hxGroupid", message.getTo());
            intent.putExtra("name", ext == null ? null : (String) ext.get("nickName"));
            intent.putExtra("avatarURLPath", ext == null ? null : (String) ext.get("avatarURLPath"));
        } else {
            intent.putExtra("userid", message.getFrom());
            intent.putExtra("name", name);
            intent.putExtra("avatarURLPath", message.getStringAttribute("avatarURLPath", null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Used as both notification id and PendingIntent request code: a new message replaces the
        // previous notification of the same conversation, while different conversations keep
        // separate notifications and intents, with FLAG_UPDATE_CURRENT refreshing the extras.
        int id = message.conversationId().hashCode();
        // Example: sound on and vibration off gives DEFAULT_SOUND alone; both off gives 0, a
        // silent notification.
        int defaults = (demoModel.getSettingMsgSound() ? Notification.DEFAULT_SOUND : 0)
                | (demoModel.getSettingMsgVibrate() ? Notification.DEFAULT_VIBRATE : 0);
        Notification notification = new NotificationCompat.Builder(appContext)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(name)
                .setContentText(((EMTextMessageBody) message.getBody()).getMessage())
                .setContentIntent(PendingIntent.getActivity(appContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .setDefaults(defaults)
                .build();
        ((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }
}
