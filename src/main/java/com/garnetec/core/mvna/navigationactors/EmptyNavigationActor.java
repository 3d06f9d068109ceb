package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import javax.annotation.Nullable;

/**
 * Actor with no content. It covers the screen while the configuration, the language or the
 * signed-in user changes, and closes when its dismiss closure runs.
 */
public class EmptyNavigationActor extends BaseNavigationActor {

    private static final String TAG = EmptyNavigationActor.class.getSimpleName();

    /**
     * Set by the view while it is shown and cleared to null when the view goes, so a caller that
     * finds null has nothing to close.
     */
    private ExecuteOnViewClosure dismissClosure;

    @Nullable
    public ExecuteOnViewClosure getDismissClosure() {
        return dismissClosure;
    }

    public void setDismissClosure(@Nullable ExecuteOnViewClosure dismissClosure) {
        this.dismissClosure = dismissClosure;
    }
}
