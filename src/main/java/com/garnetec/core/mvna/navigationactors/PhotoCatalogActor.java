package com.garnetec.core.mvna.navigationactors;

import android.text.TextUtils;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.PhotoCatalogItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;

import javax.annotation.Nonnull;

/**
 * Catalog of photo albums: the top-level items of the collection, those without a parentId. A
 * tapped album opens in a modal photo viewer that shows the album's photos.
 */
public class PhotoCatalogActor extends BaseCatalogActor<PhotoCatalogItem> {

    private static final String TAG = PhotoCatalogActor.class.getSimpleName();

    private static final String DEFAULT_ORDER = "[{\"orderIndex\":true}, {\"publishedAt\":false}, {\"title\":true}]";

    public PhotoCatalogActor() {
        super(PhotoCatalogItem.class);
    }

    @Nonnull
    @Override
    protected WhereQuery setFilterCondition(WhereQuery filterCondition) {
        // only albums, the photos inside them carry the album id as parentId
        WhereQuery albumCondition = new WhereQuery()
                .notExists(PhotoCatalogItem.PARENT_ID_FIELD);

        getFieldFilterCondition(albumCondition);

        return filterCondition.setGlobalCondition(albumCondition);
    }

    @Nonnull
    @Override
    protected WhereQuery setWhereCondition(WhereQuery whereCondition) {
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            whereCondition.search(new String[]{PhotoCatalogItem.TITLE_FIELD, PhotoCatalogItem.SUBTITLE_FIELD},
                    getSearchWorldsArray());
        }

        return getGroupsFilterCondition(whereCondition);
    }

    @Nonnull
    @Override
    protected OrderedQuery setOrderByCondition(WhereQuery whereCondition) {
        OrderedQuery orderByCondition = super.setOrderByCondition(whereCondition);

        if (getSearchString() != null && !getSearchString().isEmpty()) {
            orderByCondition = orderByCondition.addSimilarityOperation("desc", new String[]{PhotoCatalogItem.TITLE_FIELD, PhotoCatalogItem.SUBTITLE_FIELD},
                    new Integer[]{2, 1}, // weights for title and subtitle
                    getSearchString());
        }

        return orderByCondition;
    }

    /**
     * Counts the photos of an album, the same items the photo viewer shows: children with an
     * image. Blocks on the collection, so it is called off the UI thread.
     */
    public int getItemChildCount(@Nonnull PhotoCatalogItem item) {
        WhereQuery childrenQuery = new WhereQuery()
                .equals(PhotoCatalogItem.PARENT_ID_FIELD, item.getId())
                .exists(PhotoCatalogItem.IMAGE_FILE_ID_FIELD);

        return CollectionManager.getItemsCount(PhotoCatalogItem.class, getSchemaId(), childrenQuery);
    }

    public boolean itemHasNoText(@Nonnull PhotoCatalogItem item) {
        return TextUtils.isEmpty(item.getTitle()) && TextUtils.isEmpty(item.getSubtitle());
    }

    /**
     * Opens the album in the photo viewer, presented modally from the root actor like the other
     * photo viewers of the app.
     */
    public void navigateTo(@Nonnull final PhotoCatalogItem item) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                final JsonObject paramsJson = new JsonObject();
                paramsJson.addProperty(PhotoViewerActor.JSON_OBJECT_ID_KEY, item.getId());
                paramsJson.addProperty(PhotoViewerActor.JSON_SCHEMA_ID_KEY, getSchemaId());

                BaseNavigationActor photoViewerActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(PhotoViewerActor.class.getSimpleName());
                    setParamsString(paramsJson.toString());
                }});

                GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(photoViewerActor);
            }
        });
    }

    @Override
    protected String getDefaultOrder() {
        return DEFAULT_ORDER;
    }
}
