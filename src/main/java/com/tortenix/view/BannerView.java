/*
 * Picture carousel: a ViewPager of picture pages with a row of dots over its bottom edge.
 * setImages and setImageLoader only store state, which start() turns into dots and a fresh
 * adapter. A page-change listener recolors the dots. startAutoPlay and stopAutoPlay schedule a
 * self-reposting Runnable that advances one page every three seconds and wraps from the last page
 * to the first.
 */
package com.tortenix.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortenix.utils.GlideImageLoader;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture carousel: one page a picture, dots below, the next page every few seconds while auto
 * play is on. A tap reports the page counted from 1. start() builds the pages from the pictures
 * set last, and may run again.
 */
public class BannerView extends FrameLayout {
    /**
     * Milliseconds between automatic page moves, which is also the wait before the first move.
     */
    private static final long DELAY = 3000;

    private final ViewPager pager;
    private final LinearLayout dots;
    private final List<String> images = new ArrayList<>();
    private GlideImageLoader imageLoader;
    private OnBannerClickListener listener;

    /**
     * Reposts itself on every run, so one startAutoPlay keeps going until stopAutoPlay. With zero
     * or one picture it only waits. With 3 pictures it visits pages 0, 1, 2, 0.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            }
            postDelayed(this, DELAY);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        // Added after the pager, so the dots draw on top of the pictures.
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    public BannerView setImages(List<String> images) {
        this.images.clear();
        // The images are copied into the view's own list. Later changes to the caller's list are
        // not seen.
        this.images.addAll(images);
        return this;
    }

    public BannerView setImageLoader(GlideImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public BannerView start() {
        dots.removeAllViews();
        // Dots are 8 dp in pixels. For example, at density 3 each dot is 24 px, with 12 px side
        // margins and 24 px above and below.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < images.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, size, size / 2, size);
            dots.addView(dot, lp);
        }
        // Setting a new adapter puts the pager back on page 0, so the first dot is marked right
        // after.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView page = new ImageView(getContext());
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // imageLoader must be set before start(), because pages are built lazily here and
                // use it directly.
                imageLoader.displayImage(getContext(), images.get(position), page);
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnBannerClick(position + 1);
                        }
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are not reused. A page removed here is rebuilt with a new ImageView and a
                // new load when it returns.
                container.removeView((View) object);
            }
        });
        markDot(0);
        return this;
    }

    private void markDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Each dot gets a fresh oval: white for the selected page and gray for the rest.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? Color.WHITE : Color.GRAY);
            dots.getChildAt(i).setBackground(shape);
        }
    }

    public void startAutoPlay() {
        // Removing any pending advance first means calling startAutoPlay twice does not double the
        // speed.
        stopAutoPlay();
        postDelayed(next, DELAY);
    }

    public void stopAutoPlay() {
        removeCallbacks(next);
    }
}
