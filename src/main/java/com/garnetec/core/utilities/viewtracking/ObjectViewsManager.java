/*
 * Records how users view collection items and reports it to the server: begin, periodic inProgress
 * and end events are appended to a list that mirrors each change into the local database and is
 * flushed to the service as one JSON batch. A per-schema configuration, parsed from the app
 * configuration, decides which collections are tracked and which show view state. View counts are
 * read from the local store, refreshed from the server when stale, and changes are pushed to
 * listeners registered per schema and object. Shared state lives in the lazily created singleton
 * and is guarded by one-permit semaphores. Until updateService has found a configuration, the map
 * is empty and every collection counts as untracked.
 */
package com.garnetec.core.utilities.viewtracking;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.NetworkUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.viewtracking.dto.ObjectViewEvent;
import com.garnetec.core.utilities.viewtracking.dto.ObjectViewInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

/**
 * {@link com.garnetec.core.utilities.viewtracking ObjectViewsManager} - responsible for tracks item view events or returns view information of the requested service collection items.
 * To call {@link com.garnetec.core.utilities.viewtracking ObjectViewsManager} should be initialized
 */
public class ObjectViewsManager {

    private static final String TAG = ObjectViewsManager.class.getSimpleName();
    /**
     * JSON key, inside the objectViews service parameters, that holds the map from schema id to
     * ObjectViewsConfig read by updateService.
     */
    public static final String JSON_OBJECT_VIEW_CONFIG_KEY = "schemas";
    /**
     * Name of the ServiceParams entry that updateService looks for in the app configuration.
     */
    public static final String JSON_SERVICE_KEY = "objectViews";

    /**
     * Created on the first getInstance call, which also reloads persisted events.
     */
    private static ObjectViewsManager instance;
    /**
     * Set only by startSendTimer, which uses it to avoid creating a second timer.
     */
    private Timer sendTimer;
    /**
     * One-shot timer from startView that starts inProgressReadTimer after
     * PROGRESS_READ_INTERVAL_MS; nulled when it fires or cancelled by endView.
     */
    private Timer startProgressReadTimer;
    /**
     * Repeating timer that queues inProgress events while a view is open; cancelled and nulled by
     * endView.
     */
    private Timer inProgressReadTimer;
    /**
     * Begin event of the currently open view; while non-null, startView queues nothing until
     * endView for the same schema and object clears it.
     */
    private ObjectViewEvent startedViewEvent;
    /**
     * Held while the queue changes and, through sendEvents, for the whole serialize-and-send round
     * trip, so nothing is added between serializing and clearing. Every lock site releases only
     * when no permit is free, so the count never rises above one.
     */
    private Semaphore sendQueueSemaphore = new Semaphore(1, true);
    /**
     * Serializes startView and endView so the open event and both timers change together.
     */
    private Semaphore eventsSemaphore = new Semaphore(1, true);
    private Semaphore markAsViewedSemaphore = new Semaphore(1, true);
    private Semaphore listenerSemaphore = new Semaphore(1, true);
    /**
     * schemaId to objectId to listeners; removal prunes levels that become empty.
     */
    private Map<String, Map<String, LinkedBlockingQueue<ObjectViewUpdateListener>>> objectViewUpdateListeners = new HashMap<>();

    /**
     * Delay before the first inProgress event and period between the following ones.
     */
    private static final int PROGRESS_READ_INTERVAL_MS = 10 * 1000;
    /**
     * Age, 15 minutes, after which getViewInfo with checkActual fetches a stored ObjectViewInfo
     * again.
     */
    private static final int READ_INFO_CACHE_TIMEOUT = 15 * 60 * 1000;
    /**
     * Period handed to the send timer.
     */
    private static final int SEND_INTERVAL_MS = 0;
    /**
     * Replaced as a whole by updateService; a schema missing here is treated as not tracked.
     */
    private Map<String, ObjectViewsConfig> objectViewsConfigMap = new HashMap<>();

