package com.garnetec.core.controls.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;

import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Chrome client that lets page content, such as an HTML5 video, go full screen: the view the
 * page offers is handed to the show closure, and the hide closure is told when it closes. Without
 * a show closure, full screen is refused.
 */
public class ExtendedWebChromeClient extends WebChromeClient {

    private final Context context;

    private ExecuteWithParamOnViewClosure<View> onShowCustomViewClosure;
    private ExecuteOnViewClosure onHideCustomViewClosure;

    private CustomViewCallback customViewCallback;

    public ExtendedWebChromeClient(@Nonnull Context context) {
        this.context = context;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while one is shown is refused, as is any request with no closure.
        if (onShowCustomViewClosure == null || customViewCallback != null) {
            callback.onCustomViewHidden();
            return;
        }
        customViewCallback = callback;
        onShowCustomViewClosure.execute(view);
    }

    @Override
    public void onHideCustomView() {
        if (customViewCallback == null) {
            return;
        }
        if (onHideCustomViewClosure != null) {
            onHideCustomViewClosure.execute();
        }
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }

    /**
     * Shown by the web view while a video buffers.
     */
    @Override
    public View getVideoLoadingProgressView() {
        return new ProgressBar(context);
    }

    public void setOnShowCustomViewClosure(@Nullable ExecuteWithParamOnViewClosure<View> onShowCustomViewClosure) {
        this.onShowCustomViewClosure = onShowCustomViewClosure;
    }

    public void setOnHideCustomViewClosure(@Nullable ExecuteOnViewClosure onHideCustomViewClosure) {
        this.onHideCustomViewClosure = onHideCustomViewClosure;
    }
}
