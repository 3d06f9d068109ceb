/*
 * Pages through a list of image urls, building one Fresco SimpleDraweeView for each page on demand
 * inside an inner PagerAdapter and removing it when the pager drops that page. setData copies the
 * urls, resets the selection and installs a new adapter that carries the drawable settings, while
 * the adapter reads the urls and listeners from the gallery itself. A page-change listener keeps
 * selectedPosition up to date and reports the old and new positions, and a tap on an image reports
 * its page position.
 */
package com.garnetec.core.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Full-screen gallery that pages through images loaded by url with Fresco, one image a page. Each
 * page shows a placeholder, a progress drawable while loading and a failure drawable; a failed
 * image shows the retry drawable and loads again when tapped.
 */
public class GarnetecImageGallery extends ViewPager {

    /**
     * Time in milliseconds that AutoRotateDrawable takes for one full turn of the progress
     * drawable.
     */
    private static final int PROGRESS_ROTATION_INTERVAL_MS = 1000;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int previous, int selected);
    }

    /**
     * Starts empty, so getItemsCount returns 0 before setData; setData replaces the list instead
     * of changing it.
     */
    private List<String> urls = new ArrayList<>();
    /**
     * Kept here because ViewPager's callback gives only the new page, while the selection listener
     * also reports the previous one.
     */
    private int selectedPosition = 0;

    private OnItemClickListener onItemClickListener;
    private OnSelectionChangedListener onSelectionChangedListener;

    public GarnetecImageGallery(@Nonnull Context context) {
        super(context);
        init();
    }

    public GarnetecImageGallery(@Nonnull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Called from each constructor and registered only once per instance, so it stays attached
     * across setData calls.
     */
    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Read before it is overwritten: moving from page 2 to page 3 reports (2, 3).
                int previous = selectedPosition;
                selectedPosition = position;
                if (onSelectionChangedListener != null) {
                    onSelectionChangedListener.onSelectionChanged(previous, position);
                }
            }
        });
    }

    /**
     * Shows these images from the first one on. The drawables are shown with stateScaleType, the
     * images themselves fit the page. With autoRotateProgress the progress drawable spins.
     */
    public void setData(@Nonnull List<String> urls,
                        @DrawableRes int placeholderRes,
                        @DrawableRes int progressRes,
                        @DrawableRes int failureRes,
                        boolean autoRotateProgress,
                        @DrawableRes int retryRes,
                        @Nonnull ScalingUtils.ScaleType stateScaleType) {
        // Copied, so later changes to the caller's list cannot change what the adapter counts or
        // loads.
        this.urls = new ArrayList<>(urls);
        // Reset without calling the selection listener.
        selectedPosition = 0;
        // A new adapter on each call carries the new drawable settings, and every page is built
        // again from them.
        setAdapter(new ImagesAdapter(placeholderRes, progressRes, failureRes, autoRotateProgress, retryRes, stateScaleType));
    }

    public int getItemsCount() {
        return urls.size();
    }

    public void setOnImageSelectedListener(@Nullable OnSelectionChangedListener onSelectionChangedListener) {
        this.onSelectionChangedListener = onSelectionChangedListener;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * An inner class, so it reads the gallery's urls and listeners when each call runs; a listener
     * set after setData still receives taps.
     */
    private class ImagesAdapter extends PagerAdapter {
        private final int placeholderRes;
        private final int progressRes;
        private final int failureRes;
        private final boolean autoRotateProgress;
        private final int retryRes;
        private final ScalingUtils.ScaleType stateScaleType;

        ImagesAdapter(int placeholderRes, int progressRes, int failureRes, boolean autoRotateProgress,
                      int retryRes, ScalingUtils.ScaleType stateScaleType) {
            this.placeholderRes = placeholderRes;
            this.progressRes = progressRes;
            this.failureRes = failureRes;
            this.autoRotateProgress = autoRotateProgress;
            this.retryRes = retryRes;
            this.stateScaleType = stateScaleType;
        }

        @Override
        public int getCount() {
            // Reads the gallery's current list, which setData replaces at the same time as the
            // adapter.
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@Nonnull View view, @Nonnull Object object) {
            // instantiateItem returns the page view itself as the key object.
            return view == object;
        }

        @Nonnull
        @Override
        public Object instantiateItem(@Nonnull ViewGroup container, final int position) {
            // Every page gets its own drawables: one drawable cannot be shown by two views.
            Drawable progress = getDrawable(progressRes);
            // Wraps only when rotation was requested and the drawable resolved, so a null progress
            // drawable is never wrapped.
            if (autoRotateProgress && progress != null) {
                progress = new AutoRotateDrawable(progress, PROGRESS_ROTATION_INTERVAL_MS);
            }

            SimpleDraweeView imageView = new SimpleDraweeView(getContext());
            // The loaded image is fitted with FIT_CENTER, while the placeholder, progress, failure
            // and retry drawables use the caller's scale type.
            imageView.setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .setPlaceholderImage(getDrawable(placeholderRes), stateScaleType)
                    .setProgressBarImage(progress, stateScaleType)
                    .setFailureImage(getDrawable(failureRes), stateScaleType)
                    .setRetryImage(getDrawable(retryRes), stateScaleType)
                    .build());
            // With tap-to-retry on, a failed load shows the retry drawable and starts again when
            // the image is tapped.
            imageView.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(urls.get(position)))
                    .setTapToRetryEnabled(true)
                    .build());
            // position is captured per page, so each image reports its own index; the listener
            // field is read at click time and may be null.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });

            // PagerAdapter expects instantiateItem to add the page to the container itself.
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@Nonnull ViewGroup container, int position, @Nonnull Object object) {
            // object is the view returned by instantiateItem, so removing it drops that page.
            container.removeView((View) object);
        }

        @Nullable
        private Drawable getDrawable(@DrawableRes int drawableRes) {
            // AppCompatResources also inflates vector drawables on older platform versions.
            return AppCompatResources.getDrawable(getContext(), drawableRes);
        }
    }
}
