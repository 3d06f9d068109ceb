// Stand-in for Matisse (com.zhihu.android:matisse, not served): lets the system picker choose the media.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Entry point of a picker request: Matisse.from(activity).choose(types, exclusive)...forResult(code).
 * The result comes back to the activity's onActivityResult, where obtainResult reads the chosen
 * Uris.
 */
public final class Matisse {

    private final WeakReference<Activity> activity;

    private Matisse(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /**
     * The chosen Uris of a result intent: every item of a multiple selection, else the single
     * data Uri. Null when the intent carries neither, for example a camera result.
     */
    public static List<Uri> obtainResult(Intent data) {
        if (data == null) {
            return null;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null && clipData.getItemCount() > 0) {
            List<Uri> uris = new ArrayList<>();
            for (int i = 0; i < clipData.getItemCount(); i++) {
                if (clipData.getItemAt(i).getUri() != null) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            }
            return uris;
        }
        if (data.getData() != null) {
            List<Uri> uris = new ArrayList<>();
            uris.add(data.getData());
            return uris;
        }
        return null;
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }

    Activity getActivity() {
        return activity.get();
    }
}
