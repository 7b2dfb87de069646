/*
 * Robolectric tests of the home tab in MainActivity, run against the HomeTestBase server.
 * openHome() starts the activity and waits until the home list has an adapter; next() takes the
 * next started intent and gives its short class name and, if asked, one extra. The tests check the
 * sections and what each tap opens, the first-boot flag, a pull to refresh after server changes,
 * banner choices by the number of top places, the cache used offline, and the empty-answer panel
 * that retries.
 */
package com.tortenix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tortenix.R;
import com.tortenix.activity.MainActivity;
import com.tortenix.activity.WebActivity;
import com.tortenix.activity.product.ClassInfoVideoActivity;
import com.tortenix.activity.product.ProductDetileActivity;
import com.tortenix.activity.product.ProductDetileActivity3;
import com.tortenix.activity.product.SplendVideoActivity;
import com.tortenix.activity.user.UserCenterUnLoginActivity;
import com.tortenix.application.AppApplication;
import com.tortenix.view.BannerView;
import com.tortenix.view.HorizontalListView;
import com.tortenix.view.MyListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import backend.BackendServer;

public class HomePageTest extends HomeTestBase {

    private MainActivity openHome() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home list gets its adapter only after the home data has loaded.
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_homelist)).getAdapter() != null);
        return a;
    }

    private String next(MainActivity a, String extra) {
        Intent i = Shadows.shadowOf(a).getNextStartedActivity();
        // The short class name is relative to the app package, so goods detail with goodsid "2"
        // reads ".activity.product.ProductDetileActivity3 2".
        return i.getComponent().getShortClassName() + (extra == null ? "" : " " + i.getExtras().get(extra));
    }

    @Test
    public void homeShowsItsSectionsAndOpensWhatIsTapped() {
        // The first-boot flag is set before opening and must be false afterwards.
        AppApplication.sp.edit().putBoolean("isFirstBoot", true).commit();
        MainActivity a = openHome();
        assertFalse(AppApplication.sp.getBoolean("isFirstBoot", true));
        ListView list = a.findViewById(R.id.lv_homelist);
        // Five list rows, counted as 2 + 2 + 1.
        assertEquals(2 + 2 + 1, list.getAdapter().getCount());
        BannerView banner = a.findViewById(R.id.kanner_homepage);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());

        // List position 3 opens the goods detail for goodsid "2".
        Shadows.shadowOf(list).performItemClick(3);
        assertEquals(".activity.product.ProductDetileActivity3 2", next(a, "goodsid"));
        // Banner page 0 opens goods "1", and page 1 opens a web page.
        pages.getChildAt(0).performClick();
        assertEquals(".activity.product.ProductDetileActivity3 1", next(a, "goodsid"));
        pages.getChildAt(1).performClick();
        assertEquals(WebActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Shadows.shadowOf((MyListView) a.findViewById(R.id.listTrailer)).performItemClick(0);
        assertEquals(ClassInfoVideoActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        HorizontalListView splendid = a.findViewById(R.id.hv_spenid);
        assertEquals(2, splendid.getAdapter().getCount());
        splendid.performItemClick(null, 1, 1);
        assertEquals(".activity.product.SplendVideoActivity 2", next(a, "potiontmp"));
        HorizontalListView replays = a.findViewById(R.id.gv_classback);
        assertEquals(2, replays.getAdapter().getCount());
        replays.performItemClick(null, 0, 0);
        assertEquals(ClassInfoVideoActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // With no member signed in here, the user icon opens the signed-out user center.
        a.findViewById(R.id.iv_userlogo).performClick();
        assertEquals(UserCenterUnLoginActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Goods "2" is taken off the home page and the recommend places are removed, so the
        // refresh brings four rows and hides the trailer section.
        server.find("goods", "goodsid", "2").put("on_home", false);
        server.list("places").removeIf(p -> "recommend".equals(p.get("p_id")));
        ((SwipeRefreshLayout.OnRefreshListener) a.getSupportFragmentManager().findFragmentByTag("tab0")).onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 2 + 1 + 1);
        assertEquals(View.GONE, a.findViewById(R.id.ly_Trailer).getVisibility());
    }

    @Test
    public void onePlaceShowsAStaticBannerThatOpensTheTabbedGoods() {
        // Keeps only the top place with pi_id "1", so the pager banner is hidden and the single
        // picture banner opens the tabbed goods for goodsid "1".
        server.list("places").removeIf(p -> !"1".equals(p.get("pi_id")) && "top".equals(p.get("p_id")));
        MainActivity a = openHome();
        assertEquals(View.GONE, a.findViewById(R.id.kanner_homepage).getVisibility());
        a.findViewById(R.id.iv_banner).performClick();
        assertEquals(".activity.product.ProductDetileActivity 1", next(a, "goodsid"));
    }

    @Test
    public void noTopPlaceShowsTheCoursesOnlineCachedAndOffline() {
        server.list("places").removeIf(p -> "top".equals(p.get("p_id")));
        // The online open with no top place also stores the courses that the offline screen shows
        // next.
        assertEquals(View.GONE, openHome().findViewById(R.id.iv_banner).getVisibility());
        server.stop();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_homelist);
        // Kept so the wait below can tell when a new adapter has replaced the cached one.
        ListAdapter cached = list.getAdapter();
        // a pull to refresh that fails draws the cached courses once more
        ((SwipeRefreshLayout.OnRefreshListener) a.getSupportFragmentManager().findFragmentByTag("tab0")).onRefresh();
        waitFor(() -> list.getAdapter() != cached);
        assertEquals(2 + 2 + 1, list.getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.iv_banner).getVisibility());
    }

    @Test
    public void emptyAnswerShowsThePanelThatRetries() {
        // put returns the route it replaced, so the test can restore the real get-home answer
        // after an empty answer has shown the panel.
        BackendServer.Route home = server.routes.put("get-home", p -> BackendServer.ok(null));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View panel = a.findViewById(R.id.ly_datastatus);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        server.routes.put("get-home", home);
        // Tapping the panel loads again; with the real route back, the list appears and the panel
        // hides.
        panel.performClick();
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_homelist)).getAdapter() != null);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void offlineHomeShowsTheCachedCourses() {
        // The first open, while the server is up, fills the cache that the offline open shows.
        openHome();
        server.stop();
        MainActivity a = openHome();
        assertEquals(2 + 2 + 1, ((ListView) a.findViewById(R.id.lv_homelist)).getAdapter().getCount());
    }
}
