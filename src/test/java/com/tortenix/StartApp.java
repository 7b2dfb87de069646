/*
 * Drives one first launch through Robolectric in the order the app hands control on: each screen
 * is built from the intent the previous screen started, and show renders it to a PNG. The test
 * waits for the static AppApplication.configModel, which it shares with the app, before advancing
 * by 3000. That way the splash's timed work has run before its started intent is read. Native
 * graphics mode is what makes the drawn bitmaps hold real pixels.
 */
package com.tortenix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tortenix.activity.MainActivity;
import com.tortenix.activity.SplashActivity;
import com.tortenix.activity.WelcomeActivity;
import com.tortenix.application.AppApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command: runs the app from its launcher as a user would on a first boot
 * (Splash, Welcome, enter, Main) against the backend replacement, printing each screen it reaches
 * and writing a PNG of each to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws IOException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        // Config is awaited first, and the advance after it lets the splash's delayed step run
        // before getNextStartedActivity is read.
        waitFor(() -> AppApplication.configModel != null);
        advance(3000);
        Intent welcome = org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity();
        Activity w = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        show(w);
        // The welcome button is what starts MainActivity, and its intent is read back from the
        // shadow below.
        w.findViewById(R.id.ButtonClick).performClick();
        Intent main = org.robolectric.Shadows.shadowOf(w).getNextStartedActivity();
        Activity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The condition is already true, so this only lets waitFor run once before the main screen
        // is drawn.
        waitFor(() -> true);
        show(m);
    }

    /**
     * Measure and layout must come before draw, or the views have no size. The fixed 720 by 1280
     * frame keeps every PNG the same size, and each file is named after the activity's simple
     * name, so a rerun overwrites it.
     */
    private static void show(Activity a) throws IOException {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, a.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + a.getClass().getSimpleName() + " -> " + png);
    }
}
