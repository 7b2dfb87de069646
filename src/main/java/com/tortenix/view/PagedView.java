/*
 * Lays its children side by side, each exactly as wide and tall as itself, so the horizontal
 * scroll offset selects the page. A drag is recognised in onInterceptTouchEvent or onTouchEvent,
 * moves the offset with the finger and, on release, picks a page from the nearest one and the
 * fling speed. snapToPage starts a Scroller, and mSnapStep then runs on each animation frame until
 * it commits the target as mCurrentPage. mTracking and mTargetPage tell onLayout when it must
 * leave the offset alone.
 */
package com.tortenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.tortenix.adapter.PagedAdapter;

/**
 * Horizontal pager: one full-size page per adapter item, moved by a swipe and snapped to a page.
 * The current page is built last, and built again when it changes, so an adapter that updates
 * other views in getView shows the state of the current page.
 */
public class PagedView extends ViewGroup {

	public interface OnPagedViewChangeListener {
		void onStartTracking(PagedView pagedView);

		void onStopTracking(PagedView pagedView);

		void onPageChanged(PagedView pagedView, int previousPage, int newPage);
	}

	private static final int SNAP_DURATION = 300;

	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private PagedAdapter mAdapter;
	private OnPagedViewChangeListener mListener;
	private int mCurrentPage;
	/**
	 * -1 when no snap is running; while a snap runs, it holds the clamped page being moved to.
	 */
	private int mTargetPage = -1;
	private float mDownX, mDownY, mLastX;
	private boolean mTracking;

	public PagedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		// Four times the platform minimum, so only a fast swipe overrides the nearest-page choice.
		mMinFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
	}

	public void setOnPageChangeListener(OnPagedViewChangeListener listener) {
		mListener = listener;
	}

	public void setAdapter(PagedAdapter adapter) {
		mAdapter = adapter;
		mCurrentPage = 0;
		scrollTo(0, 0);
		populate();
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	/** Builds every page, passing the old page view back as convertView; the current one last. */
	private void populate() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		View[] pages = new View[count];
		for (int i = 0; i < count; i++) {
			if (i != mCurrentPage) {
				pages[i] = mAdapter.getView(i, i < getChildCount() ? getChildAt(i) : null, this);
			}
		}
		if (mCurrentPage < count) {
			pages[mCurrentPage] = mAdapter.getView(mCurrentPage,
					mCurrentPage < getChildCount() ? getChildAt(mCurrentPage) : null, this);
		}
		// Children are replaced in index order, so child i is always page i, as onLayout and
		// mSnapStep expect.
		removeAllViews();
		for (View page : pages) {
			addView(page);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Width 400 puts child 2 at 800 to 1200.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// During a drag or snap the offset is left where it is; otherwise a relayout puts the
		// current page back in view.
		if (mTargetPage < 0 && !mTracking) {
			scrollTo(mCurrentPage * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = ev.getX();
				mDownY = ev.getY();
				// A down is taken from the children only while a snap is still moving, so the page
				// can be caught.
				return !mScroller.isFinished();
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - mDownX);
				// The motion must pass the slop and be more horizontal than vertical; otherwise
				// the children keep the gesture.
				if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
					startTracking(ev.getX());
					return true;
				}
				break;
		}
		return mTracking;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = ev.getX();
				mDownY = ev.getY();
				// Catching a moving page stops the animation and the frame steps, drops the target
				// and starts a drag from this point, while mCurrentPage keeps its old value.
				if (!mScroller.isFinished()) {
					removeCallbacks(mSnapStep);
					mScroller.abortAnimation();
					mTargetPage = -1;
					startTracking(mDownX);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mTracking && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					startTracking(ev.getX());
				}
				if (mTracking) {
					// Three pages 400 wide give max 800, so the offset stays between the first and
					// the last page.
					int max = Math.max(0, (getChildCount() - 1) * getWidth());
					int x = (int) (getScrollX() + mLastX - ev.getX());
					scrollTo(Math.max(0, Math.min(max, x)), 0);
					mLastX = ev.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mTracking) {
					mVelocityTracker.computeCurrentVelocity(1000);
					float velocity = mVelocityTracker.getXVelocity();
					// Nearest page: offset 620 and width 400 give (620 + 200) / 400 = 2. A
					// positive velocity, from a finger moving right, goes at least one page back:
					// on page 1 at offset 460, the nearest is 1, and min(1, 0) gives 0.
					int page = getWidth() == 0 ? mCurrentPage
							: (getScrollX() + getWidth() / 2) / getWidth();
					if (velocity > mMinFlingVelocity) {
						page = Math.min(page, mCurrentPage - 1);
					} else if (velocity < -mMinFlingVelocity) {
						page = Math.max(page, mCurrentPage + 1);
					}
					snapToPage(page);
					mTracking = false;
					if (mListener != null) {
						mListener.onStopTracking(this);
					}
				}
				// The tracker is given back after every up or cancel, and a fresh one is obtained
				// on the next event.
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				break;
		}
		return true;
	}

	private void startTracking(float x) {
		mLastX = x;
		if (!mTracking) {
			mTracking = true;
			// Stops an enclosing list or scroll view from taking over the horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (mListener != null) {
				mListener.onStartTracking(this);
			}
		}
	}

	private void snapToPage(int page) {
		// With no children the range collapses and the target becomes 0.
		mTargetPage = Math.max(0, Math.min(getChildCount() - 1, page));
		int dx = mTargetPage * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
		// Removing before posting keeps at most one chain of frame steps running.
		removeCallbacks(mSnapStep);
		postOnAnimation(mSnapStep);
	}

	/** Moves the page towards the snap target, one step per animation frame. */
	private final Runnable mSnapStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				postOnAnimation(this);
				return;
			}
			int previous = mCurrentPage;
			mCurrentPage = mTargetPage;
			mTargetPage = -1;
			scrollTo(mCurrentPage * getWidth(), 0);
			if (previous != mCurrentPage && mAdapter != null) {
				// The current page is rebuilt from its old view; the child is replaced only when
				// the adapter returns a different view.
				View old = getChildAt(mCurrentPage);
				View page = mAdapter.getView(mCurrentPage, old, PagedView.this);
				if (page != old) {
					removeViewAt(mCurrentPage);
					addView(page, mCurrentPage);
				}
				if (mListener != null) {
					mListener.onPageChanged(PagedView.this, previous, mCurrentPage);
				}
			}
		}
	};
}
