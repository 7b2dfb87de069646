// Stand-in for the shanyao TabPageIndicator library (not served): a row of equal-width text tabs
// for a ViewPager, titled by the adapter's page titles, with dividers between them and a line
// under the tab of the current page.
package shanyao.tabpagerindictor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView {

    /** MODE_WEIGHT_NOEXPAND_NOSAME: tabs of equal weight that fill the width. */
    public enum IndicatorMode {
        /**
         * This stub has only this mode, and setIndicatorMode ignores its argument, whereas the
         * library offers several modes that change whether tabs are weighted, expanded or equal.
         */
        MODE_WEIGHT_NOEXPAND_NOSAME
    }

    private final LinearLayout tabs;
    private final Paint paint = new Paint();
    private final int lineHeight;
    private int selected;
    private int dividerColor = 0x1a000000;
    private int dividerPadding;
    private int indicatorColor = 0xff333333;
    private int textColor = 0xff666666;
    private int textColorSelected = 0xff000000;
    private float textSize;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    /** Builds a tab per page of the pager's adapter, starting on the pager's current page. */
    public void setViewPager(final ViewPager pager) {
        // The line under the current tab moves only when onPageSelected fires, and the strip never
        // scrolls to keep that tab in view, unlike the library, which slides the line with the
        // page offset while the pager is dragged.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        select(pager.getCurrentItem());
    }

    /** The only mode is the equal-width layout setViewPager builds. */
    public void setIndicatorMode(IndicatorMode mode) {
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setDividerPadding(int px) {
        dividerPadding = px;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
        select(selected);
    }

    public void setTextColor(int color) {
        textColor = color;
        select(selected);
    }

    /** px, as MyUtils.sp2px gives it. */
    public void setTextSize(int px) {
        textSize = px;
        select(selected);
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTextColor(i == selected ? textColorSelected : textColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(dividerColor);
        for (int i = 1; i < tabs.getChildCount(); i++) {
            int x = tabs.getChildAt(i).getLeft();
            canvas.drawRect(x, dividerPadding, x + 1, height - dividerPadding, paint);
        }
        View tab = tabs.getChildAt(selected);
        if (tab != null) {
            paint.setColor(indicatorColor);
            canvas.drawRect(tab.getLeft(), height - lineHeight, tab.getRight(), height, paint);
        }
    }
}
