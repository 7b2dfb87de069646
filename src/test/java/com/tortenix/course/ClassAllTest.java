/*
 * Exercises ClassAllActivity, whose ViewPager holds three fragment tabs that list a goods' classes
 * by state. page() selects a tab, waits until its fragment exists and has a view, and returns that
 * fragment's list. The tests then count rows, render them, click them and check which screen
 * started. Refresh tests edit the server's classes list and call the fragment's onRefresh
 * directly. One test recreates the activity to check that its tabs still load the same goods.
 */
package com.tortenix.course;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.product.ClassAllActivity;
import com.tortenix.activity.product.ClassInfoVideoActivity;
import com.tortenix.fragment.ClassUnfinishedFragment;
import com.tortenix.home.HomeTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** The classes of a goods by state, in ClassAllActivity's three tabs. */
public class ClassAllTest extends HomeTestBase {

    /** The fragment FragmentPagerAdapter keeps for a page, under its tag. */
    private static Fragment fragment(ClassAllActivity a, int index) {
        // Returns null until the pager has created that page. The tag has the form
        // "android:switcher:<pager id>:<index>", which FragmentPagerAdapter uses when item ids
        // equal positions.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index);
    }

    private static ListView page(ClassAllActivity a, ViewPager pager, int index) {
        // Selecting the item makes the adapter create the page. The wait needs both the fragment
        // and its view, because the fragment can be added before onCreateView has run.
        pager.setCurrentItem(index);
        waitFor(() -> fragment(a, index) != null && fragment(a, index).getView() != null);
        return fragment(a, index).getView().findViewById(R.id.lv_list);
    }

    @Test
    public void tabsListTheClassesByStateAndOpenTheClassPage() {
        // This test also passes groupPosition and goodspic; the other tests pass only goodsid.
        Intent intent = new Intent().putExtra("goodsid", "1").putExtra("groupPosition", 0)
                .putExtra("goodspic", server.pages() + "goods1.png");
        ClassAllActivity a = Robolectric.buildActivity(ClassAllActivity.class, intent).setup().get();
        ViewPager pager = a.findViewById(R.id.viewPager);
        // The adapter is set only after the activity has loaded, so tests wait for it before
        // touching the pager.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals("全部课程", ((TextView) a.findViewById(R.id.tv_label)).getText().toString());
        assertEquals("已结束", pager.getAdapter().getPageTitle(2));

        ListView all = page(a, pager, 0);
        // A one-element array lets the anonymous observer count changes, since a lambda or inner
        // class can only capture effectively final locals.
        int[] changes = new int[1];
        DataSetObserver counter = new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        };
        // The same counter is later registered on the "finished" adapter too, so any data-set
        // change raised while rows are drawn would be counted.
        all.getAdapter().registerDataSetObserver(counter);
        // Four classes: position 0 has ended, position 1 is live, and position 2 has the question
        // label.
        assertEquals(4, all.getAdapter().getCount());
        View ended = all.getAdapter().getView(0, null, all);
        assertEquals("书目 | 课件 ", ((TextView) ended.findViewById(R.id.tv_label)).getText().toString());
        View live = all.getAdapter().getView(1, null, all);
        assertEquals(View.VISIBLE, live.findViewById(R.id.iv_live_state).getVisibility());
        assertEquals("提问", ((TextView) all.getAdapter().getView(2, null, all).findViewById(R.id.tv_label)).getText().toString().trim());

        Shadows.shadowOf(all).performItemClick(0);
        assertEquals(ClassInfoVideoActivity.class.getName(), nextStarted(a));

        // The other tabs split the classes: two not started and one finished.
        ListView unstarted = page(a, pager, 1);
        assertEquals(2, unstarted.getAdapter().getCount());
        ListView finished = page(a, pager, 2);
        finished.getAdapter().registerDataSetObserver(counter);
        assertEquals(1, finished.getAdapter().getCount());
        assertEquals("战略思维", ((TextView) finished.getAdapter().getView(0, null, finished).findViewById(R.id.tv_title)).getText().toString());
        // drawing rows changes no data
        assertEquals(0, changes[0]);
        Shadows.shadowOf(finished).performItemClick(0);
        assertEquals(ClassInfoVideoActivity.class.getName(), nextStarted(a));
    }

    @Test
    public void pullingATabFetchesTheClassesAgain() {
        Intent intent = new Intent().putExtra("goodsid", "1");
        ClassAllActivity a = Robolectric.buildActivity(ClassAllActivity.class, intent).setup().get();
        ViewPager pager = a.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        ListView unstarted = page(a, pager, 1);
        assertEquals(2, unstarted.getAdapter().getCount());

        // A copy of class 14 with the new id 15 shares class 14's state, so it lands in the same
        // tab and the count goes from 2 to 3.
        Map<String, Object> added = new HashMap<>(server.find("classes", "classid", "14"));
        added.put("classid", "15");
        server.list("classes").add(added);
        ((ClassUnfinishedFragment) fragment(a, 1)).onRefresh();
        waitFor(() -> unstarted.getAdapter().getCount() == 3);
    }

    @Test
    public void aTurnedScreenKeepsItsTabsAndRefreshesTheSameGoods() {
        ActivityController<ClassAllActivity> c = Robolectric.buildActivity(ClassAllActivity.class,
                new Intent().putExtra("goodsid", "1")).setup();
        ViewPager first = c.get().findViewById(R.id.viewPager);
        waitFor(() -> first.getAdapter() != null);
        // Tab 1 is visited before the recreate, so its fragment exists in the fragment manager and
        // is restored with the new activity.
        page(c.get(), first, 1);

        // After the recreate, the tabs must still show goods 1: tab 0 has 4 classes, tab 1 has 2,
        // and after class 14 is removed, a refresh brings tab 1 down to 1.
        ClassAllActivity a = c.recreate().get();
        ViewPager pager = a.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(4, page(a, pager, 0).getAdapter().getCount());
        ListView unstarted = page(a, pager, 1);
        assertEquals(2, unstarted.getAdapter().getCount());
        server.list("classes").remove(server.find("classes", "classid", "14"));
        ((ClassUnfinishedFragment) fragment(a, 1)).onRefresh();
        waitFor(() -> unstarted.getAdapter().getCount() == 1);
    }
}
