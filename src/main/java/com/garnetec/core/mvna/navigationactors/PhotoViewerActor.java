/*
 * Holds the input for a photo viewer screen and turns it into either a list of image URLs or a
 * list of catalog items. initParams reads the actor's JSON parameters and picks one source: a
 * catalog parent item (objectId plus schemaId), a URL list, or a list of backend file ids that are
 * converted to image URLs. isFromUrls records which kind of source was chosen. In catalog mode
 * constructPhotoCatalogItems loads the parent and its image children on a background thread and
 * hands them back through a closure. URL strings pass through parseUrls and then
 * setImageUrlsAsList, which strips quotes and keeps only valid URLs.
 */
package com.garnetec.core.mvna.navigationactors;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.PhotoCatalogItem;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BasePageActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.dto.BackendImageStretch;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PhotoViewerActor extends BaseNavigationActor {

    private static final String TAG = PhotoViewerActor.class.getSimpleName();

    public static final String JSON_OBJECT_ID_KEY = "objectId";
    public static final String JSON_SCHEMA_ID_KEY = "schemaId";
    public static final String JSON_START_INDEX_KEY = "startIndex";
    public static final String JSON_URLS_KEY = "urls";
    public static final String JSON_FILEIDS_KEY = "fileIds";

    public static final String LOCALIZATION_DOWNOAD_TITLE_KEY = "Save";
    public static final String LOCALIZATION_OUT_OF_KEY = "of";
    public static final String LOCALIZATION_HEADER_TITLE_KEY = "HeaderTitle";

    public PhotoViewerActor() {
    }

    /**
     * Bypasses initParams' JSON parsing, but the list still goes through the same quote stripping
     * and URL check as JSON input.
     */
    public PhotoViewerActor(@Nonnull List<String> urls) {
        setImageUrlsAsList(urls);
        isFromUrls = true;
    }

    /**
     * Null until one of the URL setters runs, and it stays null in catalog mode.
     */
    private List<String> imageUrls;
    private String parentItemId;
    private String schemaId;
    /**
     * Null when the JSON gave no start index.
     */
    private Integer startIndex;
    private boolean isFromUrls = false;
    private String outOfText;

    /**
     * The start index is read whatever the source is. Source keys are checked in a fixed priority:
     * objectId with schemaId first, then urls, then fileIds. A dictionary holding both urls and
     * the id pair is therefore treated as a catalog. Returns false only when no source is present,
     * and the base initParams result is not used.
     */
    @Override
    protected boolean initParams() {
        super.initParams();

        if (jsonDictionary.containsKey(JSON_START_INDEX_KEY)) {
            setStartIndex(Integer.valueOf(this.jsonDictionary.get(JSON_START_INDEX_KEY)));
        }

        if (jsonDictionary.containsKey(JSON_OBJECT_ID_KEY) && jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY)) {
            setObjectId(jsonDictionary.get(JSON_OBJECT_ID_KEY));
            setSchemaId(jsonDictionary.get(JSON_SCHEMA_ID_KEY));
        } else if (jsonDictionary.containsKey(JSON_URLS_KEY)) {
            setImageUrlsAsString(jsonDictionary.get(JSON_URLS_KEY));
            isFromUrls = true;
        } else if (jsonDictionary.containsKey(JSON_FILEIDS_KEY)) {
            setImageFileIdsAsString(jsonDictionary.get(JSON_FILEIDS_KEY));
            isFromUrls = true;
        } else {
            GarnetecLogger.logError(TAG, "No required parameters");
            return false;
        }

        return true;
    }

    /**
     * Runs on a background thread and passes (items, forbidden) to the closure from that thread.
     * If the parent item exists and is allowed, it comes first in the list even when it has no
     * URL. Children are those whose parentId equals the object id and that have an imageFileId,
     * sorted by orderIndex and then newest publishedAt first.
     */
    public void constructPhotoCatalogItems(final ExecuteWithParamsOnViewClosure<List<PhotoCatalogItem>, Boolean> closure) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<PhotoCatalogItem> catalogItemList = new ArrayList<>();
                boolean forbidden = false;

                PhotoCatalogItem catalogItem = CollectionManager.getItem(PhotoCatalogItem.class, getSchemaId(), getObjectId());

                if (catalogItem != null) {
                    // A forbidden parent sets the flag, and that makes the child loop below skip
                    // every child.
                    if (BasePageActor.itemForbiddenByGroups(catalogItem.getGroupIds())) {
                        forbidden = true;
                    } else {
                        catalogItemList.add(catalogItem);
                    }
                }
                OrderedQuery query = new WhereQuery().equals("parentId", getObjectId()).exists("imageFileId").orderBy("orderIndex").thenByDescending("publishedAt");
                CollectionItems<PhotoCatalogItem> catalogItems = CollectionManager.getItems(PhotoCatalogItem.class, getSchemaId(), query);
                if (catalogItems.getItems() != null && !catalogItems.getItems().isEmpty()) {
                    if (!forbidden) {
                        for (PhotoCatalogItem currentItem : catalogItems.getItems()) {
                            // A forbidden child sets the flag but the loop keeps going, so allowed
                            // siblings are still returned together with forbidden = true.
                            if (BasePageActor.itemForbiddenByGroups(currentItem.getGroupIds())) {
                                forbidden = true;
                            } else {
                                String url = currentItem.getUrl();
                                // Children without a non-empty, valid URL are dropped without any
                                // signal.
                                if (url != null && !TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
                                    catalogItemList.add(currentItem);
                                }
                            }
                        }
                    }
                }
                closure.execute(catalogItemList, forbidden);
            }
        };
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, runnable);
    }

    /**
     * Never null: an unset or empty id comes back as "", and that value is what the catalog
     * lookups receive.
     */
    @Nonnull
    public String getObjectId() {
        return TextUtils.isEmpty(this.parentItemId) ? "" : parentItemId;
    }

    public void setObjectId(@Nonnull String objectId) {
        this.parentItemId = objectId;
    }

    public void setSchemaId(@Nonnull String schemaId) {
        this.schemaId = schemaId;
    }

    @Nonnull
    public String getSchemaId() {
        return TextUtils.isEmpty(this.schemaId) ? "" : this.schemaId;
    }

    @Nullable
    public List<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * Replaces the stored list rather than appending to it. An entry that starts with a quote
     * loses its first and last characters, then a trailing quote is removed if one remains, so
     * "\"abc\"" becomes abc. Entries that URLUtil does not accept as URLs are left out, so the
     * result can be empty.
     */
    public void setImageUrlsAsList(@Nonnull List<String> imageUrlsAsString) {
        this.imageUrls = new ArrayList<>();

        for (String s : imageUrlsAsString) {
            String s2 = s;

            if (s2.startsWith("\"")) {
                s2 = s2.substring(1, s2.length() - 1);
            }

            if (s2.endsWith("\"")) {
                s2 = s2.substring(0, s2.length() - 1);
            }

            if (URLUtil.isValidUrl(s2)) {
                this.imageUrls.add(s2);
            }
        }
    }

    /**
     * When parseUrls returns null for empty input, the previous list is kept, and it may still be
     * null.
     */
    public void setImageUrlsAsString(@Nonnull String imageUrlsAsString) {
        String[] urls = parseUrls(imageUrlsAsString);
        if (urls != null) {
            setImageUrlsAsList(Arrays.asList(urls));
        }
    }

    /**
     * Every quote is removed from each id, and the id must then parse as a UUID. Valid ids become
     * backend image URIs requested at 4000 by 4000 with uniform stretch. Unlike
     * setImageUrlsAsString, this always replaces the list, so empty input gives an empty list
     * rather than null.
     */
    private void setImageFileIdsAsString(@Nonnull String imageFildeIdsAsString) {
        String[] fildeIds = parseUrls(imageFildeIdsAsString);
        List<String> imageUrls = new LinkedList<>();

        if (fildeIds != null) {
            for (int i = 0; i < fildeIds.length; i++) {
                String currentFileId = fildeIds[i].replace("\"", "");

                if (isValidFileId(currentFileId)) {
                    Uri uri = GarnetecServiceClient.getBackendImageUri(currentFileId, 4000, 4000, BackendImageStretch.uniform);

                    if (uri != null) {
                        imageUrls.add(uri.toString());
                    }
                }
            }

        }
        setImageUrlsAsList(imageUrls);
    }

    /**
     * UUID.fromString throws for a malformed or null string, and the catch turns that into false.
     */
    private boolean isValidFileId(@Nullable String fileId) {
        boolean result = false;
        try {
            if (UUID.fromString(fileId) != null) {
                result = true;
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Returns null for null or empty input. A leading "[" removes the first and last characters,
     * and then a remaining trailing "]" is removed. The rest is split on commas without trimming,
     * so "[\"a\",\"b\"]" gives "\"a\"" and "\"b\"", while spaces after commas stay inside the
     * entries.
     */
    @Nullable
    private String[] parseUrls(@Nonnull String stringUrls) {
        String[] urls = null;
        if (!TextUtils.isEmpty(stringUrls)) {
            String checkedUrls = stringUrls;
            if (checkedUrls.substring(0, 1).equals("[")) {
                checkedUrls = checkedUrls.substring(1, checkedUrls.length() - 1);
            }
            if (checkedUrls.endsWith("]")) {
                checkedUrls = checkedUrls.substring(0, checkedUrls.length() - 1);
            }

            if (checkedUrls.contains(",")) {
                urls = checkedUrls.split(",");
            } else {
                urls = new String[]{checkedUrls};
            }
        }
        return urls;
    }

    /**
     * True for the urls, fileIds and list-constructor paths; false when the viewer shows catalog
     * items.
     */
    public boolean getIsFromUrls() {
        return isFromUrls;
    }

    @Nullable
    public Integer getStartIndex() {
        return startIndex;
    }

    private void setStartIndex(Integer startIndex) {
        this.startIndex = startIndex;
    }


}
