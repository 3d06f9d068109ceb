/*
 * Shows one social feed post in a fragment backed by a SocialPostPageActor. onCreateView inflates
 * the data-binding layout, hands two closures to the actor and asks it to load the post; those
 * closures then swap a progress frame for the page content and bind the loaded item. The lifecycle
 * and visibility callbacks pair ObjectViewsManager startView/endView calls and send the
 * open-screen analytics event, or set a flag so the load callback sends it once the item exists.
 * An edit/delete options menu appears only for the post's author, and delete asks for confirmation
 * before navigating back.
 */
package com.garnetec.core.mvna.actorviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.core.databinding.FragmentSocialPostPageActorBinding;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.base.BasePageActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.SocialPostPageActor;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SocialPostPageActorView extends BasePageActorView<SocialPostPageActor> {
    private static final String TAG = SocialPostPageActorView.class.getSimpleName();

    /**
     * Each localized string is looked up with three keys passed in order (section, group, entry),
     * e.g. SocialFeed, ActionsMenu, Edit for the edit menu title.
     */
    private static final String LOCALIZATION_SOCIAL_FEED_KEY = "SocialFeed";
    private static final String LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY = "ActionsMenu";
    private static final String LOCALIZATION_SOCIAL_FEED_EDIT_KEY = "Edit";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_KEY = "Delete";

    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY = "DeletePost";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_TITLE_KEY = "ConfirmTitle";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_MESSAHE_KEY = "ConfirmMessage";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_BUTTON_KEY = "ConfirmButton";
    private static final String LOCALIZATION_CORE_CANCEL_BUTTON_KEY = "Alert.CancelButton";
    private static final String LOCALIZATION_TITLE_KEY = "Title";

    /**
     * Set in onCreateView; later receives the comments view and, after loading, the post item.
     */
    private FragmentSocialPostPageActorBinding binding;

    private LinearLayout pageContentView;
    private CommentsRecyclerView commentsView;

    /**
     * Run after the actor finishes loading; shows the content and, if the open-screen event was
     * deferred, sends it now.
     */
    private ExecuteOnViewClosure onCollectionLoadedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            // Load callbacks may come from a non-UI thread, so view changes are posted to the UI
            // thread. The getView check skips them once the fragment's view is destroyed.
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        setPageContent();
                        loadingProgressFrame.setVisibility(View.GONE);
                        pageContentView.setVisibility(View.VISIBLE);

                        // Clearing the flag keeps a later reload from sending the open-screen
                        // event a second time.
                        if (isVisible() && isSendOpenScreenAfterLoad()) {
                            analyticsSendOpenScreen();
                            setSendOpenScreenAfterLoad(false);
                        }
                    }
                }
            });
        }
    };

    /**
     * Run when a load starts; it puts the progress frame back over the content.
     */
    private ExecuteOnViewClosure onCollectionLoadClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // No getView check is needed here, because Fragment.isVisible is false when
                    // the fragment has no view.
                    if (isVisible()) {
                        loadingProgressFrame.setVisibility(View.VISIBLE);
                        pageContentView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The menu starts hidden; it is enabled only once a loaded post shows the current user as
        // its author.
        setHasOptionsMenu(false);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_social_post_page_actor, container, false);

        binding.setItemParent(navigationActor);
        View view = binding.getRoot();

        // The closures post to getCurrentActivity, so the activity must be stored before they are
        // registered.
        setCurrentActivity(getActivity());

        // getUiVariables must come first because setUiValues uses pageContentView and
        // commentsView. Closures are registered before the load so that no load callback is
        // missed.
        getUiVariables(view);
        setUiValues();
        setNavigationActorClosures();
        loadCollectionData();

        return view;
    }

    @Override
    protected void setUiValues() {
        super.setUiValues();

        commentsView.setNavigationActor(navigationActor);
        binding.setCommentsView(commentsView);

        // Initial state: spinner shown, content hidden until the loaded closure swaps them.
        loadingProgressFrame.setVisibility(View.VISIBLE);
        pageContentView.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar is set here rather than in onCreateView, once the view hierarchy exists.
        setToolbar();
        setToolbarTitle();
    }

    @Override
    public void onResume() {
        super.onResume();

        // With the post already loaded, view tracking and analytics start at once; otherwise the
        // flag makes the loaded closure send the event.
        if (navigationActor.getPageActorItem() != null) {
            ObjectViewsManager.getInstance().startView(navigationActor.getSchemaId(), navigationActor.getObjectId());
            analyticsSendOpenScreen();
        } else {
            setSendOpenScreenAfterLoad(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends the tracking started in onResume, guarded the same way so an unloaded post is never
        // ended.
        if (navigationActor.getPageActorItem() != null) {
            ObjectViewsManager.getInstance().endView(navigationActor.getSchemaId(), navigationActor.getObjectId());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Covers show/hide fragment transactions with the same start/end pattern as onResume and
        // onPause.
        setFragmentHidden(hidden);

        if (!hidden) {
            setToolbar();

            if (navigationActor.getPageActorItem() != null) {
                ObjectViewsManager.getInstance().startView(navigationActor.getSchemaId(), navigationActor.getObjectId());
                analyticsSendOpenScreen();
            } else {
                setSendOpenScreenAfterLoad(true);
            }
        } else {
            if (navigationActor.getPageActorItem() != null) {
                ObjectViewsManager.getInstance().endView(navigationActor.getSchemaId(), navigationActor.getObjectId());
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Covers pager-style visibility changes; unlike onHiddenChanged it also turns the options
        // menu on or off.
        setVisibleToUser(isVisibleToUser);

        if (isVisibleToUser) {
            setToolbar();

            if (navigationActor.getPageActorItem() != null) {
                ObjectViewsManager.getInstance().startView(navigationActor.getSchemaId(), navigationActor.getObjectId());
                analyticsSendOpenScreen();
            } else {
                setSendOpenScreenAfterLoad(true);
            }
        } else {
            if (navigationActor.getPageActorItem() != null) {
                ObjectViewsManager.getInstance().endView(navigationActor.getSchemaId(), navigationActor.getObjectId());
            }
        }

        // Passing true still goes through the author check in the override below.
        setHasOptionsMenu(isVisibleToUser);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Ends view tracking when the fragment leaves its activity, if a post was loaded.
        if (navigationActor.getPageActorItem() != null) {
            ObjectViewsManager.getInstance().endView(navigationActor.getSchemaId(), navigationActor.getObjectId());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Titles come from localization rather than from the menu resource.
        inflater.inflate(R.menu.menu_social_post_page, menu);

        final MenuItem menuItemEdit = menu.findItem(R.id.menu_sppa_edit);
        final MenuItem menuItemRemove = menu.findItem(R.id.menu_sppa_remove);

        menuItemEdit.setTitle(navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY, LOCALIZATION_SOCIAL_FEED_EDIT_KEY));
        menuItemRemove.setTitle(navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_KEY));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();

        // Edit goes straight to the actor, while delete first opens a confirmation dialog;
        // returning true marks the item as handled.
        if (menuItemId == R.id.menu_sppa_edit) {
            navigationActor.editPost();
            return true;
        } else if (menuItemId == R.id.menu_sppa_remove) {
            deletePost();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // All context menu selections are forwarded to the comments list.
        return commentsView.onContextItemSelected(item);
    }

    // The options menu is only shown to the author of the post
    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        // The order of the checks matters: the item is null-checked before getAuthorId and the
        // author id before equals. For example, with hasMenu true, author "42" and user "42" the
        // menu shows; with user "7", or with no loaded item, it does not.
        super.setHasOptionsMenu(hasMenu &&
                (navigationActor.getPageActorItem() != null) &&
                (navigationActor.getPageActorItem().getAuthorId() != null) &&
                (navigationActor.getPageActorItem().getAuthorId().equals(AuthenticationManager.getInstance().getUserId())));
    }

    @Override
    @Nonnull
    protected String getToolbarTitle() {
        // The toolbar title is localized through the actor's own string table.
        return navigationActor.getActorLocalizedString(LOCALIZATION_TITLE_KEY);
    }

    @Override
    @Nonnull
    protected String getScreenTitle() {
        // Returns a fixed string rather than a localized one, unlike getToolbarTitle.
        return "Запись ленты постов";
    }

    @Override
    protected void getUiVariables(@Nonnull final View view) {
        super.getUiVariables(view);

        // The casts depend on the layout declaring these ids with these view types.
        pageContentView = (LinearLayout)view.findViewById(R.id.linear_page_content);
        commentsView = (CommentsRecyclerView)view.findViewById(R.id.comments_layout);
    }

    @Override
    protected void removeNavigationActorClosures() {
        // Clearing the closures stops the actor from calling back into this fragment.
        super.removeNavigationActorClosures();

        navigationActor.setOnCollectionLoadedClosure(null);
        navigationActor.setOnCollectionLoadClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        super.setNavigationActorClosures();

        navigationActor.setOnCollectionLoadedClosure(onCollectionLoadedClosure);
        navigationActor.setOnCollectionLoadClosure(onCollectionLoadClosure);
    }

    /**
     * Protected so that subclasses can change how loading starts.
     */
    protected void loadCollectionData() {
        navigationActor.loadCollectionData();
    }

    private void setPageContent() {
        // Called only from the loaded closure, so it already runs on the UI thread.
        SocialFeedPostItem pageActorItem = navigationActor.getPageActorItem();

        if (pageActorItem != null) {
            // View tracking skipped earlier because the post was not yet loaded is started here,
            // but only when the fragment is visible.
            if (isVisible()) {
                ObjectViewsManager.getInstance().startView(navigationActor.getSchemaId(), navigationActor.getObjectId());
            }

            // The override applies the same author check again, so this branch only decides the
            // hasMenu argument.
            if (pageActorItem.getAuthorId() != null && pageActorItem.getAuthorId().equals(AuthenticationManager.getInstance().getUserId())) {
                setHasOptionsMenu(true);
            } else {
                setHasOptionsMenu(false);
            }

            // notifyChange re-evaluates every binding expression, not just the item.
            binding.setItem(pageActorItem);
            binding.notifyChange();
        }
    }

    private void deletePost() {
        // The lifecycle manager comes from the IoC container on each call. Its showError serves as
        // the confirmation dialog, taking title, message, confirm and cancel labels.
        ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        applicationLifecycleManager.showError(navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_TITLE_KEY),
                navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_MESSAHE_KEY),
                navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_BUTTON_KEY),
                navigationActor.getCoreLocalizedString(LOCALIZATION_CORE_CANCEL_BUTTON_KEY), new ErrorDialogButtonClosure() {
                    @Override
                    public void onPositive() {
                        // Navigation happens only when the actor's deletePost returns true. It
                        // then runs on a background thread submitted under the actor, and
                        // afterwards the optional post-changed closure lets the caller refresh.
                        if (navigationActor.deletePost()) {
                            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                                @Override
                                public void run() {
                                    navigationActor.getNavigationController().navigateBack();

                                    if (navigationActor.getOnPostChangedClosure() != null) {
                                        navigationActor.getOnPostChangedClosure().execute();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onNegative() {

                    }
                });
    }
}
