/*
 * Draws a ring as two arcs with one paint: first the track, then the progress sweep, whose angle
 * is progress divided by max, times a full turn. The setters only store values; only setProgress
 * triggers a redraw.
 */
package com.lordario.aide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: the full circle in one colour, the progress arc over it in another, from the top
 * clockwise. setProgress may be called from any thread.
 */
public class RxRoundProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    /**
     * volatile, so a value set from another thread is visible to onDraw.
     */
    private volatile int progress;
    private float roundWidth = 10;
    private int cricleColor = Color.LTGRAY;
    private int cricleProgressColor = Color.BLUE;

    public RxRoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Pulling the oval in by half the stroke width keeps the whole stroke inside the view.
        float inset = roundWidth / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(cricleColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(cricleProgressColor);
        // The sweep starts at the top (-90°); progress 25 of max 100 gives 360 × 25 / 100 = 90°.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        // Values above max are cut down to max, but a later setMax does not recheck a value
        // already set. postInvalidate requests a redraw from any thread.
        this.progress = Math.min(progress, max);
        postInvalidate();
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }
}
