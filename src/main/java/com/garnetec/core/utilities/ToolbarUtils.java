/*
 * Keeps process-wide toolbar and navigation-drawer state in static fields behind static accessors,
 * and recolors a toolbar's foreground. setToolbarForegroundColor tints image buttons and the title
 * at once, posts one recolor per action-menu compound drawable to its view, and gives a background
 * task a shared monitor and counter so it can wait until every posted recolor has run before
 * firing the finish closure. A class-level count of overlapping recolor calls drives the active
 * flag. The overflow icon is tinted later, on the decor view's next global layout.
 * clearToolbarValues resets drawer, shadow, owner and status-bar state but leaves the panel
 * background color, lockToolbarChange and the closures as they are.
 */
package com.garnetec.core.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.garnetec.core.controls.BadgeDrawerArrowDrawable;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;

/**
 * All members are static; the accessors marked synchronized share the ToolbarUtils.class lock with
 * the counter updates in setToolbarForegroundColor, while the start and finish closure accessors
 * and the active-flag accessors take no lock.
 */
public class ToolbarUtils {

    private static final String TAG = ToolbarUtils.class.getSimpleName();

    /**
     * Null when no owner is recorded; clearToolbarValues returns it to null.
     */
    private static Integer toolbarOwnerId;

    private static ActionBarDrawerToggle drawerToggle;
    private static BadgeDrawerArrowDrawable drawerToggleBadgeDrawable;
    private static DrawerLayout drawerLayout;
    private static ImageView currentToolbarShadow;
    private static Toolbar currentInternalToolbar;
    private static int currentPanelBackgroundColor;

    /**
     * Starts as true, and clearToolbarValues restores true rather than false, unlike the other
     * flags it resets.
     */
    private static boolean isStatusBarColorChanged = true;
    private static boolean isStatusBarTranslucent = false;
    private static boolean isDrawerToggleArrow = false;
    private static boolean needResetDrawerToggle = false;
    private static boolean lockToolbarChange = false;
    /**
     * Volatile because the background waiter in setToolbarForegroundColor writes it and
     * isChangeMenuIconsColorProcessActive reads it without taking the class lock.
     */
    private static volatile boolean changeMenuIconsColorProcessActive = false;
    /**
     * Number of setToolbarForegroundColor calls whose waiter has not finished, changed only under
     * the class lock. Example: two overlapping calls raise it to 2; the first waiter to finish
     * lowers it to 1 and the flag stays true, the second lowers it to 0 and clears the flag.
     */
    private static int changeMenuIconsColorProcessCount = 0;

    private static boolean needRestoreCurrentShadow = false;

    private static ExecuteOnViewClosure onToolbarLongClickClosure;
    /**
     * Runs on a background executor thread, not the UI thread, once all menu-icon recolors of a
     * call have run.
     */
    private static ExecuteOnViewClosure onFinishChangeForegroundColorClosure;
    /**
     * Runs on the calling thread at the start of setToolbarForegroundColor, before any view is
     * tinted.
     */
    private static ExecuteOnViewClosure onStartChangeForegroundColorClosure;

    @SuppressLint("RestrictedApi")
    public static void setToolbarForegroundColor(final Toolbar toolbar, final int foregroundColor, final Activity activity) {
        // The flag stays true until the background waiter of every running call has seen its posted
        // recolors run. Callers can poll it to tell whether menu icons are still being recolored.
        synchronized (ToolbarUtils.class) {
            changeMenuIconsColorProcessCount++;
            setChangeMenuIconsColorProcessActive(true);
        }

        if (getOnStartChangeForegroundColorClosure() != null)
            getOnStartChangeForegroundColorClosure().execute();

        // SRC_IN keeps each icon's alpha shape and replaces its colors with foregroundColor.
        final PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);

        // Shared only between this call's posted runnables and its waiter; the one-element array
        // lets the anonymous classes change the pending count, which a plain captured local could
        // not.
        final Object monitor = new Object();
        final int[] awaitMonitor = {0};

