// Stand-in for the EaseMob (Hyphenate) IM SDK's chat manager, which no registry serves. Its store is
// one file that every user name reads (in memory until EMClient.init names the app's files): each
// message is kept once, and each user has marks of their own (read, cleared, hidden, removed,
// delivered), conversation extensions and the groups they belong to or took part in. A single chat
// is the messages between two user names; a group chat is every message sent to the group id.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.hyphenate.EMMessageListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMChatManager {
    private static final Gson GSON = new Gson();
    private final List<EMMessageListener> listeners = new ArrayList<>();
    private File file;
    private Store store = new Store();

    private static class Store {
        List<EMMessage> messages = new ArrayList<>();
        /** user name → mark kind → key → value. */
        Map<String, Map<String, Map<String, Long>>> marks = new HashMap<>();
        /** user name → conversation id → extension text. */
        Map<String, Map<String, String>> ext = new HashMap<>();
    }

    /** Keeps the store in file, reading what is there. */
    synchronized void open(File file) {
        this.file = file;
        store = new Store();
        if (file.exists()) {
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                store = GSON.fromJson(in, Store.class);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void save() {
        if (file == null) {
            return;
        }
        file.getParentFile().mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(store, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores the message, sent now; the signed-in user takes part in its group. */
    public synchronized void sendMessage(EMMessage message) {
        message.msgTime = System.currentTimeMillis();
        message.seq = lastSeq() + 1;
        store.messages.add(message);
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            setMark(message.getFrom(), "group", message.getTo(), 1);
        }
        save();
        deliver();
    }

    /** Hands the signed-in user's messages that came since the last delivery to the listeners. */
    synchronized void deliver() {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        final List<EMMessage> received = new ArrayList<>();
        for (EMMessage m : store.messages) {
            if (m.seq > mark(user, "delivered", "") && !user.equals(m.getFrom()) && (m.getChatType() == EMMessage.ChatType.Chat
                    ? user.equals(m.getTo()) : mark(user, "group", m.getTo()) > 0)) {
                received.add(m);
            }
        }
        setMark(user, "delivered", "", lastSeq());
        if (!received.isEmpty()) {
            for (EMMessageListener l : new ArrayList<>(listeners)) {
                l.onMessageReceived(received);
            }
        }
    }

    /** Delivers on the main thread, after the caller's turn. */
    void deliverLater() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
    }

    /** The conversation with a user name or a group id; null when absent and not to be created. */
    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        String user = EMClient.getInstance().getCurrentUser();
        if (type == EMConversation.EMConversationType.GroupChat && createIfNotExists) {
            setMark(user, "group", id, 1);
        }
        EMConversation c = new EMConversation(this, user, id, type);
        return createIfNotExists || !c.getAllMessages().isEmpty() ? c : null;
    }

    /** The signed-in user's conversations that hold messages, by id. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        String user = EMClient.getInstance().getCurrentUser();
        Map<String, EMConversation> result = new LinkedHashMap<>();
        if (user == null) {
            return result;
        }
        Set<String> single = new LinkedHashSet<>();
        for (EMMessage m : store.messages) {
            if (m.getChatType() == EMMessage.ChatType.Chat && (user.equals(m.getFrom()) || user.equals(m.getTo()))) {
                single.add(m.conversationId());
            }
        }
        List<EMConversation> all = new ArrayList<>();
        for (String id : single) {
            all.add(new EMConversation(this, user, id, EMConversation.EMConversationType.Chat));
        }
        for (String id : marks(user, "group").keySet()) {
            all.add(new EMConversation(this, user, id, EMConversation.EMConversationType.GroupChat));
        }
        for (EMConversation c : all) {
            EMMessage last = c.getLastMessage();
            if (last != null && last.seq > mark(user, "hidden", c.conversationId())) {
                result.put(c.conversationId(), c);
            }
        }
        return result;
    }

    /**
     * Takes the conversation off the signed-in user's list until a newer message comes; with
     * deleteMessages its messages go from this user's view too. The other side keeps theirs.
     */
    public synchronized boolean deleteConversation(String conversationId, boolean deleteMessages) {
        String user = EMClient.getInstance().getCurrentUser();
        setMark(user, "hidden", conversationId, lastSeq());
        if (deleteMessages) {
            setMark(user, "cleared", conversationId, lastSeq());
        }
        return true;
    }

    /** The signed-in user's conversations are read when asked for: nothing to load ahead. */
    public void loadAllConversations() {
    }

    public synchronized void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    synchronized List<EMMessage> messages(String user, String id, EMConversation.EMConversationType type) {
        List<EMMessage> result = new ArrayList<>();
        long cleared = mark(user, "cleared", id);
        for (EMMessage m : store.messages) {
            boolean in = type == EMConversation.EMConversationType.Chat
                    ? m.getChatType() == EMMessage.ChatType.Chat && (user.equals(m.getFrom()) && id.equals(m.getTo())
                    || id.equals(m.getFrom()) && user.equals(m.getTo()))
                    : m.getChatType() == EMMessage.ChatType.GroupChat && id.equals(m.getTo());
            if (in && m.seq > cleared && mark(user, "removed", m.getMsgId()) == 0) {
                result.add(m);
            }
        }
        return result;
    }

    synchronized long lastSeq() {
        return store.messages.isEmpty() ? 0 : store.messages.get(store.messages.size() - 1).seq;
    }

    private Map<String, Long> marks(String user, String kind) {
        Map<String, Map<String, Long>> kinds = store.marks.get(user);
        if (kinds == null) {
            store.marks.put(user, kinds = new HashMap<>());
        }
        Map<String, Long> m = kinds.get(kind);
        if (m == null) {
            kinds.put(kind, m = new LinkedHashMap<>());
        }
        return m;
    }

    synchronized long mark(String user, String kind, String key) {
        Long value = marks(user, kind).get(key);
        return value == null ? 0 : value;
    }

    synchronized void setMark(String user, String kind, String key, long value) {
        marks(user, kind).put(key, value);
        save();
    }

    synchronized String ext(String user, String id) {
        Map<String, String> m = store.ext.get(user);
        return m == null || m.get(id) == null ? "" : m.get(id);
    }

    synchronized void setExt(String user, String id, String ext) {
        Map<String, String> m = store.ext.get(user);
        if (m == null) {
            store.ext.put(user, m = new HashMap<>());
        }
        m.put(id, ext);
        save();
    }
}
