package com.tortenix;

import android.app.Activity;
import android.os.Looper;

import com.tortenix.application.AppApplication;
import com.tortenix.config.DefaultConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend replacement for each test and points DefaultConfig.HOST at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start(0);
        System.setProperty("tortenix.host", server.base());
        DefaultConfig.HOST = server.base();
        AppApplication.userInfoModel = null;
        AppApplication.configModel = null;
        AppApplication.token = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until cond holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the main looper's clock on, running what falls due. */
    protected static void advance(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The class of the activity that activity last started, or null. */
    protected static String nextStarted(Activity activity) {
        android.content.Intent i = Shadows.shadowOf(activity).getNextStartedActivity();
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

}
