// Stand-in for the EaseMob (Hyphenate) IM SDK's message, which no registry serves: a text message
// with string attributes, stored once and read by both ends; its direction is worked out for the
// signed-in reader.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    public enum Direct {SEND, RECEIVE}

    public enum ChatType {Chat, GroupChat}

    private String msgId;
    private String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private EMTextMessageBody body;
    private Map<String, String> attributes = new HashMap<>();
    long msgTime;
    /** Place in the store, counting from 1. */
    long seq;

    /** A text message from the signed-in user to a user name, or to a group id once set to GroupChat. */
    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = new EMMessage();
        message.msgId = UUID.randomUUID().toString();
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = to;
        message.body = new EMTextMessageBody(content);
        message.msgTime = System.currentTimeMillis();
        return message;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    /** @throws HyphenateException when the message has no such attribute */
    public String getStringAttribute(String key) throws HyphenateException {
        String value = attributes.get(key);
        if (value == null) {
            throw new HyphenateException("no attribute " + key);
        }
        return value;
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : value;
    }

    /** SEND when the signed-in user wrote it, else RECEIVE. */
    public Direct direct() {
        return from != null && from.equals(EMClient.getInstance().getCurrentUser()) ? Direct.SEND : Direct.RECEIVE;
    }

    /** The conversation the message is in for the signed-in user: the peer, or the group. */
    public String conversationId() {
        return chatType == ChatType.Chat && direct() == Direct.RECEIVE ? from : to;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMsgId() {
        return msgId;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
