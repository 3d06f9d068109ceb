/*
 * Builds and holds the two handles of the seek bar. initThumbs creates index 0 and 1, each with
 * its own bitmap drawn by createThumbBitmap at sizes scaled to the screen density. value and pos
 * are plain mutable fields that the seek bar keeps in step, deriving pos in pixels from value. All
 * accessors except getWidthBitmap are package-private.
 */
package com.garnetec.core.controls.videotrimmer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * One of the two handles of a RangeSeekBarView: its value in percent of the range, its position
 * in pixels and the bitmap it is drawn with.
 */
public class Thumb {

    /**
     * Each constant is both a thumb's index and its place in the list from initThumbs, so
     * thumbs.get(LEFT) is the left thumb.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private static final int THUMB_WIDTH_DP = 14;
    private static final int THUMB_HEIGHT_DP = 48;
    private static final int THUMB_CORNER_DP = 3;
    private static final int GRIP_WIDTH_DP = 2;
    private static final int GRIP_HEIGHT_DP = 16;

    private final int index;
    private float value;
    /**
     * pos is never set here. It stays 0 until the owning view calls setPos.
     */
    private float pos;
    private final Bitmap bitmap;

    private Thumb(int index, @Nonnull Bitmap bitmap) {
        this.index = index;
        this.bitmap = bitmap;
    }

    /**
     * The left thumb at 0 and the right one at 100, both drawn as a white rounded bar with a grey
     * grip in the middle.
     */
    @Nonnull
    static List<Thumb> initThumbs(@Nonnull Resources resources) {
        List<Thumb> thumbs = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each thumb gets its own bitmap, so the two share no drawing state.
            Thumb thumb = new Thumb(i, createThumbBitmap(resources));
            thumb.setValue(i == LEFT ? 0 : 100);
            thumbs.add(thumb);
        }
        return thumbs;
    }

    @Nonnull
    private static Bitmap createThumbBitmap(@Nonnull Resources resources) {
        // Every size is rounded to whole pixels. At density 3 the thumb is 42 by 144 px and the
        // grip is 6 by 48 px.
        int width = dpToPx(resources, THUMB_WIDTH_DP);
        int height = dpToPx(resources, THUMB_HEIGHT_DP);
        float corner = dpToPx(resources, THUMB_CORNER_DP);
        float gripWidth = dpToPx(resources, GRIP_WIDTH_DP);
        float gripHeight = dpToPx(resources, GRIP_HEIGHT_DP);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(new RectF(0, 0, width, height), corner, corner, paint);

        paint.setColor(Color.GRAY);
        // Centers the grip. With 42 by 144 px and a 6 by 48 px grip, it spans from (18, 48) to
        // (24, 96).
        canvas.drawRect((width - gripWidth) / 2, (height - gripHeight) / 2,
                (width + gripWidth) / 2, (height + gripHeight) / 2, paint);

        return bitmap;
    }

    private static int dpToPx(@Nonnull Resources resources, int dp) {
        // Scales dp by the display density and rounds to the nearest pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    int getIndex() {
        return index;
    }

    float getValue() {
        return value;
    }

    void setValue(float value) {
        this.value = value;
    }

    float getPos() {
        return pos;
    }

    void setPos(float pos) {
        this.pos = pos;
    }

    @Nonnull
    Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The seek bar takes this bitmap width as its thumb width, which sets its timeline margins.
     */
    public int getWidthBitmap() {
        return bitmap.getWidth();
    }

    int getHeightBitmap() {
        return bitmap.getHeight();
    }
}
