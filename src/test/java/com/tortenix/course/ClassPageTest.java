/*
 * Covers the class page in ClassInfoVideoActivity: it loads a class URL into a WebView, shows a
 * play button when the class has a video, shares a link, and turns taps on known links into other
 * screens. It also covers the detail, courseware and recommended-book screens those links lead to.
 * Link taps are simulated by calling the WebView's client directly, and each started intent is
 * popped from the shadow activity before the next check. Server routes and lists are changed
 * before or during tests to produce the empty, failing and refresh cases.
 */
package com.tortenix.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.product.ClassInfoDetileActivity;
import com.tortenix.activity.product.ClassInfoVideoActivity;
import com.tortenix.activity.product.CoursewareActivity;
import com.tortenix.activity.product.QuestionsBeforeClassActivity;
import com.tortenix.activity.product.RecommendBookActivity;
import com.tortenix.application.AppApplication;
import com.tortenix.home.HomeTestBase;
import com.tortenix.view.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The class page with its video and share, and the courseware and books its links open. */
public class ClassPageTest extends HomeTestBase {

    /**
     * Builds the intent with the activity's own static factory and the configured classinfo,
     * varying only the classid, then runs the activity through setup.
     */
    private ClassInfoVideoActivity openClass(int classid) {
        Intent intent = ClassInfoVideoActivity.setClassInfoVideoActivityIntent(RuntimeEnvironment.getApplication(), "课程详情",
                AppApplication.configModel.data.classinfo, 1, classid, 1);
        return Robolectric.buildActivity(ClassInfoVideoActivity.class, intent).setup().get();
    }

