package com.garnetec.core.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import javax.annotation.Nullable;

/**
 * SimpleDraweeView that also shows the app's own drawables, vector ones included. Configured
 * icons arrive as a bare drawable name such as "ic_news" parsed into a Uri; Fresco's pipeline
 * cannot load those (it decodes bitmaps only), so such a name is shown directly as the actual
 * image of the hierarchy, where scale type and color filter still apply. Any other Uri is loaded
 * by Fresco as usual.
 */
public class VectorSimpleDraweeView extends SimpleDraweeView {

    public VectorSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public VectorSimpleDraweeView(Context context) {
        super(context);
    }

    public VectorSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VectorSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VectorSimpleDraweeView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void setImageURI(Uri uri, @Nullable Object callerContext) {
        Drawable drawable = getDrawableByName(uri);
        if (drawable != null) {
            // No request runs for it, so the controller goes; a later Uri sets a new one.
            setController(null);
            getHierarchy().setImage(drawable, 1f, true);
        } else {
            super.setImageURI(uri, callerContext);
        }
    }

    /**
     * A Uri without a scheme whose text names a drawable of the app, else null.
     */
    @Nullable
    private Drawable getDrawableByName(@Nullable Uri uri) {
        if (uri == null || uri.getScheme() != null || uri.toString().isEmpty()) {
            return null;
        }
        int resourceId = getResources().getIdentifier(uri.toString(), "drawable", getContext().getPackageName());
        if (resourceId == 0) {
            return null;
        }
        return AppCompatResources.getDrawable(getContext(), resourceId);
    }
}
