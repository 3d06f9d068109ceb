package com.garnetec.core.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

import javax.annotation.Nonnull;

/**
 * Bitmap helpers for picked and cropped images and for drawing drawables into bitmaps.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * JPEG bytes of the bitmap at full quality; the upload compresses them later.
     */
    @Nonnull
    public static byte[] bitmapToByteArray(@Nonnull Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Decodes encoded image bytes, subsampled by a power of two so the bitmap is not much larger
     * than reqWidth x reqHeight. Returns null when the bytes are no image.
     */
    public static Bitmap decodeBitmapFromFileBody(@Nonnull byte[] body, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(body, 0, body.length, options);

        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
                inSampleSize *= 2;
            }
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeByteArray(body, 0, body.length, options);
    }

    /**
     * Draws the drawable (e.g. a vector drawable) into a new bitmap of its intrinsic size, or 1x1
     * when it has none.
     */
    @Nonnull
    public static Bitmap drawableToBitmap(@Nonnull Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
