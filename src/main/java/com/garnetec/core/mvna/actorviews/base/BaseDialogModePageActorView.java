/*
 * A dialog-mode page view that adds a forbidden-error placeholder. getUiVariables binds the
 * placeholder views and setUiValues fills them with localized text. setNavigationActorClosures
 * gives a BasePageActor a closure to run when access is forbidden. When the view is visible, that
 * closure hides the loading frame, resets the toolbar, clears the title and the options menu, and
 * shows the placeholder on the UI thread. onCreateOptionsMenu keeps the menu so the closure can
 * clear it later.
 */
package com.garnetec.core.mvna.actorviews.base;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BasePageActor;
import com.garnetec.core.utilities.LocalizationManager;

import javax.annotation.Nonnull;

/**
 * BaseDialogModePageActorView have functionality for show and manage forbidden error.
 * It have utils-calls etc.
 */
public abstract class BaseDialogModePageActorView<ActorType extends BaseNavigationActor>
    extends BaseDialogModeActorView<ActorType> {
    private static final String TAG = BaseDialogModePageActorView.class.getSimpleName();

    /**
     * The placeholder texts are looked up in the core localization under the section
     * "ForbiddenError", with the entries "Title" and "Message".
     */
    public static final String LOCALIZATION_FORBIDDEN_ERROR_KEY = "ForbiddenError";
    public static final String LOCALIZATION_FORBIDDEN_ERROR_TITLE_KEY = "Title";
    public static final String LOCALIZATION_FORBIDDEN_ERROR_MESSAGE_KEY = "Message";

    /**
     * Null until onCreateOptionsMenu runs; the closure then skips clearing the menu.
     */
    private Menu menu;
    private RelativeLayout forbiddenErrorPlaceholderView;
    private TextView forbiddenErrorPlaceholderTitle;
    private TextView forbiddenErrorPlaceholderMessage;


    /**
     * The actor may run this off the UI thread, so all view changes are posted through
     * runOnUiThread.
     */
    private ExecuteOnViewClosure onShowForbiddenPlaceholderClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If the fragment is not visible when the post runs, nothing is changed.
                    if (isVisible()) {
                        loadingProgressFrame.setVisibility(View.GONE);
                        // Calls BaseDialogModeActorView.setToolbar directly, so any override of
                        // setToolbar in a subclass is bypassed; in dialog mode that still sets the
                        // close icon.
                        BaseDialogModePageActorView.super.setToolbar();
                        clearToolbarTitle();
                        if (menu != null) {
                            menu.clear();
                        }
                        if (forbiddenErrorPlaceholderView != null) {
                            forbiddenErrorPlaceholderView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        this.menu = menu;
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);
        forbiddenErrorPlaceholderView = (RelativeLayout) view.findViewById(R.id.partial_forbidden_error_placeholder);
        forbiddenErrorPlaceholderTitle = (TextView) view.findViewById(R.id.text_error_placeholder_title);
        forbiddenErrorPlaceholderMessage = (TextView) view.findViewById(R.id.text_error_placeholder_message);
    }

    protected void setUiValues() {
        // The title and message views are expected to be in the same layout whenever the
        // placeholder container is found.
        if (forbiddenErrorPlaceholderView != null) {
            forbiddenErrorPlaceholderTitle.setText(LocalizationManager.getCoreLocalizedString(
                LOCALIZATION_FORBIDDEN_ERROR_KEY,
                LOCALIZATION_FORBIDDEN_ERROR_TITLE_KEY));
            forbiddenErrorPlaceholderMessage.setText(LocalizationManager.getCoreLocalizedString(
                LOCALIZATION_FORBIDDEN_ERROR_KEY,
                LOCALIZATION_FORBIDDEN_ERROR_MESSAGE_KEY));
        }
    }

    @Override
    protected void removeNavigationActorClosures() {
        // Only BasePageActor actors accept this closure; for any other actor type both hooks do
        // nothing.
        if (navigationActor instanceof BasePageActor) {
            ((BasePageActor) navigationActor).setOnShowForbiddenPlaceholderClosure(null);
        }
    }

    @Override
    protected void setNavigationActorClosures() {
        if (navigationActor instanceof BasePageActor) {
            ((BasePageActor) navigationActor).setOnShowForbiddenPlaceholderClosure(onShowForbiddenPlaceholderClosure);
        }
    }
}
