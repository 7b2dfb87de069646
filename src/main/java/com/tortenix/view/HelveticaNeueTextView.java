/*
 * Applies a bundled font resource to every instance as it is built, whether it is created from a
 * layout or in code. Both constructors end in the two-argument one.
 */
package com.tortenix.view;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tortenix.R;

/**
 * A TextView in the app's Helvetica Neue typeface (res/font/helveticaneue.ttf).
 */
public class HelveticaNeueTextView extends TextView {

    public HelveticaNeueTextView(Context context) {
        this(context, null);
    }

    public HelveticaNeueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(ResourcesCompat.getFont(context, R.font.helveticaneue));
    }
}
