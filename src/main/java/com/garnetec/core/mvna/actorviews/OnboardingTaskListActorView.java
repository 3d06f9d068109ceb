/*
 * Shows one user's onboarding plan: a header with title, image and an HTML description that
 * collapses behind a read-more link, a progress summary, and a list of blocks whose task rows
 * appear while a block is expanded. Mentors without a fixed plan also get a trainee bar for
 * switching users. Data is requested from the navigation actor with the selected user id, and the
 * actor answers through the closures installed in setNavigationActorClosures.
 * setOrUpdateAdaptersData builds the list from scratch while the actor's update flag is false,
 * later merges changes into existing rows, and posts each adapter edit to the UI thread.
 * One-permit semaphores keep merges, adapter edits and trainee resyncs from overlapping.
 */
package com.garnetec.core.mvna.actorviews;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.controls.webview.ExtendedWebViewClient;
import com.garnetec.core.dal.dto.OnboardingBlockItem;
import com.garnetec.core.dal.dto.OnboardingTaskItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.adapters.OnboardingAllTaskListAdapter;
import com.garnetec.core.mvna.actorviews.adapters.OnboardingTraineeListAdapter;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseOnboardingTaskListAdapter;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseOnboardingListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseOnboardingTraineeListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingBlockListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingTaskListItem;
import com.garnetec.core.mvna.actorviews.base.BaseHtmlPageActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.OnboardingApprenticeSelectActor;
import com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor;
import com.garnetec.core.mvna.navigationactors.OnboardingTaskListActor;
import com.garnetec.core.mvna.navigationactors.OnboardingTaskPageActor;
import com.garnetec.core.mvna.navigationactors.PhotoViewerActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

/**
 * webHtmlView, loadingProgressFrame, fallbackView and the network-error placeholder come from the
 * HTML page base class. The fields below are bound in getUiVariables and configured in
 * setUiValues, and onCreateView calls both before any data is requested.
 */
public class OnboardingTaskListActorView extends BaseHtmlPageActorView<OnboardingTaskListActor> {
	public static final String TAG = OnboardingTaskListActorView.class.getName();

	/**
	 * Looked up in the core localization, not the actor's, for the label under a collapsed plan
	 * description.
	 */
	private static final String LOCALIZATION_READ_MORE_BUTTON_TEXT_KEY = "ReadMoreButton";

	private LinearLayoutManager allTaskRecyclerLayoutManager;
	private NestedScrollView nestedScrollView;
	private TextView planTitleTextView;

	private RelativeLayout planHeaderLayout;
	private SimpleDraweeView planHeaderImage;
	private View planHeaderScrim;

	private RelativeLayout planDescriptionReadMoreLayout;
	private TextView planDescriptionReadMoreText;
	private RelativeLayout planProgressLayout;
	private TextView planTotalProgressText;
	private TextView planProgressTaskText;
	private TextView planProgressPointsText;
	private TextView planProgressPointsTitleText;
	private ProgressBar planProgressBar;
	private RelativeLayout errorPlaceholder;
	private TextView errorPlaceholderMessage;
	private RelativeLayout selectApprenticePanel;
	private RecyclerView traineeRecyclerView;
	private LinearLayoutManager traineeRecyclerLayoutManager;
	private OnboardingTraineeListAdapter traineeRecyclerAdapter;
	private View traineeDividerView;
	private RelativeLayout selectApprenticePlaceholder;
	private TextView selectApprenticePlaceholderTitle;
	private TextView selectApprenticePlaceholderSubtitle;
	private TextView selectApprenticePlaceholderButton;
	private RelativeLayout relativeApprenticeView;
	private TextView textApprenticeCount;
	private TextView textAllApprentice;
	/**
	 * Boxed so that null can mean no choice yet; getSelectedUserId then substitutes the logged-in
	 * user's id.
	 */
	private Integer selectedUserId;
	/**
	 * Content views of stage popups on screen. showStageEvent adds them and OK or cancel removes
	 * them, so onConfigurationChanged can re-apply margins to the open popups.
	 */
	private List<View> stageDialogEventViews;
	/**
	 * Set false when the WebView starts loading and true when it finishes, including after an
	 * error. The description pre-draw listener holds frames until it is true.
	 */
	private boolean pageLoaded;

	/**
	 * Kept so setWebViewDescription can remove the previous listener before installing a new one,
	 * rather than leaving listeners from earlier descriptions registered.
	 */
	private ViewTreeObserver.OnPreDrawListener webViewPreDrawListener;
	private ViewTreeObserver webViewTreeObserver;

	/**
	 * The actor calls this with a (task list, block list) pair and the user id the data was loaded
	 * for. It unpacks the pair into setOrUpdateAdaptersData, which drops answers for any user
	 * other than the selected one.
	 */
	private ExecuteWithParamsOnViewClosure onDataLoadedClosure = new ExecuteWithParamsOnViewClosure<Pair<List<OnboardingTaskItem>, List<OnboardingBlockItem>>, Integer>() {
		@Override
		public void execute(Pair<List<OnboardingTaskItem>, List<OnboardingBlockItem>> blocksWithTasks, Integer userId) {
			setOrUpdateAdaptersData(blocksWithTasks.first, blocksWithTasks.second, userId);
		}
	};

