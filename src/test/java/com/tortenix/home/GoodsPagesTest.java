/*
 * Robolectric tests of the goods screens and WebActivity, run against the HomeTestBase server.
 * They check the tabbed goods screen (HTML description and class list), the description screen
 * that leads to all classes, and how WebActivity builds its URL and hands certain links to other
 * screens. They also check that its share button gives a chooser only when a class is known, and
 * only after an answer has come.
 */
package com.tortenix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.WebActivity;
import com.tortenix.activity.product.ClassAllActivity;
import com.tortenix.activity.product.CoursewareActivity;
import com.tortenix.activity.product.ProductDetileActivity;
import com.tortenix.activity.product.ProductDetileActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class GoodsPagesTest extends HomeTestBase {

    @Test
    public void tabbedGoodsShowsItsDescriptionAndClasses() {
        ProductDetileActivity a = Robolectric.buildActivity(ProductDetileActivity.class,
                new Intent().putExtra("goodsid", "1")).setup().get();
        ViewPager pager = a.findViewById(R.id.main_vp_container);
        // The pager gets its adapter only once the goods have loaded.
        waitFor(() -> pager.getAdapter() != null);
        TabLayout tabs = a.findViewById(R.id.toolbar_tab);
        assertEquals(2, tabs.getTabCount());
        WebView description = pager.findViewById(R.id.web);
        // The description is loaded as an HTML string with a base URL, not from a URL.
        assertTrue(Shadows.shadowOf(description).getLastLoadDataWithBaseURL().data.contains("<p>帮助企业管理者建立战略思维"));

        tabs.getTabAt(1).select();
        waitFor(() -> pager.getCurrentItem() == 1);
        RecyclerView classes = pager.findViewById(R.id.rv_list);
        assertEquals(4, classes.getAdapter().getItemCount());
        // The RecyclerView creates view holders only after measure and layout; without them
        // findViewHolderForAdapterPosition gives null. The 480 by 2000 box is enough to lay out
        // row 0.
        classes.measure(0, 0);
        classes.layout(0, 0, 480, 2000);
        classes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_item).performClick();
        assertEquals(WebActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goodsDescriptionPageOpensAllClasses() {
        ProductDetileActivity2 a = Robolectric.buildActivity(ProductDetileActivity2.class,
                new Intent().putExtra("goodsid", "2")).setup().get();
        TextView title = a.findViewById(R.id.tv_label);
        // The title is filled from the answer, so it matching means the goods have loaded.
        waitFor(() -> title.getText().toString().equals("财务管理实战"));
        a.findViewById(R.id.ly_allclass).performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(ClassAllActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("goodsid"));
        // Opening all classes passes on the goodsid and finishes this screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void coursePageHandsItsLinksOnAndSharesTheClass() {
        String page = (String) server.config.get("classinfo");
        // Of the trailing numbers, 13 ends up in the loaded URL as classid and the last 1 as
        // display, giving page + "?classid=13&display=1".
        WebActivity a = Robolectric.buildActivity(WebActivity.class,
                WebActivity.WebIntent(RuntimeEnvironment.getApplication(), "课程详情", page, 1, 13, 1)).setup().get();
        WebView web = a.findViewById(R.id.web);
        assertEquals(page + "?classid=13&display=1", Shadows.shadowOf(web).getLastLoadedUrl());
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();

        // A Courseware link is caught (true) and opens CoursewareActivity with the classid taken
        // from the link.
        assertTrue(client.shouldOverrideUrlLoading(web, server.pages() + "Courseware.html?classid=13"));
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(CoursewareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13", next.getStringExtra("classid"));
        // Other links, such as about.html, are not caught and start no screen.
        assertFalse(client.shouldOverrideUrlLoading(web, server.pages() + "about.html"));
        assertEquals(null, Shadows.shadowOf(a).getNextStartedActivity());
        // StudentAsk links start a screen with the classid read from the query, wherever it sits
        // among the other parameters: 13, 12, then 13 again.
        client.shouldOverrideUrlLoading(web, server.pages() + "StudentAsk.html?classid=13&t=1");
        assertEquals("13", Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("classid"));
        client.shouldOverrideUrlLoading(web, server.pages() + "StudentAsk.html?classid=12");
        assertEquals("12", Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("classid"));
        client.shouldOverrideUrlLoading(web, server.pages() + "StudentAsk.html?t=1&classid=13");
        assertEquals("13", Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("classid"));
        // a link without a class opens the courseware with none, and the page keeps class 13 to share
        assertTrue(client.shouldOverrideUrlLoading(web, server.pages() + "Courseware.html"));
        assertNull(Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("classid"));

        // This screen is built without a class, yet its shared text ends with classid=13, the
        // class the earlier page held.
        WebActivity b = Robolectric.buildActivity(WebActivity.class,
                WebActivity.WebIntent(RuntimeEnvironment.getApplication(), "关于", server.pages() + "about.html", 0)).setup().get();
        b.findViewById(R.id.tv_right).performClick();
        // The share starts only after an answer arrives; peek waits without taking the intent, so
        // the get below still finds it.
        waitFor(() -> Shadows.shadowOf(b).peekNextStartedActivity() != null);
        // The share is a chooser intent whose wrapped EXTRA_INTENT carries the text in EXTRA_TEXT.
        String shared = Shadows.shadowOf(b).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.startsWith("商业模式创新") && shared.endsWith("share.html?classid=13"));
    }

    @Test
    public void shareOnAPageWithNoClassOpensNothing() {
        // Built with class 0, so its share has no class to send.
        WebActivity a = Robolectric.buildActivity(WebActivity.class,
                WebActivity.WebIntent(RuntimeEnvironment.getApplication(), "使用帮助", server.pages() + "help.html", 0, 0, 0)).setup().get();
        a.findViewById(R.id.tv_right).performClick();
        // a class shared after it: its dialog opens once the first answer has come
        WebActivity b = Robolectric.buildActivity(WebActivity.class,
                WebActivity.WebIntent(RuntimeEnvironment.getApplication(), "关于", server.pages() + "about.html", 0, 13, 0)).setup().get();
        b.findViewById(R.id.tv_right).performClick();
        waitFor(() -> Shadows.shadowOf(b).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, Shadows.shadowOf(b).getNextStartedActivity().getAction());
        // Checked after b's share has opened, so a late start from a would already be recorded.
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
    }
}
