/*
 * Lets the user pick a sub-range of a video with two range thumbs, preview it in an ExoPlayer, and
 * submit the chosen start and end in milliseconds to the navigation actor. onCreateView binds
 * views, builds the player, wires listeners and starts preparation. The first STATE_READY event
 * places the thumbs and time labels. After that, thumb drags, the progress seek bar and a
 * one-second timer keep mStartPosition, mEndPosition, the player position and the labels in step.
 * Playback errors open a single error dialog that can dismiss the screen or retry preparation, and
 * dismissal or destruction releases the player.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.garnetec.core.R;
import com.garnetec.core.controls.videotrimmer.OnRangeSeekBarListener;
import com.garnetec.core.controls.videotrimmer.ProgressBarView;
import com.garnetec.core.controls.videotrimmer.RangeSeekBarView;
import com.garnetec.core.controls.videotrimmer.TimeLineView;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.base.BaseDialogModeActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.VideoTrimmingActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.VideoUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.Formatter;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nonnull;

public class VideoTrimmingActorView
        extends BaseDialogModeActorView<VideoTrimmingActor>
		implements Player.EventListener {

	/**
	 * Keys passed to the actor's localization lookups when building the error dialogs in
	 * onPlayError.
	 */
	public static final String LOCALIZATION_ALERT_KEY = "Alert";
	public static final String LOCALIZATION_CLOSE_BUTTON_KEY = "CloseButton";
	public static final String LOCALIZATION_ERROR_MESSAGE_KEY = "ErrorMessage";
	public static final String LOCALIZATION_UNSUPPORTED_MESSAGE_KEY = "UnsupportedFormat";

	/**
	 * Also serves as the period of the progress timer, so the position label refreshes once per
	 * second.
	 */
	public static final int MS_IN_SECOND = 1000;
	/**
	 * Smallest selection, in ms, that onSeekThumbs lets the two thumbs form; narrower drags shift
	 * the window instead of shrinking it.
	 */
	public static final int MINIMUM_VIDEO_DURATION_MS = 1000;

	private static final String TAG = VideoTrimmingActorView.class.getSimpleName();

	private DefaultDataSourceFactory dataSourceFactory;
	private MediaSource videoSource;
	private SimpleExoPlayer player;
	private PlayerView simpleExoPlayerView;

	private TextView mSelectedRangeTimeText;
    private TextView mCurrentPositionTimeText;
	private RelativeLayout mRelativeControlView;
	private ImageView mPlayImageButton;
	private ImageView mPauseImageButton;
	private SeekBar mProgressSeekBarView;
	private ProgressBarView mVideoProgressIndicator;
	private RangeSeekBarView mRangeSeekBarView;
	private TimeLineView mTimeLineView;
	private View mTimeInfoContainer;

	/**
	 * Total video length in ms, read from VideoUtils in setUiVariables. Every ms/percent and
	 * ms/per-mille conversion divides by it, and its starting value of 1 keeps those divisions
	 * away from zero until it is set.
	 */
	private long mDuration = 1L;

	/**
	 * Length of the current selection in ms, recomputed on every thumb drag to test it against
	 * MINIMUM_VIDEO_DURATION_MS.
	 */
	private int mTimeVideo = 0;
	/**
	 * Selection bounds in ms. They clamp the progress bar, stop playback at the end bound, and are
	 * what the apply action submits.
	 */
	private int mStartPosition = 0;
	private int mEndPosition = 0;


	/**
	 * Orientation last handled by resizeWindow. Its default of 0 matches no real orientation, so
	 * the first configuration change always triggers a resize.
	 */
	private int lastOrientation;
	/**
	 * Non-null only while playback progress is being polled; startProgressUpdate uses it to avoid
	 * starting a second timer.
	 */
	private Timer updateProgressTimer;
	/**
	 * Set after the first reported error so repeated player errors show one dialog; preparePlayer
	 * clears it for a retry.
	 */
	private boolean playError;
	/**
	 * Ensures the thumb and label setup in onPlaybackStateChanged runs only on the first
	 * STATE_READY, not after later buffering.
	 */
	private boolean trimmingPrepared = false;

	@Nullable
	@Override
	public View onCreateView(final  LayoutInflater inflater, final  ViewGroup container, final  Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_trimmer, container, false);
		// Dialog mode is decided by whether the fragment was shown as a dialog; the menu, home
		// button and error handlers branch on it.
		setIsDialogMode(getDialog() != null);
		getUiVariables(view);
		// The player must exist before setUiVariables attaches it to the PlayerView, and
		// preparePlayer runs last so the listener is registered before any state events arrive.
		createVideoPlayer();
		setUiEventHandlers();
		setUiVariables();
		setToolbar();
		preparePlayer();
		return view;
	}

	@Override
	public void onViewCreated(@NonNull final  View view, @Nullable final  Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setToolbarTitle();
		hideKeyboard();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	// region Options menu
	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// In dialog mode the menu lives on the internal toolbar. It is cleared before inflating so
		// repeated calls do not stack items, and its clicks are routed to onOptionsItemSelected.
		if(isDialogMode()) {
			if (internalToolbar.getMenu() != null) {
				internalToolbar.getMenu().clear();
			}
			internalToolbar.inflateMenu(R.menu.menu_video_trimming);
			internalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					return onOptionsItemSelected(item);
				}
			});
			menu = internalToolbar.getMenu();
		}

		// The first menu item, the apply action from the inflated menu, is assumed to exist. Its
		// icon is mutated before tinting so the colour filter does not spread to other users of
		// the same drawable.
		MenuItem item = menu.getItem(0);
		if (item != null) {
			if (item.getIcon() != null) {
				item.getIcon().mutate();
				item.getIcon().setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
		final int id = item.getItemId();
		if(id == R.id.menu_video_trimming_apply) {
			// Pauses and shows the loading overlay before handing the current selection bounds to
			// the actor.
			playVideo(false);
			loadingProgressFrame.setVisibility(View.VISIBLE);
			// The first closure closes the dialog when trimming succeeds, and the second hides the
			// loading overlay when it fails. Both post to the UI thread so the actor may call them
			// from any thread.
			navigationActor.applyTrimming(mStartPosition, mEndPosition, new ExecuteOnViewClosure() {
				@Override
				public void execute() {
					getCurrentActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (getDialog() != null) {
								getDialog().dismiss();
							}
						}
					});
				}
			}, new ExecuteOnViewClosure() {
				@Override
				public void execute() {
					getCurrentActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadingProgressFrame.setVisibility(View.GONE);
						}
					});
				}
			});
			return true;
		} else if (id == android.R.id.home) {
			// Home closes only a dialog; otherwise the event falls through to the superclass.
			if(isDialogMode()) {
				dismiss();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}
	// endregion

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only an actual orientation change resizes; resizeWindow records the new orientation so
		// later changes compare against it.
		if (newConfig.orientation != getLastOrientation()) {
			Window window = null;
			if (isDialogMode()) {
				if(getDialog() != null) {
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
	public void onDismiss(@NonNull final DialogInterface dialog) {
		// onDismiss and onDestroy both pause and release. releasePlayer's null check makes the
		// second release skip the player teardown.
		playVideo(false);
		releasePlayer();
		super.onDismiss(dialog);
	}

	@Override
	public void onDestroy() {
		playVideo(false);
		releasePlayer();
		super.onDestroy();
	}


	@Override
	protected void getUiVariables(@Nonnull View view) {
		super.getUiVariables(view);

		simpleExoPlayerView = view.findViewById(R.id.player_view);
		mRelativeControlView = view.findViewById(R.id.relative_video_trimmer_controls);
		mPlayImageButton = view.findViewById(R.id.image_play_button);
		mPauseImageButton = view.findViewById(R.id.image_pause_button);
		mProgressSeekBarView = view.findViewById(R.id.progress_seekBar);
		mVideoProgressIndicator = view.findViewById(R.id.video_progress_indicator);
		mRangeSeekBarView = view.findViewById(R.id.range_seekBar);
		mTimeLineView = view.findViewById(R.id.timeLineView);
		mTimeInfoContainer = view.findViewById(R.id.relative_time_info_container);
		mSelectedRangeTimeText = view.findViewById(R.id.text_selected_range_time);
		mCurrentPositionTimeText = view.findViewById(R.id.text_current_position_time);

	}

	private void setUiEventHandlers() {
		simpleExoPlayerView.requestFocus();
		simpleExoPlayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
			@Override
			public void onVisibilityChange(int visibility) {
				if (visibility == View.VISIBLE) {
					mRelativeControlView.setVisibility(View.VISIBLE);
					mTimeInfoContainer.setVisibility(View.VISIBLE);
				} else {
					mRelativeControlView.setVisibility(View.GONE);
					mTimeInfoContainer.setVisibility(View.GONE);
				}
			}
		});


		mPlayImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playVideo(true);
			}
		});

		mPauseImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playVideo(false);
			}
		});


		// The progress indicator receives the same thumb events as the handler below, so its
		// highlighted range follows the thumbs.
		mRangeSeekBarView.addOnRangeSeekBarListener(mVideoProgressIndicator);
		mRangeSeekBarView.addOnRangeSeekBarListener(new OnRangeSeekBarListener() {
			@Override
			public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
				// Do nothing
			}

			@Override
			public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
				onSeekThumbs(index, value);
			}

			@Override
			public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
				// Do nothing
			}

			@Override
			public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
				onStopSeekThumbs();
			}
		});


		mProgressSeekBarView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				onPlayerIndicatorSeekChanged(progress, fromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				onPlayerIndicatorSeekStart();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				onPlayerIndicatorSeekStop(seekBar);
			}
		});
	}

	/**
	 * mDuration is read here, from the video file's metadata rather than from the player, so
	 * conversions work before playback is ready.
	 */
	private void setUiVariables() {
		loadingProgressFrame.setVisibility(View.GONE);
		simpleExoPlayerView.setPlayer(player);

		mTimeLineView.setVideo(navigationActor.getOriginVideoUri());
		mDuration = VideoUtils.getInstance().getVideoInfo(navigationActor.getOriginVideoUri()).getDuration();
		setMargins();
	}

	/**
	 * Lines up the tracks with the range thumbs. The progress seek bar is inset by half a thumb
	 * width of margin plus half of padding on each side, and the timeline and indicator by a full
	 * thumb width. With 40 px thumbs, each is inset 40 px per side.
	 */
	private void setMargins() {
		final int widthSeek = mRangeSeekBarView.getThumbs().get(0).getWidthBitmap();
		final int widthSeekHalf = widthSeek / 2;

		RelativeLayout.LayoutParams paramsSeek = (RelativeLayout.LayoutParams) mProgressSeekBarView.getLayoutParams();
		paramsSeek.setMargins(widthSeekHalf, 0, widthSeekHalf, 0);
		mProgressSeekBarView.setPadding(widthSeekHalf, 0, widthSeekHalf, 0);
		mProgressSeekBarView.setLayoutParams(paramsSeek);

		RelativeLayout.LayoutParams paramsLine = (RelativeLayout.LayoutParams) mTimeLineView.getLayoutParams();
		paramsLine.setMargins(widthSeek, 0, widthSeek, 0);
		mTimeLineView.setLayoutParams(paramsLine);

		RelativeLayout.LayoutParams paramsIndicator = (RelativeLayout.LayoutParams) mVideoProgressIndicator.getLayoutParams();
		paramsIndicator.setMargins(widthSeek, 0, widthSeek, 0);
		mVideoProgressIndicator.setLayoutParams(paramsIndicator);
	}

	/**
	 * Single place that changes play state: it sets the player's playWhenReady, swaps the play and
	 * pause buttons, and starts or stops the progress timer to match.
	 */
	private void playVideo(boolean play) {
		if (player != null) {
			player.setPlayWhenReady(play);
		}

		if (play) {
			mPlayImageButton.setVisibility(View.GONE);
			mPauseImageButton.setVisibility(View.VISIBLE);
			startProgressUpdate();
		} else {
			mPlayImageButton.setVisibility(View.VISIBLE);
			mPauseImageButton.setVisibility(View.GONE);
			stopProgressUpdate();
		}
	}

	/**
	 * Polls the position every MS_IN_SECOND ms, starting at once. The timer thread only posts to
	 * the main looper, because the player and views are touched on the UI thread, and player is
	 * re-checked there since it may be released in between.
	 */
	private void startProgressUpdate() {
		if (updateProgressTimer != null) {
			return;
		}

		updateProgressTimer = new Timer();

		updateProgressTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(player != null) {
					final Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (player != null) {
								updateVideoProgress((int) player.getCurrentPosition());
							}
						}
					});
				}
			}
		}, 0, MS_IN_SECOND);
	}

	/**
	 * A cancelled Timer cannot be rescheduled, so the field is cleared and the next start builds a
	 * new one.
	 */
	private void stopProgressUpdate() {
		if (updateProgressTimer != null) {
			updateProgressTimer.cancel();
			updateProgressTimer = null;
		}

	}

	/**
	 * Called on first readiness. A video at least as long as the actor's maximum gets a centred
	 * window of that length. For example, a 20000 ms video with a 10000 ms maximum gives
	 * 5000–15000 ms and thumbs at 25 and 75 percent. Shorter videos select their whole length with
	 * the thumbs left where they are.
	 */
	private void setSeekBarPosition() {
		if (mDuration >= navigationActor.getMaxDuration()) {

			mStartPosition = (int) (mDuration / 2 - (navigationActor.getMaxDuration() / 2));
			mEndPosition = (int) (mDuration / 2 + (navigationActor.getMaxDuration() / 2));

			mRangeSeekBarView.setThumbValue(0, (mStartPosition * 100) / mDuration);
			mRangeSeekBarView.setThumbValue(1, (mEndPosition * 100) / mDuration);

		} else {
			mStartPosition = 0;
			mEndPosition = (int) mDuration;
		}

		setProgressBarPosition(mStartPosition);
		// The player starts at the selection start so preview begins inside the chosen range.
		player.seekTo(mStartPosition);

		mTimeVideo = (int) mDuration;
		mRangeSeekBarView.initMaxWidth();
	}

	private void setTimeFrames() {
		// The same fixed suffix is appended after each formatted time.
		String seconds = "\u0441";
		String selectedRangeTimeText = String.format("%s %s - %s %s",
				stringForTime(mStartPosition), seconds,
				stringForTime(mEndPosition), seconds);
		mSelectedRangeTimeText.setText(selectedRangeTimeText);
	}

	private void setTimeVideo(int position) {
		String seconds = "\u0441";
		String currentPositionTimeText = String.format("%s %s",
				stringForTime(position), seconds);
		mCurrentPositionTimeText.setText(currentPositionTimeText);
	}

	/**
	 * value is a thumb position in percent of the duration; thumb 0 is the start and thumb 1 the
	 * end. Only moving the start thumb seeks the player. For a 20000 ms video, a start thumb at 30
	 * gives 6000 ms.
	 */
	private void onSeekThumbs(int index, float value) {
		int leftThumb = mStartPosition;
		int rightThumb = mEndPosition;
		switch (index) {
			case 0: {
				leftThumb = (int) ((mDuration * value) / 100L);
				player.seekTo(leftThumb);
				break;
			}
			case 1: {
				rightThumb = (int) ((mDuration * value) / 100L);
				break;
			}
		}
		mTimeVideo = rightThumb - leftThumb;
		// A selection under the minimum is not shrunk. The untouched thumb is moved so the
		// previous width is kept. For example, with start 5000 and end 6000, dragging the start to
		// 5500 moves the end to 6500.
		if (mTimeVideo < MINIMUM_VIDEO_DURATION_MS) {
			if (index == 0) {
				// Left thumb moved by user
				rightThumb = leftThumb + (rightThumb - mStartPosition);
				// If shifting pushes the end past the video, both thumbs are pulled back so the
				// end sits at mDuration and the width stays the same.
				if (rightThumb > mDuration) {
					leftThumb = (int) (leftThumb - (rightThumb - mDuration));
					rightThumb = (int) mDuration;
					player.seekTo(leftThumb);
					mRangeSeekBarView.setThumbValue(0, (leftThumb * 100) / mDuration);
				}
				mRangeSeekBarView.setThumbValue(1, (rightThumb * 100) / mDuration);
			}
			else if (index == 1) {
				// Right thumb moved by user
				leftThumb = leftThumb - (mEndPosition - rightThumb);
				if (leftThumb < 0) {
					rightThumb = rightThumb + leftThumb * -1;
					leftThumb = 0;
					mRangeSeekBarView.setThumbValue(1, (rightThumb * 100) / mDuration);
				}
				player.seekTo(leftThumb);
				mRangeSeekBarView.setThumbValue(0, (leftThumb * 100) / mDuration);
			}
			mVideoProgressIndicator.updateBackgroundRect((leftThumb * 100) / mDuration, (rightThumb * 100) / mDuration);
		}
		// The fields are committed only after adjustment, because the branches above read the
		// previous bounds.
		mStartPosition = leftThumb;
		mEndPosition = rightThumb;
		setProgressBarPosition(leftThumb);
		setTimeFrames();
	}

	private void onStopSeekThumbs() {
		playVideo(false);
		mRelativeControlView.setVisibility(View.VISIBLE);
	}

	/**
	 * Called from the timer's UI-thread post. Reaching the selection end pauses and shows the
	 * controls, which keeps preview inside the chosen range.
	 */
	private void updateVideoProgress(int time) {
		if (time >= mEndPosition) {
			playVideo(false);
			mRelativeControlView.setVisibility(View.VISIBLE);
			return;
		}

		if (mProgressSeekBarView != null) {
			setProgressBarPosition(time);
		}

		setTimeVideo(time);
	}

	/**
	 * The progress seek bar uses per-mille of the duration. For example, position 5000 of a 20000
	 * ms video gives progress 250.
	 */
	private void setProgressBarPosition(int position) {
		if (mDuration > 0) {
			long pos = 1000L * position / mDuration;
			mProgressSeekBarView.setProgress((int) pos);
		}
	}

	/**
	 * Converts per-mille back to ms. Only user drags are clamped into the selection: the bar snaps
	 * back to the nearest bound and the label shows the clamped time. The player is not sought
	 * until the drag stops.
	 */
	private void onPlayerIndicatorSeekChanged(int progress, boolean fromUser) {

		int newPosition = (int) ((mDuration * progress) / 1000L);

		if (fromUser) {

			if (newPosition < mStartPosition) {
				newPosition = mStartPosition;
				setProgressBarPosition(mStartPosition);

			} else if (newPosition > mEndPosition) {
				newPosition = mEndPosition;
				setProgressBarPosition(mEndPosition);
			}

			setTimeVideo(newPosition);
		}
	}

	private void onPlayerIndicatorSeekStart() {
		playVideo(false);
		mRelativeControlView.setVisibility(View.VISIBLE);
	}

	private void onPlayerIndicatorSeekStop(@NonNull SeekBar seekBar) {
		playVideo(false);
		mRelativeControlView.setVisibility(View.VISIBLE);

		// Reads progress after any clamping in onPlayerIndicatorSeekChanged, so the seek lands
		// inside the selection.
		int position = (int) ((mDuration * seekBar.getProgress()) / 1000L);
		player.seekTo(position);
		setTimeVideo(position);
	}

	@androidx.annotation.NonNull
	private static String stringForTime(final int timeMs) {
		int totalSeconds = timeMs / MS_IN_SECOND;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		Formatter timeFormatter = new Formatter();
		if (hours > 0) {
			return timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return timeFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	@Override
	public void onPlaybackStateChanged(int state) {
		// setSeekBarPosition seeks the player, and the flag keeps a later READY from resetting the
		// user's selection.
		if(state == Player.STATE_READY) {
			if(!trimmingPrepared) {
				setSeekBarPosition();
				setTimeFrames();
				setTimeVideo(0);
				trimmingPrepared = true;
			}
		}
	}

	@Override
	public void onPlayerError(ExoPlaybackException e) {
		// Source errors are unwrapped to their cause so onPlayError can recognise an unrecognised
		// input format; other errors pass through as the ExoPlaybackException itself.
		onPlayError(e.type == ExoPlaybackException.TYPE_SOURCE ? e.getSourceException() : e);
	}

    private void createVideoPlayer() {
		dataSourceFactory = new DefaultDataSourceFactory(
				getContext(),
				Util.getUserAgent(getContext(),
						getActivity().getPackageName()));

		player = new SimpleExoPlayer.Builder(getContext()).build();
		player.addListener(this);
    }

	/**
	 * Also the retry path from the error dialog, so it clears playError first. An unsupported URI
	 * type leaves videoSource null, and the player is then never prepared.
	 */
	private void preparePlayer() {
		playError = false;
		videoSource = buildMediaSource(navigationActor.getOriginVideoUri(), null);
		if(videoSource != null) {
			player.setMediaSource(videoSource);
			player.prepare();
		}
	}

	/**
	 * Extends the window content under the system navigation bar using a negative margin of the
	 * bar's size: on the bottom in portrait and on the right in landscape. getIdentifier returns 0
	 * when the dimension is missing, so no margin is applied then.
	 */
	private void resizeWindow(final View view) {
		setLastOrientation(getActivity().getResources().getConfiguration().orientation);
		View rootView = view.findViewById(android.R.id.content);
		ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
		Resources resources = getResources();
		int navigationBarHeightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		int navigationBarWidthId = resources.getIdentifier("navigation_bar_width", "dimen", "android");

		if (navigationBarHeightId > 0 && getLastOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			lParams.setMargins(0, 0, 0, resources.getDimensionPixelSize(navigationBarHeightId) * -1);
		} else if (navigationBarWidthId > 0 && getLastOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			lParams.setMargins(0, 0, resources.getDimensionPixelSize(navigationBarWidthId) * -1, 0);
		}

		view.findViewById(android.R.id.content).setLayoutParams(lParams);
	}

    /**
     * The stream kind is inferred from the URI, or from the override extension when one is given.
     * DASH, HLS and other progressive media each get their own source factory, and any other
     * inferred type yields null.
     */
    private MediaSource buildMediaSource(final @Nonnull Uri uri, final String overrideExtension) {
		int type;
        if (overrideExtension == null || overrideExtension.isEmpty()) {
            type = Util.inferContentType(uri);
        } else {
            type = Util.inferContentType("." + overrideExtension);
        }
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

    /**
     * The controller listener is detached on every call. The player, factory and source are
     * dropped only once, so a repeated call from onDismiss and onDestroy is harmless.
     */
    private void releasePlayer() {
		simpleExoPlayerView.setControllerVisibilityListener(null);
        if (player != null) {
			player.removeListener(this);
            player.release();
            player = null;
            dataSourceFactory = null;
            videoSource = null;
        }
    }

	/**
	 * The flag and the null checks make only the first error while a source is loaded open a
	 * dialog. Playback errors and unrecognised formats offer a close that dismisses the dialog.
	 * Any other error gets a retry dialog whose positive button re-prepares the player and whose
	 * negative button dismisses it.
	 */
	private synchronized void onPlayError(@Nonnull final Exception e) {
		if(!playError && videoSource != null && player != null) {
			playError = true;
			final ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
			if (e.getMessage() != null) {
				GarnetecLogger.logError(TAG, e);
			}
			if (e instanceof ExoPlaybackException) {
				lifecycleManager.showError(
						null,
						navigationActor.getActorLocalizedString(LOCALIZATION_ERROR_MESSAGE_KEY),
						navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY),
						null,
						new ErrorDialogButtonClosure() {
							@Override
							public void onPositive() {
								if(isDialogMode()) {
									FragmentActivity activity = getActivity();
									if(activity != null) {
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
							public void onNegative() { }
						});
			}
			else if (e instanceof UnrecognizedInputFormatException) {
				lifecycleManager.showError(
						null,
						navigationActor.getActorLocalizedString(LOCALIZATION_UNSUPPORTED_MESSAGE_KEY),
						navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY),
						null,
						new ErrorDialogButtonClosure() {
							@Override
							public void onPositive() {
								if(isDialogMode()) {
									getCurrentActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											dismiss();
										}
									});
								}
							}

							@Override
							public void onNegative() { }
						});
			}
			else {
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
								if(isDialogMode()) {
									getCurrentActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											dismiss();
										}
									});
								}
							}
						},
						null,
						null);
			}
		}
	}

	@Override
	public void setLastOrientation(final int lastOrientation) {
		this.lastOrientation = lastOrientation;
	}

	@Override
	public int getLastOrientation() {
		return lastOrientation;
	}

	@Override
	protected String getToolbarTitle() {
		return "";
	}

	@Override
	protected void removeNavigationActorClosures() {
		// Do nothing
	}

	@Override
	protected void setNavigationActorClosures() {
		// Do nothing
	}
}