    /**
     * Pending events in creation order. Each add and remove(int) is mirrored to the database so
     * unsent events outlive the process and are reloaded by the constructor, and each add triggers
     * a send attempt.
     */
    private List<ObjectViewEvent> sendQueue = new LinkedList<ObjectViewEvent>() {
        @Override
        public boolean add(ObjectViewEvent object) {
            // If acquire is interrupted, the error is logged and the add goes ahead without the
            // permit.
            try {
                sendQueueSemaphore.acquire();
            } catch (InterruptedException e) {
                GarnetecLogger.logError(TAG, e);
            }

            boolean result = super.add(object);
            DataBaseManager.getInstance().addOrUpdate(object);

            if (sendQueueSemaphore.availablePermits() == 0)
                sendQueueSemaphore.release();

            // Called only after the permit is returned, because sendEvents acquires the same
            // non-reentrant semaphore and would otherwise wait on this thread's own permit.
            sendEvents();

            return result;
        }

        @Override
        public ObjectViewEvent remove(int index) {
            try {
                sendQueueSemaphore.acquire();
            } catch (InterruptedException e) {
                GarnetecLogger.logError(TAG, e);
            }

            ObjectViewEvent result = super.remove(index);
            // The stored copy is deleted by the compound key it was saved under.
            DataBaseManager.getInstance().delete(ObjectViewEvent.class,
                    "compoundKey", result.getCompoundKey());

            if (sendQueueSemaphore.availablePermits() == 0)
                sendQueueSemaphore.release();

            return result;
        }

        @Override
        public void clear() {
            // Called from the send listener while sendEvents still holds the queue permit, so it
            // takes no lock of its own; it drops the list and every stored event.
            super.clear();
            DataBaseManager.getInstance().deleteAll(ObjectViewEvent.class);
        }
    };

    private ObjectViewsManager() {
        // Reloads events left unsent when the process ended so the next batch includes them.
        List<ObjectViewEvent> itemsFromCache = DataBaseManager.getInstance().getItems(ObjectViewEvent.class);

        if (itemsFromCache != null && itemsFromCache.size() > 0) {
            // Orders by time ascending, e.g. events at 2000 and 1000 ms end up as 1000, 2000, so
            // the oldest are sent first.
            Collections.sort(itemsFromCache, new Comparator<ObjectViewEvent>() {
                @Override
                public int compare(ObjectViewEvent o1, ObjectViewEvent o2) {
                    return o1.getDateTime().getTime() > o2.getDateTime().getTime() ? 1 :
                            o1.getDateTime().getTime() < o2.getDateTime().getTime() ? -1 : 0;
                }
            });

            sendQueue.addAll(itemsFromCache);
        }
    }

    public static synchronized ObjectViewsManager getInstance() {
        if (instance == null)
            instance = new ObjectViewsManager();

        return instance;
    }

    /**
     * Loads the tracking configuration first, then tries to flush any events reloaded from the
     * database.
     */
    public void init() {
        updateService();

        sendEvents();
    }

    /**
     * Clear viewing information cache.
     */
    public void clearCache() {
        // Only cached view info is removed; queued events stay, and the next getViewInfo with
        // checkActual refetches from the server when the network is up.
        DataBaseManager.getInstance().deleteAll(ObjectViewInfo.class);
    }

    /**
     * Sent one time view event.
     * @param schemaId Requested service collection identifier.
     * @param objectId Requested service collection item identifier.
     */
    public void markAsViewed(final String schemaId, final String objectId) {
        markAsViewed(schemaId, objectId, false);
    }

    /**
     * Reports a complete view at once: a begin and an end event sharing one client key are queued
     * from a background thread, and the call returns immediately. With ignoreDisabledTracking set,
     * collections whose tracking is off are reported too.
     */
    public void markAsViewed(final String schemaId, final String objectId, final boolean ignoreDisabledTracking) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (!isTrackingEnabledForCollection(schemaId) && !ignoreDisabledTracking)
                    return;

                try {
                    markAsViewedSemaphore.acquire();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }

