// Stand-in for Umeng push's agent (com.umeng.message), which no registry serves. A plain stand-in:
// no push service is reached; the registration id is made on this device.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final String registrationId = UUID.randomUUID().toString().replace("-", "");

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Registers this device and reports its id later on the main thread, as registration is asynchronous. */
    public void enable(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegistered(registrationId);
            }
        });
    }

    /** Takes the alias of the given type; with no push service there is nothing to bind it to. */
    public boolean setExclusiveAlias(String alias, String aliasType) throws Exception {
        return true;
    }
}
