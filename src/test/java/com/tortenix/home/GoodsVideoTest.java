/*
 * Robolectric tests of the video screens ProductDetileActivity3, Product3VideoAllActivity and
 * SplendVideoActivity, run against the HomeTestBase server. Playing a video is observed through
 * views(id), which the tests poll until a video's count reaches an expected number. The tests
 * cover playing in turn and by tap, the counts shown in reused rows, goods cached for offline use,
 * the network reminder for goods never loaded, and goods with no videos.
 */
package com.tortenix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.MainActivity;
import com.tortenix.activity.product.Product3VideoAllActivity;
import com.tortenix.activity.product.ProductDetileActivity3;
import com.tortenix.activity.product.SplendVideoActivity;
import com.tortenix.view.HorizontalListView;
import com.tortenix.view.ReminderDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class GoodsVideoTest extends HomeTestBase {

    private ProductDetileActivity3 openGoods(String goodsid) {
        // fromType "2" is why the back test expects MainActivity to be started with type "2".
        Intent intent = new Intent().putExtra("goodsid", goodsid).putExtra("fromType", "2");
        ProductDetileActivity3 a = Robolectric.buildActivity(ProductDetileActivity3.class, intent).setup().get();
        ListView list = a.findViewById(R.id.lv_list);
        // The list gets its adapter only once the goods have loaded.
        waitFor(() -> list.getAdapter() != null);
        return a;
    }

    @Test
    public void goodsDetailShowsSectionsAndPlaysItsVideosInTurn() {
        ProductDetileActivity3 a = openGoods("1");
        ListView list = a.findViewById(R.id.lv_list);
        assertEquals(1 + 7, list.getAdapter().getCount());
        assertTrue(((TextView) a.findViewById(R.id.tv_dingyue)).getText().toString().endsWith("商学院"));
        HorizontalListView videos = a.findViewById(R.id.hv_list);
        assertEquals(3, videos.getAdapter().getCount());

        // The play button plays video 101; a second later the next video, 102, has its view
        // counted, so the videos play in turn.
        a.findViewById(R.id.iv_play).performClick();
        waitFor(() -> views("101") == 121);
        advance(1000);
        waitFor(() -> views("102") == 87);

        // Tapping position 2 in the strip plays the third video, 103.
        videos.performItemClick(null, 2, 2);
        waitFor(() -> views("103") == 46);

        a.findViewById(R.id.iv_back).performClick();
        Intent back = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("2", back.getStringExtra("type"));
    }

    @Test
    public void goodsDetailOfflineShowsTheCachedGoods() {
        // Opening both screens online for goods "1" fills their caches before the server stops.
        openGoods("1");
        Product3VideoAllActivity all = Robolectric.buildActivity(Product3VideoAllActivity.class, new Intent().putExtra("goodsid", "1")).setup().get();
        waitFor(() -> ((ListView) all.findViewById(R.id.lv_list)).getAdapter() != null);
        server.stop();
        // With the server stopped, goods "1" still shows all rows and the play button from the
        // cache.
        ProductDetileActivity3 a = openGoods("1");
        assertEquals(1 + 7, ((ListView) a.findViewById(R.id.lv_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_play).getVisibility());

        // goods 2 was never loaded: both its screens offer the network settings and show no other goods
        Intent two = new Intent().putExtra("goodsid", "2");
        ProductDetileActivity3 b = Robolectric.buildActivity(ProductDetileActivity3.class, two).setup().get();
        Product3VideoAllActivity c = Robolectric.buildActivity(Product3VideoAllActivity.class, two).setup().get();
        // One ReminderDialog per screen for goods "2", and neither screen gets a list.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ReminderDialog).count() == 2);
        assertNull(((ListView) b.findViewById(R.id.lv_list)).getAdapter());
        assertNull(((ListView) c.findViewById(R.id.lv_list)).getAdapter());
    }

    @Test
    public void allVideosCountsTheViewOfTheTappedRow() {
        Intent intent = new Intent().putExtra("goodsid", "1");
        Product3VideoAllActivity a = Robolectric.buildActivity(Product3VideoAllActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null);
        // One row besides the three videos of goods "1".
        assertEquals(1 + 3, list.getAdapter().getCount());

        // List position 2 is video 102, whose count goes up.
        Shadows.shadowOf(list).performItemClick(2);
        waitFor(() -> views("102") == 87);
        // The tapped row shows the new count once the view is recorded.
        waitFor(() -> ((TextView) list.getChildAt(2).findViewById(R.id.tv_number)).getText().toString().equals("87看过"));
        // a scroll hands that row's view to the third video, which shows its own count
        View row = list.getAdapter().getView(3, list.getChildAt(2), list);
        assertEquals("45看过", ((TextView) row.findViewById(R.id.tv_number)).getText().toString());
    }

    @Test
    public void allVideosOfGoodsWithoutVideosOfferNoPlay() {
        // Removing every video of goods "2" leaves the list with one row and hides the play
        // button.
        server.list("attach").removeIf(v -> "2".equals(v.get("goodsid")));
        Intent intent = new Intent().putExtra("goodsid", "2");
        Product3VideoAllActivity a = Robolectric.buildActivity(Product3VideoAllActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.iv_play).getVisibility());
    }

    @Test
    public void splendidVideosPlayTheChosenOneOrWaitForPlay() {
        // potiontmp 2 plays video 302 as soon as the screen opens, so the play button is hidden.
        Intent intent = new Intent().putExtra("potiontmp", 2);
        ActivityController<SplendVideoActivity> c = Robolectric.buildActivity(SplendVideoActivity.class, intent).setup();
        waitFor(() -> views("302") == 211);
        assertEquals(View.GONE, c.get().findViewById(R.id.iv_play).getVisibility());
        // the chosen row's view, handed by a scroll to the first video, shows that video's count
        ListView list = c.get().findViewById(R.id.lv_list);
        waitFor(() -> ((TextView) list.getChildAt(2).findViewById(R.id.tv_number)).getText().toString().equals("211看过"));
        View row = list.getAdapter().getView(1, list.getChildAt(2), list);
        assertEquals("300看过", ((TextView) row.findViewById(R.id.tv_number)).getText().toString());

        // Without potiontmp nothing plays, the play button shows, and the list holds one row
        // besides three videos.
        SplendVideoActivity b = Robolectric.buildActivity(SplendVideoActivity.class).setup().get();
        waitFor(() -> ((ListView) b.findViewById(R.id.lv_list)).getAdapter() != null);
        assertEquals(1 + 3, ((ListView) b.findViewById(R.id.lv_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, b.findViewById(R.id.iv_play).getVisibility());
    }
}
