/*
 * Plays the actor's video by loading a small HTML page that embeds the YouTube player in an
 * iframe, and swaps views when the player enters or leaves full screen. onCreateView finds the
 * views, configures and loads the web view, then sets up the toolbar; the lifecycle methods and
 * both closures rely on playerWebView found there. The chrome client passes the player's
 * full-screen view to onShowCustomViewClosure, which adds it to rootLayout and hides the web view,
 * and onHideCustomViewClosure reverses this. onDestroy detaches the chrome client and destroys the
 * web view.
 */
package com.garnetec.core.mvna.actorviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garnetec.core.R;
import com.garnetec.core.controls.webview.ExtendedWebChromeClient;
import com.garnetec.core.controls.webview.ExtendedWebViewClient;
import com.garnetec.core.mvna.actorviews.base.BaseDialogModeActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.YouTubeVideoPlayerActor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Plays a YouTube video in the YouTube embed player inside a web view, as a dialog or a regular
 * fragment. The player's full-screen mode covers the whole view.
 */
public class YouTubeVideoPlayerActorView extends BaseDialogModeActorView<YouTubeVideoPlayerActor> {

    private static final String TAG = YouTubeVideoPlayerActorView.class.getSimpleName();

    /**
     * Used both as the base url of the loaded page and as the host in the iframe src.
     */
    private static final String YOUTUBE_BASE_URL = "https://www.youtube.com";

    private FrameLayout rootLayout;
    private WebView playerWebView;
    /**
     * Non-null only between the show and hide closures, while the player is in full screen.
     */
    private View customFullscreenView;

    private ExecuteWithParamOnViewClosure<View> onShowCustomViewClosure = new ExecuteWithParamOnViewClosure<View>() {
        @Override
        public void execute(View parameter) {
            customFullscreenView = parameter;
            // MATCH_PARENT in both directions makes the full-screen view cover the whole root
            // layout.
            customFullscreenView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.addView(customFullscreenView);
            playerWebView.setVisibility(View.GONE);
        }
    };

    private ExecuteOnViewClosure onHideCustomViewClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            // Removes the view added by onShowCustomViewClosure and clears the field before
            // showing the web view again.
            rootLayout.removeView(customFullscreenView);
            customFullscreenView = null;
            playerWebView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube_video_player, container, false);

        // Dialog mode follows from whether this fragment was shown as a dialog.
        setIsDialogMode(getDialog() != null);

        // Order matters: preparePlayer uses playerWebView, which getUiVariables looks up first.
        getUiVariables(view);
        preparePlayer();
        setToolbar();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setToolbarTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the web view that onPause paused.
        playerWebView.onResume();

        analyticsSendOpenScreen();
    }

    @Override
    public void onPause() {
        // Pausing the web view stops the video when the screen is left or covered.
        playerWebView.onPause();
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            analyticsSendOpenScreen();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            analyticsSendOpenScreen();
        }
    }

    @Override
    public void onDestroy() {
        // playerWebView is still null if the fragment is destroyed before onCreateView ran.
        if (playerWebView != null) {
            // The chrome client is detached before destroy, so it no longer holds the full-screen
            // closures.
            playerWebView.setWebChromeClient(null);
            playerWebView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        // Home dismisses only in dialog mode. In both modes the item is still passed to super.
        if (mi.getItemId() == android.R.id.home && isDialogMode()) {
            dismiss();
        }

        return super.onOptionsItemSelected(mi);
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);

        rootLayout = view.findViewById(R.id.frame_root_actor_view);
        playerWebView = view.findViewById(R.id.web_youtube_player);
    }

    /**
     * Loads the embed player for the actor's video id into the web view. The page is given the
     * YouTube origin as base url, which the embed player needs to start.
     */
    private void preparePlayer() {
        WebSettings settings = playerWebView.getSettings();
        // The embedded player runs as JavaScript and needs DOM storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With autoplay on, media may start without a tap; with it off, the web view waits for a
        // user gesture.
        settings.setMediaPlaybackRequiresUserGesture(!navigationActor.isAutoPlay());

        playerWebView.setWebViewClient(new ExtendedWebViewClient() {
            @Override
            protected void onPageLoadingStarted(WebView view, String url) {
                // The inherited loading frame shows from the start of each page load until it
                // finishes.
                loadingProgressFrame.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPageLoadingFinished(WebView view, String url) {
                loadingProgressFrame.setVisibility(View.GONE);
            }

            @Override
            protected boolean onOverrideUrlLoading(WebView view, String url) {
                // Links inside the player stay in the player.
                return true;
            }
        });

        ExtendedWebChromeClient extendedWebChromeClient = new ExtendedWebChromeClient(getContext());
        extendedWebChromeClient.setOnShowCustomViewClosure(onShowCustomViewClosure);
        extendedWebChromeClient.setOnHideCustomViewClosure(onHideCustomViewClosure);
        playerWebView.setWebChromeClient(extendedWebChromeClient);

        // The page is passed as data with the YouTube origin as base url, encoded as UTF-8
        // text/html.
        playerWebView.loadDataWithBaseURL(YOUTUBE_BASE_URL, createPlayerPage(navigationActor.getVideoId(), navigationActor.isAutoPlay()),
                "text/html", "UTF-8", null);
    }

    @Nonnull
    private static String createPlayerPage(@Nonnull String videoId, boolean autoPlay) {
        return "<HTML><HEAD><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>html,body{margin:0;padding:0;width:100%;height:100%;background:#000;}"
                + "iframe{position:absolute;top:0;left:0;width:100%;height:100%;border:0;}</style></HEAD>"
                + "<BODY><iframe src=\"" + YOUTUBE_BASE_URL + "/embed/" + videoId
                + "?playsinline=1&rel=0&autoplay=" + (autoPlay ? 1 : 0) + "\""
                + " allow=\"autoplay; encrypted-media; fullscreen\" allowfullscreen></iframe></BODY></HTML>";
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        String title;

        // A null or empty title is shown as "-".
        if (navigationActor.getTitle() == null || navigationActor.getTitle().isEmpty()) {
            title = "-";
        } else {
            title = navigationActor.getTitle();
        }

        return title;
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        // Unlike getScreenTitle, this returns the raw title, which may be null or empty.
        return navigationActor.getTitle();
    }

    /**
     * Empty: this view registers no closures on the actor, so removeNavigationActorClosures has
     * nothing to undo.
     */
    @Override
    protected void setNavigationActorClosures() {
    }

    @Override
    protected void removeNavigationActorClosures() {
    }
}
