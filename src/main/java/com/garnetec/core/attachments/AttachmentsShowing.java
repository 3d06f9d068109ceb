/*
 * Declares how a layout builds its attachment preview views, optionally rounding the top-left and
 * top-right corners; either result may be null.
 */
package com.garnetec.core.attachments;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import javax.annotation.Nullable;

public interface AttachmentsShowing {
    @Nullable
    List<View> getAttachImageViews(LinearLayout layout, Boolean topLeftRound);

    @Nullable
    List<View> getAttachImageViews(LinearLayout layout, Boolean topLeftRound, Boolean topRightRound);
}
