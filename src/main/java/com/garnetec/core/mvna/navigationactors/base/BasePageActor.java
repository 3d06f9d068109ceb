/*
 * Loads one database item for a page, identified by a schema id and an object id taken from the
 * navigation parameters, and reports progress to the view through optional closures. initParams
 * must succeed before loading, because loadCollectionData reads both ids from the fields it sets.
 * The load runs on a background thread submitted through ThreadExecutorManager: the item is
 * fetched from CollectionManager, checked against the user's groups, stored in pageActorItem, and
 * then loadRelatedData and the loaded closure run. The isLoadingData flag stops loads from
 * overlapping, and isActorCollectionDataChanged also checks it before comparing the stored item's
 * updatedAt with CollectionManager's update info.
 */
package com.garnetec.core.mvna.navigationactors.base;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.dal.dto.ItemUpdateInfo;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;

import java.lang.reflect.Type;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * @param <T> {@link RealmObject} & {@link DataBaseItem}
 */
public class BasePageActor<T extends RealmObject & DataBaseItem> extends BaseNavigationActor {

    // region Consts

    public static final String JSON_SCHEMA_ID_KEY = "schemaId";
    /**
     * Both keys must be present in jsonDictionary for initParams to succeed, and their values
     * become schemaId and objectId.
     */
    public static final String JSON_OBJECT_ID_KEY = "objectId";

    private final static String TAG = BasePageActor.class.getSimpleName();

    // endregion

    // region Fields

    private Class<T> itemType;

    /**
     * The last item accepted by a load. It is null before the first load and after a forbidden
     * result, and it keeps its previous value when a later fetch returns nothing.
     */
    private T pageActorItem;

    private String objectId;
    private String schemaId;

    /**
     * The load closure runs on the calling thread before the background job starts. The loaded
     * closure runs on the background thread after loadRelatedData. The forbidden closure runs
     * instead of the loaded one when the item's groups deny access.
     */
    private ExecuteOnViewClosure onCollectionLoadClosure;
    private ExecuteOnViewClosure onCollectionLoadedClosure;
    private ExecuteOnViewClosure onShowForbiddenPlaceholderClosure;

    // endregion

    // region Initialization

    public BasePageActor(Class<T> itemType) {
        // Generics are erased at runtime, so the class is kept to pass to
        // CollectionManager.getItem and to look up getGroupIds reflectively.
        this.itemType = itemType;
    }

    @Override
    protected boolean initParams() {
        super.initParams();

        boolean result = true;

        // If either key is missing, neither id is set and false is returned. The result here
        // depends only on these two keys.
        if (jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY) && jsonDictionary.containsKey(JSON_OBJECT_ID_KEY)) {
            setSchemaId(jsonDictionary.get(JSON_SCHEMA_ID_KEY));
            setObjectId(jsonDictionary.get(JSON_OBJECT_ID_KEY));
        } else {
            GarnetecLogger.logError(TAG, "No required parameters");
            result = false;
        }

