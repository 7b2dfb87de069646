// Stand-in for EaseUI's custom row provider (the IM SDK's UI kit, which no registry serves).
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    /** How many view types the provider's rows take. */
    int getCustomChatRowTypeCount();

    /** The row type of a message, 1 to getCustomChatRowTypeCount(); 0 when the provider has no row for it. */
    int getCustomChatRowType(EMMessage message);

    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
