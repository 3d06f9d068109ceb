package com.garnetec.core.controls.videotrimmer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Strip of frames of a video, side by side over the view's width. Each frame is square, as high
 * as the view and cut from the middle of the picture, taken at an even step through the video.
 * The frames are read on a background thread once the video and the view's size are known.
 */
public class TimeLineView extends View {

    private static final String TAG = TimeLineView.class.getSimpleName();

    private Uri videoUri;
    private List<Bitmap> frames = new ArrayList<>();
    private final Rect frameRect = new Rect();

    /**
     * Counts the loads, so the frames of an older video or size are dropped when they arrive late.
     */
    private int loadGeneration;

    public TimeLineView(@Nonnull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineView(@Nonnull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideo(@Nonnull Uri videoUri) {
        this.videoUri = videoUri;
        loadFrames(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            loadFrames(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int frameSize = getHeight() - getPaddingTop() - getPaddingBottom();
        int x = getPaddingLeft();
        for (Bitmap frame : frames) {
            frameRect.set(x, getPaddingTop(), x + frameSize, getPaddingTop() + frameSize);
            canvas.drawBitmap(frame, null, frameRect, null);
            x += frameSize;
        }
    }

    private void loadFrames(final int width, final int height) {
        final int frameSize = height - getPaddingTop() - getPaddingBottom();
        final int stripWidth = width - getPaddingLeft() - getPaddingRight();
        if (videoUri == null || frameSize <= 0 || stripWidth <= 0) {
            return;
        }

        final Uri uri = videoUri;
        final int generation = ++loadGeneration;
        final Context context = getContext();

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> loadedFrames = readFrames(context, uri, frameSize, stripWidth);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation == loadGeneration) {
                            frames = loadedFrames;
                            invalidate();
                        }
                    }
                });
            }
        });
    }

    /**
     * As many frames as it takes to cover the strip, the last one cut off by the view's edge. A
     * frame the retriever cannot give is left out; a video that cannot be read gives none.
     */
    @Nonnull
    private static List<Bitmap> readFrames(@Nonnull Context context, @Nonnull Uri uri, int frameSize, int stripWidth) {
        List<Bitmap> loadedFrames = new ArrayList<>();
        int framesCount = (int) Math.ceil((double) stripWidth / frameSize);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            long durationUs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
            long stepUs = durationUs / framesCount;

            for (int i = 0; i < framesCount; i++) {
                Bitmap frame = retriever.getFrameAtTime(i * stepUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null) {
                    loadedFrames.add(ThumbnailUtils.extractThumbnail(frame, frameSize, frameSize));
                }
            }
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        return loadedFrames;
    }
}
