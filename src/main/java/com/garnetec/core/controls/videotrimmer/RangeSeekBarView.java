package com.garnetec.core.controls.videotrimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Two-thumb selector of a range over a video's timeline. The timeline lies between the thumbs'
 * outer widths: it starts one thumb width from the left edge and ends one thumb width before the
 * right edge, and the inner edges of the thumbs mark the selected part of it. Thumb values are in
 * percent of the timeline. The part outside the selection is shaded.
 */
public class RangeSeekBarView extends View {

    private static final int SHADOW_COLOR = 0xB1000000;
    private static final int FRAME_WIDTH_DP = 2;

    private final List<Thumb> thumbs;
    private final List<OnRangeSeekBarListener> listeners = new ArrayList<>();

    private final Paint shadowPaint = new Paint();
    private final Paint framePaint = new Paint();
    private final RectF drawRect = new RectF();

    private final int thumbWidth;
    private float pixelRangeMax;
    /**
     * The widest selection in percent, set by initMaxWidth; until then the whole timeline.
     */
    private float maxValueWidth = 100;
    private int currentThumb = -1;
    private boolean created;

    public RangeSeekBarView(@Nonnull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBarView(@Nonnull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        thumbs = Thumb.initThumbs(getResources());
        thumbWidth = thumbs.get(Thumb.LEFT).getWidthBitmap();

        shadowPaint.setColor(SHADOW_COLOR);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FRAME_WIDTH_DP,
                getResources().getDisplayMetrics()));
    }

    public void addOnRangeSeekBarListener(@Nonnull OnRangeSeekBarListener listener) {
        listeners.add(listener);
    }

    @Nonnull
    public List<Thumb> getThumbs() {
        return thumbs;
    }

    /**
     * Moves a thumb without telling the listeners, for a caller that corrects the selection.
     */
    public void setThumbValue(int index, float value) {
        Thumb thumb = thumbs.get(index);
        thumb.setValue(value);
        thumb.setPos(valueToPos(value));
        invalidate();
    }

    /**
     * Takes the current selection as the widest allowed: from now on, dragging one thumb further
     * away pulls the other along. The listeners then get the current values as a finished seek.
     */
    public void initMaxWidth() {
        maxValueWidth = thumbs.get(Thumb.RIGHT).getValue() - thumbs.get(Thumb.LEFT).getValue();
        for (Thumb thumb : thumbs) {
            for (OnRangeSeekBarListener listener : listeners) {
                listener.onSeekStop(this, thumb.getIndex(), thumb.getValue());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minHeight = thumbs.get(Thumb.LEFT).getHeightBitmap() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(minHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        pixelRangeMax = Math.max(0, w - 2 * thumbWidth);
        for (Thumb thumb : thumbs) {
            thumb.setPos(valueToPos(thumb.getValue()));
        }

        if (!created) {
            created = true;
            for (Thumb thumb : thumbs) {
                for (OnRangeSeekBarListener listener : listeners) {
                    listener.onCreate(this, thumb.getIndex(), thumb.getValue());
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float selectionStart = thumbs.get(Thumb.LEFT).getPos() + thumbWidth;
        float selectionEnd = thumbs.get(Thumb.RIGHT).getPos() + thumbWidth;

        canvas.drawRect(thumbWidth, top, selectionStart, bottom, shadowPaint);
        canvas.drawRect(selectionEnd, top, getWidth() - thumbWidth, bottom, shadowPaint);

        canvas.drawLine(selectionStart, top, selectionEnd, top, framePaint);
        canvas.drawLine(selectionStart, bottom, selectionEnd, bottom, framePaint);

        for (Thumb thumb : thumbs) {
            float left = getThumbLeft(thumb);
            drawRect.set(left, top, left + thumbWidth, bottom);
            canvas.drawBitmap(thumb.getBitmap(), null, drawRect, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                currentThumb = findThumb(x);
                if (currentThumb == -1) {
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                Thumb thumb = thumbs.get(currentThumb);
                for (OnRangeSeekBarListener listener : listeners) {
                    listener.onSeekStart(this, thumb.getIndex(), thumb.getValue());
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (currentThumb == -1) {
                    return false;
                }
                moveThumb(currentThumb, x);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (currentThumb == -1) {
                    return false;
                }
                Thumb thumb = thumbs.get(currentThumb);
                currentThumb = -1;
                for (OnRangeSeekBarListener listener : listeners) {
                    listener.onSeekStop(this, thumb.getIndex(), thumb.getValue());
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Puts the touched thumb's middle under x. A thumb cannot pass the other one; a selection wider
     * than the maximum pulls the other thumb along. The listeners hear of the dragged thumb first,
     * then of a pulled one.
     */
    private void moveThumb(int index, float x) {
        Thumb left = thumbs.get(Thumb.LEFT);
        Thumb right = thumbs.get(Thumb.RIGHT);
        Thumb moved = thumbs.get(index);
        Thumb other = thumbs.get(1 - index);

        float value;
        if (index == Thumb.LEFT) {
            value = clamp(posToValue(x - thumbWidth / 2f), 0, right.getValue());
        } else {
            value = clamp(posToValue(x - thumbWidth * 1.5f), left.getValue(), 100);
        }
        moved.setValue(value);
        moved.setPos(valueToPos(value));

        boolean otherPulled = false;
        if (right.getValue() - left.getValue() > maxValueWidth) {
            float otherValue = index == Thumb.LEFT ? value + maxValueWidth : value - maxValueWidth;
            other.setValue(otherValue);
            other.setPos(valueToPos(otherValue));
            otherPulled = true;
        }

        for (OnRangeSeekBarListener listener : listeners) {
            listener.onSeek(this, moved.getIndex(), moved.getValue());
        }
        if (otherPulled) {
            for (OnRangeSeekBarListener listener : listeners) {
                listener.onSeek(this, other.getIndex(), other.getValue());
            }
        }
        invalidate();
    }

    /**
     * The thumb drawn under x, allowing half a thumb width around it, or -1. Where both qualify,
     * the nearer one wins.
     */
    private int findThumb(float x) {
        int found = -1;
        float bestDistance = Float.MAX_VALUE;
        for (Thumb thumb : thumbs) {
            float middle = getThumbLeft(thumb) + thumbWidth / 2f;
            float distance = Math.abs(x - middle);
            if (distance <= thumbWidth && distance < bestDistance) {
                bestDistance = distance;
                found = thumb.getIndex();
            }
        }
        return found;
    }

    /**
     * The left thumb lies before its position and the right thumb after it, so both inner edges
     * sit on the timeline point of their value.
     */
    private float getThumbLeft(@Nonnull Thumb thumb) {
        return thumb.getIndex() == Thumb.LEFT ? thumb.getPos() : thumb.getPos() + thumbWidth;
    }

    private float valueToPos(float value) {
        return value * pixelRangeMax / 100f;
    }

    private float posToValue(float pos) {
        return pixelRangeMax > 0 ? pos * 100f / pixelRangeMax : 0;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
