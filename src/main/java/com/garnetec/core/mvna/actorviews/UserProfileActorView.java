/*
 * Shows the signed-in user's profile screen: a header with photo and titles, read-only profile
 * fields, a language picker, one switch per push channel and a logout button, or a login
 * placeholder for anonymous users. onCreateView binds the views and handlers, registers
 * onDataLoadedClosure with the UserProfileActor and asks it to load data. The closure fills the UI
 * on the UI thread through setUiValues or showAnonymousPlaceholder, or opens the edit screen when
 * loading reports false. The closure is detached in onPause and attached again in onResume, and a
 * reload asked for while the fragment is not resumed waits for the next onResume through
 * reloadOnResume. Switch changes are written to PushChannelsManager on a background thread, after
 * which each switch is reset from the stored state; language changes and logout each go through a
 * confirmation dialog.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.configuration.dto.Language;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ViewDismissListener;
import com.garnetec.core.mvna.navigationactors.AppDiagnosticActor;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.PhotoViewerActor;
import com.garnetec.core.mvna.navigationactors.UserProfileActor;
import com.garnetec.core.mvna.navigationactors.UserProfileEditActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.UserProfileActorObjects;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.PushChannelsManager;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.facebook.common.internal.Preconditions;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nonnull;

/**
 * View for a UserProfileActor, reached through the inherited navigationActor field, which supplies
 * texts, colors, profile data and the data loading this screen waits on.
 */
public class UserProfileActorView extends BaseNavigationActorView<UserProfileActor>
{

    /**
     * Keys looked up with getActorLocalizedString for the anonymous placeholder's title, text and
     * button; the logout dialog's keys follow.
     */
    public static final String LOCALIZATION_PLACEHOLDER_LOGIN_TITLE_KEY = "LogInTitle";

    public static final String LOCALIZATION_PLACEHOLDER_LOGIN_TEXT_KEY = "LogInSubtitle";

    public static final String LOCALIZATION_PLACEHOLDER_LOGIN_BUTTON_KEY = "LogInButton";

    public static final String LOCALIZATION_LOGOUT_CONFIRM_MESSAGE_KEY = "LogOutConfirmMessage";

    public static final String LOCALIZATION_LOGOUT_CONFIRM_BUTTON_KEY = "LogOutConfirmButton";

    /**
     * Group key passed to getCoreLocalizedString together with CloseButton or CancelButton for the
     * negative button of each dialog.
     */
    public static final String LOCALIZATION_ALERT_KEY = "Alert";

    /**
     * Looked up under the Settings group, with the chosen language title passed as the message
     * argument.
     */
    public static final String LOCALIZATION_LANGUAGE_CONFIRM_MESSAGE_KEY = "LanguageConfirmMessage";

    public static final String LOCALIZATION_CLOSE_BUTTON_KEY = "CloseButton";

    public static final String LOCALIZATION_CANCEL_BUTTON_KEY = "CancelButton";

    /**
     * Root of the signed-in content; made visible only after a successful load for a user who is
     * not anonymous.
     */
    private RelativeLayout userProfileLayout;

    /**
     * Profile photo view; taps on it are counted in bursts to open either the photo viewer or the
     * diagnostics screen.
     */
    private SimpleDraweeView userProfileImage;

    private RelativeLayout userProfileHeaderLayout;

    private TextView userProfileTitle;

    private TextView userProfileSubtitle;

    private TextView userProfileSettingsLabel;

    private View userProfileSettingsDivider;

    private TextView userProfilePushNotificationsLabel;

    /**
     * Each push channel has a container, a title and a switch; setPushChannels hides the whole
     * container when the channel's state cannot be changed.
     */
    private RelativeLayout userProfileChatNotificationsContainer;

    private TextView userProfileChatNotificationsTitle;

    private Switch userProfileChatNotificationsSwitch;

    private RelativeLayout userProfileLikeNotificationsContainer;

    private TextView userProfileLikeNotificationsTitle;

    private Switch userProfileLikeNotificationsSwitch;

    private RelativeLayout userProfileCommentsNotificationsContainer;

    private TextView userProfileCommentsNotificationsTitle;

    private Switch userProfileCommentsNotificationsSwitch;

    private RelativeLayout userProfileNewsNotificationsContainer;

    private TextView userProfileNewsNotificationsTitle;

    private Switch userProfileNewsNotificationsSwitch;

    private RelativeLayout userProfileQuizzesNotificationsContainer;

    private TextView userProfileQuizzesNotificationsTitle;

    private Switch userProfileQuizzesNotificationsSwitch;

    private RelativeLayout userProfileEventNotificationsContainer;

    private TextView userProfileEventNotificationsTitle;

    private Switch userProfileEventNotificationsSwitch;

    private RelativeLayout userProfilePointsNotificationsContainer;

    private TextView userProfilePointsNotificationsTitle;

    private Switch userProfilePointsNotificationsSwitch;

    /**
     * Divider above the push section, shown only when both the language picker and at least one
     * channel row are visible.
     */
    private View userProfilePushNotificationsDivider;

    private TextView userProfileLangTitle;

    private Spinner userProfileLangSpinner;

    private RelativeLayout userProfileLangContainer;

    /**
     * Cleared and refilled with one row per profile field on every setUiValues call, so reloads do
     * not duplicate rows.
     */
    private LinearLayout userProfileFieldsLayout;

    private Button userProfileLogoutButton;

    private FrameLayout anonymousPlaceholder;

    private TextView anonymousPlaceholderTitle;

    private TextView anonymousPlaceholderText;

    private TextView anonymousPlaceholderButton;

    /**
     * Kept so a second tap can see that a dialog is already showing, and so the dialog's own
     * button rows can dismiss it.
     */
    private AlertDialog logoutDialog;

    /**
     * Kept so the custom OK and Cancel rows can dismiss the dialog they belong to.
     */
    private AlertDialog languageDialog;

