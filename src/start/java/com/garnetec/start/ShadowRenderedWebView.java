package com.garnetec.start;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the WebView renderer, for the start command only. Robolectric's WebView renders nothing and
 * measures 0 high, so the event, agenda, area and contact pages, which wait for their loaded description's
 * height, would wait for ever. Here a WebView with loaded HTML measures as high as its text takes in lines,
 * and, as a WebView does, reports the load as started and finished to its client and then requests the
 * layout (the onboarding task list and the contact page wait for the finished page before they draw).
 */
@Implements(WebView.class)
public class ShadowRenderedWebView extends ShadowWebView {
    private static final int CHAR_WIDTH_PX = 10;
    private static final int LINE_HEIGHT_PX = 20;

    @RealObject
    private WebView realWebView;

    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = getWebViewClient();
            if (client != null) {
                client.onPageStarted(realWebView, baseUrl, null);
                client.onPageFinished(realWebView, baseUrl);
            }
            realWebView.requestLayout();
        });
    }

    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.resolveSize(0, widthMeasureSpec);
        LoadDataWithBaseURL page = getLastLoadDataWithBaseURL();
        int chars = page == null ? 0 : Html.fromHtml(page.data, Html.FROM_HTML_MODE_LEGACY).length();
        int lines = chars == 0 ? 0 : 1 + chars * CHAR_WIDTH_PX / Math.max(width, CHAR_WIDTH_PX);
        int height = View.resolveSize(lines * LINE_HEIGHT_PX, heightMeasureSpec);
        ReflectionHelpers.callInstanceMethod(View.class, realWebView, "setMeasuredDimension",
                ClassParameter.from(int.class, width), ClassParameter.from(int.class, height));
    }
}
