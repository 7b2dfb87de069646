/*
 * Callback contract that reports a scroll view's new and previous x and y offsets.
 */
package com.tortenix.interfaces;

import com.tortenix.view.ObservableScrollView;

public interface ScrollViewListener {
    void onScrollChanged (ObservableScrollView scrollView , int x , int y , int oldx , int oldy);
}
