/*
 * The on or off state is held in toggleOn, and the knob's position comes from the spring's value,
 * 0 for off and 1 for on. A tap flips the state and sets the spring's end value. The spring system
 * then moves the spring frame by frame, and each onSpringUpdate redraws the view from the current
 * value. setToggleOn and setToggleOff jump the spring straight to its end, and they do not call
 * the listener.
 */
package com.tortenix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tortenix.view.toggle.BaseSpringSystem;
import com.tortenix.view.toggle.Spring;
import com.tortenix.view.toggle.SpringListener;

/**
 * A switch drawn as a track with a sliding knob. A tap flips it, slides the knob on a spring and
 * tells the listener; setToggleOn/setToggleOff only set the state.
 */
public class ToggleButton extends View implements SpringListener {
    private static final int ON_COLOR = Color.parseColor("#4cd864");
    private static final int OFF_COLOR = Color.parseColor("#dadbda");
    /**
     * Registering this view as the listener ties the spring's updates to invalidate.
     */
    private final Spring spring = new BaseSpringSystem().createSpring(50, 7).addListener(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean toggleOn;
    private OnToggleChanged listener;

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public void setToggleOn() {
        toggleOn = true;
        // Jumps without animation and tells no listener.
        spring.setCurrentValue(1);
    }

    public void setToggleOff() {
        toggleOn = false;
        spring.setCurrentValue(0);
    }

    private void toggle() {
        toggleOn = !toggleOn;
        spring.setEndValue(toggleOn ? 1 : 0);
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50 by 30 dp; resolveSize lets an exact or maximum size from the
        // parent override it.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float value = (float) spring.getCurrentValue();
        float height = getHeight();
        float radius = height / 2;
        float border = height / 15;
        rect.set(0, 0, getWidth(), height);
        // The track changes colour when the knob passes halfway.
        paint.setColor(value > 0.5f ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // With 100 by 60, the radius is 30 and the border 4; the knob centre runs from 30 at value
        // 0 to 70 at value 1, with a knob radius of 26.
        float knobX = radius + value * (getWidth() - height);
        canvas.drawCircle(knobX, radius, radius - border, paint);
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        invalidate();
    }

    @Override
    public void onSpringAtRest(Spring spring) {
    }

    @Override
    public void onSpringActivate(Spring spring) {
    }

    @Override
    public void onSpringEndStateChange(Spring spring) {
    }
}
