// Stand-in for the EaseMob (Hyphenate) IM SDK's client, which no registry serves: a singleton that
// works before any init; any password signs a user name in, and the user stays signed in across
// starts of the app once init has named its files.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser;
    private File userFile;

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * Keeps the message store and the signed-in user in the app's files, signing that user in again;
     * without it both stay in memory.
     */
    public void init(Context context) {
        chatManager.open(new File(context.getFilesDir(), "hyphenate/messages.json"));
        userFile = new File(context.getFilesDir(), "hyphenate/user");
        currentUser = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(userFile), StandardCharsets.UTF_8))) {
            currentUser = in.readLine();
            chatManager.deliverLater();
        } catch (IOException e) {
            // nobody signed in
        }
    }

    private void saveUser() {
        if (userFile == null) {
            return;
        }
        userFile.delete();
        if (currentUser != null) {
            userFile.getParentFile().mkdirs();
            try (Writer out = new OutputStreamWriter(new FileOutputStream(userFile), StandardCharsets.UTF_8)) {
                out.write(currentUser);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Signs userName in with any password, reporting on the caller's thread; an empty name fails.
     * The messages that came for the user meanwhile then reach the message listeners.
     */
    public void login(String userName, String password, EMCallBack callBack) {
        if (userName == null || userName.isEmpty()) {
            callBack.onError(101, "invalid user name");
            return;
        }
        currentUser = userName;
        saveUser();
        callBack.onSuccess();
        chatManager.deliverLater();
    }

    /** The signed-in user name, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    /** Signs the current user out. */
    public void logout(boolean unbindToken) {
        currentUser = null;
        saveUser();
    }
}
