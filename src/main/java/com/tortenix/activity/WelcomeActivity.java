/*
 * Onboarding pager that shows four full-screen images with four indicator dots and leads to
 * MainActivity. onCreate makes the status bar translucent on KitKat and later, wires both buttons
 * to start MainActivity and finish, and attaches PhotoSwipeAdapter to the PagedView. The dots are
 * updated inside the adapter's getView as each page's view is built. The page-change listener only
 * toggles the enter button, which is visible on the last page alone.
 */
package com.tortenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.tortenix.R;
import com.tortenix.adapter.PagedAdapter;
import com.tortenix.utils.SystemBarTintManager;
import com.tortenix.view.PagedView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WelcomeActivity extends Activity {
	public ImageLoader mImageLoader = ImageLoader.getInstance();
	private Button mBtnNext;
	private Button ButtonLiJiJinRu;
	public DisplayImageOptions mImageOptions;
	private PhotoSwipeAdapter mPhotoSwipeAdapter;
	/**
	 * getView sets all four backgrounds on every call, marking one dot for positions 0 to 3 and
	 * none for position 4.
	 */
	private ImageView iv_dot1, iv_dot2, iv_dot3, iv_dot4;// 四个轮循点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_welcome);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);

			tintManager.setStatusBarTintResource(R.color.transparent);// 通知栏所需颜色
		}

		mBtnNext = (Button) findViewById(R.id.ButtonClick);
		ButtonLiJiJinRu=(Button) findViewById(R.id.ButtonLiJiJinRu);

		mBtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(WelcomeActivity.this,
                        MainActivity.class);
				WelcomeActivity.this.startActivity(intent);
				WelcomeActivity.this.finish();
			}
		});
		ButtonLiJiJinRu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WelcomeActivity.this,
						MainActivity.class);
				WelcomeActivity.this.startActivity(intent);
				WelcomeActivity.this.finish();
			}
		});
		PagedView pagedView = (PagedView) findViewById(R.id.paged_view);
		iv_dot1 = (ImageView) findViewById(R.id.iv_dot1);
		iv_dot2 = (ImageView) findViewById(R.id.iv_dot2);
		iv_dot3 = (ImageView) findViewById(R.id.iv_dot3);
		iv_dot4 = (ImageView) findViewById(R.id.iv_dot4);
		pagedView.setOnPageChangeListener(mOnPagedViewChangedListener);
		mPhotoSwipeAdapter = new PhotoSwipeAdapter();
		// Four images, so getCount returns 4 and setActivePage treats page 3 as the last; getCount
		// reads mImage, which stays null until setImages runs.
		mPhotoSwipeAdapter.setImages(new int[] { R.mipmap.welcome_page1,
				R.mipmap.welcome_page2, R.mipmap.welcome_page3,
				R.mipmap.welcome_page4  });
		pagedView.setAdapter(mPhotoSwipeAdapter);

		// Sets the button state for the starting page, and the listener handles later page
		// changes.
		setActivePage(pagedView.getCurrentPage());
	}

	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Setting ORs the flag into the window attributes and clearing masks it out, so every
		// other flag stays as it was; the change takes effect on setAttributes.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void setActivePage(int page) {
		 // With four images the button appears only on page 3 and is GONE elsewhere, so it takes
		 // no layout space.
		 if (page == mPhotoSwipeAdapter.getCount() - 1) {
			 ButtonLiJiJinRu.setVisibility(View.VISIBLE);
		 } else {
			 ButtonLiJiJinRu.setVisibility(View.GONE);
		 }
	}

	private class PhotoSwipeAdapter extends PagedAdapter {
		private int[] mImage;

		@Override
		public int getCount() {
			return mImage.length;
		}

		public void setImages(int[] images) {
			mImage = images;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused as it is; below, the inflated item layout is cast to
			// ImageView, so its root must be an ImageView.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.vg_welcome_paged_view_item, parent, false);
			}

			// Each case sets the page image and marks the dot with the same index as selected;
			// case 4 clears all four dots, and other positions leave the view unchanged.
			switch (position) {
			case 0:
				((ImageView) convertView).setBackgroundResource(mImage[position]);
				iv_dot1.setBackgroundResource(R.mipmap.ic_select_doc);
				iv_dot2.setBackgroundResource(R.mipmap.ic_unselected);
				iv_dot3.setBackgroundResource(R.mipmap.ic_unselected);
				iv_dot4.setBackgroundResource(R.mipmap.ic_unselected);
				
				break;
			case 1:
				((ImageView) convertView).setBackgroundResource(mImage[position]);
				iv_dot1.setBackgroundResource(R.mipmap.ic_unselected);
				iv_dot2.setBackgroundResource(R.mipmap.ic_select_doc);
				iv_dot3.setBackgroundResource(R.mipmap.ic_unselected);
				iv_dot4.setBackgroundResource(R.mipmap.ic_unselected);
				
				break;
			case 2:
				((ImageView) convertView).setBackgroundResource(mImage[position]);
				iv_dot1.setBackgroundResource(R.mipmap.ic_unselected);
				iv_dot2.setBackgroundResource(R.mipmap.ic_unselected);
				iv_dot3.setBackgroundResource(R.mipmap.ic_select_doc);
				iv_dot4.setBackgroundResource(R.mipmap.ic_unselected);
				
				break;
			case 3:
				((ImageView) convertView).setBackgroundResource(mImage[position]);
				iv_dot1.setBackgroundResource(R.mipmap.ic_unselected);
				iv_dot2.setBackgroundResource(R.mipmap.ic_unselected);
				iv_dot3.setBackgroundResource(R.mipmap.ic_unselected);
				iv_dot4.setBackgroundResource(R.mipmap.ic_select_doc);
				
				break;
			case 4:
				((ImageView) convertView).setBackgroundResource(mImage[position]);
				iv_dot1.setBackgroundResource(R.mipmap.ic_unselected);
				iv_dot2.setBackgroundResource(R.mipmap.ic_unselected);
				iv_dot3.setBackgroundResource(R.mipmap.ic_unselected);
				iv_dot4.setBackgroundResource(R.mipmap.ic_unselected);
				
				break;
			default:
				break;
			}
			return convertView;
		}
	}

	private PagedView.OnPagedViewChangeListener mOnPagedViewChangedListener = new PagedView.OnPagedViewChangeListener() {
		@Override
		public void onStartTracking(PagedView pagedView) {
		}

		@Override
		public void onStopTracking(PagedView pagedView) {
		}

		@Override
		public void onPageChanged(PagedView pagedView, int previousPage, int newPage) {
			// Keeps the enter button in step with the current page, while getView handles the
			// dots.
			setActivePage(newPage);
		}
	};
}