        for (int j = 0; j < toolbar.getChildCount(); j++) {
            View view = toolbar.getChildAt(j);

            // Direct ImageButton children, such as the navigation button, are tinted synchronously
            // on the calling thread.
            if (view instanceof ImageButton) {
                ImageButton imageButton = ((ImageButton) view);

                imageButton.getDrawable().setColorFilter(colorFilter);
            }

            if (view instanceof ActionMenuView) {
                for (int k = 0; k < ((ActionMenuView) view).getChildCount(); k++) {
                    final View innerView = ((ActionMenuView) view).getChildAt(k);

                    if (innerView instanceof ActionMenuItemView) {
                        // The array holds the TextView's compound drawables in left, top, right,
                        // bottom order; empty slots get no runnable and are not counted.
                        int drawablesCount = ((ActionMenuItemView) innerView).getCompoundDrawables().length;

                        for (int drawableIndex = 0; drawableIndex < drawablesCount; drawableIndex++) {
                            final int finalDrawableIndex = drawableIndex;
                            if (((ActionMenuItemView) innerView).getCompoundDrawables()[finalDrawableIndex] != null) {
                                // All increments happen before the waiter is submitted below, so
                                // it starts with the full count of queued recolors.
                                awaitMonitor[0]++;
                                // The drawable is read again inside run, so whatever sits at that
                                // index when the runnable executes (if anything) gets the filter.
                                innerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        synchronized (monitor) {
                                            if (((ActionMenuItemView) innerView).getCompoundDrawables()[finalDrawableIndex] != null)
                                                ((ActionMenuItemView) innerView).getCompoundDrawables()[finalDrawableIndex].setColorFilter(colorFilter);

                                            // Decrementing and calling notifyAll under the monitor
                                            // wakes the waiter, which re-checks the count.
                                            awaitMonitor[0]--;
                                            monitor.notifyAll();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }

        // With no menu drawables the count is already zero, so the wait loop is skipped and the
        // finish closure runs at once.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                synchronized (monitor) {
                    // The while loop re-checks after every wake-up, so spurious wake-ups and
                    // wake-ups from earlier runnables do not end the wait early.
                    while (awaitMonitor[0] > 0) {
                        try {
                            monitor.wait();
                        } catch (InterruptedException e) {
                            // An interrupt is only logged; the loop keeps waiting until the count
                            // reaches zero.
                            GarnetecLogger.logError(TAG, e);
                        }
                    }
                    if (getOnFinishChangeForegroundColorClosure() != null)
                        getOnFinishChangeForegroundColorClosure().execute();
                    // Locks are taken in the order monitor, then class lock.
                    synchronized (ToolbarUtils.class) {
                        if (--changeMenuIconsColorProcessCount == 0)
                            setChangeMenuIconsColorProcessActive(false);
                    }
                }
            }
        });

        toolbar.setTitleTextColor(foregroundColor);
        // The title color applies immediately; the overflow icon only after the next layout pass.
        setOverflowButtonColor(activity, toolbar, foregroundColor);
    }

    /**
     * Registers a one-shot global layout listener on the activity's decor view, so the overflow
     * icon is tinted after the window's next layout pass rather than now; the toolbar and color
     * are captured by the listener.
     */
    private static void setOverflowButtonColor(final Activity activity, final Toolbar toolbar,
                                               final int toolbarForegroundColor) {
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();

        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onGlobalLayout() {
                // The null checks cover a toolbar without an overflow icon; the listener is
                // removed either way.
                if (toolbar != null && toolbar.getOverflowIcon() != null) {
                    Drawable drawable = DrawableCompat.wrap(toolbar.getOverflowIcon());
                    DrawableCompat.setTint(drawable, toolbarForegroundColor);
                }

                // Removing itself from inside the callback makes it fire at most once per
                // setOverflowButtonColor call.
                removeOnGlobalLayoutListener(decorView, this);
            }
        };

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Looks up the view's current observer at removal time instead of keeping the one used for
     * registration.
     */
    private static void removeOnGlobalLayoutListener(final View view, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Resets the drawer, shadow, owner and status-bar fields to the same values as their
     * initializers. currentPanelBackgroundColor, lockToolbarChange, the three closures and the
     * recolor counter and flag are left unchanged.
     */
    public static void clearToolbarValues() {
        toolbarOwnerId = null;
        drawerToggle = null;
        drawerLayout = null;
        drawerToggleBadgeDrawable = null;
        currentToolbarShadow = null;
        currentInternalToolbar = null;

        isStatusBarColorChanged = true;
        isStatusBarTranslucent = false;
        isDrawerToggleArrow = false;
        needResetDrawerToggle = false;
        needRestoreCurrentShadow = false;
    }

    //region getters & setters
    public static synchronized Integer getToolbarOwnerId() {
        return toolbarOwnerId;
    }

    public static synchronized void setToolbarOwnerId(Integer toolbarOwnerId) {
        ToolbarUtils.toolbarOwnerId = toolbarOwnerId;
    }

    public static synchronized ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    public static synchronized void setDrawerToggle(ActionBarDrawerToggle drawerToggle) {
        ToolbarUtils.drawerToggle = drawerToggle;
    }

    public static synchronized DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public static synchronized void setDrawerLayout(DrawerLayout drawerLayout) {
        ToolbarUtils.drawerLayout = drawerLayout;
    }

    public static synchronized BadgeDrawerArrowDrawable getDrawerToggleBadgeDrawable() {
        return drawerToggleBadgeDrawable;
    }

    public static synchronized void setDrawerToggleBadgeDrawable(BadgeDrawerArrowDrawable drawerToggleBadgeDrawable) {
        ToolbarUtils.drawerToggleBadgeDrawable = drawerToggleBadgeDrawable;
    }

    public static synchronized ImageView getCurrentToolbarShadow() {
        return currentToolbarShadow;
    }

    public static synchronized void setCurrentToolbarShadow(ImageView currentToolbarShadow) {
        ToolbarUtils.currentToolbarShadow = currentToolbarShadow;
    }

    public static synchronized Toolbar getCurrentInternalToolbar() {
        return currentInternalToolbar;
    }

    public static synchronized void setCurrentInternalToolbar(Toolbar currentInternalToolbar) {
        ToolbarUtils.currentInternalToolbar = currentInternalToolbar;
    }

    public static synchronized int getCurrentPanelBackgroundColor() {
        return currentPanelBackgroundColor;
    }

    public static synchronized void setCurrentPanelBackgroundColor(int currentPanelBackgroundColor) {
        ToolbarUtils.currentPanelBackgroundColor = currentPanelBackgroundColor;
    }

    public static synchronized boolean isIsStatusBarColorChanged() {
        return isStatusBarColorChanged;
    }

    public static synchronized void setIsStatusBarColorChanged(boolean isStatusBarColorChanged) {
        ToolbarUtils.isStatusBarColorChanged = isStatusBarColorChanged;
    }

    public static synchronized boolean isIsStatusBarTranslucent() {
        return isStatusBarTranslucent;
    }

    public static synchronized void setIsStatusBarTranslucent(boolean isStatusBarTranslucent) {
        ToolbarUtils.isStatusBarTranslucent = isStatusBarTranslucent;
    }

    public static synchronized boolean isIsDrawerToggleArrow() {
        return isDrawerToggleArrow;
    }

    public static synchronized void setIsDrawerToggleArrow(boolean isDrawerToggleArrow) {
        ToolbarUtils.isDrawerToggleArrow = isDrawerToggleArrow;
    }

    public static synchronized boolean isNeedResetDrawerToggle() {
        return needResetDrawerToggle;
    }

    public static synchronized void setNeedResetDrawerToggle(boolean needResetDrawerToggle) {
        ToolbarUtils.needResetDrawerToggle = needResetDrawerToggle;
    }

    public static synchronized boolean isNeedRestoreCurrentShadow() {
        return needRestoreCurrentShadow;
    }

    public static synchronized void setNeedRestoreCurrentShadow(boolean needRestoreCurrentShadow) {
        ToolbarUtils.needRestoreCurrentShadow = needRestoreCurrentShadow;
    }

    public static synchronized boolean isLockToolbarChange() {
        return lockToolbarChange;
    }

    public static synchronized void setLockToolbarChange(boolean lockToolbarChange) {
        ToolbarUtils.lockToolbarChange = lockToolbarChange;
    }

    public static synchronized ExecuteOnViewClosure getOnToolbarLongClickClosure() {
        return onToolbarLongClickClosure;
    }

    public static synchronized void setOnToolbarLongClickClosure(ExecuteOnViewClosure onToolbarLongClickClosure) {
        ToolbarUtils.onToolbarLongClickClosure = onToolbarLongClickClosure;
    }
    //endregion

    public static void setDrawerToggleDefoultClickListener(final AppCompatActivity currentActivity) {
        getDrawerToggle().setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentActivity != null)
                    currentActivity.onBackPressed();
            }
        });
    }

    public static ExecuteOnViewClosure getOnFinishChangeForegroundColorClosure() {
        return onFinishChangeForegroundColorClosure;
    }

    public static void setOnFinishChangeForegroundColorClosure(ExecuteOnViewClosure onFinishChangeForegroundColorClosure) {
        ToolbarUtils.onFinishChangeForegroundColorClosure = onFinishChangeForegroundColorClosure;
    }

    public static ExecuteOnViewClosure getOnStartChangeForegroundColorClosure() {
        return onStartChangeForegroundColorClosure;
    }

    public static void setOnStartChangeForegroundColorClosure(ExecuteOnViewClosure onStartChangeForegroundColorClosure) {
        ToolbarUtils.onStartChangeForegroundColorClosure = onStartChangeForegroundColorClosure;
    }

    /**
     * Read without the class lock; the volatile field makes the latest write visible.
     */
    public static boolean isChangeMenuIconsColorProcessActive() {
        return changeMenuIconsColorProcessActive;
    }

    public static void setChangeMenuIconsColorProcessActive(boolean changeMenuIconsColorProcessActive) {
        ToolbarUtils.changeMenuIconsColorProcessActive = changeMenuIconsColorProcessActive;
    }
}
