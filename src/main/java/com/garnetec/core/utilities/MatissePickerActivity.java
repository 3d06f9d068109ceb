/*
 * Hosts the Matisse media picker and hands its result back to whoever started this activity. On
 * first creation it reads a maximum selection count (default 20) and a video flag from the
 * launching intent, then opens the picker. When the picker returns under its request code, the
 * result code and data are copied to this activity's result and the activity finishes. The nested
 * Glide engine loads the picker's thumbnails and full images. Thumbnails are static bitmaps; full
 * GIFs animate.
 */
package com.garnetec.core.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnetec.core.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;

public class MatissePickerActivity extends AppCompatActivity {

    /**
     * forResult sends this code and onActivityResult checks MATISSE_REQUEST_CODE; the two hold the
     * same value, which is what lets the picker's result be recognized.
     */
    public static final int MATISSE_ACTIVITY_REQUEST_CODE = 697;
    private static final int MATISSE_REQUEST_CODE = 697;
    public static final String SELECT_ATTACH_COUNT = "selectAttachCount";
    public static final String SUPPORT_VIDEO = "supportVideo";

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        startMatisse();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on first creation only; a recreated activity waits for the picker already open.
        if (savedInstanceState == null) {
            startMatisse();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are ignored, and the activity stays open.
        if (requestCode == MATISSE_REQUEST_CODE) {
            // A canceled result is passed through the same way, so the caller always gets the
            // picker's own outcome.
            setResult(resultCode, data);
            finish();
        }
    }

    private void startMatisse() {

        int INITIAL_ATTACH_COUNT = 20;
        // With no extra, up to 20 items can be selected.
        final int selectCount = getIntent().getIntExtra(SELECT_ATTACH_COUNT, INITIAL_ATTACH_COUNT);
        final boolean supportVideo = getIntent().getBooleanExtra(SUPPORT_VIDEO, false);

        Matisse.from(MatissePickerActivity.this)
                .choose(supportVideo ? MimeType.ofAll() : MimeType.ofImage(), !supportVideo)
                .showSingleMediaType(!supportVideo)
                .countable(true)
                .maxSelectable(selectCount)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(1f)
                .imageEngine(new MyGlideEngine())
                .capture(false)
                .theme(R.style.Matisse_Dracula)
                .forResult(MATISSE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Non-static inner class, so each engine keeps a reference to the activity instance that
     * created it.
     */
    public class MyGlideEngine implements ImageEngine {

        @Override
        public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
            // Thumbnails are decoded as bitmaps and center-cropped to a square of resize by resize
            // pixels.
            RequestOptions options = new RequestOptions()
                    .override(resize, resize)
                    .centerCrop()
                    .placeholder(placeholder);

            Glide.with(context)
                    .asBitmap()
                    .load(uri)
                    .apply(options)
                    .into(imageView);
        }

        @Override
        public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
            // Also uses asBitmap, so a GIF thumbnail shows a still frame, not an animation.
            RequestOptions options = new RequestOptions()
                    .override(resize, resize)
                    .centerCrop()
                    .placeholder(placeholder);

            Glide.with(context)
                    .asBitmap()
                    .load(uri)
                    .apply(options)
                    .into(imageView);
        }

        @Override
        public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
            // Full images load at high priority, center-cropped to resizeX by resizeY.
            RequestOptions options = new RequestOptions()
                    .override(resizeX, resizeY)
                    .priority(Priority.HIGH)
                    .centerCrop();

            Glide.with(context)
                    .load(uri)
                    .apply(options)
                    .into(imageView);
        }

        @Override
        public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
            // Same options as loadImage, but asGif keeps the animation. This matches
            // supportAnimatedGif returning true.
            RequestOptions options = new RequestOptions()
                    .override(resizeX, resizeY)
                    .priority(Priority.HIGH)
                    .centerCrop();

            Glide.with(context)
                    .asGif()
                    .load(uri)
                    .apply(options)
                    .into(imageView);
        }

        @Override
        public boolean supportAnimatedGif() {
            return true;
        }
    }
}
