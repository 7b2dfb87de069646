package com.tortenix.home;

import com.tortenix.AppTestBase;

import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;

/** The app's config as Splash loads it, and every seeded video playable for a second. */
public abstract class HomeTestBase extends AppTestBase {

    @Before
    public void loadConfigAndVideos() {
        loadConfig();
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
