/*
 * Tests MainActivity opened on tab "2", whose fragment (tagged "tab2") lists the signed-in user's
 * goods as groups of an ExpandableListView, with their classes as children. Signed out, the tab
 * shows a login panel that starts LoginActivity with the tab type, and coming back through a new
 * intent after sign-in loads the list. loadedList waits for the adapter, because the list is
 * filled only after its data loads. Other tests cover row binding into reused views, the screens
 * opened by taps, refresh after a server change, and the cached copy shown while the server is
 * stopped.
 */
package com.tortenix.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.MainActivity;
import com.tortenix.activity.product.ClassAllActivity;
import com.tortenix.activity.product.ClassInfoVideoActivity;
import com.tortenix.activity.product.ProductDetileActivity3;
import com.tortenix.activity.user.LoginActivity;
import com.tortenix.fragment.CurriculumFragment;
import com.tortenix.home.HomeTestBase;
import com.tortenix.view.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** MainActivity's tab "2": my goods and their classes. */
public class MyCoursesTest extends HomeTestBase {

    private ActivityController<MainActivity> openTab() {
        // The "type" extra "2" selects the courses tab.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", "2")).setup();
    }

    private static View tab(MainActivity main) {
        // Reaches the tab through the fragment manager by its tag; findFragmentByTag returns null
        // if no fragment has that tag.
        return main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
    }

    private static ExpandableListView loadedList(MainActivity main) {
        // Polls until the adapter is set, then returns the list from the tab's current view.
        waitFor(() -> ((ExpandableListView) tab(main).findViewById(R.id.lv_list)).getExpandableListAdapter() != null);
        return tab(main).findViewById(R.id.lv_list);
    }

    @Test
    public void loggedOutTheLoginPanelLogsInAndComesBackToMyCourses() {
        ActivityController<MainActivity> c = openTab();
        MainActivity main = c.get();
        assertEquals(View.VISIBLE, tab(main).findViewById(R.id.ly_unlogin).getVisibility());

        tab(main).findViewById(R.id.btn_tologin).performClick();
        Intent login = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The tab type is forwarded so the login screen can come back to this tab.
        assertEquals("2", login.getStringExtra("type"));

        // Pausing and stopping before sign-in, then delivering a new intent and restarting,
        // follows the lifecycle of returning from LoginActivity.
        c.pause().stop();
        signIn("1");
        c.newIntent(new Intent(main, MainActivity.class).putExtra("type", "2")).restart().resume();
        // Once signed in, the user's two goods are listed and the login panel is hidden.
        assertEquals(2, loadedList(main).getExpandableListAdapter().getGroupCount());
        assertEquals(View.GONE, tab(main).findViewById(R.id.ly_unlogin).getVisibility());
    }

    @Test
    public void aPullOnTheLoginPanelStaysOnThePanel() {
        MainActivity main = openTab().get();
        View panel = tab(main).findViewById(R.id.ly_unlogin);
        int[] at = new int[2];
        panel.getLocationInWindow(at);
        View window = main.getWindow().getDecorView();
        // Eleven events make a downward drag: DOWN at i = 0, MOVE events, and UP at i = 10. They
        // are 20 ms apart, start 10 px into the panel, move 40 px each, and cover 400 px in all.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Dispatched to the decor view, so the touches pass through the real view hierarchy
            // down to the panel.
            window.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, at[0] + 50, at[1] + 10 + i * 40, 0));
        }
        // advance(1000) runs before the check, so a refresh started by the drag would already
        // show.
        advance(1000);
        assertFalse(((RefreshLayout) tab(main).findViewById(R.id.pv_list)).isRefreshing());
    }

    @Test
    public void myGoodsShowTheirClassesAndOpenTheirScreens() {
        signIn("1");
        MainActivity main = openTab().get();
        ExpandableListView list = loadedList(main);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Renders group 0 into a new view (null convertView) to read its bindings.
        View goods = adapter.getGroupView(0, true, null, list);
        assertEquals("领导力与战略管理", ((TextView) goods.findViewById(R.id.tv_question_title)).getText().toString());
        // Goods 1 shows the end mark on its picture and has four classes.
        assertEquals(View.VISIBLE, goods.findViewById(R.id.iv_goodsPic_end).getVisibility());
        assertEquals(4, adapter.getChildrenCount(0));
        View ended = adapter.getChildView(0, 0, false, null, list);
        // Its first class is dimmed by the classimg background.
        assertEquals(View.VISIBLE, ended.findViewById(R.id.rv_classimg_bg).getVisibility());
        // the same row view bound to a class not yet started loses the dimming and the goods mark
        assertEquals(View.GONE, adapter.getChildView(0, 2, false, ended, list).findViewById(R.id.rv_classimg_bg).getVisibility());
        // Binding goods 2 into the view used for goods 1 must hide the end mark again.
        assertEquals(View.GONE, adapter.getGroupView(1, true, goods, list).findViewById(R.id.iv_goodsPic_end).getVisibility());

        // Flat position 0 is the goods header; it opens the goods details with fromType "2".
        list.performItemClick(null, 0, 0);
        Intent detail = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetileActivity3.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("goodsid"));
        assertEquals("2", detail.getStringExtra("fromType"));

        // Flat position 1 is a class, which shows that group 0 is expanded; it opens the class
        // page.
        list.performItemClick(null, 1, 0);
        assertEquals(ClassInfoVideoActivity.class.getName(), nextStarted(main));

        // The "all" area on a goods header opens ClassAllActivity for that goods.
        adapter.getGroupView(0, true, null, list).findViewById(R.id.ly_all).performClick();
        Intent all = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ClassAllActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("1", all.getStringExtra("goodsid"));

        // The enrollments in goods 2 are removed, and a refresh of the tab fragment drops the list
        // to one goods.
        server.list("enrollments").removeIf(e -> "2".equals(e.get("goodsid")));
        ((CurriculumFragment) main.getSupportFragmentManager().findFragmentByTag("tab2")).onRefresh();
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
    }

    @Test
    public void offlineMyCoursesShowTheCachedCopy() {
        signIn("1");
        // The first load runs while the server is up, so there is a copy to fall back on after the
        // server is stopped.
        loadedList(openTab().get());
        server.stop();
        MainActivity main = openTab().get();
        ExpandableListView list = loadedList(main);
        // The second activity still shows both goods with the server stopped.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // a goods of the cached copy opens its details
        list.performItemClick(null, 0, 0);
        assertEquals(ProductDetileActivity3.class.getName(), nextStarted(main));
    }
}
