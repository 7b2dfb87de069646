/*
 * A static helper that queues a runnable for a view's next animation frame.
 */
package com.tortenix.view.photoView;

import android.annotation.TargetApi;
import android.view.View;

/** 
 * SDK 16 style method wrapper  
 */
@TargetApi(16)
public class SDK16 {

	public static void postOnAnimation(View v, Runnable r) {
		v.postOnAnimation(r);
	}
}
