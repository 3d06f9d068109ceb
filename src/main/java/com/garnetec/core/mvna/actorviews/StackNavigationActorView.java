/*
 * Hosts a stack of child fragments, one per entry in a StackNavigationActor's stack, inside a
 * frame container, and hands the actor three closures that show the top of the stack, remove a
 * fragment by tag and toggle a loading frame. Each child fragment is tagged with its actor's hash,
 * so later lookups find it again. A fair one-permit semaphore serializes the show and remove
 * closures: each acquires on the calling thread and releases on the UI thread once its fragment
 * transactions are committed. The show closure also blocks its caller on a monitor until the
 * UI-thread work has finished. Visibility hints and hidden changes are forwarded to the top
 * fragment.
 */
package com.garnetec.core.mvna.actorviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class StackNavigationActorView extends BaseNavigationActorView<StackNavigationActor> {
    private static final String TAG = StackNavigationActorView.class.getSimpleName();

    /**
     * Runs on the UI thread and swaps which of the two frames is visible: true shows the loading
     * frame and hides the fragment container, false does the reverse. Nothing changes until
     * getUiVariables has found both views.
     */
    private final ExecuteWithParamOnViewClosure<Boolean> showLoadingClosure = new ExecuteWithParamOnViewClosure<Boolean>() {
        @Override
        public void execute(@Nullable final Boolean isShow) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingProgressFrame != null && frameFragmentContainer != null)
                        if (isShow) {
                            loadingProgressFrame.setVisibility(View.VISIBLE);
                            frameFragmentContainer.setVisibility(View.GONE);
                        } else {
                            loadingProgressFrame.setVisibility(View.GONE);
                            frameFragmentContainer.setVisibility(View.VISIBLE);
                        }
                }
            });
        }
    };

    /**
     * Waits on the calling thread for the semaphore permit, then on the UI thread removes the
     * fragment tagged with the given actor hash, if there is one. If that fragment was the visible
     * one, currentVisibleFragment is cleared so the next show does not hide or remove a fragment
     * that is gone.
     */
    private final ExecuteWithParamOnViewClosure<String> removeFragmentByTagClosure = new ExecuteWithParamOnViewClosure<String>() {
        @Override
        public void execute(@Nullable final String actorHash) {
            try {
                GarnetecLogger.logInfo("DBG SNAV",
                        "\nStart acquire semaphore for remove fragment, permits:" + showLastStackActorSemaphore.availablePermits());
                // An interrupted wait is only logged, and the removal is still posted.
                showLastStackActorSemaphore.acquire();
            } catch (InterruptedException e) {
                GarnetecLogger.logError(TAG, e);
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Fragment fragmentToDelete = childFragmentManager.findFragmentByTag(actorHash);
                    if (fragmentToDelete != null) {
                        GarnetecLogger.logInfo("DBG SNAV",
                                "\nRemove fragment:" + fragmentToDelete + " fragment count:" + childFragmentManager.getFragments().size());
                        childFragmentManager.beginTransaction().remove(fragmentToDelete).commitAllowingStateLoss();
                        if (currentVisibleFragment != null && currentVisibleFragment.equals(fragmentToDelete)) {
                            currentVisibleFragment = null;
                        }
                    }
                    // Releasing only when no permit is left keeps the count at most one, so an
                    // extra release cannot let two operations run at once.
                    if (showLastStackActorSemaphore.availablePermits() == 0) {
                        showLastStackActorSemaphore.release();
                        GarnetecLogger.logInfo("DBG SNAV",
                                "\nSemaphore for remove fragment released, permits:" + showLastStackActorSemaphore.availablePermits());
                    }
                }
            });
        }
    };

    /**
     * Shows the fragment of the last stack entry. The argument chooses between replacing the
     * visible fragment outright and hiding it so it stays in the manager for a later return.
     */
    private final ExecuteWithParamOnViewClosure<Boolean> showLastStackActorClosure = new ExecuteWithParamOnViewClosure<Boolean>() {
        @Override
        public void execute(Boolean popBackImmediately) {
            if (getActivity() == null) return;
            try {
                GarnetecLogger.logInfo("DBG SNAV",
                        "\nStart acquire semaphore for show last actor, permits:" + showLastStackActorSemaphore.availablePermits());
                showLastStackActorSemaphore.acquire();
            } catch (InterruptedException e) {
                GarnetecLogger.logError(TAG, e);
            }
            GarnetecLogger.logInfo("DBG SNAV",
                    "\nSemaphore acquired start UI thread for show last actor");
            // Set before posting so the wait loop below blocks even if the UI runnable has not
            // started yet; each branch of the runnable resets it and notifies.
            awaitMonitor[0] = true;
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GarnetecLogger.logInfo("DBG SNAV",
                            "\nStart show last actor, fragment count:" + childFragmentManager.getFragments().size());
                    final List<NavigationActorUtils.ActorViewTuple> stack = navigationActor.getStack();
                    if (!isDetached() && stack != null && stack.size() != 0) {
                        NavigationActorView actorView = stack.get(stack.size() - 1).getActorView();
                        BaseNavigationActor actor = stack.get(stack.size() - 1).getActor();
                        Fragment fragment = (Fragment) actorView;
                        Fragment oldFragment = childFragmentManager.findFragmentByTag(actor.getActorHash());
                        // When the top view resumes while this view is visible to the user, the
                        // visible child gets its visible hint back.
                        actorView.addUniqueResumeListener(new ViewResumeListener() {
                            @Override
                            public boolean onResume() {
                                if (isVisibleToUser() && currentVisibleFragment != null) {
                                    currentVisibleFragment.setUserVisibleHint(true);
                                }
                                return true;
                            }
                        });
                        // Replace path: the current fragment is removed rather than hidden, and
                        // the new top is added under its actor hash; e.g., with A visible and B
                        // pushed, A leaves the manager and only B remains.
                        if (currentVisibleFragment != null && popBackImmediately) {
                            childFragmentManager.beginTransaction().remove(currentVisibleFragment).commitAllowingStateLoss();
                            childFragmentManager.beginTransaction().add(
                                    R.id.frame_stack_fragment_container, fragment, actor.getActorHash()).commitAllowingStateLoss();
                            currentVisibleFragment = fragment;
                            if (showLastStackActorSemaphore.availablePermits() == 0) {
                                showLastStackActorSemaphore.release();
                                GarnetecLogger.logInfo("DBG SNAV",
                                        "\nSemaphore for show last actor released, permits:" + showLastStackActorSemaphore.availablePermits());
                            }
                            synchronized (monitor) {
                                awaitMonitor[0] = false;
                                monitor.notifyAll();
                            }
                            return;
                        }
                        // Keep path: hiding instead of removing leaves the previous fragment and
                        // its state in the manager, so popping back can show it again.
                        if (currentVisibleFragment != null) {
                            GarnetecLogger.logInfo("DBG SNAV", "\nHide fragment:" + currentVisibleFragment);
                            childFragmentManager.beginTransaction().hide(currentVisibleFragment).commitAllowingStateLoss();
                        }
                        // A fragment already tagged with the top actor's hash means the user
                        // navigated back to it; its actor is told so, and that fragment is shown
                        // instead of a new one being added.
                        if (oldFragment != null) {
                            if (oldFragment instanceof BaseNavigationActorView) {
                                BaseNavigationActor oldActor = ((BaseNavigationActorView) oldFragment).getNavigationActor();
                                if (oldActor != null) {
                                    oldActor.onNavigatedBackTo();
                                }
                            }
                            childFragmentManager.beginTransaction().show(oldFragment).commitAllowingStateLoss();
                            currentVisibleFragment = oldFragment;
                        } else {
                            GarnetecLogger.logInfo("DBG SNAV",
                                    "\nAdd fragment:" + fragment + " fragment count:" + childFragmentManager.getFragments().size());
                            // Removing first takes the fragment out of the manager if it is still
                            // held there, before it is added again with its tag; a failure here is
                            // only logged and the add still runs.
                            try {
                                childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                            } catch (Exception e) {
                                GarnetecLogger.logError(TAG, e);
                            }
                            childFragmentManager.beginTransaction().add(
                                    R.id.frame_stack_fragment_container, fragment, actor.getActorHash()).commitAllowingStateLoss();
                            currentVisibleFragment = fragment;
                        }
                        if (showLastStackActorSemaphore.availablePermits() == 0) {
                            showLastStackActorSemaphore.release();
                            GarnetecLogger.logInfo("DBG SNAV",
                                    "\nSemaphore for show last actor released, permits:" + showLastStackActorSemaphore.availablePermits());
                        }
                        synchronized (monitor) {
                            awaitMonitor[0] = false;
                            monitor.notifyAll();
                        }
                    } else {
                        GarnetecLogger.logInfo("DBG SNAV",
                                "\nCancel show last actor, is detached or stack is empty");
                        if (showLastStackActorSemaphore.availablePermits() == 0) {
                            showLastStackActorSemaphore.release();
                        }
                        synchronized (monitor) {
                            awaitMonitor[0] = false;
                            monitor.notifyAll();
                        }
                    }
                }
            });
            // Holds the calling thread until the UI-thread runnable has finished its transactions
            // and reset the flag; interruptions are logged and the loop keeps waiting.
            synchronized (monitor) {
                while (awaitMonitor[0]) {
                    try {
                        monitor.wait();
                    } catch (InterruptedException e) {
                        GarnetecLogger.logError(TAG, e);
                    }
                }
            }
        }
    };

    private FragmentManager childFragmentManager;
    private FrameLayout frameFragmentContainer;
    private Fragment currentVisibleFragment;
    /**
     * Fair single permit shared by the show and remove closures, so their fragment changes take
     * turns in arrival order.
     */
    private final Semaphore showLastStackActorSemaphore = new Semaphore(1, true);

    /**
     * Single-element array holding the "caller still waiting" flag that the wait loop and the UI
     * runnable share under monitor.
     */
    final boolean[] awaitMonitor = new boolean[]{true};
    final Object monitor = new Object();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views are found first, then the child fragment manager is fetched, and
        // only then are the closures handed to the actor, because they use both.
        View view = inflater.inflate(R.layout.fragment_stack_navigation, null);
        getUiVariables(view);
        initVariables();
        setNavigationActorClosures();
        GarnetecLogger.logDebug(TAG, "Created");
        return view;
    }

    @Override
    public void onDestroy() {
        GarnetecLogger.logDebug(TAG, "Destroyed");
        // Removes each fragment tagged with the hash of an actor in the stack; afterwards the
        // stack list itself is emptied.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (NavigationActorUtils.ActorViewTuple actorViewTuple : new LinkedList<>(navigationActor.getStack())) {
                    final Fragment fragmentToDelete =
                            childFragmentManager.findFragmentByTag(actorViewTuple.getActor().getActorHash());
                    if (fragmentToDelete != null) {
                        childFragmentManager.beginTransaction().remove(fragmentToDelete).commitAllowingStateLoss();
                    }
                }
            }
        });
        navigationActor.getStack().clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        GarnetecLogger.logDebug(TAG, "Resumed");
        // Refreshes only when this view is showing, visible to the user, nested under a
        // BottomNavigationActor and the stack is not empty.
        if(isVisible() && isVisibleToUser() && navigationActor.getParent() instanceof BottomNavigationActor
                && navigationActor.getStack() != null && navigationActor.getStack().size() > 0) {
            BaseNavigationActor lastActor = navigationActor.getStack().get(navigationActor.getStack().size() - 1).getActor();
            if(lastActor != null) {
                // Refresh the data of the top actor of the stack.
                lastActor.actualizeActorData();
            }
        }
    }

    @Override
    protected void getUiVariables(@Nonnull View mainView) {
        super.getUiVariables(mainView);
        frameFragmentContainer = mainView.findViewById(R.id.frame_stack_fragment_container);
        // Starts with the loading frame hidden and the fragment container shown.
        if (loadingProgressFrame != null && frameFragmentContainer != null) {
            loadingProgressFrame.setVisibility(View.GONE);
            frameFragmentContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards the hint to the fragment of the top stack entry on the UI thread; lower entries are
     * left unchanged.
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        final List<NavigationActorUtils.ActorViewTuple> stack = navigationActor.getStack();
        if (stack != null && stack.size() > 0 && stack.get(stack.size() - 1).getActorView() != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((Fragment) stack.get(stack.size() - 1).getActorView()).setUserVisibleHint(isVisibleToUser);
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        final List<NavigationActorUtils.ActorViewTuple> stack = navigationActor.getStack();
        if (stack != null && stack.size() > 0 && stack.get(stack.size() - 1).getActorView() != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((Fragment) stack.get(stack.size() - 1).getActorView()).onHiddenChanged(hidden);
                }
            });
        }
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected void setToolbar() {

    }

    private void initVariables() {
        childFragmentManager = getChildFragmentManager();
    }

    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setShowLastStackActorClosure(null);
        navigationActor.setRemoveFragmentByTagClosure(null);
        navigationActor.setShowLoadingClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setShowLastStackActorClosure(showLastStackActorClosure);
        navigationActor.setRemoveFragmentByTagClosure(removeFragmentByTagClosure);
        navigationActor.setShowLoadingClosure(showLoadingClosure);
    }
}
