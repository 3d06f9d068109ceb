/*
 * Plays a video with ExoPlayer, as a dialog or as an embedded fragment, from a URL or from a
 * backend file id. onCreateView finds the views, builds the player and its data source factories,
 * links the controller's visibility to the window's immersive mode, attaches the player to the
 * view and then prepares a media source chosen by content type. Player events keep the screen on
 * during playback and send errors to a dialog. A network-type error gives the user a retry that
 * prepares the player again. The showUi and lastOrientation state is shared by showUi, hideUi and
 * resizeWindow, which move the content under the navigation bar while the controls are hidden. The
 * player is released on dismiss or destroy.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.base.BaseDialogModeActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.navigationactors.TabsNavigationActor;
import com.garnetec.core.mvna.navigationactors.VideoPlayerActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import javax.annotation.Nonnull;

public class VideoPlayerActorView extends BaseDialogModeActorView<VideoPlayerActor> implements Player.EventListener, MediaSourceEventListener {

    private static final String TAG = VideoPlayerActorView.class.getSimpleName();

    /**
     * Keys resolved through the actor's localization lookups when an error dialog is built.
     */
    public static final String LOCALIZATION_ERROR_MESSAGE_KEY = "ErrorMessage";
    public static final String LOCALIZATION_ALERT_KEY = "Alert";
    public static final String LOCALIZATION_CLOSE_BUTTON_KEY = "CloseButton";
    public static final String LOCALIZATION_UNSUPPORTED_MESSAGE_KEY = "UnsupportedFormat";

    /**
     * Used for both the connect and read timeouts: 10 × 1000 = 10000 ms.
     */
    public static final int LOAD_TIMEOUT_SECOND = 10;
    public static final int MS_IN_SECOND = 1000;

    private SimpleExoPlayer player;
    private MediaSource videoSource;
    private PlayerView simpleExoPlayerView;
    private DefaultDataSourceFactory dataSourceFactory;
    private DefaultHttpDataSourceFactory httpDataSourceFactory;

    /**
     * Starts true, so resizeWindow uses zero margins until the controller first hides.
     */
    private boolean showUi = true;
    /**
     * Stops onPlayError from showing more than one dialog per preparation; preparePlayer resets
     * it.
     */
    private boolean playError;
    /**
     * Written by resizeWindow; onConfigurationChanged compares against it to skip resizing when
     * the orientation is unchanged.
     */
    private int lastOrientation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_player, container, false);

        setIsDialogMode(getDialog() != null);

        // The views must be found first, since createVideoPlayer calls releasePlayer, which uses
        // simpleExoPlayerView. The player must exist before setUiVariables attaches it and before
        // preparePlayer gives it a source.
        getUiVariables(view);
        createVideoPlayer();
        setUiEventHandlers();
        setUiVariables();
        setToolbar();

        preparePlayer();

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

        analyticsSendOpenScreen();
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

    @Nonnull
    @Override
    protected String getScreenTitle() {
        String title;

        // A null or empty title becomes "-", so the screen title is never empty.
        if (navigationActor.getTitle() == null || navigationActor.getTitle().isEmpty()) {
            title = "-";
        } else {
            title = navigationActor.getTitle();
        }

        return title;
    }

    @Override
    protected void setNavigationActorClosures() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        // In dialog mode, Home closes the dialog; the item is still passed to super.
        if (mi.getItemId() == android.R.id.home && isDialogMode()) {
            dismiss();
        }

        return super.onOptionsItemSelected(mi);
    }

    @Override
    protected void removeNavigationActorClosures() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a real change of orientation resizes the window, because the navigation bar margin
        // moves from the bottom in portrait to the right in landscape.
        if (newConfig.orientation != getLastOrientation()) {
            Window window = null;

            if (isDialogMode()) {
                if (getDialog() != null) {
                    window = getDialog().getWindow();
                }
            } else {
                window = getActivity().getWindow();
            }

            if (window != null) {
                resizeWindow(window.getDecorView());
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        releasePlayer();

        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        releasePlayer();

        super.onDestroy();
    }

    @Override
    protected String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);

        simpleExoPlayerView = (PlayerView) view.findViewById(R.id.player_view);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying) {
            // Keeps the display awake only while playback is actually running; a pause or the end
            // of playback clears the flag.
            getCurrentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // For a source error the underlying exception is passed on, so an
        // UnrecognizedInputFormatException reaches its own branch in onPlayError and other source
        // IO errors reach the retry branch. Every other error type is passed on as the
        // ExoPlaybackException itself.
        onPlayError(error.type == ExoPlaybackException.TYPE_SOURCE ? error.getSourceException() : error);
    }

    private void createVideoPlayer() {
        // Drops any earlier player first. This also clears the controller listener, which
        // setUiEventHandlers sets again afterwards.
        releasePlayer();
        // The last argument allows redirects between http and https. The user agent is built from
        // the app's package name.
        httpDataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(getContext(), getActivity().getPackageName()), LOAD_TIMEOUT_SECOND * MS_IN_SECOND, LOAD_TIMEOUT_SECOND * MS_IN_SECOND, true);
        // This factory hands network URIs to the HTTP factory and can also read local sources such
        // as files. No transfer listener is given.
        dataSourceFactory = new DefaultDataSourceFactory(getContext(),
                null, httpDataSourceFactory);
        player = new SimpleExoPlayer.Builder(this.getContext()).build();
        player.setPlayWhenReady(navigationActor.isAutoPlay());
        player.addListener(this);
    }

    private void preparePlayer() {
        playError = false;
        Uri uri;
        // A URL takes priority over a file id. With neither, the method returns and the player is
        // never prepared.
        if (navigationActor.getUrl() != null && !navigationActor.getUrl().isEmpty()) {
            uri = Uri.parse(navigationActor.getUrl());
        } else if (navigationActor.getFileId() != null && !navigationActor.getFileId().isEmpty()) {
            uri = GarnetecServiceClient.getBackendFileUri(navigationActor.getFileId());
            // The session token is added as a default header on the shared HTTP factory, so every
            // later request from it carries the header. The wrapping factory is rebuilt around it.
            httpDataSourceFactory.getDefaultRequestProperties().set("X-Garnetec-Session-Token", AuthenticationManager.getInstance().getSessionId());
            dataSourceFactory = new DefaultDataSourceFactory(getContext(),
                    null, httpDataSourceFactory);
        } else {
            return;
        }
        // The override extension is null here, so the type is always inferred from the URI. An
        // unsupported type returns null, and the player is then left without a source.
        videoSource = buildMediaSource(uri, null);
        if (videoSource != null) {
            player.setMediaSource(videoSource);
            player.prepare();
        }
    }

    private void setUiEventHandlers() {
        simpleExoPlayerView.requestFocus();
        // The controller's visibility drives the window: shown controls leave immersive mode,
        // hidden controls enter it.
        simpleExoPlayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (visibility == View.VISIBLE) {
                    showUi();
                } else {
                    hideUi();
                }
            }
        });
    }

    private void showUi() {
        setShowUi(true);

        Window window = null;

        if (isDialogMode()) {
            if (getDialog() != null) {
                window = getDialog().getWindow();
            }
        } else {
            window = getActivity().getWindow();
        }

        if (window != null) {
            final View decorView = window.getDecorView();
            // Clears hide-navigation, and on KitKat and later also immersive-sticky, so the system
            // bars come back.
            int uiOptions = decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            if (uiOptions >= 0) {
                decorView.setSystemUiVisibility(uiOptions);
            }

            // Called after showUi is set true, so resizeWindow resets the content margins to zero.
            resizeWindow(decorView);

            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            //change toolbar visibility
            if (getCurrentInternalToolbar() != null) {
                getCurrentInternalToolbar().setVisibility(View.VISIBLE);
            }

            //change shadow visibility
            if (getCurrentToolbarShadow(true) != null) {
                getCurrentToolbarShadow(true).setVisibility(View.VISIBLE);
                // Records that the shadow is shown again, the opposite of hideCurrentToolbarShadow
                // in hideUi.
                setActorHideShadow(false);
            }

            // When the parent is a tabs actor, its tab bar comes back together with the toolbar.
            if ((navigationActor.getParent() != null && navigationActor.getParent() instanceof TabsNavigationActor)) {
                ((TabsNavigationActor) navigationActor.getParent()).changeTabsVisibility(View.VISIBLE);
            }
        }
    }

    private void hideUi() {
        setShowUi(false);

        Window window;

        if (isDialogMode()) {
            window = getDialog().getWindow();
        } else {
            window = getActivity().getWindow();
        }

        if (window != null) {
            final View decorView = window.getDecorView();
            // showUi is already false, so resizeWindow pushes the content under the navigation bar
            // with a negative margin.
            resizeWindow(decorView);

            // Hide-navigation with immersive-sticky lets a swipe reveal the bars only for a
            // moment, without leaving immersive mode.
            int uiOptions = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            decorView.setSystemUiVisibility(uiOptions);

            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            //hide toolbar
            if (getCurrentInternalToolbar() != null) {
                getCurrentInternalToolbar().setVisibility(View.GONE);
            }

            hideCurrentToolbarShadow();

            // The parent's tabs are hidden as well, so the video fills the screen.
            if (navigationActor.getParent() != null && navigationActor.getParent() instanceof TabsNavigationActor) {
                ((TabsNavigationActor) navigationActor.getParent()).changeTabsVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the current orientation, then sets the content margins. For example, a portrait
     * navigation bar 144 px tall gives a bottom margin of -144, and in landscape the bar's width
     * becomes a negative right margin. With controls shown, all margins are 0. If the dimension is
     * not found or the orientation is neither of these, the margins stay as they were.
     */
    private void resizeWindow(View decorView) {
        setLastOrientation(getActivity().getResources().getConfiguration().orientation);
        View content = decorView.findViewById(android.R.id.content);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) content.getLayoutParams();

        if (isShowUi()) {
            params.setMargins(0, 0, 0, 0);
        } else {
            int heightId;
            int widthId;
            Resources resources;
            int px;
            resources = getResources();
            heightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            widthId = resources.getIdentifier("navigation_bar_width", "dimen", "android");


            if (heightId > 0 && getLastOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                px = resources.getDimensionPixelSize(heightId);
                params.setMargins(0, 0, 0, -px);
            } else if (widthId > 0 && getLastOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                px = resources.getDimensionPixelSize(widthId);
                params.setMargins(0, 0, -px, 0);
            }
        }
        content.setLayoutParams(params);
    }

    private void setUiVariables() {
        simpleExoPlayerView.setPlayer(player);
    }

    private MediaSource buildMediaSource(@Nonnull Uri uri, String overrideExtension) {
        // Content type comes from the URI's extension: ".mpd" gives DASH, ".m3u8" gives HLS, and
        // anything unrecognised gives OTHER, which plays as a progressive file. A type with no
        // case here, such as SmoothStreaming, falls to default.
        @C.ContentType int type = (overrideExtension == null || overrideExtension.isEmpty()) ? Util.inferContentType(uri) : Util.inferContentType("." + overrideExtension);

        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(uri));
            default: {
                GarnetecLogger.logError(TAG, "Unsupported video type");
                return null;
            }
        }
    }

    private void releasePlayer() {
        // Releasing can run twice, from onDismiss and from onDestroy; nulling player makes the
        // second call skip the player part. If playback is running, the keep-screen-on flag is
        // cleared before the listener is removed.
        simpleExoPlayerView.setControllerVisibilityListener(null);
        if (player != null) {
            if (player.isPlaying()) {
                onIsPlayingChanged(false);
            }
            player.removeListener(this);
            player.release();
            player = null;
            dataSourceFactory = null;
            videoSource = null;
        }
    }

    /**
     * Synchronized, and guarded by playError, so only the first error after a preparation shows a
     * dialog. Errors that arrive once the player is released, or before a source exists, are
     * ignored.
     */
    private synchronized void onPlayError(final Exception e) {
        if (!playError && videoSource != null && player != null) {
            playError = true;

            ApplicationLifecycleManager app = GarnetecIoC.resolve(ApplicationLifecycleManager.class);

            // Only errors that carry a message are logged.
            if (e.getMessage() != null) {
                GarnetecLogger.logError(TAG, e);
            }

            // Non-source playback errors show a generic message. Closing it dismisses the player
            // only in dialog mode.
            if (e instanceof ExoPlaybackException) {
                app.showError(null, navigationActor.getActorLocalizedString(LOCALIZATION_ERROR_MESSAGE_KEY),
                        navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY), null, new ErrorDialogButtonClosure() {
                            @Override
                            public void onPositive() {
                                if (isDialogMode()) {
                                    FragmentActivity activity = getActivity();
                                    if (activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismiss();
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onNegative() {
                            }
                        });
            } else if (e instanceof UnrecognizedInputFormatException) {
                app.showError(null, navigationActor.getActorLocalizedString(LOCALIZATION_UNSUPPORTED_MESSAGE_KEY),
                        navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY), null, new ErrorDialogButtonClosure() {
                            @Override
                            public void onPositive() {
                                if (isDialogMode()) {
                                    getCurrentActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismiss();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onNegative() {
                            }
                        });

            } else {
                // Other source exceptions, such as HTTP or IO failures, offer a retry. Retry calls
                // preparePlayer on the UI thread, which resets playError and builds a new source
                // on the same player. Declining dismisses the player only in dialog mode.
                NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(
                        new ErrorDialogButtonClosure() {
                            @Override
                            public void onPositive() {
                                getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        preparePlayer();
                                    }
                                });
                            }

                            @Override
                            public void onNegative() {
                                if (isDialogMode()) {
                                    getCurrentActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismiss();
                                        }
                                    });
                                }
                            }
                        }
                        , null, null);
            }
        }
    }

    private void setShowUi(boolean showUi) {
        this.showUi = showUi;
    }

    private boolean isShowUi() {
        return showUi;
    }

    /**
     * Overrides the base accessor so the base class and onConfigurationChanged read the
     * orientation that resizeWindow recorded.
     */
    @Override
    public void setLastOrientation(int lastOrientation) {
        this.lastOrientation = lastOrientation;
    }

    @Override
    public int getLastOrientation() {
        return lastOrientation;
    }
}