	/**
	 * Empties the list and hides the header and progress by alpha instead of visibility, so they
	 * keep their layout space. It also hides the spinner.
	 */
	private ExecuteOnViewClosure clearAdaptersClosure = new ExecuteOnViewClosure() {
		@Override
		public void execute() {
			getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					allTaskRecyclerAdapter.clear();
					planTitleTextView.setAlpha(0.0f);
					webHtmlView.setAlpha(0.0f);
					planHeaderImage.setAlpha(0.0f);
					planHeaderScrim.setAlpha(0.0f);
					planDescriptionReadMoreLayout.setAlpha(0.0f);
					planProgressLayout.setAlpha(0.0f);
					loadingProgressFrame.setVisibility(View.GONE);
				}
			});
		}
	};

	private ExecuteWithParamsOnViewClosure<String, Integer> showErrorPlaceholderClosure = new ExecuteWithParamsOnViewClosure<String,Integer>() {
		@Override
		public void execute(@Nullable String errorMessage,@Nullable Integer itemId) {
			getCurrentActivity().runOnUiThread(() -> {
				// A message tagged with a user id other than the selected one belongs to an
				// earlier request, so the placeholder is hidden instead of showing stale text. A
				// null id, as passed from setUiValues, always shows it.
				if (itemId != null && itemId != getSelectedUserId()) {
					errorPlaceholder.setVisibility(View.GONE);
					return;
				}

				loadingProgressFrame.setVisibility(View.GONE);
				errorPlaceholderMessage.setText(errorMessage);
				errorPlaceholder.setVisibility(View.VISIBLE);
				// The fallback view is hidden so that only the error placeholder is on screen.
				fallbackView.setVisibility(View.GONE);
			});
		}
	};

	private ExecuteWithParamOnViewClosure showNetworkErrorPlaceholderClosure = new ExecuteWithParamOnViewClosure<Integer>() {

		@Override
		public void execute(@Nullable Integer itemId) {
			// A stale network error, for a user who is no longer selected, only hides the fallback
			// view.
			if (itemId != null && itemId != getSelectedUserId()) {
				getCurrentActivity().runOnUiThread(() -> {
					fallbackView.setVisibility(View.GONE);
				});

				return;
			}

			// Clearing the update flag makes the retried load rebuild the list from scratch
			// instead of merging into whatever rows remain.
			navigationActor.setUpdateData(false);
			// The retry closure shows the spinner and reloads the user selected at retry time.
			// This may differ from the user whose request failed.
			showNetworkErrorPlaceholder(new ExecuteOnViewClosure() {
				@Override
				public void execute() {
					getCurrentActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadingProgressFrame.setVisibility(View.VISIBLE);
						}
					});

					navigationActor.loadData(getSelectedUserId());
				}
			});

			// Runs after the network placeholder is requested, clearing the other error
			// placeholder and the spinner so they do not overlap it.
			getCurrentActivity().runOnUiThread(() -> {
				errorPlaceholder.setVisibility(View.GONE);
				loadingProgressFrame.setVisibility(View.GONE);
			});
		}
	};

	/**
	 * Handed to the apprentice list and select actors rather than registered with the plan actor.
	 * It adds the chosen profile to the bar, to the actor's trainee list and to its profile-id
	 * set, then refreshes the count.
	 */
	private ExecuteWithParamOnViewClosure onApprenticeAddedClosure = new ExecuteWithParamOnViewClosure<UserProfileItem>() {
		@Override
		public void execute(@Nullable UserProfileItem userProfile) {
			if (userProfile != null) {
				getCurrentActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						traineeRecyclerAdapter.addItem(userProfile);
						navigationActor.getTraineeList().add(userProfile);
						navigationActor.addTraineeProfilesId(userProfile);
						updateApprenticeCount(navigationActor.getTraineeList().size());

						// For a mentor who is not an onboarding user, a visible placeholder means
						// there was no trainee yet. The first one added becomes the selection and
						// the placeholder goes away.
						if (!navigationActor.isOnboardingUser()) {
							if (selectApprenticePlaceholder.getVisibility() == View.VISIBLE) {
								OnboardingTaskListActorView.this.selectApprentice(userProfile);
								selectApprenticePlaceholder.setVisibility(View.GONE);
							}
						}
					}
				});

				// Leaves the selection screen. This runs on the calling thread while the list
				// edits above are queued on the UI thread.
				navigationActor.getNavigationController().navigateBack();
			}
		}
	};

	/**
	 * Fair one-permit semaphore that serializes setOrUpdateAdaptersData, so two answers are not
	 * merged into the list at the same time.
	 */
	private Semaphore updateDataSemaphore;

	private AllTaskItemDecoration allTaskItemDecorator;
	private RecyclerView allTaskRecyclerView;
	/**
	 * Its item list is the row model: each block row is followed by its task rows while expanded.
	 * setOrUpdateAdaptersData keeps a copy in the same order to compute indexes.
	 */
	private BaseOnboardingTaskListAdapter allTaskRecyclerAdapter;
	/**
	 * Scroll-driven toolbar text, used when the actor supplies no title. It starts empty so the
	 * scroll listener's isEmpty checks work before the first scroll.
	 */
	private String toolbarTitle;

	/**
	 * Guards the trainee resync in checkAndUpdateApprentices. It is released on the UI thread once
	 * the bar is refilled, or at once when nothing changed.
	 */
	private Semaphore synchronizeApprenticesSemaphore;
	/**
	 * Held from the moment a row change is decided until its posted runnable has applied it to the
	 * adapter. toggleBlock and the task lookup also take it, which keeps the adapter in step with
	 * the working copy.
	 */
	private Semaphore synchronizeChangeAdapterSemaphore;

	/**
	 * All three semaphores start with one permit and fairness on, so waiting threads get the
	 * permit in arrival order.
	 */
	public OnboardingTaskListActorView() {
		super();
		this.updateDataSemaphore = new Semaphore(1, true);
		this.toolbarTitle = "";
		this.synchronizeApprenticesSemaphore = new Semaphore(1, true);
		this.synchronizeChangeAdapterSemaphore = new Semaphore(1, true);
		this.stageDialogEventViews = new LinkedList<View>();
	}

	/**
	 * The order of calls matters. The update flag is cleared so the first answer takes the
	 * full-build path, views are bound before setUiValues touches them, and closures are installed
	 * before loadData so its answer has a receiver.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_onboarding_task_list_actor, container, false);
		navigationActor.setUpdateData(false);
		getUiVariables(view);
		setUiValues();
		setUiEventHandlers();
		setNavigationActorClosures();
		setToolbar();
		setToolbarTitle();
		navigationActor.loadData(getSelectedUserId());
		prepareWebView();

		return view;
	}

	/**
	 * Turns off the base class's progress display on creation, because setUiValues and the data
	 * callbacks drive the spinner here.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.setShowLoadProgressOnCreate(false);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfiguration) {
		super.onConfigurationChanged(newConfiguration);
		// Work is needed only after a real orientation change while popups are open. The margin
		// dimensions are read again from resources, so the values for the new configuration are
		// applied to each attached popup view.
		if (newConfiguration.orientation == getLastOrientation() || stageDialogEventViews.isEmpty()) {
			return;
		}
		for (View view : stageDialogEventViews) {
			if (view != null && view.isAttachedToWindow()) {
				TextView textBlockCompletedStageTitle
					= (TextView) view.findViewById(R.id.text_block_completed_stage_message_title);
				TextView textBlockCompletedStage = (TextView) view.findViewById(R.id.text_block_completed_stage_message);
				TextView textBlockCompletedStageButton
					= (TextView) view.findViewById(R.id.text_block_completed_stage_button);

				RelativeLayout.LayoutParams paramTextBlockCompletedStageTitle
					= (RelativeLayout.LayoutParams) textBlockCompletedStageTitle.getLayoutParams();
				paramTextBlockCompletedStageTitle.topMargin = getResources()
					.getDimensionPixelSize(R.dimen.otla_stage_event_message_title_marginTop);

				RelativeLayout.LayoutParams paramTextBlockCompletedStage
					= (RelativeLayout.LayoutParams) textBlockCompletedStage.getLayoutParams();
				paramTextBlockCompletedStage.topMargin
					= getResources().getDimensionPixelSize(R.dimen.otla_stage_event_message_marginTop);

				RelativeLayout.LayoutParams paramTextBlockCompletedStageButton
					= (RelativeLayout.LayoutParams) textBlockCompletedStageButton.getLayoutParams();
				paramTextBlockCompletedStageButton.topMargin
					= getResources().getDimensionPixelSize(R.dimen.otla_stage_event_message_button_marginTop);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Inside a bottom-navigation parent the fragment can resume while not shown, so it loads
		// only when visible; a hidden tab loads later through setUserVisibleHint or
		// onHiddenChanged. Outside such a parent it always loads.
		if (!navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class) ||
			(isVisible() && isVisibleToUser())) {
			navigationActor.loadData(getSelectedUserId());
		}

		checkAndUpdateApprentices();

		analyticsSendOpenScreen();
	}

	/**
	 * Becoming visible to the user repeats the resume work: analytics, trainee resync, and a
	 * reload for the selected user.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
            analyticsSendOpenScreen();
			checkAndUpdateApprentices();
			navigationActor.loadData(getSelectedUserId());
		}
	}

	/**
	 * Same reload path as setUserVisibleHint, for hosts that show and hide the fragment instead.
	 */
	@Override
	public void onHiddenChanged(boolean isHidden) {
		super.onHiddenChanged(isHidden);

		if (!isHidden) {
            analyticsSendOpenScreen();
			checkAndUpdateApprentices();
			navigationActor.loadData(getSelectedUserId());
		}
	}

	/**
	 * A non-empty actor title wins. Otherwise the scroll-driven toolbarTitle is used, which stays
	 * empty until the plan title scrolls out of view.
	 */
	@Nullable
	@Override
	protected String getToolbarTitle() {
		return navigationActor.getToolbarTitle() != null  && !navigationActor.getToolbarTitle().isEmpty()
				? navigationActor.getToolbarTitle()
				: toolbarTitle;
	}

	/**
	 * Same rule as getToolbarTitle, but the fallback is a fixed non-empty literal instead of the
	 * scroll title, so the screen title is never empty.
	 */
	@Nonnull
    @Override
    protected String getScreenTitle() {
        return navigationActor.getToolbarTitle() != null  && !navigationActor.getToolbarTitle().isEmpty()
            ? navigationActor.getToolbarTitle()
            : "\u041f\u043b\u0430\u043d \u0430\u0434\u0430\u043f\u0442\u0430\u0446\u0438\u0438";
	}

	/**
	 * Runs only for a visible mentor with no fixed plan. On a background thread it collects the
	 * profile ids of bar entries whose user id equals the logged-in user and compares them,
	 * ignoring order, with the actor's stored profile ids. On a mismatch it clears and refetches
	 * the actor's trainee list, refills the bar on the UI thread, and selects the entry matching
	 * the selected user.
	 */
	private void checkAndUpdateApprentices() {
		if (isRealyVisibleActor()
			&& navigationActor.isMentor()
			&& !navigationActor.isSelectedPlanId()) {
				ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
					@Override
					public void run() {
						boolean needToUpdate = false;
						try {
							synchronizeApprenticesSemaphore.acquire();
						} catch (InterruptedException ex) {
							GarnetecLogger.logError(TAG, ex);
						}
						List<String> tempApprentisesProfileIds = new LinkedList<>();
						if (traineeRecyclerAdapter.getItems() != null) {
							for (BaseOnboardingTraineeListItem traineeItem: traineeRecyclerAdapter.getItems()) {
								if (traineeItem instanceof OnboardingTraineeListAdapter.TraineeListItem) {
									OnboardingTraineeListAdapter.TraineeListItem traineeListItem
										= (OnboardingTraineeListAdapter.TraineeListItem) traineeItem;
									if (traineeListItem.getUserProfileItem().getUserId()
										.equals(AuthenticationManager.getInstance().getUserId())) {
										tempApprentisesProfileIds.add(traineeListItem.getUserProfileItem().getId());
									}
								}
							}
							// isEqualCollection compares how often each element occurs, so ids [a,
							// b] and [b, a] match while [a, a] and [a] do not. With no bar items,
							// needToUpdate stays false.
							needToUpdate = !CollectionUtils.isEqualCollection(navigationActor.getTraineeProfilesIds(),
								tempApprentisesProfileIds);
						}

						if (needToUpdate) {
							navigationActor.clearTraineeList();
							final List<UserProfileItem> traineeList = navigationActor.getTraineeList(true);
							final UserProfileItem selectedTrainee = IterableUtils.find(traineeList, new Predicate<UserProfileItem>() {
								@Override
								public boolean evaluate(UserProfileItem userProfileItem) {
									return userProfileItem.getUserId() != null &&
										userProfileItem.getUserId().equals(getSelectedUserId());
								}
							});
							getCurrentActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									traineeRecyclerAdapter.setItems(traineeList);
									updateApprenticeCount(traineeList.size());
									// The permit is released on the UI thread only after the bar
									// holds the new list, so the next resync cannot read the old
									// entries. The permit check keeps the count at one at most.
									if (synchronizeApprenticesSemaphore.availablePermits() == 0) {
										synchronizeApprenticesSemaphore.release();
									}
									if (selectedTrainee != null) {
										selectApprentice(selectedTrainee);
									}
								}
							});
						} else {
							// Nothing changed, or the bar had no items, so the permit is released
							// at once.
							if (synchronizeApprenticesSemaphore.availablePermits() == 0) {
								synchronizeApprenticesSemaphore.release();
							}
						}
					}
				});
			}
	}

	/**
	 * super binds the inherited views first. Every field that setUiValues and the closures use
	 * later is bound here, so this method must run before either of them.
	 */
	@Override
	protected void getUiVariables(@Nonnull View view) {
		super.getUiVariables(view);

		selectApprenticePanel = view.findViewById(R.id.relative_select_apprentice);
		traineeRecyclerView = view.findViewById(R.id.recycler_trainee_view);
		traineeDividerView = view.findViewById(R.id.view_trainee_divider);
		selectApprenticePlaceholder = view.findViewById(R.id.frame_select_apprentice_placeholder);
		selectApprenticePlaceholderButton = view.findViewById(R.id.text_select_apprentice_placeholder_button);
		selectApprenticePlaceholderTitle = view.findViewById(R.id.text_select_apprentice_placeholder_title);
		selectApprenticePlaceholderSubtitle = view.findViewById(R.id.text_select_apprentice_placeholder_subtitle);
		relativeApprenticeView = view.findViewById(R.id.relative_apprentice_view);
		textApprenticeCount = view.findViewById(R.id.text_apprentice_count);
		textAllApprentice = view.findViewById(R.id.text_all_apprentice);

		planTitleTextView = view.findViewById(R.id.text_view_title);

		planHeaderLayout = view.findViewById(R.id.relative_plan_header_view);
		planHeaderImage = view.findViewById(R.id.image_plan_header_background);
		planHeaderScrim = view.findViewById(R.id.image_plan_header_scrim);

		planDescriptionReadMoreLayout = view.findViewById(R.id.relative_event_read_more);
		planDescriptionReadMoreText = view.findViewById(R.id.text_read_more);
		planProgressLayout = view.findViewById(R.id.relative_plan_progress);
		planTotalProgressText = view.findViewById(R.id.text_progress_total);
		planProgressTaskText = view.findViewById(R.id.text_progress_task);
		planProgressPointsText = view.findViewById(R.id.text_progress_points);
		planProgressPointsTitleText = view.findViewById(R.id.text_progress_points_title);
		planProgressBar = view.findViewById(R.id.plan_progress_bar);

		nestedScrollView = view.findViewById(R.id.nested_scroll_view);

		allTaskRecyclerView = view.findViewById(R.id.recycler_task_view);
		errorPlaceholder = view.findViewById(R.id.relative_error_placeholder);
		errorPlaceholderMessage = view.findViewById(R.id.text_error_placeholder_message);
	}

	/**
	 * Shows the spinner, then sets up either the trainee bar (mentor without a fixed plan) or a
	 * no-plan error. It finally styles the progress bar and builds the block list.
	 */
	@Override
	protected void setUiValues() {
		loadingProgressFrame.setVisibility(View.VISIBLE);

		if (navigationActor.isMentor() && !navigationActor.isSelectedPlanId()) {
			traineeRecyclerLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
			traineeRecyclerView.setLayoutManager(traineeRecyclerLayoutManager);

			traineeRecyclerAdapter = new OnboardingTraineeListAdapter(this);
			traineeRecyclerView.setAdapter(traineeRecyclerAdapter);
			// This decoration draws nothing. It serves as a per-frame hook that repaints the
			// selection rings through decorateApprentice.
			traineeRecyclerView.addItemDecoration(new TraineItemDecoration(getContext()));

			textAllApprentice.setText(navigationActor.getActorLocalizedString("AllApprentice"));
			textAllApprentice.setTextColor(navigationActor.getAccentColor());
			textAllApprentice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showApprenticeList();
				}
			});

			// The trainee list is fetched off the UI thread and applied on it. With entries and a
			// viewer who is not an onboarding user, the first trainee is selected; an empty result
			// starts checkAndUpdateApprentices.
			ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
				@Override
				public void run() {
					final List<UserProfileItem> traineeList = navigationActor.getTraineeList();

					getCurrentActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							traineeRecyclerAdapter.setItems(traineeList);
							traineeRecyclerView.setVisibility(View.VISIBLE);
							traineeDividerView.setVisibility(View.VISIBLE);
							updateApprenticeCount(traineeList.size());
							if (!navigationActor.isOnboardingUser() && !traineeList.isEmpty()) {
								selectApprentice(traineeList.get(0));
							} else if (traineeList.isEmpty()) {
								checkAndUpdateApprentices();
							}
						}
					});
				}
			});

			// This check runs right away on the calling thread, not after the fetch above. With no
			// stored trainee profile ids, a mentor who is not an onboarding user sees the
			// add-apprentice prompt instead of a plan.
			if (!navigationActor.isOnboardingUser()
				&& navigationActor.getTraineeProfilesIds().isEmpty()) {
				getCurrentActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						selectApprenticePlaceholderTitle.setText(navigationActor
							.getActorLocalizedString("SelectApprenticePlaceholderTitle"));
						selectApprenticePlaceholderSubtitle.setText(navigationActor
							.getActorLocalizedString("SelectApprenticePlaceholderSubtitle"));
						selectApprenticePlaceholderButton.setText(navigationActor
							.getActorLocalizedString("SelectApprenticePlaceholderButtonText"));
						// The button background's current drawable is cast to GradientDrawable so
						// it can take the accent fill; any other drawable type there would throw
						// ClassCastException.
						GradientDrawable buttonbackground = (GradientDrawable)selectApprenticePlaceholderButton
							.getBackground().getCurrent();
						buttonbackground.setColor(navigationActor.getAccentColor());
						selectApprenticePlaceholderButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								addApprentice();
							}
						});
						loadingProgressFrame.setVisibility(View.GONE);
						selectApprenticePlaceholder.setVisibility(View.VISIBLE);
						loadingProgressFrame.setVisibility(View.GONE);
					}
				});
			}
		} else {
			traineeRecyclerView.setVisibility(View.GONE);
			traineeDividerView.setVisibility(View.GONE);
			// Without the trainee bar, a user who is neither an onboarding user nor opening a
			// fixed plan has no plan to show. The null id makes the error appear whatever the
			// selection.
			if (!navigationActor.isOnboardingUser() && !navigationActor.isSelectedPlanId()) {
				showErrorPlaceholderClosure.execute(navigationActor.getActorLocalizedString("NotHavePlanError"), null);
			}
		}

		// Kept invisible rather than gone, so it holds its space until updatePlanProgress makes it
		// visible.
		planProgressLayout.setVisibility(View.INVISIBLE);

		planDescriptionReadMoreText.setTextColor(navigationActor.getAccentColor());
		planDescriptionReadMoreText.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_READ_MORE_BUTTON_TEXT_KEY));

		planTotalProgressText.setTextColor(navigationActor.getAccentSecondaryColor());
		planProgressTaskText.setTextColor(navigationActor.getAccentSecondaryColor());
		// Layer 0 is tinted with the background colour and layer 1 with the secondary accent.
		// setAlpha(38) on the LayerDrawable applies to every layer (38 of 255, about 15%). Setting
		// layer 0 back to 255 then leaves only layer 1 translucent.
		LayerDrawable drawable = (LayerDrawable) planProgressBar.getProgressDrawable();
		Drawable backgroundProgressDrawable = drawable.getDrawable(0);
		Drawable scaleProgressDrawable = drawable.getDrawable(1);
		scaleProgressDrawable.setColorFilter(navigationActor.getAccentSecondaryColor(), PorterDuff.Mode.SRC_IN);
		drawable.setAlpha(38);
		backgroundProgressDrawable.setColorFilter(getResources().getColor(R.color.otla_plan_progress_background_color),
			PorterDuff.Mode.SRC_IN);
		backgroundProgressDrawable.setAlpha(255);

		// Nested scrolling is off so the NestedScrollView scrolls the list together with the
		// header. The size is not fixed because expanding blocks adds rows, and without an item
		// animator inserts and removals take effect at once.
		allTaskRecyclerLayoutManager = new LinearLayoutManager(getContext());
		allTaskRecyclerView.setLayoutManager(allTaskRecyclerLayoutManager);
		allTaskRecyclerAdapter = new OnboardingAllTaskListAdapter(this);
		allTaskRecyclerView.setAdapter(allTaskRecyclerAdapter);
		allTaskItemDecorator = new AllTaskItemDecoration(getContext());
		allTaskRecyclerView.addItemDecoration(allTaskItemDecorator);
		allTaskRecyclerView.setNestedScrollingEnabled(false);
		allTaskRecyclerView.setHasFixedSize(false);
		allTaskRecyclerView.setItemAnimator(null);
	}

	private void removeItemDecoration() {
	}

	private void restoreItemDecoration() {
	}

	private void setUiEventHandlers() {
		nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				int titleMeasuredHeight = planTitleTextView.getMeasuredHeight();
				// Example with a 120 px title: scrolling down to 150 puts the plan title in the
				// toolbar, and scrolling back to 100 clears it. While the actor supplies a
				// non-empty title, getToolbarTitle is never empty, so the first branch does not
				// run and that title stays shown.
				if (scrollY > oldScrollY && getToolbarTitle().isEmpty()) {
					// Scroll down
					if (scrollY > titleMeasuredHeight) {
						setToolbarTitle(planTitleTextView.getText().toString());
					}
				} else if (!getToolbarTitle().isEmpty() && scrollY < titleMeasuredHeight) {
					setToolbarTitle("");
				}
			}
		});
	}

	/**
	 * Stores the scroll title, then refreshes the toolbar through the base no-argument overload.
	 */
	public void setToolbarTitle(@Nonnull String title) {
		this.toolbarTitle = title;
		setToolbarTitle();
	}

	@Override
	protected void loadCollectionData() {

	}

	/**
	 * The description renders inside the NestedScrollView, so the WebView neither zooms, shows
	 * scrollbars nor acts as a scroll container.
	 */
	@Override
	protected void prepareWebView() {
		super.prepareWebView();

		webHtmlView.getSettings().setJavaScriptEnabled(true);
		webHtmlView.getSettings().setSupportZoom(false);
		webHtmlView.setVerticalScrollBarEnabled(false);
		webHtmlView.setHorizontalScrollBarEnabled(false);
		webHtmlView.setScrollContainer(false);
		// Returning true for ACTION_MOVE consumes drags before the WebView handles them; taps and
		// other actions still reach it.
		webHtmlView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return (event.getAction()==MotionEvent.ACTION_MOVE);
			}
		});
	}

	@Override
	protected void setWebViewClient() {
		webHtmlView.setWebViewClient(new ExtendedWebViewClient() {
			@Override
			protected void onPageLoadingFinished(WebView view, String url) {
				// pageLoaded becomes true even after an error, so the description pre-draw
				// listener stops holding frames.
				OnboardingTaskListActorView.this.setPageLoaded(true);
				if (this.pageLoadingError) {
					GarnetecLogger.logInfo(TAG, "onPageLoadingFinished with pageLoadingError url:"
						+ url + " pageErrorDescription:" + this.pageErrorDescription);
					// A load timeout installs a new client of the same kind; other errors are only
					// logged.
					if (this.pageErrorCode == ERROR_PAGE_LOADING_TIMEOUT) {
						setWebViewClient();
					}
				} else {
					getCurrentActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The spinner is hidden here only when the WebView has back history.
							if (webHtmlView.canGoBack()) {
								loadingProgressFrame.setVisibility(View.GONE);
							}

							// Passes the actor's session JSON to the loaded page.
							sessionFromNative(navigationActor.getSessionFromNativeJson());
						}
					});
				}
			}

			@Override
			protected void onPageLoadingStarted(WebView view, String url) {
				OnboardingTaskListActorView.this.setPageLoaded(false);
			}

			// Registered app schemes, intent links and market links are passed to UrlResolver and
			// return false. Any other URL returns true.
			@Override
			protected boolean onOverrideUrlLoading(WebView view, String url) {
				String protocol = UrlResolver.getRegisteredProtocol(url);
				if (protocol != null) {
					UrlResolver.openUrl(url);
					return false;
				} else {
					if (UrlResolver.isIntentProtocol(url)) {
						UrlResolver.openRequiredIntent(url);
						return false;
					} else {
						if (UrlResolver.isMarketProtocol(url)) {
							UrlResolver.openRequiredMarket(url);
							return false;
						}
					}
				}

				return true;
			}
		});
	}

	/**
	 * Runs on the UI thread. A count of 3 shows the localized label followed by " (3)", and 0
	 * hides the panel. Margins are recomputed afterwards because this panel's visibility feeds
	 * into them.
	 */
	private void updateApprenticeCount(final int count) {
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (count > 0) {
					textApprenticeCount.setText(navigationActor.getActorLocalizedString("ApprenticeCount")
						+ " (" + count + ")");
					relativeApprenticeView.setVisibility(View.VISIBLE);
				} else {
					relativeApprenticeView.setVisibility(View.GONE);
				}
				setPlaceholdersMarginTop();
			}
		});
	}

	/**
	 * Pushes both placeholders below whichever trainee panels are visible. With the bar and the
	 * count panel both showing, the margin is the sum of the two panel heights; with neither, the
	 * margins return to zero.
	 */
	private void setPlaceholdersMarginTop() {
		if (!isAdded() || isDetached()) {
			return;
		}
		int topMargin = 0;
		if (traineeRecyclerView.getVisibility() == View.VISIBLE) {
			topMargin += getResources().getDimensionPixelSize(R.dimen.otla_apprentices_select_panel_height);
		}
		if (relativeApprenticeView.getVisibility() == View.VISIBLE) {
			topMargin += getResources().getDimensionPixelSize(R.dimen.otla_apprentices_count_panel_height);
		}

		RelativeLayout.LayoutParams errorPlaceholderParams
			= (RelativeLayout.LayoutParams) errorPlaceholder.getLayoutParams();
		RelativeLayout.LayoutParams fallbackViewParams
			= (RelativeLayout.LayoutParams) fallbackView.getLayoutParams();

		if (topMargin > 0) {
			errorPlaceholderParams.setMargins(0, topMargin, 0, 0);
			fallbackViewParams.setMargins(0, topMargin, 0, 0);
		} else {
			errorPlaceholderParams.setMargins(0, 0,0,0);
			fallbackViewParams.setMargins(0, 0,0,0);
		}
		errorPlaceholder.setLayoutParams(errorPlaceholderParams);
		fallbackView.setLayoutParams(fallbackViewParams);
	}

	/**
	 * Clears the same four actor closures that setNavigationActorClosures installs, so the actor
	 * stops calling into this view.
	 */
	@Override
	protected void removeNavigationActorClosures() {
		navigationActor.setOnDataLoadedClosure(null);
		navigationActor.setClearAdaptersClosure(null);
		navigationActor.setShowErrorPlaceholderClosure(null);
		navigationActor.setShowNetworkErrorPlaceholderClosure(null);
	}

	/**
	 * onApprenticeAddedClosure is not registered here. It goes to the actors opened by
	 * showApprenticeList and addApprentice.
	 */
	@Override
	protected void setNavigationActorClosures() {
		navigationActor.setOnDataLoadedClosure(onDataLoadedClosure);
		navigationActor.setClearAdaptersClosure(clearAdaptersClosure);
		navigationActor.setShowErrorPlaceholderClosure(showErrorPlaceholderClosure);
		navigationActor.setShowNetworkErrorPlaceholderClosure(showNetworkErrorPlaceholderClosure);
	}

	/**
	 * Merges one answer for itemId into the list. Row edits are made first in tempAllList, a copy
	 * in adapter order, and each one is then posted to the UI thread with the same indexes, so
	 * later index searches already see earlier edits. Blocks are handled before tasks, and the
	 * plan header is refreshed at the end in both modes.
	 */
	private void setOrUpdateAdaptersData(@Nullable List<OnboardingTaskItem> taskList,
		@Nullable List<OnboardingBlockItem> onboardingBlockList, @Nonnull Integer itemId) {
		// Answers for another user are dropped: after switching from user 5 to user 7, a late
		// answer for 5 is ignored. This check runs before the semaphore is taken, so nothing needs
		// releasing.
		if (itemId != getSelectedUserId()) {
			return;
		}
		try {
			updateDataSemaphore.acquire();
		} catch (InterruptedException ex) {
			GarnetecLogger.logError(TAG, ex);
		}
		// True once a full build has run. View creation, a user switch and a network error reset
		// it, which sends the next answer down the full-build branch below.
		if (navigationActor.isUpdateData()) {
			if (onboardingBlockList != null && !onboardingBlockList.isEmpty()) {
				List<BaseOnboardingListItem> tempAllList = new LinkedList<BaseOnboardingListItem>();
				if (allTaskRecyclerAdapter.getItemCount() > 0) {
					tempAllList.addAll(allTaskRecyclerAdapter.getItems());
				}
				// Popup state carried across the block loop. isReverseRequiredTask is armed when a
				// block just became completed-or-without-required with additional tasks still
				// open. isActiveFirstActiveRequireTask limits the available-stage popup to the
				// first block activated after that. The previous-block fields record a block whose
				// stage was just completed.
				boolean isReverseRequiredTask = false;
				boolean isActiveFirstActiveRequireTask = false;
				OnboardingBlockListItem nearestBlockInAllList = null;
				OnboardingBlockListItem previousBlockInAllList = null;
				Integer previousBlockTasksInAllListIndex = null;
				for (final OnboardingBlockItem onboardingBlockItem: onboardingBlockList) {
					// Row index of the block with the same id in the working copy, or -1 if it is
					// not listed yet.
					final int existBlockInAllListIndex
						= IterableUtils.indexOf(tempAllList, new Predicate<BaseOnboardingListItem>() {
						@Override
						public boolean evaluate(BaseOnboardingListItem baseOnboardingListItem) {
							if (baseOnboardingListItem instanceof OnboardingBlockListItem) {
								OnboardingBlockListItem onboardingBlockListItem = (OnboardingBlockListItem)baseOnboardingListItem;
								if (onboardingBlockListItem.getOnboardingBlockItem() != null
									&& onboardingBlockListItem.getOnboardingBlockItem().getId().equals(onboardingBlockItem.getId())) {
									return true;
								}
							}
							return false;
						}
					});
					OnboardingBlockListItem existingBlockItem = null;
					if (existBlockInAllListIndex >= 0) {
						existingBlockItem = (OnboardingBlockListItem)tempAllList.get(existBlockInAllListIndex);
					}
					if (existingBlockItem != null) {
						// Snapshot of the task rows shown before the update. Its size is the
						// number of rows to remove, and it is compared with the block's rows after
						// setOnboardingBlockItem.
						final List<OnboardingTaskListItem> currentBlockTasks
							= new LinkedList<OnboardingTaskListItem>(existingBlockItem.getOnboardingTaskListItems());
						OnboardingBlockItem lastOnoardingBlockItem = existingBlockItem.getOnboardingBlockItem();
						// Example: an earlier block in this answer armed isReverseRequiredTask,
						// and this block was inactive and is now active, so it becomes the block
						// announced as available. Only the first such block is taken, and only on
						// the user's own plan.
						if (isReverseRequiredTask && !isActiveFirstActiveRequireTask
							&& !lastOnoardingBlockItem.isActive() && onboardingBlockItem.isActive()
							&& getSelectedUserId() == AuthenticationManager.getInstance().getUserId()) {
							nearestBlockInAllList = existingBlockItem;
							isReverseRequiredTask = false;
							isActiveFirstActiveRequireTask = true;
						}
						// A block that just became completed-or-without-required, with unchanged
						// activity, on the user's own plan. If all its additional tasks are done,
						// it is the stage-complete candidate and any available candidate is
						// dropped. Otherwise, if it has required tasks, it arms the available
						// popup for a later block.
						if (!lastOnoardingBlockItem.isCompletedOrWithoutRequired() && onboardingBlockItem.isCompletedOrWithoutRequired()
							&& lastOnoardingBlockItem.isActive() == onboardingBlockItem.isActive()
							&& getSelectedUserId() == AuthenticationManager.getInstance().getUserId()) {
							existingBlockItem.setOnboardingBlockItem(onboardingBlockItem);
							if (onboardingBlockItem.isAllAdditionalTasksCompleted()) {
								previousBlockTasksInAllListIndex = existBlockInAllListIndex;
								previousBlockInAllList = existingBlockItem;
								nearestBlockInAllList = null;
							} else if (onboardingBlockItem.existRequiredTasks()) {
								isReverseRequiredTask = true;
							}
						} else if (!lastOnoardingBlockItem.isAllAdditionalTasksCompleted() && onboardingBlockItem.isAllAdditionalTasksCompleted()
							&& onboardingBlockItem.isCompletedOrWithoutRequired()
							&& lastOnoardingBlockItem.isActive() == onboardingBlockItem.isActive()
							&& getSelectedUserId() == AuthenticationManager.getInstance().getUserId()) {
							// Additional tasks just finished on a block whose required part was
							// already complete, which also makes it a stage-complete candidate.
							existingBlockItem.setOnboardingBlockItem(onboardingBlockItem);
							previousBlockTasksInAllListIndex = existBlockInAllListIndex;
							previousBlockInAllList = existingBlockItem;
							nearestBlockInAllList = null;
						} else {
							if (lastOnoardingBlockItem.getOrderIndex() != onboardingBlockItem.getOrderIndex()) {
								existingBlockItem.setOnboardingBlockItem(onboardingBlockItem);
							} else {
								existingBlockItem.setOnboardingBlockItem(onboardingBlockItem);
							}
						}
						// Task rows exist in the list only while a block is expanded, so collapsed
						// blocks need no row edits.
						if (existingBlockItem.getExpanded()) {
							if (onboardingBlockItem.isDeleted()) {
								lockChangeAdapterItemsSemaphore();
								// Removes at most as many rows as the block showed, and never past
								// the end of the copy. Each removal shifts the next task row into
								// existBlockInAllListIndex + 1.
								for (int i = 0; i < currentBlockTasks.size() && existBlockInAllListIndex + 1 < tempAllList.size(); i++) {
									tempAllList.remove(existBlockInAllListIndex + 1);
								}
								// The UI thread removes the same range using the snapshot size,
								// then releases the adapter lock taken above.
								getCurrentActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										removeItemDecoration();
										allTaskRecyclerAdapter.removeItems(existBlockInAllListIndex + 1, currentBlockTasks.size());
										restoreItemDecoration();
										unlockChangeAdapterItemsSemaphore();
									}
								});
							} else if (!ListUtils.isEqualList(currentBlockTasks, existingBlockItem.getOnboardingTaskListItems())) {
								// Changed task rows: the old range is replaced by the block's new
								// rows. A block at row 4 showing 3 tasks that now has 2 loses rows
								// 5 to 7 and gets 2 rows inserted at 5.
								lockChangeAdapterItemsSemaphore();
								for (int i = 0; i < currentBlockTasks.size() && existBlockInAllListIndex + 1 < tempAllList.size(); i++) {
									tempAllList.remove(existBlockInAllListIndex + 1);
								}
								tempAllList.addAll(existBlockInAllListIndex + 1, existingBlockItem.getOnboardingTaskListItems());
								final OnboardingBlockListItem blockListItem = existingBlockItem;
								getCurrentActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										removeItemDecoration();
										allTaskRecyclerAdapter.removeItems(existBlockInAllListIndex + 1, currentBlockTasks.size());
										allTaskRecyclerAdapter.addItems(existBlockInAllListIndex + 1, blockListItem.getOnboardingTaskListItems());
										restoreItemDecoration();
										unlockChangeAdapterItemsSemaphore();
									}
								});
							}
						}
						// The block row itself is removed last, so its index is still valid after
						// its task rows are gone.
						if (onboardingBlockItem.isDeleted()) {
							lockChangeAdapterItemsSemaphore();
							tempAllList.remove(existBlockInAllListIndex);
							getCurrentActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									removeItemDecoration();
									allTaskRecyclerAdapter.removeItems(existBlockInAllListIndex, 1);
									restoreItemDecoration();
									unlockChangeAdapterItemsSemaphore();
								}
							});
						}
					} else if (!onboardingBlockItem.isDeleted()) {
						// A block not listed yet gets a new row; a deleted block that was never
						// listed is skipped.
						final OnboardingBlockListItem blockListItem = new OnboardingBlockListItem();
						blockListItem.setOnboardingBlockItem(onboardingBlockItem);

						// Insert after the last block with a lower order index (and after its tasks if expanded)
						int addBlockPosition = 0;
						// Example: block order 1 at row 0, expanded with 2 task rows, then block
						// order 3 at row 3. For a new order-2 block, the backward scan passes row
						// 3 (3 is not lower) and stops at row 0, giving position 0 + 1 + 2 = 3.
						// With no lower block, the position stays 0.
						if (!tempAllList.isEmpty()) {
							for (int i = tempAllList.size() - 1; i >= 0; i--) {
								BaseOnboardingListItem baseAllItem = tempAllList.get(i);
								if (baseAllItem instanceof OnboardingBlockListItem) {
									OnboardingBlockListItem allBlockItem = (OnboardingBlockListItem)baseAllItem;
									if (allBlockItem.getOnboardingBlockItem().getOrderIndex()
										< onboardingBlockItem.getOrderIndex()) {
										if (allBlockItem.getExpanded()) {
											addBlockPosition = i + 1 + allBlockItem.getOnboardingTaskListItems().size();
										} else {
											addBlockPosition = i + 1;
										}
										break;
									}
								}
							}
						}
						tempAllList.add(addBlockPosition, blockListItem);

						// Each lock is paired with the unlock inside its posted runnable, so the
						// next edit in this loop waits until the adapter has applied this one.
						lockChangeAdapterItemsSemaphore();
						final int finalAddBlockPosition = addBlockPosition;

						getCurrentActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								removeItemDecoration();
								allTaskRecyclerAdapter.addItem(finalAddBlockPosition, blockListItem);
								restoreItemDecoration();
								unlockChangeAdapterItemsSemaphore();
							}
						});
					}
				}
				// At most one popup per answer, and an available stage takes precedence over a
				// completed one. previousBlockTasksInAllListIndex is set whenever
				// previousBlockInAllList is, so the unboxing here has a value.
				if (nearestBlockInAllList != null) {
					showStageAvailableEvent(nearestBlockInAllList);
				} else if (previousBlockInAllList != null) {
					showStageCompleteEvent(previousBlockInAllList, getNextAvailableBlock(tempAllList,
						previousBlockTasksInAllListIndex));
				}
			}
			// Each task is looked up by task id and block id in the live adapter rows, which hold
			// only the tasks of expanded blocks. Tasks of collapsed blocks are not found and are
			// skipped.
			if (taskList != null && !taskList.isEmpty()) {
				for (final OnboardingTaskItem onboardingTaskItem: taskList) {
					// The adapter lock is held during the search so that a posted edit cannot
					// change the rows partway through it.
					lockChangeAdapterItemsSemaphore();
					final int existTaskInAllListIndex
						= IterableUtils.indexOf(allTaskRecyclerAdapter.getItems(), new Predicate<BaseOnboardingListItem>() {
						@Override
						public boolean evaluate(BaseOnboardingListItem baseOnboardingListItem) {
							if (baseOnboardingListItem instanceof OnboardingTaskListItem) {
								OnboardingTaskListItem onboardingTaskListItem = (OnboardingTaskListItem)baseOnboardingListItem;
								if (onboardingTaskListItem.getOnboardingTaskItem() != null
									&& onboardingTaskListItem.getOnboardingTaskItem().getId().equals(onboardingTaskItem.getId())
									&& onboardingTaskListItem.getOnboardingTaskItem().getBlockId().equals(onboardingTaskItem.getBlockId())) {
									return true;
								}
							}
							return false;
						}
					});
					OnboardingTaskListItem existingTaskItem = null;
					if (existTaskInAllListIndex >= 0 && allTaskRecyclerAdapter.getItems() != null
						&& allTaskRecyclerAdapter.getItems().get(existTaskInAllListIndex) instanceof OnboardingTaskListItem) {
						existingTaskItem = (OnboardingTaskListItem)allTaskRecyclerAdapter.getItems().get(existTaskInAllListIndex);
					}
					unlockChangeAdapterItemsSemaphore();
					if (existingTaskItem != null) {
						if (onboardingTaskItem.isDeleted()) {
							lockChangeAdapterItemsSemaphore();
							getCurrentActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									allTaskRecyclerAdapter.removeItem(existTaskInAllListIndex);
									unlockChangeAdapterItemsSemaphore();
								}
							});
						} else {
							// A live task replaces the data of its existing row object in place.
							existingTaskItem.setOnboardingTaskItem(onboardingTaskItem);
						}
					}
				}
			}
			// Progress is recomputed whenever the answer carried any blocks or tasks.
			if ((taskList != null && !taskList.isEmpty())
				|| (onboardingBlockList != null && !onboardingBlockList.isEmpty())) {
				updatePlanProgress();
			}
		} else {
			// Full build: everything is hidden by alpha first, so no half-built list is seen, and
			// deleted blocks are skipped. Only block rows are created, which is why the
			// comparator's casts hold; rows are ordered by order index.
			final List<BaseOnboardingListItem> tempAllList = new LinkedList<BaseOnboardingListItem>();
			getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					allTaskRecyclerView.setAlpha(0.0f);
					planTitleTextView.setAlpha(0.0f);
					webHtmlView.setAlpha(0.0f);
					planHeaderImage.setAlpha(0.0f);
					planHeaderScrim.setAlpha(0.0f);
					planDescriptionReadMoreLayout.setAlpha(0.0f);
					planProgressLayout.setAlpha(0.0f);
					fallbackView.setVisibility(View.GONE);
				}
			});

			if (onboardingBlockList != null && !onboardingBlockList.isEmpty()) {
				for (OnboardingBlockItem onboardingBlockItem: onboardingBlockList) {
					if (onboardingBlockItem.isDeleted()) {
						continue;
					}

					OnboardingBlockListItem blockListItem = new OnboardingBlockListItem();
					blockListItem.setOnboardingBlockItem(onboardingBlockItem);
					tempAllList.add(blockListItem);
				}
				Collections.sort(tempAllList, new Comparator<BaseOnboardingListItem>() {
					@Override
					public int compare(BaseOnboardingListItem item1, BaseOnboardingListItem item2) {
						OnboardingBlockListItem r1 = (OnboardingBlockListItem) item1;
						OnboardingBlockListItem r2 = (OnboardingBlockListItem) item2;
						if (r1.getOnboardingBlockItem().getOrderIndex() < r2.getOnboardingBlockItem().getOrderIndex()) {
							return -1;
						} else if (r1.getOnboardingBlockItem().getOrderIndex() > r2.getOnboardingBlockItem().getOrderIndex()) {
							return 1;
						}

						return 0;
					}
				});
				getCurrentActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						errorPlaceholder.setVisibility(View.GONE);
						removeItemDecoration();
						allTaskRecyclerAdapter.setItems(tempAllList);
						restoreItemDecoration();
						updatePlanProgress();
					}
				});
				// Set only when blocks arrived, so an empty answer leaves the next answer on the
				// full-build path too.
				navigationActor.setUpdateData(true);
			}
			// Content is revealed after layout. The first global layout schedules the reveal 500
			// ms later if the list is attached, or reveals at once if it is not. An empty list
			// skips the wait and reveals immediately, so the spinner does not stay up.
			if (!tempAllList.isEmpty() && allTaskRecyclerView != null
				&& allTaskRecyclerView.getViewTreeObserver() != null
				&& allTaskRecyclerView.getViewTreeObserver().isAlive()) {
				allTaskRecyclerView.getViewTreeObserver()
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					private final Timer showRecyclerTimer = new Timer();
					// Self-reference for removal from inside the nested Runnable, where this no
					// longer names the listener.
					private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = this;
					@Override
					public void onGlobalLayout() {
						if (allTaskRecyclerView.isAttachedToWindow()) {
							showRecyclerTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									// Cancelling inside the task lets the timer's thread end after
									// this single run. The isAdded check skips the reveal once the
									// fragment has left.
									showRecyclerTimer.cancel();
									if (!isAdded()) {
										return;
									}
									getCurrentActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											loadingProgressFrame.setVisibility(View.GONE);
											allTaskRecyclerView.setAlpha(1.0f);
											planTitleTextView.setAlpha(1.0f);
											webHtmlView.setAlpha(1.0f);
											planHeaderImage.setAlpha(1.0f);
											planHeaderScrim.setAlpha(1.0f);
											planDescriptionReadMoreLayout.setAlpha(1.0f);
											planProgressLayout.setAlpha(1.0f);
										}
									});
								}
							}, 500);
							// Removed right after scheduling, so later layouts do not schedule the
							// reveal again.
							allTaskRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
						} else {
							showRecyclerTimer.cancel();
							getCurrentActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									allTaskRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
									loadingProgressFrame.setVisibility(View.GONE);
									allTaskRecyclerView.setAlpha(1.0f);
									planTitleTextView.setAlpha(1.0f);
									webHtmlView.setAlpha(1.0f);
									planHeaderImage.setAlpha(1.0f);
									planHeaderScrim.setAlpha(1.0f);
									planDescriptionReadMoreLayout.setAlpha(1.0f);
									planProgressLayout.setAlpha(1.0f);
								}
							});
						}
					}
				});
			} else {
				getCurrentActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingProgressFrame.setVisibility(View.GONE);
						allTaskRecyclerView.setAlpha(1.0f);
						planTitleTextView.setAlpha(1.0f);
						webHtmlView.setAlpha(1.0f);
						planHeaderImage.setAlpha(1.0f);
						planHeaderScrim.setAlpha(1.0f);
						planDescriptionReadMoreLayout.setAlpha(1.0f);
						planProgressLayout.setAlpha(1.0f);
					}
				});
			}
		}
		// The plan header is refreshed after every answer kept for the selected user.
		// updatePlanInfo does nothing unless the plan is flagged as changed.
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updatePlanInfo();
			}
		});

		// Released only when no permit is free, so the count does not rise above one.
		if (updateDataSemaphore.availablePermits() == 0) {
			updateDataSemaphore.release();
		}
	}

	/**
	 * Scans the rows after the just-completed block at index for the first active block with
	 * required or additional tasks still open; for index 2 in an 8-row list it checks rows 3 to 7.
	 * Returns null at the end of the list, and whenever the selected user is not the logged-in
	 * user.
	 */
	@Nullable
	private OnboardingBlockListItem getNextAvailableBlock(List<BaseOnboardingListItem> tempAllList, int index) {
		if (index + 1 >= tempAllList.size()) {
			return null;
		}
		List<BaseOnboardingListItem> subList = new LinkedList<BaseOnboardingListItem>(tempAllList
			.subList(index + 1, tempAllList.size()));
		for (BaseOnboardingListItem baseOnboardingListItem: subList) {
			if (baseOnboardingListItem instanceof OnboardingBlockListItem) {
				OnboardingBlockListItem onboardingBlockListItem = (OnboardingBlockListItem)baseOnboardingListItem;
				OnboardingBlockItem onboardingBlockItem = onboardingBlockListItem.getOnboardingBlockItem();
				if (onboardingBlockItem.isActive()
					&& getSelectedUserId() == AuthenticationManager.getInstance().getUserId()
					&& (!onboardingBlockItem.isAllAdditionalTasksCompleted()
					|| !onboardingBlockItem.isCompletedOrWithoutRequired())) {
					return onboardingBlockListItem;
				}
			}
		}
		return null;
	}

	/**
	 * Applies the current plan only when its changed flag is set, clearing the flag first so later
	 * calls do nothing until the actor sets it again. With no plan at all, the header parts and
	 * the WebView are hidden.
	 */
	private void updatePlanInfo() {
		if (navigationActor.getCurrentPlanItem() != null) {
			if (navigationActor.getCurrentPlanItem().getChanged()) {
				navigationActor.getCurrentPlanItem().setChanged(false);
				if (navigationActor.getCurrentPlanItem().getTitle() != null
					&& !navigationActor.getCurrentPlanItem().getTitle().isEmpty()) {
					planTitleTextView.setText(navigationActor.getCurrentPlanItem().getTitle());
					planTitleTextView.setVisibility(View.VISIBLE);
				} else {
					planTitleTextView.setVisibility(View.GONE);
				}

				if (navigationActor.getCurrentPlanItem().getImageFileId() != null
					&& !navigationActor.getCurrentPlanItem().getImageFileId().isEmpty()) {
					planHeaderImage.setVisibility(View.VISIBLE);
					// The image URI needs the measured width, so it is built in a pre-draw
					// listener. While the URI is null the listener returns false, cancelling that
					// frame, and tries again on the next one; once the image is set, it removes
					// itself and lets drawing continue.
					planHeaderImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							Uri backgroundUri = GarnetecServiceClient.getBackendImageUri(navigationActor
								.getCurrentPlanItem().getImageFileId(), planHeaderImage.getMeasuredWidth(),
								getResources().getDimensionPixelSize(R.dimen.otla_plan_header_height));

							// With an image, the title turns white over the scrim and sits at the
							// bottom margin. Without one, the header wraps its content and the
							// title gets the normal colour and a top margin.
							planHeaderScrim.setVisibility(View.VISIBLE);
							planTitleTextView.setTextColor(Color.WHITE);
							RelativeLayout.LayoutParams layoutParams
								= (RelativeLayout.LayoutParams) planTitleTextView.getLayoutParams();
							layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.otla_horizontal_margin),
								0, getResources().getDimensionPixelSize(R.dimen.otla_horizontal_margin),
								getResources().getDimensionPixelSize(R.dimen.otla_plan_title_marginBottom));

							if (backgroundUri != null) {
								planHeaderImage.setImageURI(backgroundUri);
								planHeaderImage.getViewTreeObserver().removeOnPreDrawListener(this);
								return true;
							}

							return false;
						}
					});

					// Each header refresh attaches a new listener with its own click timestamp.
					planHeaderImage.setOnClickListener(new HeaderImageClickListener());
				} else {
					planHeaderImage.setVisibility(View.GONE);
					planHeaderScrim.setVisibility(View.GONE);
					planHeaderLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					planTitleTextView.setTextColor(getResources().getColor(R.color.otla_plan_title_color));
					RelativeLayout.LayoutParams layoutParams
						= (RelativeLayout.LayoutParams) planTitleTextView.getLayoutParams();
					layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.otla_horizontal_margin),
						getResources().getDimensionPixelSize(R.dimen.otla_plan_title_marginTop),
						getResources().getDimensionPixelSize(R.dimen.otla_horizontal_margin),
						0);
				}

				// The description is reloaded on every plan change, whether or not there is an
				// image.
				setWebViewDescription(navigationActor.getCurrentPlanItem().getDescription());
			}
		} else {
			planHeaderImage.setVisibility(View.GONE);
			planHeaderScrim.setVisibility(View.GONE);
			planTitleTextView.setVisibility(View.GONE);
			webHtmlView.setVisibility(View.GONE);
		}
	}

	/**
	 * Counts over block rows using each block's own task list, so tasks of collapsed blocks are
	 * included. Deleted blocks and tasks are skipped, and missing point values add nothing. The
	 * progress layout is made visible even when the list is empty.
	 */
	private void updatePlanProgress() {
		if (allTaskRecyclerAdapter.getItems() != null && !allTaskRecyclerAdapter.getItems().isEmpty()) {
			int completedTaskCount = 0;
			int totalTaskCount = 0;
			int completedPoints = 0;
			int totalPoints = 0;

			for (int i = 0; i < allTaskRecyclerAdapter.getItemCount(); i++) {
				BaseOnboardingListItem baseOnboardingListItem = allTaskRecyclerAdapter.getItems().get(i);
				if (baseOnboardingListItem instanceof OnboardingBlockListItem) {
					OnboardingBlockListItem onboardingBlockListItem = (OnboardingBlockListItem)baseOnboardingListItem;
					if (onboardingBlockListItem.getOnboardingBlockItem().getTasks() != null
						&& !onboardingBlockListItem.getOnboardingBlockItem().getTasks().isEmpty()
						&& !onboardingBlockListItem.getOnboardingBlockItem().isDeleted()) {
						for (OnboardingTaskItem onboardingTaskitem: onboardingBlockListItem.getOnboardingBlockItem().getTasks()) {
							if (!onboardingTaskitem.isDeleted()) {
								totalTaskCount++;
								if (onboardingTaskitem.getMaxRatingPointsCount() != null) {
									totalPoints += onboardingTaskitem.getMaxRatingPointsCount();
								}

								if (onboardingTaskitem.isCompleted()) {
									completedTaskCount++;
									if (onboardingTaskitem.getEarnedRatingPointsCount() != null) {
										completedPoints += onboardingTaskitem.getEarnedRatingPointsCount();
									}
								}
							}
						}
					}
				}
			}

			// Equal counts give 100, which also covers 0 of 0 without a division. Otherwise, for 7
			// of 9: 9 / 100 = 0.09, 7 / 0.09 = 77.7, truncated to 77.
			int percentProgress = completedTaskCount == totalTaskCount ? 100 : (int) (completedTaskCount / (totalTaskCount / 100.0f));
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setGroupingSeparator(' ');
			// Groups thousands with a space: 12500 becomes "12 500", while 950 stays "950".
			DecimalFormat formatter = new DecimalFormat("###,###", dfs);

			final String planProgressPercentString = percentProgress + "%";
			// For 3 of 9 this reads "3 <Of> 9 <Completed> " with the localized words, keeping the
			// trailing space.
			final String taskProgress = completedTaskCount + " " + navigationActor.getActorLocalizedString("Progress.Of")
				+ " " + totalTaskCount + " " + navigationActor.getActorLocalizedString("Progress.Completed") + " ";
			final String pointsProgress = formatter.format(completedPoints) + " "
				+ navigationActor.getActorLocalizedString("Progress.Of") + " "
				+ formatter.format(totalPoints);
			String tempPointsString;
			// The word form is picked by the last digits of the total. 1 and 21 use
			// "Point.Genitive"; 2, 11, 12, 25 and 111 use "Point.Plural".
			if (totalPoints % 10 == 1 && totalPoints % 100 != 11) {
				tempPointsString = navigationActor.getActorLocalizedString("Point.Genitive");
			} else {
				tempPointsString = navigationActor.getActorLocalizedString("Point.Plural");
			}
			final String pointsTitle = tempPointsString;

			final int planProgressPercent = percentProgress;
			final int finalTotalPoints = totalPoints;
			getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					planTotalProgressText.setText(planProgressPercentString);
					planProgressTaskText.setText(taskProgress);
					planProgressBar.setProgress(planProgressPercent);
					// A plan with no points at all hides both point texts.
					if (finalTotalPoints == 0) {
						planProgressPointsText.setVisibility(View.GONE);
						planProgressPointsTitleText.setVisibility(View.GONE);
					} else {
						planProgressPointsText.setVisibility(View.VISIBLE);
						planProgressPointsTitleText.setVisibility(View.VISIBLE);
						planProgressPointsText.setText(pointsProgress);
						planProgressPointsTitleText.setText(pointsTitle);
					}
				}
			});
		}

		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				planProgressLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Expanding a block at row 2 with 4 tasks inserts them at rows 3 to 6; collapsing removes the
	 * same number of rows after the block. The adapter lock is taken without blocking and released
	 * at the end.
	 */
	public void toggleBlock(View clickedItemView, OnboardingBlockListItem onboardingBlockListItem) {
		int clickedBlockPosition = allTaskRecyclerLayoutManager.getPosition(clickedItemView);
		if (!synchronizeChangeAdapterSemaphore.tryAcquire()) {
			// A pending adapter change releases the lock from the UI queue, so the toggle waits
			// behind it instead of blocking this thread.
			allTaskRecyclerView.post(new Runnable() {
				@Override
				public void run() {
					toggleBlock(clickedItemView, onboardingBlockListItem);
				}
			});
			return;
		}
		if (onboardingBlockListItem.getExpanded()) {
			allTaskRecyclerAdapter.removeItems(clickedBlockPosition + 1, onboardingBlockListItem.getOnboardingTaskListItems().size());
			onboardingBlockListItem.setExpanded(false);
		} else {
			allTaskRecyclerAdapter.addItems(clickedBlockPosition + 1, onboardingBlockListItem.getOnboardingTaskListItems());
			onboardingBlockListItem.setExpanded(true);
		}
		unlockChangeAdapterItemsSemaphore();
	}

	/**
	 * Prepares the WebView for a new description. The height is set to 0, a blank page is loaded
	 * at a base URL under the app's asset folder keyed by the actor hash, and history is cleared.
	 * The height goes back to wrap_content before the real content is loaded.
	 */
	private void setWebViewDescription(String description) {
		if (webViewPreDrawListener != null) {
			webHtmlView.getViewTreeObserver().removeOnPreDrawListener(webViewPreDrawListener);
		}
		RelativeLayout.LayoutParams fullLayoutParams
			= (RelativeLayout.LayoutParams) webHtmlView.getLayoutParams();
		fullLayoutParams.height = 0;
		webHtmlView.setLayoutParams(fullLayoutParams);

		String baseUrl = "file:///android_asset/" + navigationActor.getActorHash();
		String encodingFormat = "UTF-8";
		String mimeType = "text/html";
		webHtmlView.loadDataWithBaseURL(baseUrl,null, mimeType, encodingFormat, null);
		webHtmlView.clearHistory();

		fullLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		webHtmlView.setLayoutParams(fullLayoutParams);

		// Cleared so the pre-draw listener waits for the new page's load to finish.
		setPageLoaded(false);

		planDescriptionReadMoreLayout.setOnClickListener(null);
		planDescriptionReadMoreLayout.setVisibility(View.GONE);
		webViewTreeObserver = webHtmlView.getViewTreeObserver();
		// Returns false on every call, holding frames until the page has loaded and measured. A
		// height above the maximum (say 900 px against 600 px) collapses the view and shows
		// read-more, whose click restores wrap_content and hides the link. A non-zero height
		// within the limit just removes the listener, and height 0 keeps waiting.
		webViewPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!getPageLoaded()) {
					return false;
				}

				if (!OnboardingTaskListActorView.this.isAdded()) {
					webHtmlView.getViewTreeObserver().removeOnPreDrawListener(this);
					return false;
				}

				int height = webHtmlView.getMeasuredHeight();
				if (height > getResources().getDimensionPixelSize(R.dimen.otla_web_view_max_height)) {
					RelativeLayout.LayoutParams webViewLayoutParams
						= (RelativeLayout.LayoutParams)webHtmlView.getLayoutParams();
					webViewLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.otla_web_view_collapsed_height);
					webHtmlView.setLayoutParams(webViewLayoutParams);
					planDescriptionReadMoreLayout.setVisibility(View.VISIBLE);
					planDescriptionReadMoreLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									RelativeLayout.LayoutParams fullLayoutParams
										= (RelativeLayout.LayoutParams) webHtmlView.getLayoutParams();
									fullLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
									webHtmlView.setLayoutParams(fullLayoutParams);
									planDescriptionReadMoreLayout.setOnClickListener(null);
									planDescriptionReadMoreLayout.setVisibility(View.GONE);
								}
							});
						}
					});
					webHtmlView.getViewTreeObserver().removeOnPreDrawListener(this);
				} else if (height != 0) {
					if (webHtmlView.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
						planDescriptionReadMoreLayout.setVisibility(View.GONE);
					}
					webHtmlView.getViewTreeObserver().removeOnPreDrawListener(this);
				}
				return false;
			}
		};
		// An empty or blank description skips the listener and the content load, and hides both
		// the WebView and read-more.
		if (!description.isEmpty() && !description.trim().isEmpty()) {
			webViewTreeObserver.addOnPreDrawListener(webViewPreDrawListener);
			setWebViewContent(description, navigationActor.getConfigurationCss());
			webHtmlView.setVisibility(View.VISIBLE);
		} else {
			webHtmlView.setVisibility(View.GONE);
			planDescriptionReadMoreLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The stage label is the block's order index followed by the localized number ending, so order
	 * 3 gives "3" plus that ending. OK expands the newly available block and scrolls to it.
	 */
	private void showStageAvailableEvent(OnboardingBlockListItem onboardingBlockListItem) {
		showStageEvent(onboardingBlockListItem.getOnboardingBlockItem().getOrderIndex() + navigationActor
			.getActorLocalizedString("Stage", "NumberEnding"), navigationActor.getActorLocalizedString("Stage"),
			navigationActor.getActorLocalizedString("Popup.NextStageAvailable.Title"),
			navigationActor.getActorLocalizedString(new String[] {"Popup.NextStageAvailable.Message"}, new String[] {onboardingBlockListItem.getTitle()}),
			new ExpandAndScrollToAvailableBlockClosure(onboardingBlockListItem));
	}

	private void showStageCompleteEvent(OnboardingBlockListItem onboardingBlockListItem,
		@Nullable OnboardingBlockListItem availableOnboardingBlockListItem) {
		// OK scrolls to the next available block when getNextAvailableBlock found one; otherwise
		// it only closes the popup.
		ExpandAndScrollToAvailableBlockClosure closure = availableOnboardingBlockListItem != null ?
				new ExpandAndScrollToAvailableBlockClosure(availableOnboardingBlockListItem) : null;
		showStageEvent(onboardingBlockListItem.getOnboardingBlockItem().getOrderIndex() + navigationActor
			.getActorLocalizedString("Stage", "NumberEnding"), navigationActor.getActorLocalizedString("Stage"),
			navigationActor.getActorLocalizedString("Popup.StageCompleted.Title"),
			navigationActor.getActorLocalizedString(new String[] {"Popup.StageCompleted.Message"}, new String[] {onboardingBlockListItem.getTitle()}),
			closure);
	}

	/**
	 * The dialog view is built and styled on the calling thread, and the dialog is shown on the UI
	 * thread. The single-element array lets the OK listener, created first, reach the dialog
	 * assigned later.
	 */
	private void showStageEvent(String stageNumber, String stageText, String stageTitle, String stageMessage,
		@Nullable ExecuteOnViewClosure onButtonClickClosure) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_block_completed, null);

		final AlertDialog.Builder blockCompleteDialogBuilder = new AlertDialog.Builder(getContext());
		final AlertDialog[] blockCompleteDialog = new AlertDialog[] {null};

		// Registered for orientation handling until OK or cancel removes it.
		this.stageDialogEventViews.add(view);

		ImageView imageBlockCompletedBackground = (ImageView) view.findViewById(R.id.image_block_completed_background);
		ImageView imageBlockCompletedCircle = (ImageView) view.findViewById(R.id.image_block_completed_circle);
		ImageView imageBlockCompletedIcon = (ImageView) view.findViewById(R.id.image_block_completed_icon);
		TextView textBlockCompletedStage = (TextView) view.findViewById(R.id.text_block_completed_stage);
		TextView textBlockCompletedStageTitle = (TextView) view.findViewById(R.id.text_block_completed_stage_title);
		TextView textBlockCompletedStageMessageTitle = (TextView) view.findViewById(R.id.text_block_completed_stage_message_title);
		TextView textBlockCompletedStageMessage = (TextView) view.findViewById(R.id.text_block_completed_stage_message);
		TextView textBlockCompletedStageButton = (TextView) view.findViewById(R.id.text_block_completed_stage_button);

		// The accent colour tints the background image and the button text; the secondary accent
		// tints the circle, the icon and the stage labels.
		imageBlockCompletedBackground.setColorFilter(navigationActor.getAccentColor(), PorterDuff.Mode.SRC_IN);

		Drawable blockCompleteDialogCircleDrawable = imageBlockCompletedCircle.getBackground().getCurrent();
		blockCompleteDialogCircleDrawable.setColorFilter(navigationActor.getAccentSecondaryColor(),
			PorterDuff.Mode.SRC_IN);

		imageBlockCompletedIcon.setColorFilter(navigationActor.getAccentSecondaryColor(), PorterDuff.Mode.SRC_IN);
		textBlockCompletedStage.setTextColor(navigationActor.getAccentSecondaryColor());
		textBlockCompletedStageTitle.setTextColor(navigationActor.getAccentSecondaryColor());
		textBlockCompletedStageButton.setTextColor(navigationActor.getAccentColor());

		textBlockCompletedStage.setText(stageNumber);
		textBlockCompletedStageTitle.setText(stageText);
		textBlockCompletedStageMessageTitle.setText(stageTitle);
		textBlockCompletedStageMessage.setText(stageMessage);
		textBlockCompletedStageButton.setText("OK");
		textBlockCompletedStageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View currentView) {
				blockCompleteDialog[0].dismiss();
				OnboardingTaskListActorView.this.stageDialogEventViews.remove(view);
				if (onButtonClickClosure != null) {
					onButtonClickClosure.execute();
				}
			}
		});

		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				blockCompleteDialogBuilder.setView(view);
				blockCompleteDialogBuilder.setCancelable(true);
				blockCompleteDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						OnboardingTaskListActorView.this.stageDialogEventViews.remove(view);
					}
				});
				blockCompleteDialogBuilder.create();

				blockCompleteDialog[0] = blockCompleteDialogBuilder.show();
			}
		});
	}

	/**
	 * Blocking acquire of the single adapter permit; an interruption is logged and the caller
	 * carries on.
	 */
	private void lockChangeAdapterItemsSemaphore() {
		try {
			synchronizeChangeAdapterSemaphore.acquire();
		} catch (InterruptedException ex) {
			GarnetecLogger.logError(TAG, ex);
		}
	}

	/**
	 * Releases only when no permit is free, so repeated unlocks do not add permits.
	 */
	private void unlockChangeAdapterItemsSemaphore() {
		if (synchronizeChangeAdapterSemaphore.availablePermits() == 0) {
			synchronizeChangeAdapterSemaphore.release();
		}
	}

	/**
	 * Repaints the selection ring of each attached trainee row: the accent colour for the selected
	 * user, white for the rest. Index 0 is skipped, and rows without an attached view or indicator
	 * background are passed over. TraineItemDecoration calls this on every draw of the bar.
	 */
	private void decorateApprentice() {
		if (traineeRecyclerAdapter == null || traineeRecyclerAdapter.getItems() == null
			|| traineeRecyclerAdapter.getItems().isEmpty()) {
			return;
		}
		for (int i = 1; i < traineeRecyclerAdapter.getItems().size(); i++) {
			BaseOnboardingTraineeListItem traineeItem = traineeRecyclerAdapter.getItems().get(i);
			if (traineeItem instanceof OnboardingTraineeListAdapter.TraineeListItem) {
				OnboardingTraineeListAdapter.TraineeListItem traineeListItem = (OnboardingTraineeListAdapter.TraineeListItem) traineeItem;
				if (traineeListItem.getView() == null || !traineeListItem.getView().isAttachedToWindow()) {
					continue;
				}
				int selectedColor = Color.WHITE;
				if (traineeListItem.getUserProfileItem().getUserId().equals(getSelectedUserId())) {
					selectedColor = getNavigationActor().getAccentColor();
				}
				// The indicator's current background is cast to a LayerDrawable whose first
				// layer's current drawable is a GradientDrawable, and its stroke is recoloured.
				View selectedIndicatorView = traineeListItem.getView().findViewById(R.id.view_selected_indicator);
				if (selectedIndicatorView == null || selectedIndicatorView.getBackground() == null) {
					continue;
				}
				((GradientDrawable) ((LayerDrawable) selectedIndicatorView.getBackground().getCurrent())
					.getDrawable(0).getCurrent()).setStroke(getResources().
					getDimensionPixelSize(R.dimen.otla_user_profile_icon_border_size), selectedColor);
			}
		}
	}

	public void selectApprentice(OnboardingTraineeListAdapter.TraineeListItem traineeItem) {
		selectApprentice(traineeItem.getUserProfileItem());
	}

	/**
	 * Switching users hides the header and progress, clears the list and resets the update flag,
	 * so the new user's answer is built from scratch. The spinner shows only when the apprentice
	 * is an onboarding user.
	 */
	public void selectApprentice(UserProfileItem apprentice) {
		// Selecting the user who is already selected does nothing.
		if (apprentice.getUserId().equals(getSelectedUserId())) {
			return;
		}

		setSelectedUserId(apprentice.getUserId());

		planTitleTextView.setAlpha(0.0f);
		webHtmlView.setAlpha(0.0f);
		planHeaderImage.setAlpha(0.0f);
		planHeaderScrim.setAlpha(0.0f);
		planDescriptionReadMoreLayout.setAlpha(0.0f);
		planProgressLayout.setAlpha(0.0f);
		navigationActor.setUpdateData(false);
		allTaskRecyclerAdapter.clear();
		planProgressLayout.setVisibility(View.INVISIBLE);
		errorPlaceholder.setVisibility(View.GONE);
		decorateApprentice();
		if (navigationActor.isOnboardingUser(apprentice.getUserId())) {
			loadingProgressFrame.setVisibility(View.VISIBLE);
		}
		navigationActor.loadData(true, getSelectedUserId());
	}

	/**
	 * Opens the apprentice list screen with the current trainees and the filter flags. Additions
	 * come back through onApprenticeAddedClosure and removals through the closure below. A removal
	 * updates the bar and the count, and if the removed user was selected, it selects the first
	 * remaining trainee or else the logged-in user's own profile.
	 */
	public void showApprenticeList() {
		final OnboardingApprenticesListActor navigationActor
			= new OnboardingApprenticesListActor(this.navigationActor.getTraineeList(),
				this.navigationActor.isFilterApprenticesByCompany(), this.navigationActor.isApprenticeFilterEnabled(),
				onApprenticeAddedClosure,
				new ExecuteWithParamOnViewClosure<UserProfileItem>() {
					@Override
					public void execute(@Nullable final UserProfileItem userProfile) {
						if (userProfile != null) {
							getCurrentActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									traineeRecyclerAdapter.removeItem(userProfile);
									OnboardingTaskListActorView.this.navigationActor.removeTraineeProfilesId(userProfile);
									updateApprenticeCount(OnboardingTaskListActorView.this
										.navigationActor.getTraineeList().size());
									if (getSelectedUserId() == userProfile.getUserId()) {
										if (OnboardingTaskListActorView.this.navigationActor.getTraineeList().size() > 0) {
											selectApprentice(OnboardingTaskListActorView.this
												.navigationActor.getTraineeList().get(0));
										} else {
											selectApprentice(UserProfileManager.getInstance().getCurrentUserProfile());
										}
									}
								}
							});

							// For a mentor who is not an onboarding user, removing the last
							// trainee brings back the add-apprentice prompt.
							if (!OnboardingTaskListActorView.this.navigationActor.isOnboardingUser()) {
								if (selectApprenticePlaceholder.getVisibility() == View.GONE
									&& OnboardingTaskListActorView.this.navigationActor.getTraineeList().size() == 0) {
									getCurrentActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											selectApprenticePlaceholder.setVisibility(View.VISIBLE);
										}
									});
								}
							}
						}
					}
			}
		);

		NavigationActorUtils.initActor(null, navigationActor, "");
		this.navigationActor.getNavigationController().navigateTo(navigationActor);
	}

	/**
	 * Builds a list of the trainees' user ids without duplicates, plus the logged-in user's id:
	 * trainees 5, 5 and 8 with self 2 give [5, 8, 2]. It then opens the select screen with that
	 * list and the filter flags.
	 */
	public void addApprentice() {
		List<Integer> traineeProfileList = new LinkedList<Integer>();
		for (UserProfileItem userProfileItem : navigationActor.getTraineeList()) {
			if (!traineeProfileList.contains(userProfileItem.getUserId())) {
				traineeProfileList.add(userProfileItem.getUserId());
			}
		}

		if (!traineeProfileList.contains(AuthenticationManager.getInstance().getUserId())) {
			traineeProfileList.add(AuthenticationManager.getInstance().getUserId());
		}

		final BaseNavigationActor navigationActor = new OnboardingApprenticeSelectActor(traineeProfileList, null,
			this.navigationActor.isFilterApprenticesByCompany(), this.navigationActor.isApprenticeFilterEnabled(),
			onApprenticeAddedClosure);

		NavigationActorUtils.initActor(null, navigationActor, "");
		this.navigationActor.getNavigationController().navigateTo(navigationActor);
	}

	/**
	 * An active task opens the task page. On a background thread, a configuration named after the
	 * page actor class, carrying task, block and user ids as JSON, is resolved and navigated to.
	 * The list row is handed over when the resolved actor is a page actor.
	 */
	public void navigate(final OnboardingTaskListItem onboardingTaskListItem) {
		if (onboardingTaskListItem.isActive()) {
			ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
				@Override
				public void run() {
					JsonObject configurationParamsJson = new JsonObject();
					configurationParamsJson.addProperty("taskId",
						onboardingTaskListItem.getOnboardingTaskItem().getId());
					configurationParamsJson.addProperty("blockId",
						onboardingTaskListItem.getOnboardingTaskItem().getBlockId());
					configurationParamsJson.addProperty("userId",
						onboardingTaskListItem.getOnboardingTaskItem().getUserId());
					ActorConfiguration navigationActorConfiguration
						= new ActorConfiguration() {{
						setName (OnboardingTaskPageActor.class.getSimpleName());
						setParamsString(configurationParamsJson.toString());
					}};
					BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(navigationActorConfiguration);
					if (navigationActor instanceof OnboardingTaskPageActor) {
						((OnboardingTaskPageActor) navigationActor).setTaskItem(onboardingTaskListItem);
					}
					OnboardingTaskListActorView.this.navigationActor
						.getNavigationController().navigateTo(navigationActor);
				}
			});
		} else {
			// An inactive task shows a not-available dialog whose buttons take no action.
			GarnetecIoC.resolve(ApplicationLifecycleManager.class).showError(navigationActor
				.getActorLocalizedString("Popup.TaskNotAvailable.Title"),
				navigationActor.getActorLocalizedString("Popup.TaskNotAvailable.Message"),
				"OK", null, new ErrorDialogButtonClosure() {
					@Override
					public void onPositive() {

					}

					@Override
					public void onNegative() {

					}
				});
		}
	}

	/**
	 * Defaults to the logged-in user's id on first read, so until a selection is made all id
	 * checks refer to the user's own plan.
	 */
	public int getSelectedUserId() {
		if (selectedUserId == null) {
			selectedUserId = AuthenticationManager.getInstance().getUserId();
		}
		return selectedUserId.intValue();
	}

	/**
	 * Also resets the update flag, so the next answer is built from scratch.
	 */
	public void setSelectedUserId(int selectedUserId) {
		this.selectedUserId = selectedUserId;
		navigationActor.setUpdateData(false);
	}

	public int getAccentColor() {
		return navigationActor.getAccentColor();
	}

	public int getAccentSecondaryColor() {
		return navigationActor.getAccentSecondaryColor();
	}

	public void setPageLoaded(boolean pageLoaded) {
		this.pageLoaded = pageLoaded;
	}

	public boolean getPageLoaded() {
		return pageLoaded;
	}

	/**
	 * Debounced opener for the full-size header image. A click accepted at t = 1000 ms blocks one
	 * at 1400 ms, and the next click at 1700 ms is accepted. The stored time starts at 0, so the
	 * first click passes.
	 */
	private class HeaderImageClickListener implements View.OnClickListener {
		private static final int HEADER_IMAGE_CLICK_DELAY_IN_MILLISECONDS = 600;

		private long headerImageClickTime = 0;

		@Override
		public void onClick(View view) {
			if (SystemClock.elapsedRealtime() - headerImageClickTime < HEADER_IMAGE_CLICK_DELAY_IN_MILLISECONDS
				|| navigationActor.getCurrentPlanItem() == null
				|| navigationActor.getCurrentPlanItem().getImageFileId() == null) {
				return;
			}

			headerImageClickTime = SystemClock.elapsedRealtime();

			// Builds a photo-viewer configuration with the image file id on a background thread
			// and presents it modally on the root actor.
			ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
				@Override
				public void run() {
					JsonObject configurationParamsJson = new JsonObject();
					configurationParamsJson.addProperty("fileIds", navigationActor.getCurrentPlanItem().getImageFileId());

					ActorConfiguration navigationActorConfiguration
						= new ActorConfiguration() {{
						setName (PhotoViewerActor.class.getSimpleName());
						setParamsString(configurationParamsJson.toString());
					}};

					final BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(navigationActorConfiguration);
					GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(navigationActor);
				}
			});
		}
	}

	/**
	 * Popup OK action. If the block is collapsed, it is expanded 300 ms later on the UI thread.
	 * Meanwhile the scroll view animates over 600 ms so the block's top sits a third of the way
	 * down the screen: block top 1200, list top 400 and a 2400 px screen give 1200 + 400 - 800 =
	 * 800.
	 */
	private class ExpandAndScrollToAvailableBlockClosure implements ExecuteOnViewClosure {
		private OnboardingBlockListItem availableBlockItem;

		public ExpandAndScrollToAvailableBlockClosure(OnboardingBlockListItem availableBlockItem) {
			this.availableBlockItem = availableBlockItem;
		}

		@Override
		public void execute() {
			if (!availableBlockItem.getExpanded()) {
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						getCurrentActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								toggleBlock(availableBlockItem.getView(), availableBlockItem);
							}
						});
					}
				}, 300);
			}

			DisplayMetrics displayMetrics = new DisplayMetrics();
			getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int scrollIndex = availableBlockItem.getView().getTop() + allTaskRecyclerView.getTop() - displayMetrics.heightPixels / 3;
			ObjectAnimator.ofInt(nestedScrollView, "scrollY", scrollIndex).setDuration(600).start();
		}
	}

	/**
	 * Draws nothing; it exists only so decorateApprentice runs on every draw of the trainee bar.
	 */
	private class TraineItemDecoration extends RecyclerView.ItemDecoration {
		private Context context;

		public TraineItemDecoration(@Nonnull Context context) {
			this.context = context;
		}

		@Override
		public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
			decorateApprentice();
		}
	}

	/**
	 * The paint and the line's x position are fixed at construction from dimension and colour
	 * resources. Drawing happens in onDrawOver, on top of the rows.
	 */
	private class AllTaskItemDecoration extends RecyclerView.ItemDecoration {
		private final int verticalLineLeftPosition;
		private final Paint mPaint;
		private Context context;
		private Timer showDecorationTimer;

		public AllTaskItemDecoration(@Nonnull Context context) {
			int lineWidth = context.getResources().getDimensionPixelSize(R.dimen.otla_vertical_line_width);
			this.verticalLineLeftPosition = context.getResources().getDimensionPixelSize(R.dimen.otla_vertical_line_marginLeft);
			this.mPaint = new Paint();
			this.mPaint.setColor(ContextCompat.getColor(context, R.color.otla_default_task_status_icon_color));
			this.mPaint.setStrokeWidth((float)lineWidth);
			this.mPaint.setDither(true);
			this.mPaint.setStyle(Paint.Style.STROKE);
			this.mPaint.setStrokeCap(Paint.Cap.ROUND);
			this.mPaint.setStrokeJoin(Paint.Join.ROUND);
			// A near-zero dash with round caps draws as a dot as wide as the stroke, followed by a
			// gap of twice the width. A 4 px line gives 4 px dots about 8 px apart, centre to
			// centre.
			this.mPaint.setPathEffect(new DashPathEffect(new float[]{0.1f, lineWidth * 2}, 0));
			this.mPaint.setAntiAlias(true);
			this.context = context;
		}

		@Override
		public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
			super.onDrawOver(c, parent, state);
			c.save();
			int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++){
				View childView = parent.getChildAt(i);

				if (childView == null || !childView.isAttachedToWindow()) {
					return;
				}
				// The child's adapter position, used to read its model row and the row after it.
				int childPosition = allTaskRecyclerLayoutManager.getPosition(childView);
				BaseOnboardingListItem currentOnboardingListItem
					= allTaskRecyclerAdapter.getItems().get(childPosition);
				BaseOnboardingListItem nearOnboardingListItem = null;
				// The line is drawn only when this row and the adapter row after it are both
				// tasks, with the next child view taken as that row's view and both showing a
				// status icon. A block row breaks the line. It runs from the bottom of this icon
				// to the top of the next.
				if (allTaskRecyclerAdapter.getItems().size() > childPosition + 1) {
					nearOnboardingListItem = allTaskRecyclerAdapter.getItems().get(childPosition + 1);
				}
				// Dotted line between the status icons of adjacent tasks
				if (currentOnboardingListItem instanceof OnboardingTaskListItem
					&& childView.findViewById(R.id.image_task_status) != null) {
					View nearestView = parent.getChildAt(i + 1);
					if (nearOnboardingListItem instanceof OnboardingTaskListItem && nearestView != null
						&& nearestView.findViewById(R.id.image_task_status) != null) {
						Path path = new Path();
						path.moveTo((float)(verticalLineLeftPosition),
							(float)(childView.getTop() + childView.findViewById(R.id.image_task_status).getBottom()));
						path.lineTo((float)(verticalLineLeftPosition),
							(float)(nearestView.getTop() + nearestView.findViewById(R.id.image_task_status).getTop()));

						c.drawPath(path, mPaint);
					}
				}
			}
			c.restore();
			if (showDecorationTimer != null) {
				showDecorationTimer.cancel();
				showDecorationTimer = null;
			}
			final Timer decorationTimer = new Timer();
			showDecorationTimer = decorationTimer;
			showDecorationTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					decorationTimer.cancel();
					if (!isAdded()) {
						return;
					}
					getCurrentActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showDecorationTimer = null;
						}
					});
				}
			}, 200);
		}
	}
}
