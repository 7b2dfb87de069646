package com.tortenix.home;

import com.google.gson.Gson;
import com.tortenix.AppTestBase;
import com.tortenix.application.AppApplication;
import com.tortenix.model.ConfigInfo;

import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;

import backend.BackendServer;

/** The app's config as Splash loads it, and every seeded video playable for a second. */
public abstract class HomeTestBase extends AppTestBase {

    @Before
    public void loadConfigAndVideos() {
        Gson gson = new Gson();
        AppApplication.configModel = gson.fromJson(gson.toJson(BackendServer.map("data", server.config)), ConfigInfo.class);
        for (Map<String, Object> a : server.list("attach")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) a.get("attach_path")),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    /** The view count the server holds for a video. */
    protected long views(String attachid) {
        return ((Number) server.find("attach", "attachid", attachid).get("attach_count")).longValue();
    }
}
