// Stand-in for com.wang.avi.AVLoadingIndicatorView (the AVLoadingIndicatorView library, which is
// not available here). Only what the app uses: a view that shows an indeterminate "busy"
// indicator (three pulsing dots) in a settable colour, with show() and hide().
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private static final long PERIOD_MS = 1200;
    private static final long FRAME_MS = 50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean shown = true;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Here attrs are ignored and the colour starts grey; the real view reads indicatorName and
        // indicatorColor from them, with white as the default colour.
        paint.setColor(Color.GRAY);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Makes the view visible and starts the animation.
     */
    public void show() {
        shown = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    /**
     * Hides the view and stops the animation.
     */
    public void hide() {
        shown = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float maxRadius = Math.min(width / 6f, height / 2f);
        float centerY = getPaddingTop() + height / 2f;
        float phase = (SystemClock.uptimeMillis() % PERIOD_MS) / (float) PERIOD_MS;
        for (int i = 0; i < 3; i++) {
            // Each dot grows and shrinks once per period, a third of a period after the one before
            float t = (phase + i / 3f) % 1f;
            float scale = 0.4f + 0.6f * (float) Math.abs(Math.sin(Math.PI * t));
            float centerX = getPaddingLeft() + width * (2 * i + 1) / 6f;
            canvas.drawCircle(centerX, centerY, maxRadius * scale, paint);
        }
        if (shown && isShown()) {
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