        return result;
    }

    @Override
    public void reloadCollectionData() {
        // Passes ignoreCache=true, whereas the no-argument loadCollectionData passes false.
        loadCollectionData(true);
    }

    @Override
    protected boolean isActorCollectionDataChanged() {
        boolean result = false;
        // While a load is in flight the item is about to be replaced, so no change is reported.
        if (isLoadingData()) {
            return result;
        }
        ItemUpdateInfo itemUpdateInfo = CollectionManager.getItemUpdateInfo(getSchemaId(), getObjectId());
        // A change is reported only when an item is held, update info exists and the two updatedAt
        // values differ. A missing item or missing info gives false.
        if (getPageActorItem() != null && itemUpdateInfo != null) {
            if (!itemUpdateInfo.getUpdatedAt().equals(getPageActorItem().getUpdatedAt())) {
                result = true;
            }
        }
        return result;
    }
    // endregion

    // region Data

    public synchronized void loadCollectionData() {
        loadCollectionData(false);
    }

    /**
     * The synchronized lock and the isLoadingData check keep a second call from starting another
     * job. Only the background job clears the flag, so it stays set until that job finishes.
     */
    public synchronized void loadCollectionData(final boolean ignoreCache) {
        if (isLoadingData()) {
            return;
        }
        if (onCollectionLoadClosure != null) {
            onCollectionLoadClosure.execute();
        }

        // Set before submitting, so any later caller already sees the flag as true.
        setIsLoadingData(true);
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {

                final RealmObject item = CollectionManager.getItem(itemType, getSchemaId(), getObjectId(), ignoreCache);
                if (item != null) {
                    boolean forbiddenByGroups;
                    try {
                        // group ids are read reflectively, the item type may not declare them
                        Object groupIds = itemType.getMethod("getGroupIds").invoke(item);
                        // groupIds is turned into a string and parsed by itemForbiddenByGroups as
                        // a JSON array of group names, for example ["admins"].
                        forbiddenByGroups = groupIds != null && itemForbiddenByGroups(groupIds.toString());
                    } catch (NoSuchMethodException ignored) {
                        // An item type without getGroupIds carries no group restriction.
                        forbiddenByGroups = false;
                    } catch (Exception e) {
                        GarnetecLogger.logError(TAG, "Groups of collection item not checked. schemaId:" + getSchemaId() + " objectId:" + getObjectId());
                        // Any other reflection failure denies access rather than showing an item
                        // whose groups were not checked.
                        forbiddenByGroups = true;
                    }
                    if (forbiddenByGroups) {
                        if (onShowForbiddenPlaceholderClosure != null)
                            onShowForbiddenPlaceholderClosure.execute();
                        // The forbidden path clears the item and the loading flag, marks the data
                        // as loaded and returns early, so loadRelatedData and the loaded closure
                        // are skipped.
                        setPageActorItem(null);
                        setIsLoadingData(false);
                        setActorCollectionDataNotLoaded(false);
                        return;
                    }
                    // The cast is unchecked and relies on CollectionManager.getItem returning an
                    // instance of itemType.
                    setPageActorItem((T) item);
                    setActorCollectionDataNotLoaded(false);
                } else {
                    String errorMessage = "Collection item not loaded. schemaId:" + getSchemaId() + " objectId:" + getObjectId();

                    GarnetecLogger.logError(TAG, errorMessage);
                    // A missing item still falls through to loadRelatedData and the loaded
                    // closure, so both must cope with a null or stale pageActorItem.
                    setActorCollectionDataNotLoaded(true);
                }

                loadRelatedData();

                if (onCollectionLoadedClosure != null) {
                    onCollectionLoadedClosure.execute();
                }

                // Cleared last, so a new load cannot start until the closures have run.
                setIsLoadingData(false);
            }
        });
    }

    /**
     * Parses a JSON array of group names and returns true when
     * AuthenticationManager.checkAccessByGroup denies access. Null or empty input means no
     * restriction and returns false. Malformed JSON makes Gson throw, and the catch in
     * loadCollectionData treats that as forbidden.
     */
    public static boolean itemForbiddenByGroups(@Nullable String groupsString) {
        Gson gson = new Gson();
        if (groupsString != null && !groupsString.isEmpty()) {
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            List<String> groups = gson.fromJson(groupsString, listType);
            return !AuthenticationManager.getInstance().checkAccessByGroup(groups, null);
        }
        return false;
    }

    /**
     * Runs on the background thread before the loaded closure, also after a failed fetch, but not
     * on the forbidden path.
     */
    protected void loadRelatedData() {
        //call after load collection data
        //implementation in descendants
    }

    // endregion

    // region Getters and Setters
    public void setSchemaId(@Nonnull String schemaId) {
        this.schemaId = schemaId;
    }

    public void setObjectId(@Nonnull String objectId) {
        this.objectId = objectId;
    }

    /**
     * Annotated non-null, but it is unset until initParams or setSchemaId runs.
     */
    @Nonnull
    public String getSchemaId() {
        return schemaId;
    }

    @Nonnull
    public String getObjectId() {
        return objectId;
    }

    @Nullable
    public T getPageActorItem() {
        return pageActorItem;
    }

    public void setPageActorItem(T pageActorItem) {
        this.pageActorItem = pageActorItem;
    }

    public void setOnCollectionLoadedClosure(@Nullable ExecuteOnViewClosure onCollectionLoadedClosure) {
        this.onCollectionLoadedClosure = onCollectionLoadedClosure;
    }

    public void setOnCollectionLoadClosure(ExecuteOnViewClosure onCollectionLoadClosure) {
        this.onCollectionLoadClosure = onCollectionLoadClosure;
    }

    public void setOnShowForbiddenPlaceholderClosure(ExecuteOnViewClosure onShowForbiddenPlaceholderClosure) {
        this.onShowForbiddenPlaceholderClosure = onShowForbiddenPlaceholderClosure;
    }
    // endregion
}
