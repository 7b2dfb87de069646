/*
 * Shows a progress dialog that plays a frame animation taken from the image in its layout.
 * onCreate casts the ImageView's drawable to AnimationDrawable, so that cast throws if the layout
 * gives the view any other drawable. The animation starts once the layout is set.
 */
package com.tortenix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.tortenix.R;

public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		super(context, R.style.manage_order_dialog);
		this.context = context;
	}

	private Context context;
	private ImageView imageView;
	private AnimationDrawable animationDrawable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_progress_dialog);
		imageView = (ImageView) findViewById(R.id.imageView);
		animationDrawable = (AnimationDrawable) imageView.getDrawable();
		animationDrawable.start();
	}
	
	/**
	 * Returns true for every key, so each key-down event is consumed instead of reaching Dialog's
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}
}
