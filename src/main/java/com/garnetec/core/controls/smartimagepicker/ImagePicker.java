package com.garnetec.core.controls.smartimagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.garnetec.core.utilities.GarnetecLogger;

import java.io.File;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Lets the user pick a picture through the system: any app that offers images, and the camera
 * when allowed. The request goes out from the fragment when one is given, else from the activity,
 * with PICK_IMAGE_REQUEST_CODE; the caller passes the result to handleActivityResult, which hands
 * the picked image to the listener.
 */
public class ImagePicker {

    public static final int PICK_IMAGE_REQUEST_CODE = 200;

    private static final String TAG = ImagePicker.class.getSimpleName();

    private final Activity activity;
    private final Fragment fragment;
    private final OnImagePickedListener onImagePickedListener;

    /**
     * Where the camera was asked to save its photo, for the request now open.
     */
    private Uri cameraImageUri;

    public ImagePicker(@Nonnull Activity activity, @Nullable Fragment fragment, @Nonnull OnImagePickedListener onImagePickedListener) {
        this.activity = activity;
        this.fragment = fragment;
        this.onImagePickedListener = onImagePickedListener;
    }

    /**
     * Opens the system chooser of image sources, with the camera among them when includeCamera
     * is true and a camera app exists.
     */
    public void choosePicture(boolean includeCamera) {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);

        Intent chooserIntent = Intent.createChooser(galleryIntent, null);

        cameraImageUri = null;
        if (includeCamera) {
            Intent cameraIntent = createCameraIntent();
            if (cameraIntent != null) {
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
            }
        }

        if (fragment != null) {
            fragment.startActivityForResult(chooserIntent, PICK_IMAGE_REQUEST_CODE);
        } else {
            activity.startActivityForResult(chooserIntent, PICK_IMAGE_REQUEST_CODE);
        }
    }

    /**
     * Results of other requests and unsuccessful ones are ignored. A result without data comes
     * from the camera, which saved its photo to the file it was given.
     */
    public void handleActivityResult(int resultCode, int requestCode, @Nullable Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return;
        }

        Uri imageUri = data != null && data.getData() != null ? data.getData() : cameraImageUri;
        if (imageUri != null) {
            onImagePickedListener.onImagePicked(imageUri);
        }
    }

    /**
     * A capture request that saves into a new file of the app's pictures folder, shared through
     * the app's FileProvider (its authority is the package name), or null when no camera app
     * exists or the file cannot be made.
     */
    @Nullable
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(activity.getPackageManager()) == null) {
            return null;
        }

        try {
            File file = File.createTempFile("pickedImage" + System.currentTimeMillis(), ".jpg",
                    activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            Uri outputUri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraImageUri = Uri.fromFile(file);
            return cameraIntent;
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            return null;
        }
    }
}