    /** Has the page's WebViewClient take a link, as a tap on it in the page would. */
    private static boolean tapLink(ClassInfoVideoActivity a, String url) {
        // Follows the WebViewClient contract: true means the app handled the link itself, and
        // false lets the WebView load it.
        WebView web = a.findViewById(R.id.web);
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        return client.shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void classPagePlaysItsVideoSharesAndHandsItsLinksOn() {
        ClassInfoVideoActivity a = openClass(11);
        // The play button appears once the class details have loaded.
        waitFor(() -> a.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE);
        WebView web = a.findViewById(R.id.web);
        // The page URL is the pages base plus class.html with the classid and display=1.
        assertEquals(server.pages() + "class.html?classid=11&display=1", Shadows.shadowOf(web).getLastLoadedUrl());

        // Play swaps the cover image for the player.
        a.findViewById(R.id.iv_play).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.player).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_videoimg).getVisibility());

        a.findViewById(R.id.iv_share).performClick();
        // Share starts a chooser, and the real share intent rides inside it as EXTRA_INTENT.
        Intent share = Shadows.shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the end of the text is checked; the share link to share.html for the class closes
        // it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.pages() + "share.html?classid=11"));

        // Courseware.html opens CoursewareActivity and passes the classid from the link's query.
        assertTrue(tapLink(a, server.pages() + "Courseware.html?classid=11"));
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(CoursewareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra("classid"));
        assertTrue(tapLink(a, server.pages() + "RecommendBook.html?classid=11"));
        assertEquals("11", Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("classid"));
        // StudentAsk.html opens the pre-class questions screen.
        assertTrue(tapLink(a, server.pages() + "StudentAsk.html?classid=11&t=1"));
        next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionsBeforeClassActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra("classid"));
        // The classid comes from the link, not the open page: class 12's link passes "12".
        assertTrue(tapLink(a, server.pages() + "StudentAsk.html?classid=12"));
        assertEquals("12", Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("classid"));
        // The classid is found whatever the order of the query parameters.
        assertTrue(tapLink(a, server.pages() + "StudentAsk.html?t=1&classid=11"));
        assertEquals("11", Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("classid"));
        // A link without a classid still opens the screen, but the extra is null.
        assertTrue(tapLink(a, server.pages() + "Courseware.html"));
        assertNull(Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("classid"));
    }

    @Test
    public void shareOnAClassWhoseDetailsDidNotLoadOpensNothing() {
        ClassInfoVideoActivity a = openClass(99);
        // Class 99 has no details on the server; the test waits for the loading dialog to close
        // before tapping share.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.iv_share).performClick();
        assertNull(nextStarted(a));
    }

    @Test
    public void aClassPageMadeAgainKeepsItsClass() {
        // An intent for class 11, kept so the same activity can be recreated later.
        Intent intent = ClassInfoVideoActivity.setClassInfoVideoActivityIntent(RuntimeEnvironment.getApplication(), "课程详情",
                AppApplication.configModel.data.classinfo, 1, 11, 1);
        ActivityController<ClassInfoVideoActivity> c = Robolectric.buildActivity(ClassInfoVideoActivity.class, intent).setup();
        // another class page is opened meanwhile
        openClass(13);
        // After the recreate, the page still loads class 11 and not class 13, the class page
        // opened last.
        WebView web = c.recreate().get().findViewById(R.id.web);
        assertEquals(server.pages() + "class.html?classid=11&display=1", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void classDetailShowsTheClassContent() {
        ClassInfoDetileActivity a = Robolectric.buildActivity(ClassInfoDetileActivity.class,
                new Intent().putExtra("classid", "11")).setup().get();
        WebView web = a.findViewById(R.id.wv_classinfo);
        // The detail screen loads the class content with loadDataWithBaseURL, so the test waits
        // for that call and checks its HTML.
        waitFor(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>从全局看企业</p>", Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void anOtherLinkAfterAKnownOneLoadsInThePage() {
        ClassInfoVideoActivity a = openClass(13);
        // A known link is tapped first, and its started intent is popped and thrown away so the
        // later null check sees only the other link's effect.
        assertTrue(tapLink(a, server.pages() + "Courseware.html?classid=13"));
        Shadows.shadowOf(a).getNextStartedActivity();

        // An unknown link returns false and starts no screen, so the WebView loads it itself and
        // it becomes the last loaded URL.
        assertFalse(tapLink(a, server.pages() + "about.html"));
        assertNull(nextStarted(a));
        assertEquals(server.pages() + "about.html", Shadows.shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadedUrl());
        // class 13 has no video: no play button once its details are in
        waitFor(() -> a.findViewById(R.id.player).getVisibility() == View.GONE);
        // With no video, the play button stays hidden as well as the player.
        assertEquals(View.GONE, a.findViewById(R.id.iv_play).getVisibility());
    }

    @Test
    public void coursewareListsFilesAndNotesAndOpensAFile() {
        CoursewareActivity a = Robolectric.buildActivity(CoursewareActivity.class,
                new Intent().putExtra("classid", "11")).setup().get();
        ListView kejian = a.findViewById(R.id.lv_kejian);
        ListView biji = a.findViewById(R.id.lv_biji);
        waitFor(() -> kejian.getAdapter() != null);
        // Class 11 has two courseware files and one note, and the courseware section title is
        // shown.
        assertEquals(2, kejian.getAdapter().getCount());
        assertEquals(1, biji.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_kejian_title).getVisibility());
        View row = kejian.getAdapter().getView(0, null, kejian);
        // The file size is shown as "150KB".
        assertEquals("150KB", ((TextView) row.findViewById(R.id.tv_size)).getText().toString());

        // A tap on the row's rv view sends ACTION_VIEW with the file's URL.
        row.findViewById(R.id.rv).performClick();
        Intent open = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(server.pages() + "strategy_slides.pdf", open.getDataString());
    }

    @Test
    public void coursewareOfAClassWithoutAnyShowsNoSectionTitles() {
        CoursewareActivity a = Robolectric.buildActivity(CoursewareActivity.class,
                new Intent().putExtra("classid", "13")).setup().get();
        ListView kejian = a.findViewById(R.id.lv_kejian);
        waitFor(() -> kejian.getAdapter() != null);
        // Class 13 has neither files nor notes, so both section titles are hidden.
        assertEquals(View.GONE, a.findViewById(R.id.ly_kejian_title).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ly_biji_title).getVisibility());
    }

    @Test
    public void recommendedBooksListAndRefresh() {
        RecommendBookActivity a = Robolectric.buildActivity(RecommendBookActivity.class,
                new Intent().putExtra("classid", "11")).setup().get();
        ListView list = a.findViewById(R.id.lv_recommendlist);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // The empty-data panel stays hidden while books are listed.
        assertEquals(View.GONE, a.findViewById(R.id.ly_datastatus).getVisibility());

        // A third book for class 11 is added, and onRefresh is called directly to load it.
        server.list("references").add(BackendServer.map("classid", "11", "ref_title", "定位", "ref_author", "艾·里斯",
                "ref_content", "怎样在顾客心中占据位置。", "ref_pics", server.pages() + "book4.png"));
        a.onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void recommendedBooksOfAClassWithoutAnyShowTheEmptyPanel() {
        RecommendBookActivity a = Robolectric.buildActivity(RecommendBookActivity.class,
                new Intent().putExtra("classid", "13")).setup().get();
        waitFor(() -> a.findViewById(R.id.ly_datastatus).getVisibility() == View.VISIBLE);
    }

    @Test
    public void recommendedBooksThatFailToLoadStopLoading() {
        // Every get-reference call now fails with status 500.
        server.routes.put("get-reference", p -> BackendServer.fail(500, "服务维护中"));
        RecommendBookActivity a = Robolectric.buildActivity(RecommendBookActivity.class,
                new Intent().putExtra("classid", "11")).setup().get();
        // Waits until no dialog shown so far is still showing, which means the loading attempt has
        // ended.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        RefreshLayout pull = a.findViewById(R.id.pv_list);
        // The refreshing state is set by hand, so the test can see the failed onRefresh clear it.
        pull.setRefreshing(true);
        a.onRefresh();
        waitFor(() -> !pull.isRefreshing());
    }
}
