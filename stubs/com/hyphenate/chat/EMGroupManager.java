// Stand-in for the EaseMob (Hyphenate) IM SDK's group manager, which no registry serves.
package com.hyphenate.chat;

import com.tortenix.model.RSGroupChat;
import com.tortenix.net.Api;
import com.tortenix.net.BaseModel;

public class EMGroupManager {

    /**
     * The signed-in user's groups, as the app's backend lists them (get-mychats), become theirs, as
     * the IM server knows them: their messages reach the user. Offline, the groups known stay.
     */
    public void loadAllGroups() {
        String user = EMClient.getInstance().getCurrentUser();
        try {
            BaseModel<RSGroupChat> reply = Api.getDefault().getMyChats(user).toBlocking().first();
            if (reply.success()) {
                for (RSGroupChat.GroupChat chat : reply.result.list) {
                    EMClient.getInstance().chatManager().setMark(user, "group", chat.group_hxid, 1);
                }
            }
        } catch (RuntimeException e) {
            // the server not reached: the groups known so far stay
        }
    }
}
