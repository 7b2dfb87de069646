// Stand-in for Umeng push's agent (com.umeng.message), which no registry serves. A plain stand-in:
// no push service is reached; the registration id is made on this device and the alias only kept.
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final String registrationId = UUID.randomUUID().toString().replace("-", "");
    private String alias;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Registers this device and reports its id. */
    public void enable(IUmengRegisterCallback callback) {
        callback.onRegistered(registrationId);
    }

    /** Binds the alias of the given type to this device alone, replacing the one before. */
    public boolean setExclusiveAlias(String alias, String aliasType) throws Exception {
        this.alias = aliasType + ":" + alias;
        return true;
    }
}
