/*
 * Draws its 27 labels in equal horizontal bands, top to bottom, and maps a touch's height to the
 * same bands. The index in choose decides both which label is highlighted and whether the listener
 * is called, so a report goes out only when the finger enters a new band. Lifting or cancelling
 * the touch clears the highlight. Every touch event redraws the view.
 */
package com.tortenix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside a list: A to Z, then "#". Touching or sliding over it reports the letter
 * under the finger each time it changes.
 */
public class MyLetterListView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index into LETTERS of the highlighted label, or -1 for none; clearing it on release means
     * touching the same letter again reports it again.
     */
    private int choose = -1;

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets height / 27 pixels, with its baseline at three quarters of its band;
        // with a height of 540, "A" sits at 15 and "#" at 535.
        float single = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? 0xFFE50112 : 0xFF666666);
            canvas.drawText(LETTERS[i], getWidth() / 2f, single * i + single * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
        } else {
            // Height 540 and a touch at y = 270 give 270 / 540 * 27 = 13.5, truncated to 13, which
            // is "N".
            int c = (int) (event.getY() / getHeight() * LETTERS.length);
            // A finger dragged above the top or below the bottom gives an index under 0 or over
            // 26, which is pinned to "A" or "#".
            c = Math.max(0, Math.min(LETTERS.length - 1, c));
            if (c != choose) {
                choose = c;
                if (onTouchingLetterChangedListener != null) {
                    onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
                }
            }
        }
        invalidate();
        // Claiming every event keeps the rest of the gesture, so slides keep arriving here.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
