/*
 * Takes the source image Uri and crop settings from the launching intent, shows the decoded image
 * in a full-screen CropImageView, and waits for the user to press the single action-bar item or go
 * back. The item's title and colour also come from the intent. Pressing it runs cropAndFinish,
 * which asks the view for its crop, writes it to disk and sets the result before closing. A
 * missing Uri, an unreadable image, a null crop and a failed write all end the same way:
 * RESULT_CANCELED, then finish.
 */
package com.garnetec.core.controls.imagecropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.garnetec.core.utilities.GarnetecLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Crop screen opened by CropImage.ActivityBuilder.start: the picked image in a CropImageView and a
 * crop action in the action bar. Cropping saves the image as a JPEG file in the cache folder and
 * returns its file Uri; back or up returns RESULT_CANCELED.
 */
public class CropImageActivity extends AppCompatActivity {

    private static final String TAG = CropImageActivity.class.getSimpleName();

    /**
     * The longest side an image is decoded at, to keep large photos within memory.
     */
    private static final int MAX_DECODE_SIZE = 2048;
    private static final int JPEG_QUALITY = 90;
    private static final int MENU_CROP_ID = 1;

    private CropImageView cropImageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        cropImageView = new CropImageView(this);
        // Enum.valueOf throws on a null or unknown name, so the launcher must put the shape extra
        // with RECTANGLE or OVAL.
        cropImageView.setCropShape(CropImageView.CropShape.valueOf(intent.getStringExtra(CropImage.CROP_IMAGE_EXTRA_CROP_SHAPE)));
        // The ratio is stored before setFixedAspectRatio runs, so the window that call resets
        // already uses it; missing extras give 1:1.
        cropImageView.setAspectRatio(intent.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_RATIO_X, 1),
                intent.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_RATIO_Y, 1));
        cropImageView.setFixedAspectRatio(intent.getBooleanExtra(CropImage.CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO, false));
        cropImageView.setShowCropOverlay(true);
        setContentView(cropImageView);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Bitmap bitmap = decodeBitmap((Uri) intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE));
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The view has no size yet; the crop window is placed once layout calls its onSizeChanged.
        cropImageView.setImageBitmap(bitmap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        CharSequence title = getIntent().getCharSequenceExtra(CropImage.CROP_IMAGE_EXTRA_MENU_CROP_TITLE);
        if (TextUtils.isEmpty(title)) {
            title = getString(android.R.string.ok);
        }
        SpannableString coloredTitle = new SpannableString(title);
        // Without a colour extra the title is drawn in opaque white over its whole length.
        coloredTitle.setSpan(new ForegroundColorSpan(getIntent().getIntExtra(CropImage.CROP_IMAGE_EXTRA_MENU_ICON_COLOR, 0xFFFFFFFF)),
                0, coloredTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // SHOW_AS_ACTION_ALWAYS keeps the crop action on the bar rather than in the overflow menu.
        menu.add(Menu.NONE, MENU_CROP_ID, Menu.NONE, coloredTitle)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@Nonnull MenuItem item) {
        if (item.getItemId() == MENU_CROP_ID) {
            cropAndFinish();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void cropAndFinish() {
        // The view returns the whole bitmap when its overlay is hidden, and null only when it has
        // no bitmap.
        Bitmap croppedBitmap = cropImageView.getCroppedImage();
        if (croppedBitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        try {
            // createTempFile adds a unique part to the name, so each crop gets its own file.
            File outputFile = File.createTempFile("cropped", ".jpg", getCacheDir());
            OutputStream outputStream = new FileOutputStream(outputFile);
            try {
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
            } finally {
                // Closing in finally releases the file even when compress throws; a failed close
                // lands in the catch and cancels.
                outputStream.close();
            }
            // The returned Uri is a plain file Uri, so the reader must run in a process that can
            // open this app's cache folder.
            setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT_URI, Uri.fromFile(outputFile)));
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Reads the image twice: once for its size, then decoded at the power-of-two step that brings
     * its longest side to MAX_DECODE_SIZE or below. Null when it cannot be read.
     */
    @Nullable
    private Bitmap decodeBitmap(@Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream boundsStream = getContentResolver().openInputStream(uri);
            try {
                BitmapFactory.decodeStream(boundsStream, null, options);
            } finally {
                boundsStream.close();
            }

            int sampleSize = 1;
            // Integer division; for a 5000 by 3000 image, 5000 and 2500 exceed 2048 but 1250 does
            // not, so sampleSize ends at 4.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_DECODE_SIZE) {
                sampleSize *= 2;
            }

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // Doubling keeps the value a power of two, the only steps the decoder applies exactly.
            decodeOptions.inSampleSize = sampleSize;
            // A second stream is opened because the bounds pass has already read through the
            // first.
            InputStream imageStream = getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(imageStream, null, decodeOptions);
            } finally {
                imageStream.close();
            }
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            return null;
        }
    }
}
