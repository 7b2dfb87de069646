/*
 * Checks the version screen and its update download against the test server. Each test sets
 * version, and where needed versionname or download, in server.config before loadConfig, then
 * builds VersionInfoActivity. A newer version shows the new-version section. There the update
 * button opens UpdatePromptDialog, downloads the package and starts an install intent for the
 * written file.
 */
package com.tortenix.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.tortenix.R;
import com.tortenix.activity.user.VersionInfoActivity;
import com.tortenix.view.UpdatePromptDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class VersionTest extends UserTestBase {

    @Test
    public void newVersionIsDownloadedThenOfferedForInstall() {
        server.config.put("version", "2");
        server.config.put("versionname", "2.0");
        loadConfig();
        VersionInfoActivity a = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_isnewversion).getVisibility());
        // The title joins a fixed prefix with V and the configured versionname 2.0.
        assertEquals("已有新版本：格局V2.0", text(a, R.id.tv_newversionname));
        assertEquals("1.0 首个版本\n课程、提问投票、通讯录与群聊", text(a, R.id.tv_versioninfo));

        a.findViewById(R.id.btn_update).performClick();
        UpdatePromptDialog dialog = (UpdatePromptDialog) ShadowDialog.getLatestDialog();
        ProgressBar progress = dialog.findViewById(R.id.progressBar);
        // The install intent comes last, so once it appears the download has finished and the
        // progress bar must read 100.
        waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(100, progress.getProgress());
        Intent install = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file at the intent's path must be the whole served package, 2 * 1024 * 1024 =
        // 2097152 bytes.
        assertEquals(2 * 1024 * 1024, new File(install.getData().getPath()).length());
    }

    /** Opens the version screen of a newer version served at download and taps update. */
    private VersionInfoActivity update(String download) {
        // Version 2 is newer than the installed one, which the update button needs; download sets
        // the package address the app fetches.
        server.config.put("version", "2");
        server.config.put("download", download);
        loadConfig();
        VersionInfoActivity a = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        a.findViewById(R.id.btn_update).performClick();
        return a;
    }

    @Test
    public void downloadWithNoLengthIsInstalledWhole() {
        // The chunked address serves the package without a length, yet the whole 2 MiB must still
        // be written and the dialog closed.
        VersionInfoActivity a = update(server.pages() + "app.apk?chunked");
        waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        Intent install = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(2 * 1024 * 1024, new File(install.getData().getPath()).length());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedDownloadClosesTheDialogAndSaysSo() {
        // A missing file makes the download fail: the dialog closes, a toast reports it and no
        // install screen starts.
        VersionInfoActivity a = update(server.pages() + "missing.apk");
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));
    }

    @Test
    public void currentVersionShowsNoUpdate() {
        // With the default config the version is current, so the info section shows and the
        // new-version section is hidden.
        loadConfig();
        VersionInfoActivity a = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_versioninfo).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ly_isnewversion).getVisibility());
    }
}
