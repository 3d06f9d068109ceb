package com.garnetec.core.controls.smartimagepicker;

import android.net.Uri;

/**
 * Receives the image an ImagePicker got: a content Uri from the gallery or a file Uri of a camera
 * photo.
 */
public interface OnImagePickedListener {
    void onImagePicked(Uri imageUri);
}
