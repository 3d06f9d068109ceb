// Stand-in for schibsted parallax-layer-layout's ParallaxLayerLayout (not served): shifts its children as layers.
package com.schibsted.spain.parallaxlayerlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Each child is a layer; a later child lies nearer to the viewer and moves further. A translation
 * pair (x, y), each from -1 to 1, shifts child i by (i + 1) times 10dp times that value.
 */
public class ParallaxLayerLayout extends FrameLayout {

    private static final float OFFSET_INCREMENT_DP = 10f;

    private final float offsetIncrement;
    private TranslationUpdater translationUpdater;

    public ParallaxLayerLayout(Context context) {
        this(context, null);
    }

    public ParallaxLayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        offsetIncrement = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OFFSET_INCREMENT_DP,
                context.getResources().getDisplayMetrics());
    }

    /**
     * translations holds the horizontal and the vertical value, in that order.
     */
    public void updateTranslations(float[] translations) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float offset = offsetIncrement * (i + 1);
            child.setTranslationX(translations[0] * offset);
            child.setTranslationY(translations[1] * offset);
        }
    }

    /**
     * Unsubscribes the previous updater and subscribes this layout to the new one.
     */
    public void setTranslationUpdater(TranslationUpdater translationUpdater) {
        if (this.translationUpdater != null) {
            this.translationUpdater.unSubscribe();
        }
        this.translationUpdater = translationUpdater;
        if (translationUpdater != null) {
            translationUpdater.subscribe(this);
        }
    }

    public interface TranslationUpdater {

        void subscribe(ParallaxLayerLayout parallax);

        void unSubscribe();
    }
}
