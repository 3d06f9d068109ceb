/*
 * Clips everything the image view draws to a rounded rectangle that covers the view's bounds. The
 * clip path is rebuilt when the view's size or the corner radius changes. onDraw applies that path
 * before the image is drawn.
 */
package com.garnetec.core.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {

    /**
     * generateMaskPath replaces this with a new path each time, and until the first size change it
     * holds no shape.
     */
    Path clipPath = new Path();

    public RoundedImageView(Context context) {
        super(context);
        init(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Radius in pixels, used as both the x and y corner radius; stays 10 until setCornerRadius is
     * called.
     */
    private int mCornerRadius = 10;

    private void init(Context context) {
    }

    public void setCornerRadius(int cornerRadius){
        mCornerRadius = cornerRadius;
        // Rebuilding here lets a new radius show on the next draw without waiting for a resize.
        generateMaskPath(getWidth(),getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            generateMaskPath(w,h);
        }
    }

    private void generateMaskPath(int w, int h) {
        clipPath = new Path();
        // The rectangle runs from the origin to the view's current width and height.
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, mCornerRadius, mCornerRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping before super.onDraw confines all of the image view's drawing to the rounded
        // path.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
