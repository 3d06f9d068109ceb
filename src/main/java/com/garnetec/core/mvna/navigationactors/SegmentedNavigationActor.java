/*
 * Hosts one or two child navigation actors shown as segments. Segments come either from the
 * constructor list or from a JSON "segments" array parsed in initParams. In both cases only
 * entries the current user may access by group are kept, and each child is wired to this actor
 * through getActorViewTuple. Navigation events are passed on to the children. tryUpdate rebuilds
 * or refreshes children after configuration changes and then asks the view to redraw through one
 * of two optional closures.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

public class SegmentedNavigationActor extends BaseNavigationActor {

    private static final String TAG = SegmentedNavigationActor.class.getSimpleName();

    private static final String JSON_SEGMENT_KEY = "segments";

    /**
     * Describes one segment. Gson fills actorId, title and the group lists from JSON, while the
     * constructor path supplies the actor object directly. Once wired, actorViewTuple holds the
     * child actor used from then on.
     */
    public static class SegmentInfo {

        private int actorId;
        private BaseNavigationActor actor;
        private String title;

        private List<String> allowedGroups;
        private List<String> forbiddenGroups;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getActorId() {
            return actorId;
        }

        public void setActorId(int actorId) {
            this.actorId = actorId;
        }

        public void setActorViewTuple(NavigationActorUtils.ActorViewTuple actorViewTuple) {
            this.actorViewTuple = actorViewTuple;
        }

        private NavigationActorUtils.ActorViewTuple actorViewTuple;

        public NavigationActorUtils.ActorViewTuple getActorViewTuple() {
            return actorViewTuple;
        }

        public BaseNavigationActor getActor() {
            return actor;
        }

        public void setActor(BaseNavigationActor actor) {
            this.actor = actor;
        }

        public List<String> getAllowedGroups() {
            return allowedGroups;
        }

        public void setAllowedGroups(List<String> allowedGroups) {
            this.allowedGroups = allowedGroups;
        }

        public List<String> getForbiddenGroups() {
            return forbiddenGroups;
        }

        public void setForbiddenGroups(List<String> forbiddenGroups) {
            this.forbiddenGroups = forbiddenGroups;
        }
    }

    public SegmentedNavigationActor() {
    }

    /**
     * Entries that the user's groups do not allow are dropped, and each kept child is parented and
     * gets onNavigatingTo at construction time. The segments field is already a list here, because
     * field initializers run before the constructor body. The one-to-two count is checked later,
     * in initParams, when no JSON segments are given.
     */
    public SegmentedNavigationActor(List<SegmentInfo> segmentInfos) {
        super();
        for (SegmentInfo info : segmentInfos) {
            if (AuthenticationManager.getInstance().checkAccessByGroup(info.getAllowedGroups(), info.getForbiddenGroups())) {
                BaseNavigationActor actor = info.getActor();
                info.setActorViewTuple(getActorViewTuple(actor));
                this.segments.add(info);
            }
        }
    }

    /**
     * Copies this actor's current navigation controller to every child, so the children get the
     * controller held when this actor is shown rather than the one held when they were wired. The
     * base onNavigatedTo is not called.
     */
    @Override
    public void onNavigatedTo() {
        for (SegmentInfo info : getSegments()) {
            NavigationActorUtils.ActorViewTuple viewTuple = info.getActorViewTuple();
            BaseNavigationActor actor = viewTuple.getActor();
            actor.setNavigationController(this.getNavigationController());
        }
    }

    /**
     * After the base call, each child's onNavigatedBackTo is submitted as its own background task,
     * so no child is notified on the calling thread.
     */
    @Override
    public void onNavigatedBackTo() {
        super.onNavigatedBackTo();
        for (SegmentInfo info : getSegments()) {
            NavigationActorUtils.ActorViewTuple viewTuple = info.getActorViewTuple();
            // Declared final so the anonymous Runnable can capture it.
            final BaseNavigationActor actor = viewTuple.getActor();
            ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
                @Override
                public void run() {
                    actor.onNavigatedBackTo();
                }
            });

        }
    }

    /**
     * JSON segments replace any constructor-supplied ones, and each accessible entry's actor is
     * resolved from its actorId. The result is true only for one or two kept segments. For
     * example, three accessible entries give false, while two entries with one blocked leave a
     * single segment and give true. Parsing or actor-creation errors are logged and give false,
     * and the list may be left partly filled. Without the key, the existing list is checked
     * against the same count, and the base result is ignored.
     */
    @Override
    protected boolean initParams() {
        super.initParams();
        boolean result = true;
        if (jsonDictionary.containsKey(JSON_SEGMENT_KEY)) {
            try {
                this.segments.clear();
                Gson gson = new Gson();
                List<SegmentInfo> segmentInfos = gson.fromJson(jsonDictionary.get(JSON_SEGMENT_KEY),
                        new TypeToken<List<SegmentInfo>>() {
                        }.getType());


                if (segmentInfos != null) {
                    for (SegmentInfo info : segmentInfos) {

                        if (AuthenticationManager.getInstance().checkAccessByGroup(info.getAllowedGroups(),
                                info.getForbiddenGroups())) {

                            BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(info.getActorId());
                            info.setActorViewTuple(getActorViewTuple(actor));
                            this.segments.add(info);
                        }
                    }
                    result = this.segments.size() > 0 && this.segments.size() <= 2;
                } else {
                    result = false;
                }

            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
                result = false;
            }
        } else {
            result = this.segments.size() > 0 && this.segments.size() <= 2;
        }

        return result;
    }

    /**
     * A configuration change only triggers refreshViewClosure and leaves the children untouched.
     * Otherwise each segment is checked in turn, and a changed actor class means a fresh actor
     * built from the same id. For a changed configuration, a tab or bottom navigation child first
     * switches to its updated actor when that is no longer such a container. The old actor's
     * tryUpdate(true) is then called, and if it fails the child is rebuilt from its id, replacing
     * any switch made just before. The pager closure runs after the loop, and the method always
     * returns true.
     */
    @Override
    public boolean tryUpdate(boolean configurationChanged) {
        if (configurationChanged) {
            if (this.refreshViewClosure != null) {
                this.refreshViewClosure.execute();
            }
        } else {
            for (int i = 0; i < getSegments().size(); i++) {
                SegmentInfo info = getSegments().get(i);

                BaseNavigationActor actor = info.getActorViewTuple().getActor();
                if (NavigationActorUtils.isActorClassChanged(actor)) {
                    info.setActorViewTuple(getActorViewTuple(NavigationActorUtils.getNavigationActor(actor.getActorId())));
                    getSegments().set(i, info);
                } else if (NavigationActorUtils.isActorConfigurationChanged(actor)) {

                    if(actor instanceof TabsNavigationActor || actor instanceof BottomNavigationActor){
                        BaseNavigationActor updatedActor = NavigationActorUtils.updateActorParams(actor);
                        if(!(updatedActor instanceof TabsNavigationActor || updatedActor instanceof  BottomNavigationActor)){
                            info.setActorViewTuple(getActorViewTuple(updatedActor));
                            getSegments().set(i, info);
                        }
                    }

                    if (!actor.tryUpdate(true)) {
                        info.setActorViewTuple(getActorViewTuple(NavigationActorUtils.getNavigationActor(actor.getActorId())));
                        getSegments().set(i, info);
                    }
                }


            }
            if (this.refreshPagerClosure != null) {
                this.refreshPagerClosure.execute();
            }
        }

        return true;
    }

    /**
     * Makes this actor the child's parent, turns off the child's options menu, passes on the
     * current navigation controller and calls onNavigatingTo before wrapping the child. The
     * tuple's second element is left null. The actor must be non-null.
     */
    @Nonnull
    private NavigationActorUtils.ActorViewTuple getActorViewTuple(BaseNavigationActor actor) {
        actor.setParent(this);
        actor.setHasOptionsMenu(false);

        actor.setNavigationController(this.getNavigationController());
        actor.onNavigatingTo();

        return new NavigationActorUtils.ActorViewTuple(actor, null);
    }

    @Nonnull
    private List<SegmentInfo> segments = new LinkedList<>();

    @Nonnull
    public List<SegmentInfo> getSegments() {
        return segments;
    }

    /**
     * Optional; run only when tryUpdate is told the configuration changed.
     */
    private ExecuteOnViewClosure refreshViewClosure;

    public void setRefreshViewClosure(ExecuteOnViewClosure refreshViewClosure) {
        this.refreshViewClosure = refreshViewClosure;
    }

    /**
     * Optional; run after the per-segment updates in tryUpdate.
     */
    private ExecuteOnViewClosure refreshPagerClosure;

    public void setRefreshPagerClosure(ExecuteOnViewClosure refreshPagerClosure) {
        this.refreshPagerClosure = refreshPagerClosure;
    }

    private String currentSegmentTitle;

    public String getCurrentSegmentTitle() {
        return currentSegmentTitle;
    }

    public void setCurrentSegmentTitle(String currentSegmentTitle) {
        this.currentSegmentTitle = currentSegmentTitle;
    }
}
