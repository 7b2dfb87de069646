// Stand-in for the EaseMob (Hyphenate) IM SDK's chat manager, which no registry serves.
package com.hyphenate.chat;

public class EMChatManager {

    /** The signed-in user's conversations are read when asked for: nothing to load ahead. */
    public void loadAllConversations() {
    }
}
