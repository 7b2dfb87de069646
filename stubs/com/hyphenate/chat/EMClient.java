// Stand-in for the EaseMob (Hyphenate) IM SDK's client, which no registry serves: a singleton that
// works before any init; any password signs a user name in.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    /** Signs userName in with any password, reporting on the caller's thread; an empty name fails. */
    public void login(String userName, String password, EMCallBack callBack) {
        if (userName == null || userName.isEmpty()) {
            callBack.onError(101, "invalid user name");
            return;
        }
        currentUser = userName;
        callBack.onSuccess();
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
    }
}
