/*
 * Reads the bytes of each given image URI when navigated to and keeps them in a list for a crop
 * screen, with a fixed panel colour pair. A back press discards the loaded bytes and reports the
 * press as handled.
 */
package com.garnetec.core.mvna.navigationactors;

import android.graphics.Color;
import android.net.Uri;

import com.garnetec.core.R;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.BackPressedHandler;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.FileUtils;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

public class ImagesCropActor extends BaseNavigationActor implements BackPressedHandler {
    private static final String TAG = ImagesCropActor.class.getSimpleName();
    private List<Uri> imageUris;

    /**
     * Bytes are appended in URI order, and an unreadable URI is logged and skipped. For example,
     * three URIs with the second failing leave two entries, the second belonging to the third URI.
     */
    private List<byte[]> imagesFileBody = new LinkedList<>();

    public ImagesCropActor(List<Uri> imageUris) {
        this.imageUris = imageUris;
    }

    @Override
    public void onNavigatingTo() {
        super.onNavigatingTo();
        // The list is not emptied here, so entries from earlier navigations stay ahead of the new
        // ones.
        for (Uri imageUri : imageUris) {
            try {
                imagesFileBody.add(FileUtils.getFileBodyByteArray(imageUri));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
    }

    public List<Uri> getImageUris() {
        return imageUris;
    }

    @Nonnull
    public List<byte[]> getImagesFileBody() {
        return imagesFileBody;
    }

    public void setImagesFileBody(@Nonnull List<byte[]> imagesFileBody) {
        this.imagesFileBody = imagesFileBody;
    }

    @Nonnull
    @Override
    public int getPanelBackgroundColor() {
        // Resolving the colour needs the lifecycle manager from the IoC container to have a
        // current activity whose resources hold the colour.
        return GarnetecIoC.resolve(ApplicationLifecycleManager.class).getActivity().getResources().getColor(R.color.ica_panel_background_color);
    }

    @Nonnull
    @Override
    public int getPanelForegroundColor() {
        return Color.WHITE;
    }

    @Override
    public boolean onBackPressed() {
        // The list is replaced rather than cleared, so a list already returned by
        // getImagesFileBody keeps its contents; returning true marks the back press as consumed.
        setImagesFileBody(new LinkedList<byte[]>());
        return true;
    }
}
