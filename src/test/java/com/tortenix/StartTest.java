/*
 * Checks how the splash screen routes on start against the test server. The first-boot flag in
 * AppApplication.sp picks Welcome or Main, no network without a cached config leaves a dialog and
 * starts nothing, and a config error shows the server's code and message. Each test waits for the
 * shared static AppApplication fields, or for a dialog, before it reads what the splash started.
 */
package com.tortenix;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.tortenix.activity.MainActivity;
import com.tortenix.activity.SplashActivity;
import com.tortenix.activity.WelcomeActivity;
import com.tortenix.application.AppApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start: Splash loads config and token, then routes to Welcome (first boot) or Main. */
public class StartTest extends AppTestBase {

    @Test
    public void firstBootGoesThroughWelcomeToMainAndLaterBootsStraightToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> AppApplication.configModel != null && AppApplication.token != null);
        advance(3000);
        assertEquals(WelcomeActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.ButtonClick).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(welcome));

        // A second boot is imitated by clearing the first-boot flag and the loaded config. The new
        // splash must then fetch config again and take the non-first-boot path to Main.
        AppApplication.sp.edit().putBoolean("isFirstBoot", false).commit();
        AppApplication.configModel = null;
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> AppApplication.configModel != null);
        advance(3000);
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
    }

    @Test
    public void offlineWithoutCachedConfigShowsTheWifiDialogAndStays() {
        // With the server stopped and no active network, the splash has no way to load config.
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) AppApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        advance(3000);
        assertEquals("当前无网络连接！是否前去设置？", message(ShadowDialog.getLatestDialog()));
        // Nothing is started and the splash stays open while the dialog waits for the user.
        assertNull(nextStarted(splash));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void configErrorShowsItsCodeAndMessage() {
        server.routes.put("get-init-config", p -> BackendServer.fail(500, "服务维护中"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The text is "code:", then the status passed to BackendServer.fail, then its message,
        // with no separator: 500 with the message gives "code:500" followed directly by it.
        assertEquals("code:500服务维护中", message(ShadowDialog.getLatestDialog()));
        assertNull(nextStarted(splash));
    }

    /**
     * Works only for dialogs whose layout holds a TextView with id dialog_message.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }
}
