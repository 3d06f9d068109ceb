package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Screen for trying out navigation: it shows which actor it is, "next" pushes another instance of
 * the same configured actor one level deeper and "back" returns.
 */
public class TestNavigationActor extends BaseNavigationActor {

    private static final String TAG = TestNavigationActor.class.getSimpleName();

    /**
     * Level of the instance, counted by "next". It is one of the params, so every level has its own
     * hash: the stack ignores a push of an actor with the hash of its top actor.
     */
    private static final String JSON_DEPTH_KEY = "depth";

    private int depth = 1;

    @Override
    protected boolean initParams() {
        super.initParams();
        if (jsonDictionary.containsKey(JSON_DEPTH_KEY)) {
            depth = Integer.parseInt(jsonDictionary.get(JSON_DEPTH_KEY));
        }
        return true;
    }

    /**
     * The actor id with the level, and the hash of its configuration, one per line.
     */
    @Nonnull
    public String getActorContent() {
        return getClass().getSimpleName() + " #" + getActorId() + " level " + depth + "\n" + getActorHash();
    }

    /**
     * Builds a new actor from this actor's configuration and pushes it. Does nothing outside a
     * navigation controller.
     */
    public void nextPressed() {
        final NavigationController navigationController = getNavigationController();
        if (navigationController == null) {
            return;
        }

        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>(getJsonDictionary());
                params.put(JSON_DEPTH_KEY, String.valueOf(depth + 1));
                BaseNavigationActor nextActor = NavigationActorUtils.initActor(getActorId(), new TestNavigationActor(),
                        NavigationActorUtils.getJsonParamsFromNavigationActorDictionary(params));
                navigationController.navigateTo(nextActor);
            }
        });
    }

    public void backPressed() {
        final NavigationController navigationController = getNavigationController();
        if (navigationController == null) {
            return;
        }

        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                navigationController.navigateBack();
            }
        });
    }
}