    /**
     * Loading indicator; made visible before each reload and hidden by the data closure once data
     * is ready.
     */
    private View progressView;

    /**
     * Root view from onCreateView; setUiValues returns early while it is null.
     */
    private View currentView;

    /**
     * Set when the edit screen is dismissed while this fragment is not resumed; onResume reloads
     * once and clears it.
     */
    private boolean reloadOnResume;

    /**
     * Pending one-shot timer that handles a burst of taps on the profile image; replaced on every
     * tap and cancelled in onDestroy.
     */
    private Timer userProfileImageTimer;

    /**
     * Taps in the current burst; reset to zero only after a burst is handled.
     */
    private int userProfileImageClickCount;

    /**
     * elapsedRealtime of the last handled burst; a timer that fires within 800 ms of it does
     * nothing.
     */
    private long lastUserProfileImageTimerExecuteTime = 0;

    /**
     * Minimum gap in milliseconds between two handled tap bursts.
     */
    private static final int UPI_CLICK_EXECUTE_DELAY_IN_MILLISECONDS = 800;

    /**
     * Quiet period in milliseconds after the last tap before the burst is handled; every new tap
     * restarts it.
     */
    private static final int UPI_CLICK_TIMER_DELAY_IN_MILLISECONDS = 500;

    /**
     * Callback the actor invokes when loading ends; true means profile data is ready, false hands
     * the user over to the edit screen.
     */
    private ExecuteWithParamOnViewClosure<Boolean> onDataLoadedClosure = new ExecuteWithParamOnViewClosure<Boolean>()
    {
        @Override
        public void execute(@Nonnull final Boolean dataLoaded)
        {
            // View changes below must happen on the UI thread, so the whole result is posted
            // there.
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(dataLoaded)
                    {
                        // Anonymous users get the toolbar title and the login placeholder; the
                        // profile layout stays hidden and the progress view is still hidden below.
                        if(AuthenticationManager.getInstance().isAnonymousUser())
                        {
                            setToolbarTitle();
                            showAnonymousPlaceholder();
                        }
                        else
                        {
                            setUiValues();
                            userProfileLayout.setVisibility(View.VISIBLE);
                        }
                        progressView.setVisibility(View.GONE);
                    }
                    else
                    {
                        // The progress view stays visible here; the edit screen's dismiss listener
                        // reloads data, which calls this closure again.
                        showUserProfileEdit();
                    }
                }
            });
        }
    };

    /**
     * Order matters: views must be bound before handlers, toolbar and closures use them, and the
     * closure is registered before loadData so the actor has a callback to report the result to.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_user_profile_actor, container, false);

        // Unless the actor already requests an options menu, the menu is enabled only while the
        // fragment is visible to the user.
        if(!navigationActor.isHasOptionsMenu())
        {
            setHasOptionsMenu(isVisibleToUser());
        }

        getUiVariables(view);

        setUiEventHandlers();

        setNavigationActorClosures();

        setToolbar();

        // Stored before loading starts so the null check in setUiValues passes when the result
        // arrives.
        setCurrentView(view);

        navigationActor.loadData();

        return view;
    }


    /**
     * Clearing the closure leaves the actor with no callback into this view while it is paused;
     * onResume sets it again.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        navigationActor.setOnDataLoadedClosure(null);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setNavigationActorClosures();
        analyticsSendOpenScreen();
        // A reload deferred by the edit screen's dismiss listener runs once here, with the
        // progress view shown first, and the flag is then cleared.
        if(reloadOnResume)
        {
            progressView.setVisibility(View.VISIBLE);
            navigationActor.loadData();
            setReloadOnResume(false);
        }
    }

    /**
     * When hidden, the action bar title display is turned back on for whatever is shown next; when
     * shown again, this screen sets its title and sends an open-screen event.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if(hidden)
        {
            if(getActivityActionBar() != null)
            {
                getActivityActionBar().setDisplayShowTitleEnabled(true);
            }
        }
        else
        {
            setToolbarTitle();
            analyticsSendOpenScreen();
        }
    }



    /**
     * Same handling as onHiddenChanged, for hosts that report visibility through this hint rather
     * than through hide and show.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if(!isVisibleToUser)
        {
            if(getActivityActionBar() != null)
            {
                getActivityActionBar().setDisplayShowTitleEnabled(true);
            }
        }
        else
        {
            setToolbarTitle();
            analyticsSendOpenScreen();
        }
    }

    /**
     * Cancels a pending tap timer so it cannot open a screen after this one is destroyed, and
     * turns the action bar title display back on.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (userProfileImageTimer != null)
        {
            userProfileImageTimer.cancel();
        }
        if(getActivityActionBar() != null)
        {
            getActivityActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    /**
     * The menu is cleared first; the edit item is added only when the actor allows profile changes
     * and the user is not anonymous, otherwise the menu stays empty.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        menu.clear();
        if(navigationActor.availableChangeProfile() && !AuthenticationManager.getInstance().isAnonymousUser())
        {
            inflater.inflate(R.menu.menu_user_profile, menu);
            // Takes the first item of the menu just inflated as the edit icon.
            Drawable settingsIcon = menu.getItem(0).getIcon();
            if(settingsIcon != null)
            {
                // mutate gives this icon its own drawable state, so the color filter does not
                // reach other drawables loaded from the same resource.
                settingsIcon.mutate();
                settingsIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }

        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // The edit item opens the same modal edit screen used when loading fails.
        if (item.getItemId() == R.id.menu_user_profile_edit)
        {
            showUserProfileEdit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the base toolbar setup, hides the shadow of the current toolbar, then shows this
     * screen's own shadow view.
     */
    @Override
    protected void setToolbar()
    {
        super.setToolbar();

        hideCurrentToolbarShadow();
        getToolbarShadow().setVisibility(View.VISIBLE);
    }

    /**
     * Opens the edit actor modally from the root actor, passing params that turn on inheritance
     * and carry this screen's current color scheme serialized with Gson. When the modal is
     * dismissed, data is reloaded at once if this fragment is resumed, or on the next onResume
     * otherwise.
     */
    private void showUserProfileEdit()
    {
        ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);

        JsonObject configurationParamsJson = new JsonObject();
        configurationParamsJson.addProperty("isUseInheritance", true);
        configurationParamsJson.addProperty("overridedColorScheme", new Gson().toJson(navigationActor.getCurrentColorScheme()));

        // Double-brace initialization: an anonymous ActorConfiguration subclass whose instance
        // initializer sets the actor name from the class's simple name and the params string.
        ActorConfiguration userProfileEditActorConfiguration = new ActorConfiguration()
        {
            {
                setName(UserProfileEditActor.class.getSimpleName());
                setParamsString(configurationParamsJson.toString());
            }
        };

        BaseNavigationActor userProfileEditActor = NavigationActorUtils.getNavigationActor(userProfileEditActorConfiguration);

        userProfileEditActor.addViewDismissListener(new ViewDismissListener()
        {
            @Override
            public boolean onDismiss()
            {
                // A reload while not resumed would find the data closure detached by onPause, so
                // it is deferred through the flag instead.
                if(isResumed())
                {
                    progressView.setVisibility(View.VISIBLE);
                    navigationActor.loadData();
                }
                else
                {
                    setReloadOnResume(true);
                }
                return true;
            }
        });

        applicationLifecycleManager.getRootActor().presentModalActor(userProfileEditActor);
    }

    /**
     * Binds every view field from the inflated layout; it must run before any other method here
     * touches a view, and each cast throws ClassCastException if the layout's view type differs.
     */
    @Override
    protected void getUiVariables(@Nonnull View parentView)
    {
        super.getUiVariables(parentView);

        userProfileLayout = (RelativeLayout) parentView.findViewById(R.id.relative_user_profile_layout);
        userProfileImage = (SimpleDraweeView) parentView.findViewById(R.id.image_user_profile_icon);
        userProfileHeaderLayout = (RelativeLayout) parentView.findViewById(R.id.relative_user_profile_header);
        userProfileTitle = (TextView) parentView.findViewById(R.id.text_title_user_profile);
        userProfileSubtitle = (TextView) parentView.findViewById(R.id.text_subtitle_user_profile);
        userProfileSettingsLabel = (TextView) parentView.findViewById(R.id.text_settings_label_user_profile);
        userProfileSettingsDivider = parentView.findViewById(R.id.view_settings_divider);
        userProfilePushNotificationsLabel = (TextView) parentView.findViewById(R.id.text_push_notifications_label_user_profile);
        userProfilePushNotificationsDivider = parentView.findViewById(R.id.view_push_notifications_divider);
        userProfileChatNotificationsContainer = (RelativeLayout) parentView.findViewById(R.id.relative_user_profile_chat_container);
        userProfileChatNotificationsTitle = (TextView) parentView.findViewById(R.id.text_chat_label_user_profile);
        userProfileChatNotificationsSwitch = (Switch) parentView.findViewById(R.id.switch_chat_user_profile);
        userProfileLikeNotificationsContainer = (RelativeLayout) parentView.findViewById(R.id.relative_user_profile_like_container);
        userProfileLikeNotificationsTitle = (TextView) parentView.findViewById(R.id.text_like_label_user_profile);
        userProfileLikeNotificationsSwitch = (Switch) parentView.findViewById(R.id.switch_like_user_profile);
        userProfileCommentsNotificationsContainer = (RelativeLayout) parentView.findViewById(R.id.relative_user_profile_comments_container);
        userProfileCommentsNotificationsTitle = (TextView) parentView.findViewById(R.id.text_comments_label_user_profile);
        userProfileCommentsNotificationsSwitch = (Switch) parentView.findViewById(R.id.switch_comments_user_profile);
        userProfileNewsNotificationsContainer = (RelativeLayout) parentView.findViewById(R.id.relative_user_profile_news_container);
        userProfileNewsNotificationsTitle = (TextView) parentView.findViewById(R.id.text_news_label_user_profile);
        userProfileNewsNotificationsSwitch = (Switch) parentView.findViewById(R.id.switch_news_user_profile);
        userProfileQuizzesNotificationsContainer = (RelativeLayout) parentView.findViewById(R.id.relative_user_profile_quizzes_container);
        userProfileQuizzesNotificationsTitle = (TextView) parentView.findViewById(R.id.text_quizzes_label_user_profile);
        userProfileQuizzesNotificationsSwitch = (Switch) parentView.findViewById(R.id.switch_quizzes_user_profile);
        userProfileEventNotificationsContainer = (RelativeLayout) parentView.findViewById(R.id.relative_user_profile_event_container);
        userProfileEventNotificationsTitle = (TextView) parentView.findViewById(R.id.text_event_label_user_profile);
        userProfileEventNotificationsSwitch = (Switch) parentView.findViewById(R.id.switch_event_user_profile);
        userProfilePointsNotificationsContainer = (RelativeLayout) parentView.findViewById(R.id.relative_user_profile_points_container);
        userProfilePointsNotificationsTitle = (TextView) parentView.findViewById(R.id.text_points_label_user_profile);
        userProfilePointsNotificationsSwitch = (Switch) parentView.findViewById(R.id.switch_points_user_profile);
        userProfileLangTitle = (TextView) parentView.findViewById(R.id.text_user_profile_lang_title);
        userProfileLangSpinner = (Spinner) parentView.findViewById(R.id.spinner_user_profile_lang);
        userProfileLangContainer = (RelativeLayout) parentView.findViewById(R.id.relative_user_profile_app_lang);
        userProfileFieldsLayout = (LinearLayout) parentView.findViewById(R.id.linear_user_profile_fields);
        userProfileLogoutButton = (Button) parentView.findViewById(R.id.button_user_logout);
        progressView = parentView.findViewById(R.id.progress_user_profile);
        anonymousPlaceholder = (FrameLayout) parentView.findViewById(R.id.frame_anonymous_placeholder);
        anonymousPlaceholderTitle = (TextView) parentView.findViewById(R.id.text_anonymous_placeholder_title);
        anonymousPlaceholderText = (TextView) parentView.findViewById(R.id.text_anonymous_placeholder_text);
        anonymousPlaceholderButton = (TextView) parentView.findViewById(R.id.button_anonymous_placeholder);
    }

    /**
     * Wires the logout button, the seven push switches and the profile image; called once for each
     * created view.
     */
    private void setUiEventHandlers()
    {

        userProfileLogoutButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The button stays disabled while the dialog is open and is enabled again by
                // either of the dialog's button rows.
                userProfileLogoutButton.setEnabled(false);
                if (logoutDialog != null && logoutDialog.isShowing())
                {
                    return;
                }

                // Custom dialog layout with its own button rows, so the builder's standard buttons
                // are not used.
                View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_user_profile_logout, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                TextView logoutMessageTextView = (TextView) view.findViewById(R.id.text_user_profile_logout_dialog_message);
                TextView negativeButtonTextView = (TextView) view.findViewById(R.id.text_user_profile_logout_dialog_negative_button);
                TextView positiveButtonTextView = (TextView) view.findViewById(R.id.text_user_profile_logout_dialog_positive_button);
                RelativeLayout negativeButtonLayout = (RelativeLayout) view.findViewById(R.id.relative_user_profile_logout_dialog_negative_button);
                RelativeLayout positiveButtonLayout = (RelativeLayout) view.findViewById(R.id.relative_user_profile_logout_dialog_positive_button);

                logoutMessageTextView.setText(navigationActor.getActorLocalizedString(LOCALIZATION_LOGOUT_CONFIRM_MESSAGE_KEY));
                positiveButtonTextView.setText(navigationActor.getActorLocalizedString(LOCALIZATION_LOGOUT_CONFIRM_BUTTON_KEY));
                positiveButtonTextView.setTextColor(navigationActor.getAccentColor());
                positiveButtonLayout.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // Confirming dismisses the dialog, logs out through AuthenticationManager
                        // and enables the button again.
                        logoutDialog.dismiss();
                        AuthenticationManager.getInstance().logout();
                        userProfileLogoutButton.setEnabled(true);
                    }
                });
                // The close label comes from the core strings under Alert, not from this actor's
                // strings.
                negativeButtonTextView.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY));
                negativeButtonTextView.setTextColor(navigationActor.getAccentColor());
                negativeButtonLayout.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        logoutDialog.dismiss();
                        userProfileLogoutButton.setEnabled(true);
                    }
                });

                dialogBuilder.setView(view);
                // Not cancelable, so back or an outside tap cannot close the dialog and leave the
                // logout button disabled; only the two rows dismiss it.
                dialogBuilder.setCancelable(false);
                dialogBuilder.create();
                logoutDialog = dialogBuilder.show();

            }
        });

        // Each switch gets its own listener bound to one channel; the messenger channel backs the
        // chat switch.
        userProfileChatNotificationsSwitch.setOnCheckedChangeListener(new PushSwitchCheckedChangedListener(PushChannelsManager.Channels.messenger));
        userProfileLikeNotificationsSwitch.setOnCheckedChangeListener(new PushSwitchCheckedChangedListener(PushChannelsManager.Channels.likes));
        userProfileCommentsNotificationsSwitch.setOnCheckedChangeListener(new PushSwitchCheckedChangedListener(PushChannelsManager.Channels.comments));
        userProfileNewsNotificationsSwitch.setOnCheckedChangeListener(new PushSwitchCheckedChangedListener(PushChannelsManager.Channels.news));
        userProfileQuizzesNotificationsSwitch.setOnCheckedChangeListener(new PushSwitchCheckedChangedListener(PushChannelsManager.Channels.quizzes));
        userProfileEventNotificationsSwitch.setOnCheckedChangeListener(new PushSwitchCheckedChangedListener(PushChannelsManager.Channels.eventNotifications));
        userProfilePointsNotificationsSwitch.setOnCheckedChangeListener(new PushSwitchCheckedChangedListener(PushChannelsManager.Channels.points));

        // Taps are counted until a pause; five or more open diagnostics, fewer open the photo viewer
        userProfileImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Example: five taps 200 ms apart raise the count to 5; only the timer from the
                // last tap survives and fires 500 ms later, opening diagnostics. A single tap
                // fires after 500 ms with count 1 and opens the photo viewer when a photo id
                // exists.
                userProfileImageClickCount++;

                if (userProfileImageTimer != null)
                {
                    // Cancelling the previous timer means only the last tap of a burst leaves work
                    // scheduled.
                    userProfileImageTimer.cancel();
                }

                userProfileImageTimer = new Timer();
                userProfileImageTimer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        // A burst handled less than 800 ms ago makes this run return early; the
                        // count is not reset then, so these taps carry over into the next burst.
                        if((SystemClock.elapsedRealtime() - lastUserProfileImageTimerExecuteTime) < UPI_CLICK_EXECUTE_DELAY_IN_MILLISECONDS)
                        {
                            return;
                        }
                        // This body runs on the Timer's own thread, not on the UI thread.
                        ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);

                        JsonObject configurationParamsJson = new JsonObject();
                        // Five or more taps open diagnostics with an empty params object, pushed
                        // on this actor's navigation controller rather than presented modally.
                        if (userProfileImageClickCount >= 5)
                        {
                            ActorConfiguration appDiagnosticActorConfiguration = new ActorConfiguration()
                            {
                                {
                                    setName(AppDiagnosticActor.class.getSimpleName());
                                    setParamsString(configurationParamsJson.toString());
                                }
                            };
                            BaseNavigationActor appDiagnosticActor = NavigationActorUtils.getNavigationActor(appDiagnosticActorConfiguration);
                            navigationActor.getNavigationController().navigateTo(appDiagnosticActor);
                        }
                        else
                        {
                            // The photo viewer opens only for a profile with a non-null, non-empty
                            // photo file id; otherwise the burst only resets the counter.
                            if (navigationActor.getUserProfile() != null
                                    && navigationActor.getUserProfile().getPhotoFileId() != null
                                    && !navigationActor.getUserProfile().getPhotoFileId().isEmpty())
                            {
                                // The single photo id is passed under the fileIds key.
                                configurationParamsJson.addProperty("fileIds", navigationActor.getUserProfile().getPhotoFileId());
                                ActorConfiguration photoViewerActorConfiguration = new ActorConfiguration()
                                {
                                    {
                                        setName(PhotoViewerActor.class.getSimpleName());
                                        setParamsString(configurationParamsJson.toString());
                                    }
                                };
                                BaseNavigationActor imageViewerActor = NavigationActorUtils.getNavigationActor(photoViewerActorConfiguration);

                                applicationLifecycleManager.getRootActor().presentModalActor(imageViewerActor);
                            }
                        }
                        // Reset and timestamp happen for both branches, starting the 800 ms gap
                        // before the next burst can be handled.
                        userProfileImageClickCount = 0;
                        lastUserProfileImageTimerExecuteTime = SystemClock.elapsedRealtime();
                    }
                }, UPI_CLICK_TIMER_DELAY_IN_MILLISECONDS);
            }
        });

    }

    /**
     * Detaches the data closure; setNavigationActorClosures attaches it again.
     */
    @Override
    protected void removeNavigationActorClosures()
    {
        navigationActor.setOnDataLoadedClosure(null);
    }

    /**
     * Called from onCreateView and onResume so the actor always reports to this view's closure
     * while the fragment is active.
     */
    @Override
    protected void setNavigationActorClosures()
    {
        navigationActor.setOnDataLoadedClosure(onDataLoadedClosure);
    }

    /**
     * Rebuilds the signed-in profile UI from the actor's current data; it can run after every
     * reload because the fields list is cleared first and each visibility is set on both branches.
     */
    private void setUiValues()
    {
        // Skips the update when no view was stored or the fragment is not added, since resources
        // and the activity are needed below.
        if (getCurrentView() == null || !isAdded())
        {
            return;
        }
        prepareSwitchColor();
        userProfileFieldsLayout.removeAllViews();

        // Inside a bottom navigation actor, bottom padding of up_bna_padding_bottom is added to
        // the profile layout.
        if (navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class))
        {
            userProfileLayout.setPadding(0,0,0,getResources().getDimensionPixelSize(R.dimen.up_bna_padding_bottom));
        }

        // Requests a photo URI sized to the header icon width; with no URI the image keeps its
        // placeholder.
        Uri photoUri = UserProfileManager.getInstance().getCurrentUserProfilePhotoUri(getCurrentView().getResources().getDimensionPixelSize(R.dimen.up_header_icon_width));
        if (photoUri != null)
        {
            userProfileImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            userProfileImage.setImageURI(photoUri);
        }

        // The generated icon is set as both placeholder and failure image, so it shows while the
        // photo loads, when loading fails and when there is no photo.
        BitmapDrawable iconDrawable = UserProfileManager.getInstance().getCurrentUserProfileGeneratedIcon(getCurrentView(),
                getCurrentView().getResources().getDimensionPixelSize(R.dimen.up_header_icon_width), getCurrentView().getResources().getDimensionPixelSize(R.dimen.up_header_icon_textSize), false);
        if (iconDrawable != null)
        {
            userProfileImage.getHierarchy().setPlaceholderImage(iconDrawable, ScalingUtils.ScaleType.FIT_CENTER);
            userProfileImage.getHierarchy().setFailureImage(iconDrawable, ScalingUtils.ScaleType.FIT_CENTER);
        }

        // checkNotNull throws when the image hierarchy has no rounding params, so the layout must
        // define rounding for this image; the border is 3 px in the panel accent color.
        RoundingParams roundingParams = Preconditions.checkNotNull(userProfileImage.getHierarchy().getRoundingParams());
        roundingParams.setBorder(navigationActor.getPanelAccentColor(), 3f);
        userProfileImage.getHierarchy().setRoundingParams(roundingParams);

        // getProfileTitle must not return null, since isEmpty is called on it directly; an empty
        // title hides the view.
        if (!navigationActor.getProfileTitle().isEmpty())
        {
            userProfileTitle.setVisibility(View.VISIBLE);
            userProfileTitle.setText(navigationActor.getProfileTitle());
            userProfileTitle.setTextColor(navigationActor.getPanelForegroundColor());
        }
        else
        {
            userProfileTitle.setVisibility(View.GONE);
        }

        if (!navigationActor.getProfileSubTitle().isEmpty())
        {
            userProfileSubtitle.setVisibility(View.VISIBLE);
            userProfileSubtitle.setText(navigationActor.getProfileSubTitle());
            // The subtitle uses the panel foreground color with alpha factor 0.72, a dimmer tone
            // than the title.
            userProfileSubtitle.setTextColor(ColorUtils.setAlpha(navigationActor.getPanelForegroundColor(), 0.72f));
        }
        else
        {
            userProfileSubtitle.setVisibility(View.GONE);
        }

        userProfileSettingsLabel.setText(navigationActor.getSettingsLabelText());
        // The push section label is looked up under Settings and PushNotificationsDivider.
        userProfilePushNotificationsLabel.setText(navigationActor.getActorLocalizedString("Settings", "PushNotificationsDivider"));

        List<Language> availableLanguages = navigationActor.getAvailableLanguages();
        // The picker appears only with two or more languages; a null, empty or single-language
        // list hides it.
        if (availableLanguages != null && availableLanguages.size() > 1)
        {
            userProfileLangTitle.setText(navigationActor.getLangText());

            String[] languageTitles;
            String[] languageCodes;
            String currentLanguageCode = AppConfigurationManager.getInstance().getSelectedLanguage();
            // Stays at position 0 when the selected code is null or not found in the list.
            int currentLanguagePosition = 0;

            languageCodes = new String[availableLanguages.size()];
            languageTitles = new String[availableLanguages.size()];

            // Example: codes en, ru, de with ru selected give titles in the same order and a
            // current position of 1.
            for (int i = 0; i < availableLanguages.size(); i++)
            {
                languageTitles[i] = availableLanguages.get(i).getTitle();
                languageCodes[i] = availableLanguages.get(i).getCode();
                if (currentLanguageCode != null && currentLanguageCode.equals(languageCodes[i]))
                {
                    currentLanguagePosition = i;
                }
            }

            final int finalCurrentLanguagePosition = currentLanguagePosition;

            // Uses the local adapter that removes the closed spinner's left padding.
            SpinnerArrayAdapter<String> languagesAdapter = new SpinnerArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, languageTitles);

            languagesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            userProfileLangSpinner.setAdapter(languagesAdapter);

            userProfileLangSpinner.setSelection(currentLanguagePosition);
            userProfileLangSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, final View view, int position, long id)
                {
                    // onItemSelected also fires for setSelection and the spinner's first layout.
                    // Comparing with the code at the initially selected position keeps those
                    // calls from opening the dialog. It also means resetting the spinner on cancel
                    // does not reopen it.
                    if (!languageCodes[position].equals(languageCodes[finalCurrentLanguagePosition]))
                    {
                        showChangeLanguageDialog(languageTitles[position], languageCodes[position], finalCurrentLanguagePosition);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {

                }

            });

            userProfileLangContainer.setVisibility(View.VISIBLE);

        }
        else
        {
            userProfileLangContainer.setVisibility(View.GONE);
        }

        // The settings label follows the picker's visibility, so it is hidden when there is no
        // language to choose.
        if(userProfileLangContainer.getVisibility() == View.VISIBLE)
        {
            userProfileSettingsLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            userProfileSettingsLabel.setVisibility(View.GONE);
        }

        // Runs after the language container's visibility is final, because setPushChannels reads
        // it to decide the divider.
        setPushChannels();

        userProfileLogoutButton.setText(navigationActor.getLogoutButtonText());

        userProfileHeaderLayout.setBackgroundColor(navigationActor.getPanelBackgroundColor());

        // getProfileFields must not return null; the divider shows only when there is at least one
        // field.
        if (navigationActor.getProfileFields().isEmpty())
        {
            userProfileSettingsDivider.setVisibility(View.GONE);
        }
        else
        {
            userProfileSettingsDivider.setVisibility(View.VISIBLE);
        }

        // Rows are appended in list order after the list was cleared above.
        for (int i = 0; i < navigationActor.getProfileFields().size(); i++)
        {
            UserProfileActorObjects.ProfileField profileField = navigationActor.getProfileFields().get(i);

            userProfileFieldsLayout.addView(createFieldLayout(profileField));
        }

        setToolbarTitle();

        userProfileLogoutButton.setVisibility(View.VISIBLE);
    }

    /**
     * For each of seven channels, shows and fills its row only when PushChannelsManager allows the
     * channel to change, and counts the rows shown; the messenger row also needs the messenger to
     * be enabled and accessible.
     */
    private void setPushChannels()
    {
        int availableChannelCounter = 0;

        if (MessengerManager.getInstance().isEnabled()
                && MessengerManager.getInstance().isMessengerAccessible()
                && PushChannelsManager.getInstance().isChannelChangeAvailable(PushChannelsManager.Channels.messenger))
        {
            availableChannelCounter++;
            userProfileChatNotificationsTitle.setText(navigationActor.getLocalizedString("Settings",
                    "PushNotifications", "Messenger"));
            // setChecked can fire the channel's listener, but that listener acts only when the
            // value differs from the stored state, so loading stored values writes nothing back.
            userProfileChatNotificationsSwitch.setChecked(PushChannelsManager.getInstance().isChannelEnabled(PushChannelsManager.Channels.messenger));
            setSwitchColor(userProfileChatNotificationsSwitch);
            userProfileChatNotificationsContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            userProfileChatNotificationsContainer.setVisibility(View.GONE);
        }

        if (PushChannelsManager.getInstance().isChannelChangeAvailable(PushChannelsManager.Channels.likes))
        {
            availableChannelCounter++;
            userProfileLikeNotificationsTitle.setText(navigationActor.getLocalizedString("Settings",
                    "PushNotifications", "Likes"));
            userProfileLikeNotificationsSwitch.setChecked(PushChannelsManager.getInstance().isChannelEnabled(PushChannelsManager.Channels.likes));
            setSwitchColor(userProfileLikeNotificationsSwitch);
            userProfileLikeNotificationsContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            userProfileLikeNotificationsContainer.setVisibility(View.GONE);
        }

        if (PushChannelsManager.getInstance().isChannelChangeAvailable(PushChannelsManager.Channels.comments))
        {
            availableChannelCounter++;
            userProfileCommentsNotificationsTitle.setText(navigationActor.getLocalizedString("Settings",
                    "PushNotifications", "Comments"));
            userProfileCommentsNotificationsSwitch.setChecked(PushChannelsManager.getInstance().isChannelEnabled(PushChannelsManager.Channels.comments));
            setSwitchColor(userProfileCommentsNotificationsSwitch);
            userProfileCommentsNotificationsContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            userProfileCommentsNotificationsContainer.setVisibility(View.GONE);
        }

        if (PushChannelsManager.getInstance().isChannelChangeAvailable(PushChannelsManager.Channels.news))
        {
            availableChannelCounter++;
            userProfileNewsNotificationsTitle.setText(navigationActor.getLocalizedString("Settings",
                    "PushNotifications", "News"));
            userProfileNewsNotificationsSwitch.setChecked(PushChannelsManager.getInstance().isChannelEnabled(PushChannelsManager.Channels.news));
            setSwitchColor(userProfileNewsNotificationsSwitch);
            userProfileNewsNotificationsContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            userProfileNewsNotificationsContainer.setVisibility(View.GONE);
        }

        if (PushChannelsManager.getInstance().isChannelChangeAvailable(PushChannelsManager.Channels.quizzes))
        {
            availableChannelCounter++;
            userProfileQuizzesNotificationsTitle.setText(navigationActor.getLocalizedString("Settings",
                    "PushNotifications", "Quizzes"));
            userProfileQuizzesNotificationsSwitch.setChecked(PushChannelsManager.getInstance().isChannelEnabled(PushChannelsManager.Channels.quizzes));
            setSwitchColor(userProfileQuizzesNotificationsSwitch);
            userProfileQuizzesNotificationsContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            userProfileQuizzesNotificationsContainer.setVisibility(View.GONE);
        }

        if (PushChannelsManager.getInstance().isChannelChangeAvailable(PushChannelsManager.Channels.eventNotifications))
        {
            availableChannelCounter++;
            userProfileEventNotificationsTitle.setText(navigationActor.getLocalizedString("Settings",
                    "PushNotifications", "EventNotifications"));
            userProfileEventNotificationsSwitch.setChecked(PushChannelsManager.getInstance().isChannelEnabled(PushChannelsManager.Channels.eventNotifications));
            setSwitchColor(userProfileEventNotificationsSwitch);
            userProfileEventNotificationsContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            userProfileEventNotificationsContainer.setVisibility(View.GONE);
        }

        if (PushChannelsManager.getInstance().isChannelChangeAvailable(PushChannelsManager.Channels.points))
        {
            availableChannelCounter++;
            userProfilePointsNotificationsTitle.setText(navigationActor.getLocalizedString("Settings",
                    "PushNotifications", "Points"));
            userProfilePointsNotificationsSwitch.setChecked(PushChannelsManager.getInstance().isChannelEnabled(PushChannelsManager.Channels.points));
            setSwitchColor(userProfilePointsNotificationsSwitch);
            userProfilePointsNotificationsContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            userProfilePointsNotificationsContainer.setVisibility(View.GONE);
        }

        // Example: two visible channels with the picker shown make both the label and the divider
        // visible; with the picker hidden only the label shows; no visible channel hides both.
        if (availableChannelCounter > 0)
        {
            userProfilePushNotificationsLabel.setVisibility(View.VISIBLE);
            if (userProfileLangContainer.getVisibility() == View.VISIBLE)
            {
                userProfilePushNotificationsDivider.setVisibility(View.VISIBLE);
            }
            else
            {
                userProfilePushNotificationsDivider.setVisibility(View.GONE);
            }
        }
        else
        {
            userProfilePushNotificationsLabel.setVisibility(View.GONE);
            userProfilePushNotificationsDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the login placeholder with localized texts and panel colors and shows it; its button
     * calls AuthenticationManager.logout.
     */
    protected void showAnonymousPlaceholder()
    {
        anonymousPlaceholderTitle.setText(navigationActor.getActorLocalizedString(LOCALIZATION_PLACEHOLDER_LOGIN_TITLE_KEY));
        anonymousPlaceholderText.setText(navigationActor.getActorLocalizedString(LOCALIZATION_PLACEHOLDER_LOGIN_TEXT_KEY));
        anonymousPlaceholderButton.setText(navigationActor.getActorLocalizedString(LOCALIZATION_PLACEHOLDER_LOGIN_BUTTON_KEY));
        anonymousPlaceholderButton.setTextColor(navigationActor.getPanelForegroundColor());
        // The button background must be a GradientDrawable, possibly as the current state of a
        // state drawable, hence getCurrent; any other drawable makes the cast throw.
        GradientDrawable buttonDrawable = (GradientDrawable) anonymousPlaceholderButton.getBackground().getCurrent();
        buttonDrawable.setColor(navigationActor.getPanelBackgroundColor());

        anonymousPlaceholderButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AuthenticationManager.getInstance().logout();
            }
        });

        anonymousPlaceholder.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the user to confirm the picked language. OK stores its code through
     * changeSelectedLanguage; Cancel or a back press puts the spinner back on the earlier
     * position.
     */
    private void showChangeLanguageDialog(String selectedlanguageTitle, final String selectedLanguageCode, final int currentLanguagePosition)
    {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_user_profile_change_language, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        TextView languageMessageTextView = (TextView) view.findViewById(R.id.text_user_profile_change_language_dialog_message);
        TextView negativeButtonTextView = (TextView) view.findViewById(R.id.text_user_profile_change_language_dialog_negative_button);
        TextView positiveButtonTextView = (TextView) view.findViewById(R.id.text_user_profile_change_language_dialog_positive_button);
        RelativeLayout negativeButtonLayout = (RelativeLayout) view.findViewById(R.id.relative_user_profile_change_language_dialog_negative_button);
        RelativeLayout positiveButtonLayout = (RelativeLayout) view.findViewById(R.id.relative_user_profile_change_language_dialog_positive_button);

        // The message is looked up under Settings and LanguageConfirmMessage, with the chosen
        // title as its only argument.
        languageMessageTextView.setText(navigationActor.getActorLocalizedString(new String[] { "Settings",
                LOCALIZATION_LANGUAGE_CONFIRM_MESSAGE_KEY }, new String[] { selectedlanguageTitle }));
        // The positive label is a fixed literal and is not looked up in localized strings.
        positiveButtonTextView.setText("OK");
        positiveButtonTextView.setTextColor(navigationActor.getAccentColor());
        positiveButtonLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                languageDialog.dismiss();
                AppConfigurationManager.getInstance().changeSelectedLanguage(selectedLanguageCode);
            }
        });
        negativeButtonTextView.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CANCEL_BUTTON_KEY));
        negativeButtonTextView.setTextColor(navigationActor.getAccentColor());
        negativeButtonLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                languageDialog.dismiss();
                userProfileLangSpinner.setSelection(currentLanguagePosition);
            }
        });

        dialogBuilder.setView(view);
        // Unlike the logout dialog this one is cancelable, so a cancel also restores the spinner's
        // earlier position.
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                userProfileLangSpinner.setSelection(currentLanguagePosition);
            }
        });
        dialogBuilder.create();
        // Kept in the field so the button rows above can dismiss the dialog that is showing.
        languageDialog = dialogBuilder.show();
    }

    /**
     * Inflates one row with the fields layout as parent for layout params but without attaching
     * it; the caller adds it. The value goes through the field's formatter when one is set and is
     * shown unchanged otherwise.
     */
    @Nonnull
    private View createFieldLayout(@Nonnull UserProfileActorObjects.ProfileField profileField)
    {
        View view = LayoutInflater.from(userProfileFieldsLayout.getContext()).inflate(R.layout.partial_user_profile_field, userProfileFieldsLayout, false);
        TextView fieldTitle = (TextView) view.findViewById(R.id.text_user_profile_field_title);
        TextView fieldValue = (TextView) view.findViewById(R.id.text_user_profile_field_value);

        fieldTitle.setText(profileField.getTitle());
        if (profileField.getFieldValueFormatter() != null)
        {
            fieldValue.setText(profileField.getFieldValueFormatter().formatFieldValue(profileField.getValue()));
        }
        else
        {
            fieldValue.setText(profileField.getValue());
        }

        return view;
    }

    public void setCurrentView(View currentView)
    {
        this.currentView = currentView;
    }

    public View getCurrentView()
    {
        return currentView;
    }

    /**
     * Called from the edit screen's dismiss listener with true, and from onResume with false after
     * the deferred reload.
     */
    public void setReloadOnResume(boolean reloadOnResume)
    {
        this.reloadOnResume = reloadOnResume;
    }

    /**
     * Listener tied to one push channel. It acts only when the switch state differs from the
     * stored channel state, which makes setChecked calls that repeat the stored value do nothing.
     */
    private class PushSwitchCheckedChangedListener implements CompoundButton.OnCheckedChangeListener
    {

        private PushChannelsManager.Channels channel;

        public PushSwitchCheckedChangedListener(@Nonnull PushChannelsManager.Channels channel)
        {
            this.channel = channel;
        }

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
        {
            if (PushChannelsManager.getInstance().isChannelEnabled(channel) != isChecked)
            {
                // On API level 21 (Lollipop) and lower, changeSwitchColor is called with the new
                // state at once, before the background write.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
                {
                    changeSwitchColor((Switch) buttonView, isChecked);
                }

                // The state is written off the UI thread, then a UI update sets the switch from
                // the stored state, so if the stored state did not change the switch returns to
                // it.
                ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        PushChannelsManager.getInstance().changeChannelState(channel, isChecked);
                        // The UI update is skipped when the fragment no longer has an activity.
                        if (getActivity() != null && buttonView != null)
                        {
                            getActivity().runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // This setChecked matches the stored state, so the listener it
                                    // fires takes no action.
                                    buttonView.setChecked(PushChannelsManager.getInstance().isChannelEnabled(channel));
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
                                    {
                                        changeSwitchColor((Switch) buttonView, PushChannelsManager.getInstance().isChannelEnabled(channel));
                                    }
                                }
                            });
                        }

                        // The analytics event carries the channel name and 1 for on or 0 for off;
                        // it is sent whether or not the UI update ran.
                        GoogleAnalyticsUtils.getInstance().sendEvent("Settings", "Push Notifications Changed",
                                channel.name(), isChecked ? 1L : 0L);
                    }
                });
            }
        }
    }

    /**
     * ArrayAdapter whose closed-spinner view has zero left padding; dropdown rows keep their
     * padding because getDropDownView is not overridden.
     */
    private class SpinnerArrayAdapter<T> extends ArrayAdapter<T>
    {

        public SpinnerArrayAdapter(Context context, int resource)
        {
            super(context, resource);
        }

        public SpinnerArrayAdapter(Context context, int resource, int textViewResourceId)
        {
            super(context, resource, textViewResourceId);
        }

        public SpinnerArrayAdapter(Context context, int resource, T[] objects)
        {
            super(context, resource, objects);
        }

        public SpinnerArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects)
        {
            super(context, resource, textViewResourceId, objects);
        }

        public SpinnerArrayAdapter(Context context, int resource, List<T> objects)
        {
            super(context, resource, objects);
        }

        public SpinnerArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects)
        {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View returnView = super.getView(position, convertView, parent);
            // Only the left padding changes; top, right and bottom keep their current values.
            returnView.setPadding(0, returnView.getPaddingTop(), returnView.getPaddingRight(), returnView.getPaddingBottom());
            return returnView;
        }
    }

    /**
     * Returns a fixed literal rather than a localized string.
     */
    @Nonnull
    @Override
    protected String getScreenTitle()
    {
        return "Профиль пользователя";
    }

    /**
     * The toolbar title is always an empty string.
     */
    @Override
    protected String getToolbarTitle()
    {
        return "";
    }
}
