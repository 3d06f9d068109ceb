package com.garnetec.core.utilities;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Runs all background work of the app. Many tasks block while they wait for a server answer, so
 * the pool grows with demand instead of queueing; idle threads end after a minute. A task that
 * fails is logged (and recorded as a non-fatal error), unless its owner cancelled it: owners call
 * addCancelingThread right before future.cancel(true), so the failure of the interrupted task is
 * expected. onDestroy shuts the pool down with the activity; the next getInstance starts a new one.
 */
public class ThreadExecutorManager {
    private static final String TAG = ThreadExecutorManager.class.getSimpleName();

    private static ThreadExecutorManager instance;

    private final ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    private final Set<Future<?>> cancelingThreads = Collections.newSetFromMap(new ConcurrentHashMap<Future<?>, Boolean>());

    private ThreadExecutorManager() {
    }

    @Nonnull
    public static synchronized ThreadExecutorManager getInstance() {
        if (instance == null) {
            instance = new ThreadExecutorManager();
        }
        return instance;
    }

    /**
     * Stops running tasks (by interruption) and drops the manager.
     */
    public static synchronized void onDestroy() {
        if (instance != null) {
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    @Nonnull
    public Future<?> submitBackgroundThread(@Nonnull Runnable task) {
        return submit(null, task);
    }

    /**
     * Same as submitBackgroundThread(task); a failure of the task is logged with the actor's class
     * name as tag.
     */
    @Nonnull
    public Future<?> submitBackgroundThread(@Nullable BaseNavigationActor actor, @Nonnull Runnable task) {
        return submit(actor, task);
    }

    /**
     * Marks a future its owner is about to cancel, so the failure of the interrupted task is not
     * reported.
     */
    public void addCancelingThread(@Nullable Future<?> future) {
        if (future != null && !future.isDone()) {
            cancelingThreads.add(future);
        }
    }

    @Nonnull
    private Future<?> submit(@Nullable final BaseNavigationActor actor, @Nonnull Runnable task) {
        FutureTask<Void> future = new FutureTask<Void>(task, null) {
            @Override
            protected void setException(Throwable t) {
                if (!cancelingThreads.contains(this) && !isCancelled() && !executor.isShutdown()) {
                    String tag = actor != null ? actor.getClass().getSimpleName() : TAG;
                    if (t instanceof Exception) {
                        GarnetecLogger.logError(tag, (Exception) t);
                    } else {
                        GarnetecLogger.logError(tag, t.toString());
                    }
                }
                super.setException(t);
            }

            @Override
            protected void done() {
                cancelingThreads.remove(this);
            }
        };
        executor.execute(future);
        return future;
    }
}
