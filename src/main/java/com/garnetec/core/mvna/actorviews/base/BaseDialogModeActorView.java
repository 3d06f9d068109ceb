/*
 * Switches toolbar, navigation button, status bar, screen analytics and title handling between a
 * dialog presentation and the inherited screen behaviour, using one boolean set through
 * setIsDialogMode. When the flag is true, the overrides work on this view's own internalToolbar,
 * toolbarShadow and dialog window. Otherwise they delegate to BaseNavigationActorView. Every
 * override reads the flag when it is called, so it must be set before onViewCreated and setToolbar
 * run. The actor closure hooks are left as no-ops here so that subclasses can register only the
 * closures they need.
 */
package com.garnetec.core.mvna.actorviews.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.garnetec.core.R;
import com.garnetec.core.mvna.navigationactors.TabsNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.ToolbarUtils;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;

import javax.annotation.Nullable;

public abstract class BaseDialogModeActorView<T extends BaseNavigationActor> extends BaseNavigationActorView<T> {
    /**
     * Defaults to false, so every override delegates to the superclass until setIsDialogMode(true)
     * is called.
     */
    private boolean isDialogMode;

    @Override
    public void onDestroy() {
        // The anonymous click listener set in setToolbar holds a reference to this view; clearing
        // it on destroy stops the toolbar from keeping the destroyed view reachable.
        if (isDialogMode() && internalToolbar != null) {
            internalToolbar.setNavigationOnClickListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // In dialog mode only the toolbar colour is applied, and the inherited setup reached
        // through superOnViewCreated is skipped entirely.
        if (isDialogMode() && internalToolbar != null) {
            setToolbarColor(internalToolbar);
        } else {
            superOnViewCreated(view, savedInstanceState);
        }
    }

    @Override
    protected void analyticsSendOpenScreen(@Nullable String viewName) {
        // Dialog screens are reported under the actor's simple class name instead of going through
        // the superclass reporting.
        if (isDialogMode() && getNavigationActor() != null) {
            String analyticsScreenTitle = getAnalyticsScreenTitle(viewName);
            GoogleAnalyticsUtils.getInstance().sendOpenScreen(getNavigationActor().getClass().getSimpleName(), analyticsScreenTitle);
        } else {
            super.analyticsSendOpenScreen(viewName);
        }
    }

    @Override
    protected void setToolbar() {
        // Without an internal toolbar neither branch runs, so super.setToolbar() is not called
        // either.
        if (internalToolbar == null) {
            return;
        }

        if (isDialogMode()) {
            internalToolbar.setVisibility(View.VISIBLE);
            internalToolbar.setNavigationIcon(R.drawable.ic_close_white);
            // The close icon hides the soft keyboard before dismissing, so the keyboard is not
            // left open over the screen underneath.
            internalToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    dismiss();
                }
            });
            // Runs whatever long-click closure ToolbarUtils holds at that moment (setToolbarTitle
            // registers copyDeeplinkClosure there). Returning false leaves the long click
            // unconsumed.
            internalToolbar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (ToolbarUtils.getOnToolbarLongClickClosure() != null) {
                        ToolbarUtils.getOnToolbarLongClickClosure().execute();
                    }
                    return false;
                }
            });
            if (toolbarShadow != null) {
                toolbarShadow.setVisibility(View.VISIBLE);
            }
            setToolbarColor();
        } else { super.setToolbar(); }
    }

    @Override
    protected void setNavigationActorClosures() {
        // Do nothing here; subclasses set their own closures
    }

    @Override
    protected void removeNavigationActorClosures() {
        // Do nothing here; subclasses remove their own closures
    }

    @Override
    public void setToolbarTitle() {
        // getToolbarTitle returns null unless a subclass overrides it, so by default this falls
        // through to the superclass.
        String title = getToolbarTitle();
        if (title != null && isAllowChangeToolbar() && isDialogMode() && internalToolbar != null) {
            internalToolbar.setTitle(title);
            // Makes a long press on the dialog toolbar run copyDeeplinkClosure through the
            // listener installed in setToolbar.
            ToolbarUtils.setOnToolbarLongClickClosure(copyDeeplinkClosure);
        } else { super.setToolbarTitle(); }
    }

    @Override
    protected void clearToolbarTitle() {
        // A view whose parent actor is a TabsNavigationActor uses the superclass clearing even in
        // dialog mode, because the title belongs to the tabs container.
        if ((navigationActor.getParent() != null && navigationActor.getParent() instanceof TabsNavigationActor)
            || !isDialogMode() || internalToolbar == null) {
            super.clearToolbarTitle();
        } else {
            // An empty title is set rather than removing the toolbar, so the toolbar keeps its
            // space and close icon.
            internalToolbar.setTitle("");
        }
    }

    @Override
    @Nullable
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected void setNavigationButton() {
        // While the global toolbar lock is set, nothing changes in either mode, and the superclass
        // is not called either.
        if (ToolbarUtils.isLockToolbarChange()) {
            return;
        }

        // In dialog mode the activity action bar shows the close icon as its up indicator, with no
        // home icon or logo.
        ActionBar actionBar = getActivityActionBar();
        if (isDialogMode()) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white);
        } else { super.setNavigationButton(); }
    }

    @Override
    protected void setStatusBarColor(int color) {
        // A dialog has its own window, so its status bar colour is set there; if there is no
        // dialog yet, the activity-level handling is used.
        if (isDialogMode() && getDialog() != null) {
            setStatusBarColor(getDialog().getWindow(), color);
        } else { super.setStatusBarColor(color); }
    }

    @Override
    protected void setToolbarColor(@Nullable Toolbar toolbar, boolean needSetTextColor) {
        // Always passes false for needSetTextColor, whatever the caller asked, so the superclass
        // never recolours the title text here.
        super.setToolbarColor(toolbar, false);
    }

    @Override
    protected void setStatusBarTranslucent() {
        if (isDialogMode()) {
            setStatusBarTranslucent(getDialog().getWindow());
        } else { super.setStatusBarTranslucent(); }
    }

    @Nullable
    @Override
    public ImageView getCurrentToolbarShadow(boolean isContextMode) {
        // Dialog mode answers with this view's own shadow and toolbar rather than the ones the
        // superclass would pick for the host screen.
        if (isDialogMode()) {
            return toolbarShadow;
        } else { return super.getCurrentToolbarShadow(isContextMode); }
    }

    @Nullable
    @Override
    public Toolbar getCurrentInternalToolbar() {
        if (isDialogMode()) {
            return internalToolbar;
        } else { return super.getCurrentInternalToolbar(); }
    }

    protected void setIsDialogMode(boolean isDialogMode) {
        this.isDialogMode = isDialogMode;
    }
    protected boolean isDialogMode() { return isDialogMode; }
}
