// Stand-in for EaseUI's user (the IM SDK's UI kit, which no registry serves).
package com.hyphenate.easeui.domain;

public class EaseUser {
    private final String username;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
