/*
 * Shows a single feed post page: it inflates a data-bound layout, asks its navigation actor to
 * load the post, and swaps a progress frame for the content when the actor reports that loading
 * ended. The actor's two load closures are registered before the load starts. The loaded item
 * drives the binding and decides whether the edit and delete options menu appears, which happens
 * only for the post's owner. Each visibility callback (resume, pause, hidden changes, pager hints,
 * detach) starts or ends view tracking for the post's schema and object ids, and an open-screen
 * analytics event is deferred by a flag while the post is not yet loaded. Deleting asks for
 * confirmation through the application's dialog, then navigates back and notifies an optional
 * post-changed closure.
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
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.dal.dto.GembaFeedPostItem;
import com.garnetec.core.databinding.FragmentGembaPostPageActorBinding;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.base.BasePageActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.GembaPostPageActor;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Typed on GembaPostPageActor, so the inherited navigationActor supplies the post loading,
 * tracking ids, localization and delete operations used here.
 */
public class GembaPostPageActorView extends BasePageActorView<GembaPostPageActor> {
    private static final String LOCALIZATION_TITLE_KEY = "Title";
    private static final String TAG = GembaPostPageActorView.class.getSimpleName();
    /**
     * Feed strings are looked up by a section, a group and a key, while the cancel label comes
     * from the core strings by a single key.
     */
    private static final String LOCALIZATION_SOCIAL_FEED_KEY = "SocialFeed";
    private static final String LOCALIZATION_CORE_CANCEL_BUTTON_KEY = "Alert.CancelButton";
    private static final String LOCALIZATION_SOCIAL_FEED_EDIT_KEY = "Edit";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_KEY = "Delete";
    private static final String LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY = "ActionsMenu";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY = "DeletePost";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_TITLE_KEY = "ConfirmTitle";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_MESSAHE_KEY = "ConfirmMessage";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_BUTTON_KEY = "ConfirmButton";

