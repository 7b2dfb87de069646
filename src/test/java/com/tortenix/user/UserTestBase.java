package com.tortenix.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.tortenix.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Member 1 signed in with the server's config, and moving between screens as Android does. */
public abstract class UserTestBase extends AppTestBase {

    protected void signInWithConfig() {
        signIn("1");
        loadConfig();
    }

    /** The value the server holds for member 1. */
    protected String member(String key) {
        return (String) server.find("members", "mid", "1").get(key);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Starts the screen that from started last, with its intent; fails if it is another. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the result of the finished screen back to the caller that started it for a result. */
    protected static void returnTo(Activity caller, Activity finished) {
        ShadowActivity shadow = Shadows.shadowOf(finished);
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }
}
