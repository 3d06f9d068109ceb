package com.garnetec.core.mvna.interfaces;

import com.facebook.drawee.view.SimpleDraweeView;

import javax.annotation.Nonnull;

/**
 * List item that loads its image into the given view itself.
 */
public interface SimpleDraweeViewBinder {

    void bindSimpleDraweeView(@Nonnull SimpleDraweeView simpleDraweeView);
}
