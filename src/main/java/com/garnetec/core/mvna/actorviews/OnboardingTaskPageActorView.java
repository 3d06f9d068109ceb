/*
 * Shows one onboarding task as a fragment screen. It has a header image, a title, a points badge
 * and the HTML description in a web view, plus a bottom area that depends on who is viewing. The
 * task's owner gets an action button or the mentor block; any other viewer gets a status card with
 * a status selector. The OnboardingTaskPageActor loads the data and refreshes the task state, then
 * calls back through the two closures registered in setNavigationActorClosures, which repaint the
 * page. Status changes go through completeTask, which sends a REST request on a background thread
 * and reports the outcome to a Boolean closure. Callers may run off the main thread, so most view
 * changes are wrapped in runOnUiThread.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.controls.webview.ExtendedWebViewClient;
import com.garnetec.core.dal.dto.OnboardingTaskItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingTaskListItem;
import com.garnetec.core.mvna.actorviews.base.BaseHtmlPageActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.ContactsPageActor;
import com.garnetec.core.mvna.navigationactors.OnboardingTaskPageActor;
import com.garnetec.core.mvna.navigationactors.PhotoViewerActor;
import com.garnetec.core.mvna.navigationactors.WebBrowserActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ExternalAppsManager;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.LocalDateTime;

/**
 * Fragment view for OnboardingTaskPageActor. It owns the view references found in getUiVariables
 * and the status-change guard that completeTask and its callbacks share; the actor itself is the
 * inherited navigationActor field.
 */
@SuppressWarnings({
        "PMD.TooManyMethods",
        "PMD.CyclomaticComplexity",
        "PMD.NPathComplexity",
        "PMD.NPathComplexity",
        "PMD.StdCyclomaticComplexity",
        "PMD.ModifiedCyclomaticComplexity",
        "PMD.GodClass",
        "PMD.CouplingBetweenObjects"
})
public class OnboardingTaskPageActorView extends BaseHtmlPageActorView<OnboardingTaskPageActor> {

    // Log tag used by each GarnetecLogger call in this class.
    private static final String TAG = OnboardingTaskPageActorView.class.getSimpleName();

    // Value of the "code" field in a 400 response body that completeTask treats as success. A task
    // the server already holds as completed is then shown as completed instead of raising an error
    // dialog.
    private static final String ONBOARDING_ERROR_TASK_ALREADY_COMPLETED = "onboarding.CurentUserAlreadyCompleteThisTask";

    // View references looked up in getUiVariables. They only exist after onCreateView has inflated
    // the layout, and the actor closures and click listeners below assume they are set.
    private SimpleDraweeView taskImage;
    private TextView taskTitle;
    private ImageView taskPointsImage;
    private TextView taskPointsCount;
    // relativeTaskButton wraps taskCompleteButton. Hiding the wrapper is how the owner's action
    // button is removed while a request runs, or when the confirmation type offers no button.
    private RelativeLayout relativeTaskButton;
    private TextView taskCompleteButton;
    // Status card shown instead of the action button when the viewer is not the task's owner;
    // showStateInfo fills it.
    private RelativeLayout relativeTaskStateInfo;
    private TextView taskStateInfoTitle;
    private View taskStateInfoIndicator;
    private TextView taskStateInfoStatus;
    private TextView taskStateInfoButton;
    // Mentor block, which showMentorInfo fills and makes visible for mentor-confirmed tasks.
    private TextView mentorInfoTitle;
    private RelativeLayout relativeMentorInfo;
    private SimpleDraweeView mentorInfoProfileIcon;
    private RelativeLayout relativeMentorInfoProfileStatusIcon;
    private TextView mentorInfoProfileName;
    // Overlay holding the status selector. showStateSelector fills and shows it; a tap on the
    // overlay itself or a successful status change hides it again.
    private FrameLayout frameTaskStateSelector;
    private TextView taskStateSelectorTitle;
    private TextView taskStateSelectorNotCompleteTitle;
    private ImageView taskStateSelectorNotCompleteIndicator;
    private TextView taskStateSelectorCompleteTitle;
    private ImageView taskStateSelectorCompleteIndicator;
    private RelativeLayout relativeStateSelectorComplete;
    private RelativeLayout relativeStateSelectorNotComplete;

    // Scroll container whose bottom padding is reduced to a smaller dimension whenever the action
    // button is hidden for good: administrator or mentor confirmation, or a task owned by someone
    // else.
    private RelativeLayout relativeScrollContent;

