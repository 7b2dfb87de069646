/*
 * Horizontal adapter view that rebuilds its visible children on each layout pass. Drags move a
 * clamped scroll offset, and flings start a Scroller; both request a layout. onLayout puts every
 * child into a scrap list and walks all adapter positions. It attaches only the items overlapping
 * the view and records the first visible index and the largest offset. During a fling onLayout
 * reposts itself, which animates frame by frame.
 */
package com.tortenix.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A list laid out in one row and scrolled sideways. Only the items in sight are attached; the
 * others' views go back to the adapter as convertView. A tap reports the item's adapter index.
 * Under wrap_content it is as tall as its first item.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private final List<View> scrap = new ArrayList<>();
    private final Scroller scroller;
    private final GestureDetector gestures;
    /**
     * offset is the scroll distance in px, kept within 0 to maxOffset. firstPosition is the
     * adapter index of child 0, or -1 when nothing is visible.
     */
    private int offset, maxOffset, firstPosition;

    /**
     * Any data change only requests a layout, which rebuilds the children from the adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    // Once a drag is mostly horizontal, the parent, such as a vertical scroller,
                    // may no longer intercept the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is positive when the finger moves left. For example, offset 100 with
                // distance 250 and maxOffset 300 clamps to 300.
                offset = Math.max(0, Math.min(maxOffset, offset + (int) distanceX));
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling has negative velocityX but must
                // increase the offset.
                scroller.fling(offset, 0, (int) -velocityX, 0, 0, maxOffset, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect hit = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(hit);
                    if (hit.contains((int) e.getX(), (int) e.getY())) {
                        // Visible children are attached in adapter order, so child i is item
                        // firstPosition + i.
                        int position = firstPosition + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        offset = 0;
        scrap.clear();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    private View obtain(int position) {
        View child = adapter.getView(position, scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1), this);
        LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        // Items are measured against this view's current measured size. A fixed width or height in
        // the item's params is used exactly, and a height of 0 or less leaves the height
        // unspecified.
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        child.setLayoutParams(lp);
        return child;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When the height is not exact, the measured height is first zeroed, so obtain(0) measures
        // the first item's natural height. The view then takes that height plus padding, and the
        // item goes to scrap for the next layout.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            setMeasuredDimension(getMeasuredWidth(), 0);
            View first = obtain(0);
            scrap.add(first);
            setMeasuredDimension(getMeasuredWidth(), first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child goes back to scrap before the rebuild, so each pass reuses the views of the
        // last one.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            scrap.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        // computeScrollOffset advances the fling to the current time and returns false once it has
        // finished.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrX();
        }
        int left = getPaddingLeft();
        firstPosition = -1;
        // Every item is obtained and measured on each pass, visible or not, because the total
        // width sets maxOffset.
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = obtain(i);
            // Items sit end to end. For example, with items 100 px wide, no padding, offset 150
            // and width 300, item 0 (−150 to −50) is scrapped, items 1 to 4 show from x = −50 to
            // 250, and item 5 at 350 is scrapped.
            int x = left - offset;
            if (x + child.getMeasuredWidth() > 0 && x < getWidth()) {
                if (firstPosition < 0) {
                    firstPosition = i;
                }
                addViewInLayout(child, -1, child.getLayoutParams(), true);
                child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            } else {
                scrap.add(child);
            }
            left += child.getMeasuredWidth();
        }
        // maxOffset is how far the content plus right padding runs past the view width, and it is
        // never negative. The offset is pulled back if the content has shrunk.
        maxOffset = Math.max(0, left + getPaddingRight() - getWidth());
        offset = Math.min(offset, maxOffset);
        if (!scroller.isFinished()) {
            // Posting instead of looping lets each frame draw before the next offset is computed.
            post(scrollStep);
        }
    }
}
