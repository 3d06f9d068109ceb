/*
 * Keeps a time-ordered queue of analytics events and posts them to a remote service in batches,
 * mirroring every queue change into the database so the queue can be rebuilt from storage when the
 * singleton is created. Events enter through send, which adds them on a background thread. A timer
 * calls sendAnalyticsEvents, which takes the single permit of sendQueueSemaphore and hands it to a
 * background run that releases it once the queue has been worked through; adds therefore wait
 * while a run is active. Each run posts up to 20 events per request, drops expired ones, and waits
 * for each response before choosing the next batch.
 */
package com.garnetec.core.utilities.analytics;

import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.analytics.dto.AnalyticsEvent;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;

public class GoogleAnalyticsSender {

    private static final String TAG = GoogleAnalyticsSender.class.getSimpleName();

    /**
     * Held oldest first; the overrides below keep the stored copy in step, and add and remove(int)
     * also take sendQueueSemaphore.
     */
    private List<AnalyticsEvent> sendQueue;
    private Timer sendTimer;
    private static final int SEND_INTERVAL_MS   = 30000;
    /**
     * 14400000 ms is 4 hours; an event older than that, or one whose lifetime comes out negative,
     * is dropped unsent during the next run.
     */
    private static final int EVENT_MAX_LIFETIME_MS = 14400000;

    /**
     * One fair permit guards the queue, so a holder excludes add, remove(int) and the start of
     * another send run. Each release first checks for zero permits, so the count never rises above
     * one.
     */
    private Semaphore sendQueueSemaphore = new Semaphore(1, true);

    /**
     * Created lazily in getInstance, which is synchronized.
     */
    private static GoogleAnalyticsSender instance;

    /**
     * Runs once, from getInstance: it wraps a LinkedList so queue changes reach the database,
     * reloads stored events, then starts the timer.
     */
    private GoogleAnalyticsSender() {
        sendQueue = new LinkedList<AnalyticsEvent>() {
            @Override
            public boolean add(AnalyticsEvent analyticsEvent) {
                try {
                    sendQueueSemaphore.acquire();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }

                // The element is added before generateCompoundKey runs, and addOrUpdate then
                // stores the event under that key, which is what lets the constructor reload it
                // after a restart.
                boolean success = super.add(analyticsEvent);
                analyticsEvent.generateCompoundKey();
                DataBaseManager.getInstance().addOrUpdate(analyticsEvent);

                if (sendQueueSemaphore.availablePermits() == 0) {
                    sendQueueSemaphore.release();
                }

                return success;
            }

            @Override
            public AnalyticsEvent remove(int location) {
                try {
                    sendQueueSemaphore.acquire();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }

                // The stored row is deleted by the primary key of the element taken out of the
                // list.
                AnalyticsEvent analyticsEvent = super.remove(location);

                DataBaseManager.getInstance().delete(AnalyticsEvent.class, "primaryKey", analyticsEvent.getPrimaryKey());

                if (sendQueueSemaphore.availablePermits() == 0) {
                    sendQueueSemaphore.release();
                }

                return analyticsEvent;
            }

            @Override
            public boolean remove(Object object) {
                // Called from the response callback while a send run still holds the permit, so
                // acquiring here would block; it returns true whatever super.remove found.
                AnalyticsEvent analyticsEvent = (AnalyticsEvent) object;

                super.remove(object);

                DataBaseManager.getInstance().delete(AnalyticsEvent.class, "primaryKey", analyticsEvent.getPrimaryKey());

                return true;
            }

            @Override
            public void clear() {
                // Empties both the list and every stored AnalyticsEvent row.
                super.clear();

                DataBaseManager.getInstance().deleteAll(AnalyticsEvent.class);
            }
        };

        // Sorting by createTime ascending restores creation order, so batches go out oldest first;
        // for example, times 300, 100, 200 become 100, 200, 300.
        List<AnalyticsEvent> analyticsEvents = DataBaseManager.getInstance().getItems(AnalyticsEvent.class);

        if (analyticsEvents != null && analyticsEvents.size() > 0) {
            Collections.sort(analyticsEvents, new Comparator<AnalyticsEvent>() {
                public int compare(AnalyticsEvent obj1, AnalyticsEvent obj2) {
                    if (obj1.getCreateTime() > obj2.getCreateTime()) {
                        return 1;
                    } else if (obj1.getCreateTime() < obj2.getCreateTime()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });

            // LinkedList.addAll links the nodes without calling add, so reloaded events are
            // neither stored again nor made to take the semaphore.
            sendQueue.addAll(analyticsEvents);
        }

        startSendTimer();
    }

    /**
     * Synchronized so that concurrent first calls build only one sender and one timer.
     */
    public static synchronized GoogleAnalyticsSender getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsSender();
        }

        return instance;
    }

    /**
     * The null check prevents a second timer. The first run comes 1 ms after scheduling, then runs
     * repeat with a fixed delay of SEND_INTERVAL_MS. Timer runs its tasks on one thread and this
     * call blocks on the semaphore, so a tick that arrives during an unfinished run waits instead
     * of overlapping it.
     */
    private void startSendTimer() {
        if (sendTimer != null) {
            return;
        }

        sendTimer = new Timer();
        sendTimer.schedule(new TimerTask() {
            public void run() {
                sendAnalyticsEvents();
            }
        }, 1, SEND_INTERVAL_MS);

    }

