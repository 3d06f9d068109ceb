package com.garnetec.core.controls.imagecropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Entry to the crop screen: activity(uri) builds the request, start opens CropImageActivity for a
 * result with request code CROP_IMAGE_ACTIVITY_REQUEST_CODE, and getActivityResult reads the
 * cropped image from the result intent.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String CROP_IMAGE_EXTRA_CROP_SHAPE = "CROP_IMAGE_EXTRA_CROP_SHAPE";
    static final String CROP_IMAGE_EXTRA_MENU_CROP_TITLE = "CROP_IMAGE_EXTRA_MENU_CROP_TITLE";
    static final String CROP_IMAGE_EXTRA_ASPECT_RATIO_X = "CROP_IMAGE_EXTRA_ASPECT_RATIO_X";
    static final String CROP_IMAGE_EXTRA_ASPECT_RATIO_Y = "CROP_IMAGE_EXTRA_ASPECT_RATIO_Y";
    static final String CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO = "CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO";
    static final String CROP_IMAGE_EXTRA_MENU_ICON_COLOR = "CROP_IMAGE_EXTRA_MENU_ICON_COLOR";
    static final String CROP_IMAGE_EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";

    private CropImage() {
    }

    @Nonnull
    public static ActivityBuilder activity(@Nonnull Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The result of a finished crop screen, or null for an intent that carries none (a cancelled
     * screen gives no intent at all).
     */
    @Nullable
    public static ActivityResult getActivityResult(@Nullable Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT_URI);
        return uri != null ? new ActivityResult(uri) : null;
    }

    /**
     * Options of the crop screen. By default the window is a free rectangle and the crop action
     * shows the platform's "OK" text in white.
     */
    public static final class ActivityBuilder {
        private final Uri source;
        private CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
        private CharSequence cropMenuCropButtonTitle;
        private int aspectRatioX = 1;
        private int aspectRatioY = 1;
        private boolean fixAspectRatio = false;
        private int activityMenuIconColor = 0xFFFFFFFF;

        private ActivityBuilder(@Nonnull Uri source) {
            this.source = source;
        }

        @Nonnull
        public ActivityBuilder setCropShape(@Nonnull CropImageView.CropShape cropShape) {
            this.cropShape = cropShape;
            return this;
        }

        @Nonnull
        public ActivityBuilder setCropMenuCropButtonTitle(@Nullable CharSequence title) {
            this.cropMenuCropButtonTitle = title;
            return this;
        }

        /**
         * The width to height ratio of the window, kept when setFixAspectRatio(true).
         */
        @Nonnull
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
            return this;
        }

        @Nonnull
        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            this.fixAspectRatio = fixAspectRatio;
            return this;
        }

        @Nonnull
        public ActivityBuilder setActivityMenuIconColor(int activityMenuIconColor) {
            this.activityMenuIconColor = activityMenuIconColor;
            return this;
        }

        /**
         * The result comes to activity's onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
         */
        public void start(@Nonnull Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(CROP_IMAGE_EXTRA_SOURCE, source);
            intent.putExtra(CROP_IMAGE_EXTRA_CROP_SHAPE, cropShape.name());
            intent.putExtra(CROP_IMAGE_EXTRA_MENU_CROP_TITLE, cropMenuCropButtonTitle);
            intent.putExtra(CROP_IMAGE_EXTRA_ASPECT_RATIO_X, aspectRatioX);
            intent.putExtra(CROP_IMAGE_EXTRA_ASPECT_RATIO_Y, aspectRatioY);
            intent.putExtra(CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
            intent.putExtra(CROP_IMAGE_EXTRA_MENU_ICON_COLOR, activityMenuIconColor);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * A cropped image, saved to a file. getBitmap is null, since the image is handed over as that
     * file only.
     */
    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(@Nonnull Uri uri) {
            this.uri = uri;
        }

        /**
         * A file Uri, so its path is the file's path.
         */
        @Nonnull
        public Uri getUri() {
            return uri;
        }

        @Nullable
        public Bitmap getBitmap() {
            return null;
        }
    }
}
