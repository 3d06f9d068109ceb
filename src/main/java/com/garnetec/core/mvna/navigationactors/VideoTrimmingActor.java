package com.garnetec.core.mvna.navigationactors;

import android.net.Uri;

import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.VideoUtils;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Lets the user cut a picked video down before it is uploaded. It is created in code with the
 * video and the longest allowed length; whoever presents it reads the trimmed video once the view
 * is dismissed.
 */
public class VideoTrimmingActor extends BaseNavigationActor {

    private static final String TAG = VideoTrimmingActor.class.getSimpleName();

    private Uri originVideoUri;
    private long maxDuration;
    /**
     * Null until a trim succeeds, so a view closed without applying hands back null.
     */
    private Uri trimmedVideoUri;

    /**
     * Cuts the range from startMs to endMs out of the origin video on a background thread. The
     * success closure runs after the trimmed video is stored, the error closure when no output was
     * made.
     */
    public void applyTrimming(final int startMs, final int endMs,
                              @Nonnull final ExecuteOnViewClosure onSuccessClosure,
                              @Nonnull final ExecuteOnViewClosure onErrorClosure) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                Uri resultUri = VideoUtils.getInstance().trimVideo(getOriginVideoUri(), startMs, endMs);

                if (resultUri != null) {
                    trimmedVideoUri = resultUri;
                    onSuccessClosure.execute();
                } else {
                    onErrorClosure.execute();
                }
            }
        });
    }

    public Uri getOriginVideoUri() {
        return originVideoUri;
    }

    public void setOriginVideoUri(@Nonnull Uri originVideoUri) {
        this.originVideoUri = originVideoUri;
    }

    /**
     * In milliseconds.
     */
    public long getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    @Nullable
    public Uri getTrimmedVideoUri() {
        return trimmedVideoUri;
    }
}