    /**
     * Blocks the caller until the permit is free and passes it to the background run, which
     * releases it at the end, so at most one run works on the queue at a time.
     */
    public void sendAnalyticsEvents() {
        try {
            sendQueueSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // awaitMonitor is true while a request is outstanding; one-element arrays let the
                // callback change these locals.
                final boolean[] awaitMonitor = new boolean[]{false};
                final Object monitor = new Object();

                // Counts the failed events at the head of the queue, which are left for a later
                // timer run. Example: with 25 queued and a failed first batch of 20, skip becomes
                // 20 and the next batch is the last 5; if those succeed, a size of 20 equals skip
                // and the loop ends.
                final int[] skipEvents = new int[] {0};

                while (sendQueue.size() > skipEvents[0]) {
                    final int maxEventSend = 20;
                    final List<AnalyticsEvent> sendingEvents = new LinkedList<>();

                    GarnetecLogger.logInfo("GA_DBG", "Get sendQueue iterator for send events");

                    Iterator<AnalyticsEvent> iterator = sendQueue.iterator();
                    int i = 0;
                    // Walks past the skipped head and collects at most 20 live events for one
                    // request.
                    while (iterator.hasNext() && sendingEvents.size() < maxEventSend) {
                        GarnetecLogger.logInfo("GA_DBG", "Get AnalyticsEvent, sendingEvents.size()=" + sendingEvents.size());

                        AnalyticsEvent analyticsEvent = iterator.next();

                        // Events that already failed during this run stay at the head of the queue and are skipped
                        if (i >= skipEvents[0]) {
                            if (analyticsEvent.generateLifeTime() >= 0 && analyticsEvent.generateLifeTime() <= EVENT_MAX_LIFETIME_MS) {
                                sendingEvents.add(analyticsEvent);
                            } else {
                                GarnetecLogger.logInfo("GA_DBG", "Remove event by lifetime expired" +
                                        "\nevent lifetime:" + analyticsEvent.generateLifeTime() +
                                        "\nmax lifetime:" + EVENT_MAX_LIFETIME_MS +
                                        "\nevent:" + analyticsEvent.build());

                                // LinkedList's iterator unlinks the node directly, bypassing the
                                // overridden remove methods, so the stored row has to be deleted
                                // explicitly on the next line.
                                iterator.remove();
                                DataBaseManager.getInstance().delete(AnalyticsEvent.class, "primaryKey", analyticsEvent.getPrimaryKey());
                            }
                        }

                        i++;
                    }

                    if (sendingEvents.size() > 0) {

                        final StringBuilder rawPostRequestBody = new StringBuilder();

                        // The body holds one built event per line, each ending in a newline.
                        for (AnalyticsEvent analyticsEvent : sendingEvents) {
                            rawPostRequestBody.append(analyticsEvent.build()).append("\n");
                        }

                        if (rawPostRequestBody.length() > 0) {
                            GarnetecLogger.logInfo("GA_DBG", "Prepare request with body:" + rawPostRequestBody.toString());

                            RestServiceRequest request = GarnetecServiceClient.getSendAnalyticsEventsRequest(rawPostRequestBody.toString());

                            if (request != null) {
                                // Set before send so the wait below holds until the callback
                                // clears it; if the response arrives first, the wait simply finds
                                // it already false.
                                awaitMonitor[0] = true;

                                request.addListener(new RequestListener() {
                                    @Override
                                    public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult requestResult) {
                                        // On success the batch leaves the queue and the database;
                                        // on failure it stays, and skip grows by the batch size so
                                        // the next iteration moves past it.
                                        synchronized (monitor) {
                                            GarnetecLogger.logInfo("GA_DBG", "Response received");

                                            if (requestResult.getSuccess()) {
                                                for (AnalyticsEvent analyticsEvent : sendingEvents) {
                                                    sendQueue.remove(analyticsEvent);
                                                }
                                            } else {
                                                GarnetecLogger.logInfo("GA_DBG", requestResult.getWebException());
                                                GarnetecLogger.logInfo(TAG, requestResult.getWebException());

                                                skipEvents[0] += sendingEvents.size();
                                            }

                                            sendingEvents.clear();

                                            awaitMonitor[0] = false;
                                            monitor.notifyAll();
                                        }
                                    }
                                }).send();
                            } else {
                                // No request could be built, so this batch stays queued for the
                                // next timer run and is skipped for the rest of this one.
                                skipEvents[0] += sendingEvents.size();
                                sendingEvents.clear();
                                continue;
                            }
                        }
                    }

                    // Waits for the outstanding response before looping, because the next batch is
                    // chosen by position and depends on which events the callback removed.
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

                // Returns the permit taken in sendAnalyticsEvents, letting blocked adds and the
                // next timer tick proceed.
                if (sendQueueSemaphore.availablePermits() == 0) {
                    GarnetecLogger.logInfo("GA_DBG", "Release sendQueueSemaphore for send events");
                    sendQueueSemaphore.release();
                }
            }
        });
    }

    /**
     * Returns at once; the add runs on a background thread and waits there while a send run holds
     * the permit.
     */
    public void send(final AnalyticsEvent analyticsEvent) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                sendQueue.add(analyticsEvent);
            }
        });
    }
}
