// Stand-in for the EaseMob (Hyphenate) IM SDK's group manager, which no registry serves.
package com.hyphenate.chat;

public class EMGroupManager {

    /** Group membership comes from the backend, and any group id is a conversation: nothing to load. */
    public void loadAllGroups() {
    }
}
