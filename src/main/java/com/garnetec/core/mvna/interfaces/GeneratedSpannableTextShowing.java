package com.garnetec.core.mvna.interfaces;

import android.content.Context;
import android.text.SpannableString;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Item whose display text is a styled string built once and then kept on the item.
 */
public interface GeneratedSpannableTextShowing {

    /**
     * The text built earlier, or null when it was not built yet.
     */
    @Nullable
    SpannableString getPreparedText();

    @Nullable
    SpannableString generatePreparedText(@Nonnull Context context);
}