    // True while a completion request is in flight. completeTask sets and checks it on the
    // background thread, and each branch that ends an attempt clears it, so a second tap cannot
    // start a parallel request.
    private boolean changingTaskStatus;
    // A single fair permit that orders calls to completeTask. The calling thread takes it before
    // submitting work, and the background run gives it back only after reading and setting
    // changingTaskStatus, so two quick calls cannot both see the flag as false.
    private Semaphore changingTaskStatusSemaphore = new Semaphore(1, true);

    @Override
    protected @Nonnull String getScreenTitle() {
        return "Задача";
    }

    @Override
    protected @Nullable String getToolbarTitle() {
        return "";
    }

    // Binds the views before registering the actor closures, because the closures write to those
    // views. Then it prepares the web view and toolbar and shows the loading frame, which stays
    // visible until the web view client reports that the description page finished without error.
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_task_page_actor, container, false);
        getUiVariables(view);
        setNavigationActorClosures();
        prepareWebView();
        setToolbar();

        loadingProgressFrame.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks the actor to refresh the task state; the result comes back through
        // onTaskStateUpdatedClosure.
        navigationActor.updateTaskState();
        setToolbarTitle();
        analyticsSendOpenScreen();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Refresh, toolbar setup and the analytics event only happen when the fragment becomes
        // shown; hiding it just records the flag.
        setFragmentHidden(hidden);
        if (!hidden) {
            navigationActor.updateTaskState();
            setToolbar();
            setToolbarTitle();
            analyticsSendOpenScreen();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Same refresh path as onHiddenChanged, for the case where visibility is reported through
        // the user-visible hint. The options menu is enabled only while the page is visible.
        setVisibleToUser(isVisibleToUser);
        if (isVisibleToUser) {
            navigationActor.updateTaskState();
            setToolbar();
            setToolbarTitle();
            analyticsSendOpenScreen();
        }
        setHasOptionsMenu(isVisibleToUser);
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);

        relativeScrollContent = (RelativeLayout) view.findViewById(R.id.relative_scroll_content);
        taskImage = (SimpleDraweeView) view.findViewById(R.id.image_task);
        taskTitle = (TextView) view.findViewById(R.id.text_task_title);
        taskPointsImage = (ImageView) view.findViewById(R.id.image_task_points);
        taskPointsCount = (TextView) view.findViewById(R.id.text_task_points_count);
        relativeTaskButton = (RelativeLayout) view.findViewById(R.id.relative_task_button);
        taskCompleteButton = (TextView) view.findViewById(R.id.text_task_complete_button);
        relativeTaskStateInfo = (RelativeLayout) view.findViewById(R.id.relative_task_state_info);
        taskStateInfoTitle = (TextView) view.findViewById(R.id.text_task_state_info_title);
        taskStateInfoIndicator = view.findViewById(R.id.view_task_state_info_indicator);
        taskStateInfoStatus = (TextView) view.findViewById(R.id.text_task_state_info_status);
        taskStateInfoButton = (TextView) view.findViewById(R.id.text_task_select_state_button);
        mentorInfoTitle = (TextView) view.findViewById(R.id.text_mentor_title);
        relativeMentorInfo = (RelativeLayout) view.findViewById(R.id.relative_mentor_info);
        mentorInfoProfileIcon = (SimpleDraweeView) view.findViewById(R.id.image_user_profile_icon);
        relativeMentorInfoProfileStatusIcon = (RelativeLayout) view.findViewById(R.id.relative_user_profile_status_icon_layout);
        mentorInfoProfileName = (TextView) view.findViewById(R.id.user_profile_names);
        frameTaskStateSelector = (FrameLayout) view.findViewById(R.id.frame_state_selector);
        taskStateSelectorTitle = (TextView) view.findViewById(R.id.text_state_selector_title);
        taskStateSelectorNotCompleteTitle = (TextView) view.findViewById(R.id.text_state_selector_not_complete);
        taskStateSelectorNotCompleteIndicator = (ImageView) view.findViewById(R.id.image_state_selector_not_complete);
        taskStateSelectorCompleteTitle = (TextView) view.findViewById(R.id.text_state_selector_complete);
        taskStateSelectorCompleteIndicator = (ImageView) view.findViewById(R.id.image_state_selector_complete);
        relativeStateSelectorComplete = (RelativeLayout) view.findViewById(R.id.relative_state_selector_complete);
        relativeStateSelectorNotComplete = (RelativeLayout) view.findViewById(R.id.relative_state_selector_not_complete);
    }

    @Override
    protected void removeNavigationActorClosures() {
        // Clearing both closures stops the actor from calling back into this view.
        // setNavigationActorClosures registers the same pair again.
        navigationActor.setOnDataLoadedClosure(null);
        navigationActor.setOnTaskStateUpdatedClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setOnDataLoadedClosure(onDataLoadedClosure);
        navigationActor.setOnTaskStateUpdatedClosure(onTaskStateUpdatedClosure);
    }

    @Override
    protected void prepareWebView() {
        super.prepareWebView();

        // The description HTML may run scripts. Zoom and the horizontal scrollbar are turned off
        // on top of the base web view settings.
        webHtmlView.getSettings().setJavaScriptEnabled(true);
        webHtmlView.getSettings().setSupportZoom(false);
        webHtmlView.setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void loadCollectionData() {
        // Loading is handed to the actor. The page is filled later by onDataLoadedClosure, not by
        // this call.
        navigationActor.loadData();
    }

    //region Listeners

    private ExecuteOnViewClosure onDataLoadedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            // Actor callback after loadData. It may arrive off the main thread, so the repaint is
            // posted, and nothing is drawn while the actor has no task item.
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (navigationActor.getTaskItem() != null) {
                        setPageContent();
                        setToolbarTitle();
                    }
                }
            });
        }
    };

    // Actor callback after a task state refresh. showCompleteButtonOrChanger is called directly
    // because it posts its own view changes; the points badge is repainted on the main thread.
    private ExecuteOnViewClosure onTaskStateUpdatedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            if (navigationActor.getTaskItem() != null) {
                showCompleteButtonOrChanger(navigationActor.getTaskItem());
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTaskPointsCount(navigationActor.getTaskItem());
                    }
                });
            }
        }
    };

    @Override
    protected void setWebViewClient() {
        // Client for the description web view. It hides the loading frame when a page finishes
        // without error and hands special URL schemes to UrlResolver.
        webHtmlView.setWebViewClient(new ExtendedWebViewClient() {

            @Override
            protected void onPageLoadingFinished(WebView view, String url) {
                // On a loading timeout, setWebViewClient is called again and a new client instance
                // replaces this one. Any other error is only logged, and the loading frame stays
                // visible.
                if (!pageLoadingError) {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingProgressFrame.setVisibility(View.GONE);
                        }
                    });
                } else {
                    GarnetecLogger.logInfo(TAG, "onPageLoadingFinished with pageLoadingError url:" + url + " pageErrorDescription:" + pageErrorDescription);
                    if (pageErrorCode == ERROR_PAGE_LOADING_TIMEOUT) {
                        setWebViewClient();
                    }
                }
            }

            @Override
            protected void onPageLoadingStarted(WebView view, String url) {
                // Every page start shows the loading frame again, so it covers each new
                // description load.
                loadingProgressFrame.setVisibility(View.VISIBLE);
            }

            @Override
            protected boolean onOverrideUrlLoading(WebView view, String url) {
                // Registered protocols, intents and market links are opened outside the web view
                if (UrlResolver.getRegisteredProtocol(url) != null) {
                    UrlResolver.openUrl(url);
                    return false;
                } else if (UrlResolver.isIntentProtocol(url)) {
                    UrlResolver.openRequiredIntent(url);
                    return false;
                } else if (UrlResolver.isMarketProtocol(url)) {
                    UrlResolver.openRequiredMarket(url);
                    return false;
                }
                // A URL that matched none of the three checks returns true. The three matching
                // cases return false after UrlResolver has opened the URL itself.
                return true;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a real orientation change re-renders the description with the current CSS. The
        // stored orientation is updated afterwards, so a later change to the same orientation does
        // nothing.
        if (newConfig.orientation != getLastOrientation()) {
            if (navigationActor.getTaskItem() != null) {
                setWebViewContent(navigationActor.getTaskItem().getOnboardingTaskItem().getDescription(), navigationActor.getCurrentCommonCSS());
            }
            setLastOrientation(newConfig.orientation);
        }
    }

    //endregion

    //region Fill data

    private void setPageContent() {
        // Reached only from onDataLoadedClosure after its null check, so taskItem is not null
        // here.
        final OnboardingTaskListItem taskItem = navigationActor.getTaskItem();

        //Task image
        if (taskItem.getOnboardingTaskItem().getImageFileId() != null
                && !taskItem.getOnboardingTaskItem().getImageFileId().isEmpty()) {
            // The image URI is requested at the view's current measured width. If no URI comes
            // back, the view keeps its previous visibility. The click listener is still attached
            // and checks the file id again on each tap.
            final Uri backendImageUri = GarnetecServiceClient.getBackendImageUri(taskItem.getOnboardingTaskItem().getImageFileId(),
                    taskImage.getMeasuredWidth(), null);
            if (backendImageUri != null) {
                taskImage.setImageURI(backendImageUri);
                // Fixed width-to-height ratio for the header. For example, a 1080 px wide view is
                // laid out about 608 px high (1080 / 1.776).
                taskImage.setAspectRatio(1.776f);
                taskImage.setVisibility(View.VISIBLE);
            }
            // A new listener is created on each call, so its tap timestamp starts at zero after
            // every data load.
            taskImage.setOnClickListener(new HeaderImageClickListener());
        } else {
            taskImage.setVisibility(View.GONE);
        }

        taskTitle.setText(taskItem.getOnboardingTaskItem().getSubtitle());

        showCompleteButtonOrChanger(taskItem);

        setWebViewContent(taskItem.getOnboardingTaskItem().getDescription(), navigationActor.getCurrentCommonCSS(), true);

        setTaskPointsCount(taskItem);
    }

    private void setTaskPointsCount(OnboardingTaskListItem taskItem) {
        // An empty points text hides both the icon and the count. A completed item gets the
        // completed icon tinted with the secondary accent colour; an open item gets the plain icon
        // in the passive colour.
        if (!taskItem.getTaskPointsCount().isEmpty()) {

            if (taskItem.isComplete()) {
                taskPointsImage.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_onboarding_points_icon_completed_24));
                taskPointsImage.setColorFilter(navigationActor.getAccentSecondaryColor(), PorterDuff.Mode.SRC_ATOP);
            } else {
                taskPointsImage.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_onboarding_points_icon_24));
                taskPointsImage.setColorFilter(getResources().getColor(R.color.otla_passive_task_points_color), PorterDuff.Mode.SRC_ATOP);
            }
            taskPointsCount.setText(taskItem.getFullTaskPointsCount());
            taskPointsImage.setVisibility(View.VISIBLE);
            taskPointsCount.setVisibility(View.VISIBLE);
        } else {
            taskPointsImage.setVisibility(View.GONE);
            taskPointsCount.setVisibility(View.GONE);
        }
    }

    // Decides the bottom area. For a task owned by the signed-in user, a completed task that is
    // not form-confirmed gets a static completed button. Otherwise the confirmation type picks the
    // button text and click action, and the mentor and administrator types hide the button
    // instead. For someone else's task, the button is hidden and the status card is shown. Nothing
    // happens while the fragment is not attached, and the posted blocks that set the button check
    // attachment again.
    private void showCompleteButtonOrChanger(OnboardingTaskListItem taskItem) {
        if (isAdded() && !isDetached()) {
            final LocalDateTime beginLocalDate = taskItem.getBeginLocalDate();
            // Both dates are taken once here, before posting, so the later comparison uses the
            // moment this method ran rather than when the UI thread gets to it.
            final LocalDateTime localDateNow = new LocalDateTime();
            // The button background's current drawable must be a GradientDrawable, or this cast
            // throws.
            final GradientDrawable taskCompleteButtonDrawable = (GradientDrawable) taskCompleteButton.getBackground().getCurrent();
            //region If this task user's task
            if (taskItem.getOnboardingTaskItem().getUserId() == AuthenticationManager.getInstance().getUserId().intValue()) {
                //region If Completed
                if (taskItem.getOnboardingTaskItem().isCompleted() &&
                        taskItem.getOnboardingTaskItem().getConfirmationType() != OnboardingTaskItem.ConfirmationTypes.byForm) {
                    // Completed and not form-confirmed: the button shows the completed title in
                    // the passive colour and loses its click listener, so it cannot send another
                    // completion. A completed form-confirmed task goes to the switch below and
                    // gets its form button again.
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded() && !isDetached()) {
                                taskCompleteButton.setText(navigationActor.getActorLocalizedString("CompletedTitle"));
                                taskCompleteButtonDrawable.setColor(getResources().getColor(R.color.otpa_complete_task_button_color));
                                taskCompleteButton.setOnClickListener(null);
                                relativeTaskButton.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                //endregion

                //region If Not Completed
                else {
                    String completeButtonTitle;
                    View.OnClickListener completeButtonClickListener;
                    // The confirmation type decides the action. byMentor has no break, so it fills
                    // the mentor block and then runs the byAdministrator branch.
                    switch (taskItem.getOnboardingTaskItem().getConfirmationType()) {
                        //region By Performer
                        case byPerformer:
                            completeButtonTitle = navigationActor.getActorLocalizedString("CompleteTitle");
                            completeButtonClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getCurrentActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The button is hidden first so it cannot be tapped
                                            // again while completeTask runs. It comes back only if
                                            // the request reports failure.
                                            relativeTaskButton.setVisibility(View.GONE);
                                        }
                                    });

                                    completeTask(true, new ExecuteWithParamOnViewClosure<Boolean>() {
                                        @Override
                                        public void execute(@Nullable Boolean param) {
                                            // On success the local item is marked complete before
                                            // repainting, so showCompleteButtonOrChanger takes its
                                            // completed branch. The actor is then asked to refresh
                                            // with true.
                                            if (param) {
                                                navigationActor.getTaskItem().getOnboardingTaskItem().setCompleted(true);
                                                showCompleteButtonOrChanger(navigationActor.getTaskItem());
                                                navigationActor.updateTaskState(true);
                                            } else {
                                                getCurrentActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        relativeTaskButton.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            };
                            break;
                        //endregion
                        //region By Form
                        case byForm:
                            completeButtonTitle = navigationActor.getActorLocalizedString("CompleteTestTitle");
                            completeButtonClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The button is hidden and is not shown again here. The form
                                    // opens in a web browser actor that is built on a background
                                    // thread.
                                    relativeTaskButton.setVisibility(View.GONE);
                                    ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                                        @Override
                                        public void run() {
                                            // The form URL is plain concatenation of the forms
                                            // client base and the form id. For example, base B and
                                            // id 42 give B42, so any separator has to be part of
                                            // the base.
                                            String formUrl = ExternalAppsManager.getInstance().getFormsClientUrl()+ taskItem.getOnboardingTaskItem().getConfirmationFormId();

                                            JsonObject configurationParamsJson = new JsonObject();
                                            configurationParamsJson.addProperty("url",              formUrl);
                                            configurationParamsJson.addProperty("title",            taskItem.getTaskTitle());
                                            configurationParamsJson.addProperty("kioskMode",        "true");
                                            configurationParamsJson.addProperty("shareSessionInfo", "true");
                                            configurationParamsJson.addProperty("shareSessionInfo", "true");

                                            BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                                                setName(WebBrowserActor.class.getSimpleName());
                                                setParamsString(configurationParamsJson.toString());
                                            }});

                                            // The local navigationActor shadows the field, so the
                                            // field is reached through
                                            // OnboardingTaskPageActorView.this to get the
                                            // navigation controller that opens the browser actor.
                                            OnboardingTaskPageActorView.this.navigationActor.getNavigationController().navigateTo(navigationActor);
                                        }
                                    });
                                }
                            };
                            break;
                        //endregion
                        //region By Mentor
                        case byMentor:
                            // Falling through into byAdministrator is what hides the button once
                            // the mentor block is filled.
                            showMentorInfo();
                            //endregion
                            //region By Administrator
                        case byAdministrator: {
                            // Both the mentor and administrator types end here with the button
                            // hidden and the bottom padding reduced. The return skips the shared
                            // button setup below.
                            completeButtonTitle = navigationActor.getActorLocalizedString("SendToCheckTitle");
                            getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    relativeTaskButton.setVisibility(View.GONE);
                                    relativeScrollContent.setPadding(0,
                                            0,
                                            0,
                                            getResources().getDimensionPixelSize(R.dimen.otpa_scroll_view_small_paddingBottom));
                                }
                            });
                            return;
                        }
                        //endregion
                        default:
                            // Any other confirmation type shows a button with empty text and no
                            // listener attached.
                            completeButtonTitle = "";
                            completeButtonClickListener = null;
                            break;
                    }

                    // Copied into final locals so the posted Runnable can read them.
                    final String finalCompleteButtonTitle = completeButtonTitle;
                    final View.OnClickListener finalCompleteButtonClickListener = completeButtonClickListener;
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded() && !isDetached()) {
                                // A task whose begin date is still ahead shows its title in the
                                // completed colour and gets no listener. For example, begin
                                // tomorrow at 09:00 while it is now today at 18:00 makes isAfter
                                // true. A null begin date counts as already started and gets the
                                // accent colour and the listener.
                                if (beginLocalDate != null && beginLocalDate.isAfter(localDateNow)) {
                                    taskCompleteButton.setText(finalCompleteButtonTitle);
                                    taskCompleteButtonDrawable
                                            .setColor(getResources().getColor(R.color.otpa_complete_task_button_color));
                                } else {
                                    taskCompleteButton.setText(finalCompleteButtonTitle);
                                    taskCompleteButtonDrawable.setColor(navigationActor.getAccentColor());
                                    if (finalCompleteButtonClickListener != null) {
                                        taskCompleteButton.setOnClickListener(finalCompleteButtonClickListener);
                                    }
                                }
                                relativeTaskButton.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                //endregion
            }
            //endregion

            //region If this task not user's task
            else {
                // Another user's task: the action button gives way to the status card, from which
                // the viewer can change the status.
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        relativeTaskButton.setVisibility(View.GONE);
                        relativeScrollContent.setPadding(0,
                                0,
                                0,
                                getResources().getDimensionPixelSize(R.dimen.otpa_scroll_view_small_paddingBottom));
                        showStateInfo(taskItem);
                    }
                });
            }
            //endregion
        }
    }

    // Fills the status card for a viewer who is not the owner. It runs inside the runOnUiThread
    // block of showCompleteButtonOrChanger. For a completed item the points icon is tinted with
    // the main accent colour, unlike setTaskPointsCount, which uses the secondary one.
    private void showStateInfo(OnboardingTaskListItem taskItem) {
        if (taskItem.isComplete()) {
            taskPointsImage.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_onboarding_points_icon_completed_24));
            taskPointsImage.setColorFilter(navigationActor.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        } else {
            taskPointsImage.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_onboarding_points_icon_24));
            taskPointsImage.setColorFilter(getResources().getColor(R.color.otla_passive_task_points_color), PorterDuff.Mode.SRC_ATOP);
        }
        relativeTaskStateInfo.setVisibility(View.VISIBLE);
        taskStateInfoTitle.setText(navigationActor.getActorLocalizedString("Status"));
        // The indicator dot and the status text share the colour chosen from the completion state.
        String statusText;
        final int statusColor;
        if (taskItem.isComplete()) {
            statusText = navigationActor.getActorLocalizedString("MentorCompletedTitle");
            statusColor = getResources().getColor(R.color.otpa_task_state_completed);
        } else {
            statusText = navigationActor.getActorLocalizedString("MentorCompleteTitle");
            statusColor = getResources().getColor(R.color.otpa_task_state_not_completed);
        }

        ((GradientDrawable) taskStateInfoIndicator.getBackground().getCurrent()).setColor(statusColor);
        taskStateInfoStatus.setTextColor(statusColor);
        taskStateInfoStatus.setText(statusText);

        ((GradientDrawable) taskStateInfoButton.getBackground().getCurrent()).setColor(navigationActor.getAccentColor());
        taskStateInfoButton.setText(navigationActor.getActorLocalizedString("ChangeStatus"));
        // The change-status button opens the selector overlay built by showStateSelector.
        taskStateInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStateSelector();
            }
        });
    }

    // Fills the selector overlay from the actor's current item. Both row indicators get the accent
    // tint, and only the row matching the current state is shown as selected. The rows send the
    // new status through completeTask.
    private void showStateSelector() {
        final OnboardingTaskListItem taskItem = navigationActor.getTaskItem();
        taskStateSelectorTitle.setText(navigationActor.getActorLocalizedString("Status"));

        taskStateSelectorNotCompleteTitle.setText(navigationActor.getActorLocalizedString("MentorCompleteTitle"));
        taskStateSelectorCompleteTitle.setText(navigationActor.getActorLocalizedString("MentorCompletedTitle"));

        taskStateSelectorCompleteIndicator.setColorFilter(navigationActor.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        taskStateSelectorNotCompleteIndicator.setColorFilter(navigationActor.getAccentColor(), PorterDuff.Mode.SRC_ATOP);

        if (taskItem.isComplete()) {
            taskStateSelectorCompleteIndicator.setVisibility(View.VISIBLE);
            taskStateSelectorNotCompleteIndicator.setVisibility(View.GONE);
        } else {
            taskStateSelectorCompleteIndicator.setVisibility(View.GONE);
            taskStateSelectorNotCompleteIndicator.setVisibility(View.VISIBLE);
        }

        relativeStateSelectorComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking complete sends true. completeTask skips the request when the item
                // already has that state; this closure is then never called and the overlay stays
                // open.
                completeTask(true, new ExecuteWithParamOnViewClosure<Boolean>() {
                    @Override
                    public void execute(@Nullable Boolean param) {
                        // On failure nothing changes here and the overlay stays open for another
                        // choice.
                        if (param) {
                            navigationActor.getTaskItem().getOnboardingTaskItem().setCompleted(true);
                            showCompleteButtonOrChanger(navigationActor.getTaskItem());

                            getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    frameTaskStateSelector.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });
            }
        });
        relativeStateSelectorNotComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow with false: on success the task is marked not completed, repainted and
                // the overlay closed.
                completeTask(false, new ExecuteWithParamOnViewClosure<Boolean>() {
                    @Override
                    public void execute(@Nullable Boolean param) {
                        if (param) {
                            navigationActor.getTaskItem().getOnboardingTaskItem().setCompleted(false);
                            showCompleteButtonOrChanger(navigationActor.getTaskItem());
                            getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    frameTaskStateSelector.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });
            }
        });
        // Taps on the overlay outside the two rows close it without sending a request.
        frameTaskStateSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameTaskStateSelector.setVisibility(View.GONE);
            }
        });
        frameTaskStateSelector.setVisibility(View.VISIBLE);

    }

    private void showMentorInfo() {
        // Reads the mentor id from the signed-in user's profile and loads that profile; only the
        // first returned profile is used. With no id or no profile found, the mentor block stays
        // as it was.
        String mentorId = UserProfileManager.getInstance().getCurrentUserProfile().getMentorId();
        if (mentorId != null && !mentorId.isEmpty()) {
            List<UserProfileItem> profileItems = UserProfileManager.getInstance().getUserProfiles(new String[]{mentorId});
            if (profileItems != null && !profileItems.isEmpty()) {
                final UserProfileItem mentorProfile = profileItems.get(0);
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mentorInfoTitle.setText(navigationActor.getActorLocalizedString("MentorInfoTitle"));

                        BindingAdapters.setUserProfileIcon(mentorInfoProfileIcon, mentorProfile,
                                getResources().getDimensionPixelSize(R.dimen.cca_user_profile_icon_size),
                                getResources().getDimensionPixelSize(R.dimen.cca_user_profile_generated_icon_textSize));

                        BindingAdapters.setActivityIndicatorItem(relativeMentorInfoProfileStatusIcon, mentorProfile, navigationActor.getAccentColor(), null);

                        mentorInfoProfileName.setText(mentorProfile.getNameText());

                        // Tapping the mentor opens the contacts page for that profile.
                        relativeMentorInfo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ContactsPageActor.navigate(navigationActor.getNavigationController(), mentorProfile);
                            }
                        });

                        relativeMentorInfo.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    //endregion

    //region Таски

    @SuppressWarnings("PMD.UseConcurrentHashMap")
    private void completeTask(final boolean complete, @Nonnull final ExecuteWithParamOnViewClosure<Boolean> resultClosure) {
        // Asks the server to set the item's completion to complete and reports the outcome to
        // resultClosure. It reports true on success or when the server says the task is already
        // completed, and false on 401, 404 or a declined retry. The calling thread blocks here
        // while an earlier call still holds the permit. If the wait is interrupted, the error is
        // logged and the work is submitted anyway.
        try {
            changingTaskStatusSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
            @Override
            public void run() {
                // Skips the request when one is already in flight or the stored state already
                // equals complete. For example, an item with isCompleted true and complete true
                // sends nothing, and resultClosure is not called.
                if (!changingTaskStatus && navigationActor.getTaskItem().getOnboardingTaskItem().isCompleted() != complete) {
                    changingTaskStatus = true;

                    // The permit is returned only after the flag is set, so the next waiting call
                    // sees true. Releasing only when no permit is free keeps the count from going
                    // above one.
                    if (changingTaskStatusSemaphore.availablePermits() == 0) {
                        changingTaskStatusSemaphore.release();
                    }

                    // The request carries the item's task id, block id and owning user id, plus
                    // the wanted state.
                    final RestServiceRequest completeTaskRequest = GarnetecServiceClient.getOnboardingCompleteTaskRequest(navigationActor.getTaskItem().getOnboardingTaskItem().getId(),
                            navigationActor.getTaskItem().getOnboardingTaskItem().getBlockId(),
                            navigationActor.getTaskItem().getOnboardingTaskItem().getUserId(),
                            complete);

                    AuthenticationManager.getInstance().sendRequestWithGarnetecSession(completeTaskRequest, new RequestListener() {
                        @Override
                        public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult requestResult) {
                            // Each branch below that ends the attempt resets the flag so later
                            // calls can send again. On success the flag is reset after the closure
                            // has run.
                            if (requestResult.getSuccess()) {
                                resultClosure.execute(true);
                                changingTaskStatus = false;
                            } else if (requestResult.getResponseCode() == 401 || requestResult.getResponseCode() == 404) {
                                // A 401 or 404 ends the attempt as a failure, with no dialog.
                                resultClosure.execute(false);
                                changingTaskStatus = false;
                            } else {
                                GarnetecLogger.logError(TAG, requestResult.getWebException());

                                // A 400 body is parsed as JSON for its "code" field. A body that
                                // does not parse leaves the code empty and falls through to the
                                // error dialog.
                                if (requestResult.getResponseCode() == 400) {
                                    String errorCode = "";
                                    try {
                                        JsonParser jsonParser = new JsonParser();
                                        JsonObject errorDescriptionJson = jsonParser.parse(requestResult.getResponse()).getAsJsonObject();
                                        if (errorDescriptionJson.has("code")) {
                                            errorCode = errorDescriptionJson.get("code").getAsString();
                                        }
                                    } catch (Exception exception) {
                                        GarnetecLogger.logError(TAG, exception);
                                    }
                                    if (errorCode.equals(ONBOARDING_ERROR_TASK_ALREADY_COMPLETED)) {
                                        resultClosure.execute(true); //Маскируем, что задача выполнена
                                        changingTaskStatus = false;
                                        return;
                                    }
                                }

                                // The error dialog offers a retry. Positive clears the flag first,
                                // since completeTask would otherwise skip the request, and calls
                                // completeTask again with the same closure. Negative reports
                                // false.
                                final ErrorDialogButtonClosure buttonClosure = new ErrorDialogButtonClosure() {
                                    @Override
                                    public void onPositive() {
                                        changingTaskStatus = false;
                                        completeTask(complete, resultClosure);
                                    }

                                    @Override
                                    public void onNegative() {
                                        resultClosure.execute(false);
                                        changingTaskStatus = false;
                                    }
                                };
                                NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(buttonClosure, completeTaskRequest, requestResult);
                            }
                        }
                    });
                } else {
                    // No request is sent, so the permit is returned here and resultClosure is not
                    // called.
                    if (changingTaskStatusSemaphore.availablePermits() == 0) {
                        changingTaskStatusSemaphore.release();
                    }
                }
            }
        });
    }

    //endregion

    //region Inner classes

    /**
     * Обработчик нажатий на картинку к заголовку
     */
    private class HeaderImageClickListener implements View.OnClickListener {
        /**
         * Minimum gap between accepted taps. For example, after a tap at 10,000 ms elapsed, a tap
         * at 10,400 ms is ignored (400 < 600), while one at 10,700 ms opens the viewer.
         */
        private static final int HEADER_IMAGE_CLICK_DELAY_IN_MILLISECONDS = 600;
        private long headerImageClickTime = 0;

        @Override
        public void onClick(View view) {
            // Taps are also ignored when the actor has no item, or when the item has no image id
            // or an empty one.
            if (SystemClock.elapsedRealtime() - headerImageClickTime < HEADER_IMAGE_CLICK_DELAY_IN_MILLISECONDS
                    || navigationActor.getTaskItem() == null || navigationActor.getTaskItem().getOnboardingTaskItem() == null ||
                    navigationActor.getTaskItem().getOnboardingTaskItem().getImageFileId() == null ||
                    navigationActor.getTaskItem().getOnboardingTaskItem().getImageFileId().isEmpty()) {
                //Предотвращение возможности повторного нажатия (чтобы не было молотков)
                return;
            }
            // The time is recorded only for accepted taps, so ignored taps do not extend the wait.
            headerImageClickTime = SystemClock.elapsedRealtime();

            // The photo viewer actor is built on a background thread with the image id as
            // "fileIds". It is then presented modally from the root actor, which is resolved
            // through the IoC container.
            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                @Override
                public void run() {
                    JsonObject configurationParamsJson = new JsonObject();
                    configurationParamsJson.addProperty("fileIds",
                            navigationActor.getTaskItem().getOnboardingTaskItem().getImageFileId());
                    BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                        setName(PhotoViewerActor.class.getSimpleName());
                        setParamsString(configurationParamsJson.toString());
                    }});

                    ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
                    applicationLifecycleManager.getRootActor().presentModalActor(navigationActor);
                }
            });
        }
    }

    //endregion

}
