/*
 * An animation interpolator that traces two bounces, the second half as high as the first.
 */
package com.tortenix.view.waveswiperefreshlayout_master;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

/**
 * 回弹插值值器
 */
public class DropBounceInterpolator implements Interpolator {

    public DropBounceInterpolator() {

    }

    public DropBounceInterpolator(Context context, AttributeSet attrs) {
    }

    @Override
    public float getInterpolation(float input) {
        float result;
        // Peaks at 0.6 for input 0.125 and falls to 0 at 0 and 0.25; the second arc peaks at 0.3
        // for 0.625 and is 0 at 0.5. Every other input gives 0.
        if (input < 0.25f) {
            result = -38.400f * (float)Math.pow(input - 0.125, 2) + 0.600f;
        } else if (input >=0.5f && input < 0.75f) {
            result = -19.200f * (float)Math.pow(input - 0.625, 2) + 0.300f;
        } else {
            result = 0;
        }
        return result;
    }
}
