/*
 * Tints the displayed image with the color that a ColorStateList gives for the view's current
 * drawable state, so the tint follows states such as pressed or selected. The same SRC_IN filter
 * is set both as the view's color filter and on the drawee hierarchy's actual image.
 */
package com.garnetec.core.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class StatefullDraweeView extends VectorSimpleDraweeView {

    /**
     * Null means no tinting, leaving drawable state changes with no effect on color.
     */
    private ColorStateList colorStateList;

    public StatefullDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public StatefullDraweeView(Context context) {
        super(context);
    }

    public StatefullDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefullDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StatefullDraweeView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Only stored; the tint is applied at the next drawable state change, not immediately.
     */
    public void setColorStateList(ColorStateList colorStateList) {
        this.colorStateList = colorStateList;
    }

    public ColorStateList getColorStateList() {
        return colorStateList;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (colorStateList != null) {
            // 0 is returned when no state matches. That color is fully transparent, so SRC_IN then
            // hides the image.
            int color = colorStateList.getColorForState(getDrawableState(), 0);
            setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The hierarchy also gets the filter, so the image is tinted as well as the view.
            getHierarchy().setActualImageColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only delegates to the superclass; sizing is unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