                List<ObjectViewEvent> eventsToSend = new LinkedList<>();
                Date eventsDate = new Date();
                String clientKey = generateClientKey(eventsDate);
                ObjectViewEvent beginEvent = new ObjectViewEvent(schemaId, objectId,
                        ObjectViewEvent.ViewType.begin, eventsDate, clientKey);
                beginEvent.generateCompoundKey();

                // With checkActual false only the local store is read, never the network; an item
                // with nothing stored yields a fresh info.
                ObjectViewInfo info = getViewInfo(schemaId, objectId, false);
                // The count rises only on the first view: viewed false with count 3 becomes viewed
                // true with count 4, while viewed true with count 2 is left as it is.
                if (info != null && (!info.isViewed() || info.getViewsCount() == 0)) {
                    int oldViewsCount = info.getViewsCount();
                    info.setViewed(true);
                    info.setViewsCount(oldViewsCount + 1);
                    info.setUpdateTime(new Date());

                    DataBaseManager.getInstance().addOrUpdate(info);

                    notifyObjectViewUpdate(schemaId, objectId);
                }
                // The badge is cleared on every call, even when the count was not changed.
                ObjectViewsBadgesManager.getInstance().removeBadgeCount(schemaId, objectId);
                eventsToSend.add(beginEvent);

                ObjectViewEvent endEvent = new ObjectViewEvent(schemaId, objectId,
                        ObjectViewEvent.ViewType.end, new Date(), clientKey);
                endEvent.generateCompoundKey();
                eventsToSend.add(endEvent);

                // Each event goes through the overridden add, so it is stored and queued under
                // the queue lock.
                for (ObjectViewEvent event : eventsToSend)
                    sendQueue.add(event);

