// Stand-in for EaseUI's user (the IM SDK's UI kit, which no registry serves).
package com.hyphenate.easeui.domain;

public class EaseUser {

    public EaseUser(String username) {
    }
}
