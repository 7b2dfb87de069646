// Stand-in for the EaseMob (Hyphenate) IM SDK's conversation, which no registry serves: the signed-in
// user's view of one peer's or one group's messages in the chat manager's store.
package com.hyphenate.chat;

import java.util.List;

public class EMConversation {
    public enum EMConversationType {Chat, GroupChat}

    private final EMChatManager manager;
    private final String user;
    private final String id;
    private final EMConversationType type;

    EMConversation(EMChatManager manager, String user, String id, EMConversationType type) {
        this.manager = manager;
        this.user = user;
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat;
    }

    /** The messages the user hasn't cleared or removed, oldest first. */
    public List<EMMessage> getAllMessages() {
        return manager.messages(user, id, type);
    }

    public EMMessage getLastMessage() {
        List<EMMessage> all = getAllMessages();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Messages from others that came after the last markAllMessagesAsRead. */
    public int getUnreadMsgCount() {
        long read = manager.mark(user, "read", id);
        int n = 0;
        for (EMMessage m : getAllMessages()) {
            if (m.seq > read && !user.equals(m.getFrom())) {
                n++;
            }
        }
        return n;
    }

    public void markAllMessagesAsRead() {
        manager.setMark(user, "read", id, manager.lastSeq());
    }

    /** Removes one message from this user's view; the other side keeps it. */
    public void removeMessage(String msgId) {
        manager.setMark(user, "removed", msgId, 1);
    }

    public void setExtField(String ext) {
        manager.setExt(user, id, ext);
    }

    /** The text setExtField stored, or "". */
    public String getExtField() {
        return manager.ext(user, id);
    }
}
