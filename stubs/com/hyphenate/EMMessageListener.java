// Stand-in for the EaseMob (Hyphenate) IM SDK's message listener, which no registry serves.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    /** Messages for the signed-in user, on the main thread. */
    void onMessageReceived(List<EMMessage> messages);
}