    /**
     * Hidden while loading and shown by onCollectionLoadedClosure.
     */
    private LinearLayout pageContentView;
    private CommentsRecyclerView commentsView;
    private FragmentGembaPostPageActorBinding binding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The menu starts off and is turned on only once a loaded post is known to belong to the
        // user.
        setHasOptionsMenu(false);
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_gemba_post_page_actor, container, false);
        binding.setItemParent(navigationActor);
        final View root = binding.getRoot();

        // Order matters: views must be found before setUiValues uses commentsView, and the
        // closures must be in place before loadCollectionData so the actor's load callbacks reach
        // this view.
        setCurrentActivity(getActivity());
        getUiVariables(root);
        setUiValues();
        setNavigationActorClosures();
        loadCollectionData();
        return root;
    }

    @Override
    protected void setUiValues() {
        super.setUiValues();

        commentsView.setNavigationActor(navigationActor);
        binding.setCommentsView(commentsView);

        // Loading is the starting state, and only onCollectionLoadedClosure reverses it.
        loadingProgressFrame.setVisibility(View.VISIBLE);
        pageContentView.setVisibility(View.GONE);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbar();
        setToolbarTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking needs the ids of a loaded post; without one, the open-screen event is deferred
        // by a flag that onCollectionLoadedClosure consumes, and tracking then starts in
        // setPageContent.
        if (navigationActor.getPageActorItem() != null) {
            com.garnetec.core.utilities.viewtracking.ObjectViewsManager.getInstance().startView(navigationActor.getSchemaId(), navigationActor.getObjectId());
            analyticsSendOpenScreen();
        } else
            setSendOpenScreenAfterLoad(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends tracking only for a loaded post, matching the condition under which tracking was
        // started.
        if (navigationActor.getPageActorItem() != null)
            ObjectViewsManager.getInstance().endView(navigationActor.getSchemaId(), navigationActor.getObjectId());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Mirrors onResume and onPause for a fragment that is shown or hidden rather than paused;
        // the toolbar is set again because another page may have replaced it.
        setFragmentHidden(hidden);
        if (!hidden) {
            setToolbar();
            if (navigationActor.getPageActorItem() != null) {
                ObjectViewsManager.getInstance().startView(navigationActor.getSchemaId(), navigationActor.getObjectId());
                analyticsSendOpenScreen();
            } else
                setSendOpenScreenAfterLoad(true);
        } else {
            if (navigationActor.getPageActorItem() != null)
                ObjectViewsManager.getInstance().endView(navigationActor.getSchemaId(), navigationActor.getObjectId());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Applies the same start and end logic as onHiddenChanged, driven by a pager's visibility
        // hint instead.
        setVisibleToUser(isVisibleToUser);
        if (isVisibleToUser) {
            setToolbar();
            if (navigationActor.getPageActorItem() != null) {
                ObjectViewsManager.getInstance().startView(navigationActor.getSchemaId(), navigationActor.getObjectId());
                analyticsSendOpenScreen();
            } else
                setSendOpenScreenAfterLoad(true);
        } else {
            if (navigationActor.getPageActorItem() != null)
                ObjectViewsManager.getInstance().endView(navigationActor.getSchemaId(), navigationActor.getObjectId());
        }
        // Only the visible page contributes to the options menu, so a page hidden in a pager does
        // not add its items, and only when the loaded post belongs to the current user.
        setHasOptionsMenu(isVisibleToUser && navigationActor.getPageActorItem() != null && navigationActor.getPageActorItem().isOwner());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (navigationActor.getPageActorItem() != null)
            ObjectViewsManager.getInstance().endView(navigationActor.getSchemaId(), navigationActor.getObjectId());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Titles are localized each time the menu is built, e.g. the remove item is looked up as
        // SocialFeed, ActionsMenu, Delete.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_social_post_page, menu);
        MenuItem editItem = menu.findItem(R.id.menu_sppa_edit);
        MenuItem removeItem = menu.findItem(R.id.menu_sppa_remove);
        editItem.setTitle(navigationActor.getLocalizedString(
                LOCALIZATION_SOCIAL_FEED_KEY,
                LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY,
                LOCALIZATION_SOCIAL_FEED_EDIT_KEY
        ));
        removeItem.setTitle(navigationActor.getLocalizedString(
                LOCALIZATION_SOCIAL_FEED_KEY,
                LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY,
                LOCALIZATION_SOCIAL_FEED_DELETE_KEY
        ));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled, and any other id is passed to the base class.
        final int id = item.getItemId();
        if (id == R.id.menu_sppa_edit) {
            navigationActor.editPost();
            return true;
        }
        if (id == R.id.menu_sppa_remove) {
            deletePost();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every context item goes to the comments list and its result is returned unchanged, so
        // this page adds no context actions of its own.
        return commentsView.onContextItemSelected(item);
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);
        pageContentView = view.findViewById(R.id.linear_page_content);
        commentsView = view.findViewById(R.id.comments_layout);
    }

    @Override
    protected void removeNavigationActorClosures() {
        super.removeNavigationActorClosures();
        // Clears what setNavigationActorClosures set, so the actor stops calling back into this
        // view.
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
     * Starts the actor's load, whose progress and results arrive through the two closures below.
     */
    protected void loadCollectionData() {
        navigationActor.loadCollectionData();
    }

    /**
     * Run by the actor when loading ends; the views are touched only inside runOnUiThread.
     */
    private ExecuteOnViewClosure onCollectionLoadedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The content is set up whenever the view exists, so a page that is hidden
                    // when loading ends shows it once it is back. The deferred open-screen event
                    // waits for a visible page.
                    if (getView() != null) {
                        setPageContent();
                        loadingProgressFrame.setVisibility(View.GONE);
                        pageContentView.setVisibility(View.VISIBLE);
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
     * Run by the actor when a load starts; it restores the loading state only on a visible page
     * and leaves a hidden page's content as it is.
     */
    private ExecuteOnViewClosure onCollectionLoadClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isVisible()) {
                        loadingProgressFrame.setVisibility(View.VISIBLE);
                        pageContentView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * Does nothing when the actor has no item, yet the loaded closure still swaps the progress
     * frame for the unbound content view in that case.
     */
    private void setPageContent() {
        final GembaFeedPostItem item = navigationActor.getPageActorItem();
        if (item != null) {
            // This is the start of tracking for a visible page that opened before its post had
            // loaded. The lifecycle callbacks end it.
            if (isVisible())
                ObjectViewsManager.getInstance().startView(navigationActor.getSchemaId(), navigationActor.getObjectId());
            // Recomputed for each loaded item, so a post that is no longer owned loses its edit
            // and delete items.
            if (item.isOwner())
                setHasOptionsMenu(true);
            else
                setHasOptionsMenu(false);
            // notifyChange refreshes every bound expression, not only the item.
            binding.setItem(item);
            binding.notifyChange();
        }
    }

    private void deletePost() {
        // The confirmation reuses the error dialog, passing a title, a message, the confirm label,
        // the core cancel label and then the button closure.
        final ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        lifecycleManager.showError(
                navigationActor.getLocalizedString(
                        LOCALIZATION_SOCIAL_FEED_KEY,
                        LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY,
                        LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_TITLE_KEY
                ),
                navigationActor.getLocalizedString(
                        LOCALIZATION_SOCIAL_FEED_KEY,
                        LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY,
                        LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_MESSAHE_KEY
                ),

                navigationActor.getLocalizedString(
                        LOCALIZATION_SOCIAL_FEED_KEY,
                        LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY,
                        LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_BUTTON_KEY
                ),
                navigationActor.getCoreLocalizedString(LOCALIZATION_CORE_CANCEL_BUTTON_KEY),
                new ErrorDialogButtonClosure() {
                    @Override
                    public void onPositive() {
                        // Navigation happens only when the actor reports that the delete
                        // succeeded; on false the page stays open.
                        if (navigationActor.deletePost()) {
                            // Submitted with the actor as owner, this goes back first and then
                            // runs the post-changed closure, which is skipped when none is set.
                            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                                @Override
                                public void run() {
                                    navigationActor.getNavigationController().navigateBack();
                                    if (navigationActor.getOnPostChangedClosure() != null)
                                        navigationActor.getOnPostChangedClosure().execute();
                                }
                            });
                        }
                    }

                    // Cancelling needs no action.
                    @Override
                    public void onNegative() {
                    }
                });
    }

    /**
     * The screen title and the toolbar title are the same fixed literal rather than a localized
     * string.
     */
    @Nonnull
    @Override
    protected String getScreenTitle() {
        return "Запись";
    }

    @Nonnull
    @Override
    protected String getToolbarTitle() {
        return "Запись";
    }
}