                // Extra send attempt after both adds, each of which already started one.
                sendEvents();
                if (markAsViewedSemaphore.availablePermits() == 0)
                    markAsViewedSemaphore.release();
            }
        });
    }

    /**
     * Opens a view session on a background thread: queues a begin event, updates the stored view
     * state, and arms the timer that later starts inProgress reporting.
     */
    public void startView(final String schemaId, final String objectId) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (!isTrackingEnabledForCollection(schemaId))
                    return;

                try {
                    eventsSemaphore.acquire();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }

                // don't start next event before send stop for previous event
                if (getStartedViewEvent() != null) {
                    if (eventsSemaphore.availablePermits() == 0)
                        eventsSemaphore.release();

                    return;
                }

                Date eventDate = new Date();
                final ObjectViewEvent beginEvent = new ObjectViewEvent(schemaId, objectId,
                        ObjectViewEvent.ViewType.begin, eventDate, generateClientKey(eventDate));
                beginEvent.generateCompoundKey();

                ObjectViewInfo info = getViewInfo(schemaId, objectId, false);
                if (info != null && (!info.isViewed() || info.getViewsCount() == 0)) {
                    int oldViewsCount = info.getViewsCount();
                    info.setViewed(true);
                    info.setViewsCount(oldViewsCount + 1);
                    info.setUpdateTime(new Date());

                    DataBaseManager.getInstance().addOrUpdate(info);

                    notifyObjectViewUpdate(schemaId, objectId);
                }
                ObjectViewsBadgesManager.getInstance().removeBadgeCount(schemaId, objectId);
                setStartedViewEvent(beginEvent);

                GarnetecLogger.logInfo("OVM_DBG", "Send begin");
                sendQueue.add(beginEvent);

                // Timeline for a 35 s view: begin at 0, inProgress at about 10, 20 and 30 s, then
                // end at 35 s when endView cancels the timers.
                startProgressReadTimer = new Timer();
                startProgressReadTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        startInProgressViewTimer(schemaId, objectId);
                        // Nulling lets endView tell that this one-shot timer has already fired and
                        // needs no cancelling.
                        startProgressReadTimer = null;
                    }
                }, PROGRESS_READ_INTERVAL_MS);

                if (eventsSemaphore.availablePermits() == 0)
                    eventsSemaphore.release();
            }
        });
    }

    /**
     * Closes the open view on a background thread by queuing an end event and stopping both
     * progress timers.
     */
    public void endView(final String schemaId, final String objectId) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (!isTrackingEnabledForCollection(schemaId))
                    return;

                try {
                    eventsSemaphore.acquire();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }

                // Only the open view can be ended; endView for another object, or with no view
                // open, queues nothing.
                if (getStartedViewEvent() != null && getStartedViewEvent().getObjectId().equals(objectId)
                        && getStartedViewEvent().getSchemaId().equals(schemaId)) {
                    ObjectViewEvent endEvent = new ObjectViewEvent(schemaId, objectId, ObjectViewEvent.ViewType.end,
                            new Date(), getStartedViewEvent().getClientKey());
                    endEvent.generateCompoundKey();
                    sendQueue.add(endEvent);

                    setStartedViewEvent(null);

                    if (startProgressReadTimer != null) {
                        startProgressReadTimer.cancel();
                        startProgressReadTimer = null;
                    }

                    if (inProgressReadTimer != null) {
                        inProgressReadTimer.cancel();
                        inProgressReadTimer = null;
                    }
                }

                if (eventsSemaphore.availablePermits() == 0)
                    eventsSemaphore.release();
            }
        });
    }

    @Nonnull
    public ObjectViewInfo getViewInfo(String schemaId, String objectId) {
        return getViewInfo(schemaId, objectId, true);
    }

    @Nonnull
    public ObjectViewInfo getViewInfo(String schemaId, final String objectId, boolean checkActual) {
        final boolean[] started = {false};
        final Object monitor = new Object();

        final ObjectViewInfo[] result = {DataBaseManager.getInstance().getObject(ObjectViewInfo.class,
                "compoundKey", DataBaseItemsUtils.getCompoundKeyValue(schemaId, objectId))};
        // A record updated 10 minutes ago is used as is; one updated 16 minutes ago is fetched
        // again.
        if (NetworkUtils.getInstance().isNetworkAvailable() && checkActual &&
                (result[0] == null || result[0].getUpdateTime() == null ||
                new Date().getTime() > result[0].getUpdateTime().getTime() + READ_INFO_CACHE_TIMEOUT)) {
            final String finalSchemaId = schemaId;

            RestServiceRequest request = GarnetecServiceClient.getObjectReadInfoRequest(schemaId, new String[] {objectId});
            // Set before sending and read under the monitor, so a response that arrives before the
            // wait loop starts is not missed.
            started[0] = true;

            AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
                @Override
                public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult requestResult) {
                    synchronized (monitor) {
                        try {
                        if (requestResult.getSuccess()) {
                            JsonElement responseArray = new JsonParser().parse(requestResult.getResponse());
                            List<ObjectViewInfo> itemsFromServer = new Gson().fromJson(responseArray.getAsJsonArray(),
                                    new TypeToken<List<ObjectViewInfo>>(){}.getType());

                            // Only one id was requested, so only the first returned item is used.
                            if (itemsFromServer != null && itemsFromServer.size() > 0 && itemsFromServer.get(0) != null) {
                                ObjectViewInfo info = itemsFromServer.get(0);
                                info.setUpdateTime(new Date());
                                // The schema id is taken from the request, not from the response,
                                // before the info is stored.
                                info.setSchemaId(finalSchemaId);

                                DataBaseManager.getInstance().addOrUpdate(info);
                                result[0] = info;

                                notifyObjectViewUpdate(finalSchemaId, objectId);
                            }
                        }
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }

                        // Reached whenever the listener runs, whether the request succeeded,
                        // failed or could not be parsed, so the waiting caller is woken.
                        started[0] = false;
                        monitor.notifyAll();
                    }
                }
            });
        } else {
            // Nothing is fetched, so the wait loop below exits at once.
            synchronized (monitor) {
                started[0] = false;
                monitor.notifyAll();
            }
        }

        synchronized (monitor) {
            while (started[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }

        // This fallback is not stored in the database.
        if (result[0] == null) {
            result[0] = new ObjectViewInfo();
            result[0].setSchemaId(schemaId);
            result[0].setObjectId(objectId);
        }

        return result[0];
    }

    /**
     * Fetches view info for many items in one request and stores it, blocking the caller until the
     * response arrives; nothing happens for an untracked schema or an empty id array.
     */
    public void preloadViewInfo(final String schemaId, @Nonnull String[] objectIds) {
        // Starts true because, once past the early return, the request is always sent and its
        // listener resets the flag.
        final boolean[] started = {true};
        final Object monitor = new Object();

        if (!isTrackingEnabledForCollection(schemaId) || objectIds.length == 0)
            return;

        RestServiceRequest request = GarnetecServiceClient.getObjectReadInfoRequest(schemaId, objectIds);

        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult requestResult) {
                synchronized (monitor) {
                    try {
                    if (requestResult.getSuccess()) {
                        JsonElement responseArray = new JsonParser().parse(requestResult.getResponse());
                        List<ObjectViewInfo> itemsFromServer = new Gson().fromJson(responseArray.getAsJsonArray(),
                                new TypeToken<List<ObjectViewInfo>>() {
                                }.getType());

                        // Stored in bulk with the current time; unlike getViewInfo, no listeners
                        // are notified.
                        if (itemsFromServer != null && itemsFromServer.size() > 0) {
                            for (ObjectViewInfo info : itemsFromServer) {
                                info.setUpdateTime(new Date());
                                info.setSchemaId(schemaId);
                            }

                            DataBaseManager.getInstance().addOrUpdateRealmItems(itemsFromServer);
                        }
                    }
                    } catch (Exception e) {
                        GarnetecLogger.logError(TAG, e);
                    }

                    started[0] = false;
                    monitor.notifyAll();
                }
            }
        });

        synchronized (monitor) {
            while (started[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
    }

    /**
     * Starts the repeating inProgress report for the open view: first tick after 1 ms, then every
     * PROGRESS_READ_INTERVAL_MS. It does nothing if the timer already runs.
     */
    private void startInProgressViewTimer(final String schemaId, final String objectId) {
        if (inProgressReadTimer != null)
            return;

        inProgressReadTimer = new Timer();
        inProgressReadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        // A tick that runs after endView cleared the open event queues nothing.
                        if (getStartedViewEvent() != null) {
                            ObjectViewEvent inProgressViewEvent = new ObjectViewEvent(schemaId, objectId,
                                    ObjectViewEvent.ViewType.inProgress, new Date(), getStartedViewEvent().getClientKey());
                            inProgressViewEvent.generateCompoundKey();

                            GarnetecLogger.logInfo("OVM_DBG", "Send inProgress");
                            sendQueue.add(inProgressViewEvent);
                        }
                    }
                });
            }
        }, 1, PROGRESS_READ_INTERVAL_MS);
    }

    /**
     * Starts a repeating sendEvents timer with period SEND_INTERVAL_MS; a second call is ignored
     * once sendTimer is set.
     */
    private void startSendTimer() {
        if (sendTimer != null)
            return;

        sendTimer = new Timer();
        sendTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendEvents();
            }
        }, 1, SEND_INTERVAL_MS);
    }

    /**
     * Sends every queued event in one request. The permit is taken on the calling thread and
     * released by the background task or by the response listener, so it spans the network round
     * trip and queue adds wait until the response arrives.
     */
    private void sendEvents() {
        try {
            sendQueueSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (sendQueue.size() > 0) {
                    String bodyString;
                    try {
                        // Only fields marked with Gson's Expose annotation are written, and dates
                        // use the server's timestamp pattern.
                        Gson gson = new GsonBuilder()
                                .excludeFieldsWithoutExposeAnnotation()
                                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000'ZZZZZ")
                                .create();

                        // The whole queue is sent as one JSON array.
                        bodyString = gson.toJson(sendQueue,
                                new TypeToken<List<ObjectViewEvent>>() {}.getType());
                    } catch (Exception e) {
                        GarnetecLogger.logError(TAG, e);

                        if (sendQueueSemaphore.availablePermits() == 0)
                            sendQueueSemaphore.release();

                        return;
                    }

                    RestServiceRequest request = GarnetecServiceClient.getSendObjectReadEventsRequest(bodyString);

                    AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
                        @Override
                        public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult requestResult) {
                            // On failure, the events stay in the list and the database and go out
                            // with the next batch.
                            if (requestResult.getSuccess())
                                sendQueue.clear();

                            if (sendQueueSemaphore.availablePermits() == 0)
                                sendQueueSemaphore.release();
                        }
                    });
                } else {
                    if (sendQueueSemaphore.availablePermits() == 0)
                        sendQueueSemaphore.release();
                }
            }
        });
    }

    /**
     * Rebuilds the tracking map from the app configuration; it returns early if that configuration
     * is not initialized, and on a parse error it logs and keeps the previous map.
     */
    public void updateService() {
        if (!AppConfigurationManager.isInitialized())
            return;

        AppConfiguration configuration = AppConfigurationManager.getInstance().getCurrentConfiguration();
        if (configuration != null && configuration.getServicesParams() != null) {
            // Picks the first service parameters entry whose name equals JSON_SERVICE_KEY.
            ServiceParams params = IterableUtils.find(configuration.getServicesParams(), new Predicate<ServiceParams>() {
                @Override
                public boolean evaluate(ServiceParams object) {
                    return object.getName().equals(JSON_SERVICE_KEY);
                }
            });

            if (params != null && params.getParamsString() != null && !params.getParamsString().isEmpty()) {
                try {
                    JsonElement paramsObject = (new JsonParser()).parse(params.getParamsString());

                    if (paramsObject.getAsJsonObject().has(JSON_OBJECT_VIEW_CONFIG_KEY)) {
                        JsonElement configMapObject = paramsObject.getAsJsonObject().get(JSON_OBJECT_VIEW_CONFIG_KEY);

                        // For example, {"schemas":{"news":{"isTrackingEnabled":false}}} turns
                        // tracking off for news, while its show flag, being absent, reads as true.
                        if (configMapObject != null)
                            setObjectViewsConfigMap(new Gson().<HashMap<String, ObjectViewsConfig>>fromJson(
                                    configMapObject.toString(), new TypeToken<HashMap<String, ObjectViewsConfig>>(){}.getType()));
                    }
                } catch (Exception e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
    }

    /**
     * Showing also requires tracking, so a schema with tracking off is never shown, whatever its
     * show flag.
     */
    public boolean isShowEnabledForCollection(String schemaId) {
        return isTrackingEnabledForCollection(schemaId) &&
                getObjectViewsConfigMap().containsKey(schemaId) && getObjectViewsConfigMap().get(schemaId) != null &&
                getObjectViewsConfigMap().get(schemaId).isShowEnabled();
    }

    /**
     * A schema absent from the map, or mapped to null, is untracked; one present without the flag
     * is tracked.
     */
    public boolean isTrackingEnabledForCollection(String schemaId) {
        return getObjectViewsConfigMap().containsKey(schemaId) && getObjectViewsConfigMap().get(schemaId) != null &&
                getObjectViewsConfigMap().get(schemaId).isTrackingEnabled();
    }

    @Nonnull
    private String generateClientKey(Date date) {
        String res = String.valueOf(date.getTime());

        if (AppConfigurationManager.isInitialized())
            res = AppConfigurationManager.getInstance().getInstallationId() + res;

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");

            digest.update(res.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            res = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            GarnetecLogger.logError(TAG, e);
        }

        return res;
    }

    public void setStartedViewEvent(ObjectViewEvent startedViewEvent) {
        this.startedViewEvent = startedViewEvent;
    }

    public ObjectViewEvent getStartedViewEvent() {
        return startedViewEvent;
    }

    /**
     * Registers a listener for one item, creating the schema and object levels when they are
     * missing. Adding the same listener twice queues it twice, and it is then notified twice.
     */
    public void addObjectViewUpdateListener(@Nonnull final String schemaId, @Nonnull final String objectId,
                                            @Nonnull final ObjectViewUpdateListener updateListener) {
        try {
            listenerSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        if (!objectViewUpdateListeners.containsKey(schemaId)) {
            objectViewUpdateListeners.put(schemaId, new HashMap<String, LinkedBlockingQueue<ObjectViewUpdateListener>>(){{
                put(objectId, new LinkedBlockingQueue<ObjectViewUpdateListener>(){{
                    add(updateListener);
                }});
            }});
        } else if (!objectViewUpdateListeners.get(schemaId).containsKey(objectId)) {
            objectViewUpdateListeners.get(schemaId).put(objectId, new LinkedBlockingQueue<ObjectViewUpdateListener>(){{
                add(updateListener);
            }});
        } else {
            objectViewUpdateListeners.get(schemaId).get(objectId).add(updateListener);
        }

        if (listenerSemaphore.availablePermits() == 0)
            listenerSemaphore.release();
    }

    /**
     * Removes one occurrence of the listener, then drops the object entry and the schema entry if
     * they become empty.
     */
    public void removeObjectViewUpdateListener(@Nonnull String schemaId, @Nonnull String objectId,
                                               @Nonnull ObjectViewUpdateListener updateListener) {
        try {
            listenerSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        if (objectViewUpdateListeners.containsKey(schemaId) && objectViewUpdateListeners.get(schemaId).containsKey(objectId)) {
            objectViewUpdateListeners.get(schemaId).get(objectId).remove(updateListener);

            if (objectViewUpdateListeners.get(schemaId).get(objectId).size() == 0)
                objectViewUpdateListeners.get(schemaId).remove(objectId);

            if (objectViewUpdateListeners.get(schemaId).size() == 0)
                objectViewUpdateListeners.remove(schemaId);
        }

        if (listenerSemaphore.availablePermits() == 0)
            listenerSemaphore.release();
    }

    /**
     * Calls each listener for the item while holding listenerSemaphore. Since that semaphore is
     * not reentrant, onItemUpdate must not add or remove listeners on the same thread.
     */
    private void notifyObjectViewUpdate(@Nonnull String schemaId, @Nonnull String objectId) {
        try {
            listenerSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        if (objectViewUpdateListeners.containsKey(schemaId) && objectViewUpdateListeners.get(schemaId).containsKey(objectId)) {
            for (ObjectViewUpdateListener listener : objectViewUpdateListeners.get(schemaId).get(objectId))
                listener.onItemUpdate();
        }

        if (listenerSemaphore.availablePermits() == 0)
            listenerSemaphore.release();
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, ObjectViewsConfig> getObjectViewsConfigMap() {
        return objectViewsConfigMap;
    }

    public void setObjectViewsConfigMap(Map<String, ObjectViewsConfig> objectViewsConfigMap) {
        this.objectViewsConfigMap = objectViewsConfigMap;
    }

    /**
     * Called on whichever thread stored the updated info, such as the background task of
     * markAsViewed or startView.
     */
    public interface ObjectViewUpdateListener {
        void onItemUpdate();
    }

    /**
     * Per-schema settings filled by Gson from the configuration JSON; a flag absent from the JSON
     * stays null, reads as true, and that value is then kept.
     */
    public class ObjectViewsConfig {
        private Boolean isShowEnabled;
        private Boolean isTrackingEnabled;

        public boolean isTrackingEnabled() {
            if (isTrackingEnabled == null)
                isTrackingEnabled = true;

            return isTrackingEnabled;
        }

        public void setTrackingEnabled(Boolean trackingEnabled) {
            isTrackingEnabled = trackingEnabled;
        }

        public boolean isShowEnabled() {
            if (isShowEnabled == null)
                isShowEnabled = true;

            return isShowEnabled;
        }

        public void setShowEnabled(Boolean showEnabled) {
            isShowEnabled = showEnabled;
        }
    }

}
