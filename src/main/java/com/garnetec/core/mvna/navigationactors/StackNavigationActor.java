/*
 * Keeps a stack of actor/view tuples, shows the last entry through closures that the view layer
 * sets, and removes an actor's fragment, keyed by its hash, when no entry with that hash is left.
 * A fair one-permit semaphore orders navigation: navigateTo, popActor and onResume acquire it, and
 * most paths return it before finishing. When pushActor adds a view while a show closure is set,
 * the permit stays held until that view's resume listener, added in getActorViewTuple, sees the
 * actor stored in resumePendingActor. tryUpdate rebuilds entries whose configuration or class
 * changed, and it swaps only the changed tuples in place.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.ioc.DependencyResolver;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.BackPressedHandler;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class StackNavigationActor extends BaseNavigationActor implements NavigationController, BackPressedHandler {
    private static final String TAG = StackNavigationActor.class.getSimpleName();

    /**
     * One fair permit serializes navigation. Every release is guarded by availablePermits() == 0,
     * so a second release on the same path cannot raise the count above one.
     */
    private final Semaphore navigateSemaphore = new Semaphore(1, true);

    /**
     * The actor whose pushed view is expected to report resume and return the permit.
     */
    private volatile BaseNavigationActor resumePendingActor;

    /**
     * The last element is the visible entry. navigateTo can append a tuple that is already
     * present, so one tuple may sit at several positions, which is why fragments are removed only
     * after a hash check.
     */
    private List<NavigationActorUtils.ActorViewTuple> stack = new LinkedList<>();
    /**
     * Set by the constructor or initParams. It is pushed by onNavigatedTo, and after that each
     * navigation updates it.
     */
    private BaseNavigationActor topActor;

    /**
     * Receives an actor hash as the fragment tag. It is called without a null check in tryUpdate,
     * popActor and navigateTo with popToExistingActor, so the view must set it before those run.
     */
    private ExecuteWithParamOnViewClosure<String> removeFragmentByTagClosure;
    private ExecuteWithParamOnViewClosure<Boolean> showLastStackActorClosure;
    private ExecuteWithParamOnViewClosure<Boolean> showLoadingClosure;

    /**
     * Set when pushActor adds an entry while no show closure exists, so that onResume can show the
     * stack later.
     */
    private boolean showStackOnResume;

    public StackNavigationActor() {
    }

    public StackNavigationActor(final BaseNavigationActor topActor) {
        this.topActor = topActor;
    }

    @Override
    public void onNavigatedTo() {
        GarnetecLogger.logDebug(TAG, "NavigatedTo");
        // With no initial actor, nothing is pushed and the stack stays empty.
        if (topActor != null) {
            pushActor(topActor);
        }
    }

    @Override
    public void onNavigatedBackTo() {
        super.onNavigatedBackTo();
        if (topActor != null) {
            topActor.onNavigatedBackTo();
        }
    }

    @Override
    protected boolean initParams() {
        super.initParams();

        // Runs only when the constructor supplied no top actor. For "initialActorId" = "12" it
        // resolves actor 12 and returns true; a parse or lookup exception is logged and the method
        // returns false.
        if (jsonDictionary.containsKey("initialActorId") && topActor == null) {
            try {
                Integer id = Integer.parseInt(jsonDictionary.get("initialActorId"));
                if (id != null) {
                    topActor = NavigationActorUtils.getNavigationActor(id);
                    return true;
                }
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        return false;
    }

    @Override
    public boolean tryUpdate(final boolean configurationChanged) {
        // Each entry is checked in place, and a tuple is replaced only when its actor must be
        // rebuilt. Entries that need no rebuild keep their views.
        for (int i = 0; i < stack.size(); i++) {
            NavigationActorUtils.ActorViewTuple currentTuple = stack.get(i);
            NavigationActorUtils.ActorViewTuple actorViewTuple = null;
            // A negative id means the actor was not loaded by id. It is rebuilt from its class
            // simple name and its current JSON params, and it keeps its old parent.
            if (currentTuple.getActor().getActorId() < 0) {
                String jsonConfiguration = NavigationActorUtils.getJsonParamsFromNavigationActorDictionary(currentTuple.getActor().getJsonDictionary());
                ActorConfiguration actorConfiguration = new ActorConfiguration();
                actorConfiguration.setName(currentTuple.getActor().getClass().getSimpleName());
                actorConfiguration.setParamsString(jsonConfiguration);
                BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(actorConfiguration);
                actor.setParent(currentTuple.getActor().getParent());
                actor.setNavigationController(this);
                actorViewTuple = getActorViewTuple(actor);
                stack.set(i, actorViewTuple);
            } else if (NavigationActorUtils.isActorClassChanged(currentTuple.getActor())) {
                // The new actor does not copy the old parent, so getActorViewTuple makes this
                // stack its parent only if it has none.
                actorViewTuple = getActorViewTuple(NavigationActorUtils.getNavigationActor(currentTuple.getActor().getActorId()));
                stack.set(i, actorViewTuple);
            } else if (NavigationActorUtils.isActorConfigurationChanged(currentTuple.getActor())) {
                // For a tab, bottom or segmented container, the params are updated first. If the
                // updated actor is no longer one of these types, it gets a new tuple.
                if (currentTuple.getActor() instanceof TabsNavigationActor || currentTuple.getActor() instanceof BottomNavigationActor || currentTuple.getActor() instanceof SegmentedNavigationActor) {
                    BaseNavigationActor updatedActor = NavigationActorUtils.updateActorParams(currentTuple.getActor());
                    if (!(updatedActor instanceof TabsNavigationActor) &&
                            !(updatedActor instanceof BottomNavigationActor) &&
                            !(updatedActor instanceof SegmentedNavigationActor)) {
                        actorViewTuple = getActorViewTuple(updatedActor);
                        stack.set(i, actorViewTuple);
                    }
                }
                // tryUpdate(true) is still called on the original actor from currentTuple. If it
                // returns false, a fresh actor is loaded by id and gets the old parent.
                if (!currentTuple.getActor().tryUpdate(true)) {
                    BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(currentTuple.getActor().getActorId());
                    actor.setParent(currentTuple.getActor().getParent());
                    actor.setNavigationController(this);
                    actorViewTuple = getActorViewTuple(actor);
                    stack.set(i, actorViewTuple);
                }
            } else if (currentTuple.getActor() instanceof TabsNavigationActor || currentTuple.getActor() instanceof BottomNavigationActor) {
                currentTuple.getActor().tryUpdate(false);
            }
            // If the entry was replaced and is the last one, it becomes topActor and is shown with
            // true. If it is lower down, the old fragment is removed by the old actor's hash,
            // except for tab containers.
            if (actorViewTuple != null) {
                if (i == stack.size() - 1) {
                    topActor = actorViewTuple.getActor();
                    if (showLastStackActorClosure != null) {
                        showLastStackActorClosure.execute(true);
                    }
                } else {
                    if (!(currentTuple.getActor() instanceof TabsNavigationActor)) {
                        removeFragmentByTagClosure.execute(currentTuple.getActor().getActorHash());
                    }
                }
            }
        }

        return true;
    }

    @Override
    public boolean onBackPressed() {
        // A top actor that handles back goes first. If it returns false, the press was consumed
        // and the stack is left alone.
        if (topActor != null && topActor instanceof BackPressedHandler) {
            if (!((BackPressedHandler) topActor).onBackPressed()) {
                return false;
            }
        }
        // With 3 entries, back pops to 2 and returns false, meaning handled. With one or zero
        // entries it returns true, so the caller handles back itself.
        if (stack.size() > 1) {
            popActor();
            return false;
        }

        return true;
    }

    @Override
    public synchronized void navigateTo(@Nonnull final BaseNavigationActor actor) {
        GarnetecLogger.logDebug(TAG, "NavigateTo, actor:" + actor);
        GarnetecLogger.logInfo("DBG SNA", "\nStart navigateTo, actor:" + actor);

        try {
            GarnetecLogger.logInfo("DBG SNA", "\nStart acquire semaphore, permits:" + navigateSemaphore.availablePermits());
            // Blocks until the previous navigation returns the permit. If the wait is interrupted,
            // the error is logged and the method goes on.
            navigateSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        // Navigating to the actor already on top changes nothing, but the permit must still be
        // returned.
        if (topActor != null && topActor.getActorHash().equals(actor.getActorHash())) {
            GarnetecLogger.logInfo("DBG SNA", "\nActor already in top");
            if (navigateSemaphore.availablePermits() == 0) {
                navigateSemaphore.release();
                GarnetecLogger.logInfo("DBG SNA", "\nSemaphore released, permits:" + navigateSemaphore.availablePermits());
            }
            return;
        }
        // Finds the first entry whose hash matches, or -1.
        int index = IterableUtils.indexOf(stack, new Predicate<NavigationActorUtils.ActorViewTuple>() {
            @Override
            public boolean evaluate(NavigationActorUtils.ActorViewTuple tuple) {
                return tuple.getActor().getActorHash().equals(actor.getActorHash());
            }
        });
        if (index >= 0) {
            GarnetecLogger.logInfo("DBG SNA", "\nIs exist actor");
            NavigationActorUtils.ActorViewTuple currentTuple = stack.get(index);
            if (currentTuple != null) {
                // The existing tuple and its view are appended again rather than rebuilt. For
                // example, [A,B] followed by navigateTo(A) gives [A,B,A], and the lower A stays in
                // place.
                stack.add(currentTuple);
                topActor = actor;
                GarnetecLogger.logInfo("DBG SNA", "\nStart show exist actor");
                if (showLastStackActorClosure != null) {
                    showLastStackActorClosure.execute(false);
                }
            }
            // No new view has to resume, so the permit is returned here.
            if (navigateSemaphore.availablePermits() == 0) {
                navigateSemaphore.release();
                GarnetecLogger.logInfo("DBG SNA", "\nSemaphore released, permits:" + navigateSemaphore.availablePermits());
            }
        } else {
            GarnetecLogger.logInfo("DBG SNA", "\nIs new actor");
            // The permit is still held. pushActor or the pushed view's resume listener returns it.
            topActor = actor;
            pushActor(actor);
        }
    }

    @Override
    public synchronized void navigateTo(@Nonnull final BaseNavigationActor actor, final boolean popToExistingActor) {
        GarnetecLogger.logInfo("DBG SNA", "\nStart navigateTo, actor:" + actor);

        try {
            GarnetecLogger.logInfo("DBG SNA", "\nStart acquire semaphore, permits:" + navigateSemaphore.availablePermits());
            navigateSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        if (topActor != null && topActor.getActorHash().equals(actor.getActorHash())) {
            if (navigateSemaphore.availablePermits() == 0) {
                navigateSemaphore.release();
            }
            return;
        }
        // Pops back to the first entry with the actor's hash. With [A,B,C,B,D], navigateTo(B,
        // true) finds index 1, removes D, B and C from the top down, and leaves [A,B].
        if (popToExistingActor) {
            int index = IterableUtils.indexOf(stack, new Predicate<NavigationActorUtils.ActorViewTuple>() {
                @Override
                public boolean evaluate(NavigationActorUtils.ActorViewTuple tuple) {
                    return tuple.getActor().getActorHash().equals(actor.getActorHash());
                }
            });
            if (index >= 0) {
                for (int i = stack.size() - 1; i > index; i--) {
                    final NavigationActorUtils.ActorViewTuple currentStackTuple = stack.get(i);
                    stack.remove(i);
                    // A removed entry's fragment is dropped only if no remaining entry shares its
                    // hash. In the example above, the upper B is removed from the list, but its
                    // fragment is kept because the lower B remains.
                    if (!IterableUtils.matchesAny(stack, new Predicate<NavigationActorUtils.ActorViewTuple>() {
                        @Override
                        public boolean evaluate(NavigationActorUtils.ActorViewTuple tuple) {
                            return tuple.getActor().getActorHash().equals(currentStackTuple.getActor().getActorHash());
                        }
                    })) {
                        removeFragmentByTagClosure.execute(currentStackTuple.getActor().getActorHash());
                    }
                }
                if (showLastStackActorClosure != null) {
                    showLastStackActorClosure.execute(false);
                }
                topActor = actor;
                if (navigateSemaphore.availablePermits() == 0) {
                    navigateSemaphore.release();
                }
            } else {
                // If the actor is not in the stack, the stack is emptied and the actor becomes the
                // only entry.
                stack.clear();
                topActor = actor;
                pushActor(actor);
            }
        } else {
            // The permit is returned first because navigateTo acquires it again. The synchronized
            // lock is reentrant, so the nested call does not block on the monitor.
            if (navigateSemaphore.availablePermits() == 0) {
                navigateSemaphore.release();
            }
            navigateTo(actor);
        }
    }

    @Override
    public void navigateBack() {
        // Unlike onBackPressed, this pops without asking the top actor first.
        popActor();
    }

    @Override
    public int getStackSize() {
        return stack.size();
    }

    public void setShowLastStackActorClosure(@Nullable final ExecuteWithParamOnViewClosure<Boolean> showLastStackActorClosure) {
        GarnetecLogger.logDebug(TAG, "setShowLastStackActorClosure:" + showLastStackActorClosure);
        this.showLastStackActorClosure = showLastStackActorClosure;
    }

    /**
     * Returns the live list, so changes made by callers alter the stack itself.
     */
    public List<NavigationActorUtils.ActorViewTuple> getStack() {
        return stack;
    }

    @Nullable
    public BaseNavigationActor getTopActor() {
        return topActor;
    }

    @Nullable
    public BaseNavigationActor getFirstActor() {
        // The bottom entry is the root actor.
        return getStack() != null
                && getStack().size() > 0
                && getStack().get(0) != null ? getStack().get(0).getActor() : null;
    }

    @Nullable
    public BaseNavigationActorView getTopActorView() {
        return getStack() != null
                && getStack().size() > 0
                && getStack().get(getStackSize() - 1) != null ?
                (BaseNavigationActorView) getStack().get(getStackSize() - 1).getActorView() : null;
    }

    private void popActor() {
        try {
            GarnetecLogger.logInfo("DBG SNA", "\nStart acquire semaphore, permits:" + navigateSemaphore.availablePermits());
            navigateSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        GarnetecLogger.logDebug(TAG, "Start pop to actor");
        // The root entry is never popped. With one entry, only topActor is refreshed and the view
        // is shown again.
        if (stack.size() > 1) {
            final NavigationActorUtils.ActorViewTuple currentStackTuple = stack.get(stack.size() - 1);
            stack.remove(stack.size() - 1);
            if (currentStackTuple != null && currentStackTuple.getActor() != null && stack != null &&
                    !IterableUtils.matchesAny(new LinkedList<>(stack), new Predicate<NavigationActorUtils.ActorViewTuple>() {
                @Override
                public boolean evaluate(NavigationActorUtils.ActorViewTuple tuple) {
                    return tuple.getActor().getActorHash().equals(currentStackTuple.getActor().getActorHash());
                }
            })) {
                removeFragmentByTagClosure.execute(currentStackTuple.getActor().getActorHash());
            }
        }
        // The new last entry becomes topActor before the view shows it.
        topActor = stack.get(stack.size() - 1).getActor();
        GarnetecLogger.logInfo("DBG SNA", "\nStart show last actor");
        if (showLastStackActorClosure != null) {
            showLastStackActorClosure.execute(false);
        }
        GarnetecLogger.logDebug(TAG, "End pop to actor:" + topActor);
        if (navigateSemaphore.availablePermits() == 0) {
            navigateSemaphore.release();
            GarnetecLogger.logInfo("DBG SNA", "\nSemaphore released, permits:" + navigateSemaphore.availablePermits());
        }
    }

    private synchronized void pushActor(@Nonnull final BaseNavigationActor pushingActor) {
        // Runs on a background thread, and the permit held by the caller passes to this task.
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                GarnetecLogger.logDebug(TAG, "Push actor:" + String.valueOf(pushingActor));
                GarnetecLogger.logInfo("DBG SNA", "\nStart push actor");
                // If the actor is already the last entry, nothing is added and the permit is
                // returned.
                if (stack.size() != 0 && pushingActor.getActorHash().equals(stack.get(stack.size() - 1).getActor().getActorHash())) {
                    if (navigateSemaphore.availablePermits() == 0) {
                        navigateSemaphore.release();
                        GarnetecLogger.logInfo("DBG SNA", "\nSemaphore released, permits:" + navigateSemaphore.availablePermits());
                    }
                    return;
                }
                // This local topActor shadows the field, and the field is not changed here.
                BaseNavigationActor topActor = null;
                // For a nested StackNavigationActor, its top actor gets the tuple. If the nested
                // stack has no top, the nested stack itself is pushed.
                if (pushingActor instanceof StackNavigationActor) {
                    topActor = ((StackNavigationActor) pushingActor).getTopActor();
                }
                if (topActor == null) {
                    topActor = pushingActor;
                }
                NavigationActorUtils.ActorViewTuple tuple = getActorViewTuple(topActor);
                stack.add(tuple);
                GarnetecLogger.logInfo("DBG SNA", "\nStart show last actor");
                // With a show closure set, the permit stays held until the pushed actor's view
                // reports resume. Without one, showing is deferred to onResume and the permit is
                // returned now.
                if (showLastStackActorClosure != null) {
                    resumePendingActor = topActor;
                    showLastStackActorClosure.execute(false);
                } else {
                    setShowStackOnResume(true);
                    if (navigateSemaphore.availablePermits() == 0) {
                        navigateSemaphore.release();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acquiring here makes the deferred show wait for any navigation still in flight. The flag
        // is cleared after showing, so the stack is shown only once.
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                try {
                    navigateSemaphore.acquire();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }

                if (showLastStackActorClosure != null && getShowStackOnResume()) {
                    showLastStackActorClosure.execute(false);
                    setShowStackOnResume(false);
                }

                if (navigateSemaphore.availablePermits() == 0) {
                    navigateSemaphore.release();
                }
            }
        });
    }

    @Nonnull
    private NavigationActorUtils.ActorViewTuple getActorViewTuple(final BaseNavigationActor actor) {
        // Resolves the view, wires this stack as controller, and sets this stack as parent if the
        // actor has none. It calls onNavigatingTo before the view exists on screen.
        NavigationActorView actorView = DependencyResolver.resolve(actor);
        actor.setNavigationController(this);
        if (actor.getParent() == null) {
            actor.setParent(this);
        }
        actor.onNavigatingTo();
        actorView.addResumeListener(new ViewResumeListener() {
            @Override
            public boolean onResume() {
                // onNavigatedTo runs on every resume of the view, on a background thread keyed to
                // this stack.
                ThreadExecutorManager.getInstance().submitBackgroundThread(getActor(), new Runnable() {
                    @Override
                    public void run() {
                        actor.onNavigatedTo();
                        GarnetecLogger.logDebug(TAG, "Last actor resumed:" + String.valueOf(actor));
                        GarnetecLogger.logInfo("DBG SNA", "\nLast actor resumed");

                        // Only the resume of the actor stored in resumePendingActor returns the
                        // permit. Clearing the field stops later resumes of the same view from
                        // releasing again.
                        if (resumePendingActor == actor) {
                            resumePendingActor = null;
                            if (navigateSemaphore.availablePermits() == 0) {
                                navigateSemaphore.release();
                                GarnetecLogger.logInfo("DBG SNA", "\nSemaphore released, permits:" + navigateSemaphore.availablePermits());
                            }
                        }
                    }
                });
                return true;
            }
        });
        return new NavigationActorUtils.ActorViewTuple(actor, actorView);
    }

    public void setRemoveFragmentByTagClosure(final ExecuteWithParamOnViewClosure<String> removeFragmentByTagClosure) {
        this.removeFragmentByTagClosure = removeFragmentByTagClosure;
    }

    @Nullable
    public Map<String, String> getFirstColorSchemeFromStack() {
        Map<String, String> scheme = null;
        // Starts below the top entry and walks down to the root, stopping at the first non-null
        // scheme. With 4 entries it checks indexes 2, 1 and 0. With one or zero entries it returns
        // null.
        for (int i = stack.size() - 2; i >= 0 && scheme == null; i--) {
            scheme = stack.get(i).getActor().getColorScheme(false);
        }
        return scheme;
    }

    @Nullable
    public String getFirstCommonCSSFromStack() {
        String commonCSS = null;
        // Uses the same walk as the colour scheme lookup. It skips the top entry and returns the
        // first non-null CSS found further down, or null.
        for (int i = stack.size() - 2; i >= 0 && commonCSS == null; i--) {
            commonCSS = stack.get(i).getActor().getCommonCSS(false);
        }
        return commonCSS;
    }

    public void showLoading(boolean visible) {
        // Does nothing until the view sets the closure.
        if (showLoadingClosure != null) {
            showLoadingClosure.execute(visible);
        }
    }

    public void setShowLoadingClosure(ExecuteWithParamOnViewClosure<Boolean> showLoadingClosure) {
        this.showLoadingClosure = showLoadingClosure;
    }

    public void setShowStackOnResume(boolean showStackOnResume) {
        this.showStackOnResume = showStackOnResume;
    }

    public boolean getShowStackOnResume() {
        return showStackOnResume;
    }
}
