package com.tortenix;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.tortenix.application.AppApplication;
import com.tortenix.config.DefaultConfig;
import com.tortenix.model.ConfigInfo;
import com.tortenix.model.UserInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.AuthRoutes;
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
        EMClient.getInstance().logout(false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The server's config, as Splash keeps it once loaded. */
    protected void loadConfig() {
        Gson gson = new Gson();
        AppApplication.configModel = gson.fromJson(gson.toJson(BackendServer.map("data", server.config)), ConfigInfo.class);
    }

    /** Holds the server's answers on path until the returned latch is counted down, ten seconds at most. */
    protected CountDownLatch hold(String path) {
        CountDownLatch latch = new CountDownLatch(1);
        BackendServer.Route route = server.routes.get(path);
        server.routes.put(path, p -> {
            try {
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return route.answer(p);
        });
        return latch;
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

    /** Has the server issue an app token and keeps it as SplashActivity does. */
    protected void appToken() {
        Map<?, ?> reply = (Map<?, ?>) server.routes.get("app-auth").answer(new HashMap<>());
        AppApplication.token = (String) ((Map<?, ?>) reply.get("result")).get("data");
        AppApplication.sp.edit().putString("token", AppApplication.token).commit();
    }

    /**
     * Signs the server's member mid in without the screens, leaving the app as a finished login
     * does: an app token, the member saved and in AppApplication.userInfoModel, sp "isLogin" true,
     * and the IM stand-in signed in.
     */
    protected void signIn(String mid) {
        appToken();
        Map<String, Object> member = AuthRoutes.member(server, server.find("members", "mid", mid));
        Gson gson = new Gson();
        UserInfoModel user = gson.fromJson(gson.toJson(BackendServer.map("data", member)), UserInfoModel.class);
        AppApplication.userInfoModel = user;
        AppApplication.saveObject(RuntimeEnvironment.getApplication(), "UserInfoModel", user);
        AppApplication.sp.edit().putBoolean("isLogin", true).commit();
        EMClient.getInstance().login(mid, "", new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                throw new AssertionError(error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
