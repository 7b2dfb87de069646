package com.tortenix.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A GridView as tall as all its rows, as MyGridView.
 */
public class NoScrollGridView extends MyGridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
