/*
 * Backs a single news item page. It reads a comment id and a scroll-to-comment flag from the actor
 * parameters, and lazily caches CSS, session JSON and rating availability. Static and instance
 * helpers build actor parameters as JSON, then navigate on a background thread, either to another
 * news page or to a tag-filtered NewsCatalogActor.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.NewsCatalogItem;
import com.garnetec.core.dal.dto.TagItem;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BasePageActor;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NewsPageActor extends BasePageActor<NewsCatalogItem> {
    private static final String TAG = NewsPageActor.class.getSimpleName();

    public static final String JSON_COMMENT_ID_KEY = "commentId";
    public static final String JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY = "scrollToCommentOnOpen";

    public NewsPageActor() {
        super(NewsCatalogItem.class);
    }

    /**
     * Missing keys default to "" and false, so both getters return set values after
     * initialisation.
     */
    @Override
    protected boolean initParams() {
        boolean resultOfParams = super.initParams();
        if (jsonDictionary.containsKey(JSON_COMMENT_ID_KEY)) {
            setCommentId(jsonDictionary.get(JSON_COMMENT_ID_KEY));
        } else {
            setCommentId("");
        }

        if (jsonDictionary.containsKey(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY)) {
            // Boolean.parseBoolean returns true only for "true", in any case; any other text gives
            // false.
            setScrollToCommentOnOpen(Boolean.parseBoolean(jsonDictionary.get(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY)));
        } else {
            setScrollToCommentOnOpen(false);
        }

        return resultOfParams;
    }

    private String configurationCss;

    @Nullable
    public String getConfigurationCss() {
        // While the cached value is null or empty, the common CSS is fetched again on each call.
        // Once it is non-empty, it is kept.
        if (configurationCss == null || configurationCss.isEmpty()) {
            configurationCss = getCurrentCommonCSS();
        }

        return configurationCss;
    }

    private String sessionFromNativeJson;

    @Nonnull
    public String getSessionFromNativeJson() {
        // Fetched only once AppConfigurationManager reports it is initialised, and retried on
        // later calls while the value is still null or empty.
        if ((sessionFromNativeJson == null || sessionFromNativeJson.isEmpty()) && AppConfigurationManager.isInitialized()) {
            sessionFromNativeJson = AppConfigurationManager.getInstance().getSessionFromNativeJson(this);
        }
        return sessionFromNativeJson;
    }

    public static void navigate(NavigationController navigationController, final NewsCatalogItem item) {
        navigate(navigationController, item, false);
    }

    /**
     * The target page is identified by the item's id and collection name. The scroll flag is added
     * only when true, because initParams defaults it to false.
     */
    public static void navigate(final NavigationController navigationController, final NewsCatalogItem item, final boolean scrollToComment) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final JsonObject configurationParamsJson = new JsonObject();

                configurationParamsJson.addProperty("objectId", item.getId());
                configurationParamsJson.addProperty("schemaId", item.getCollectionName());
                if (scrollToComment) {
                    configurationParamsJson.addProperty(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY, true);
                }

                // An anonymous ActorConfiguration uses an instance initialiser to name the actor
                // by its simple class name and pass the parameters as a JSON string.
                BaseNavigationActor navActor = NavigationActorUtils.getNavigationActor(
                        new ActorConfiguration() {
                            {
                                setName(NewsPageActor.class.getSimpleName());
                                setParamsString(configurationParamsJson.toString());
                            }
                        });
                navigationController.navigateTo(navActor);
            }
        });
    }

    public void navigateToTag(@Nonnull final TagItem tagItem) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                final JsonObject configurationParamsJson = new JsonObject();

                // The tag list reuses this page's collection, so it shows items from the same news
                // collection.
                configurationParamsJson.addProperty("schemaId", getSchemaId());
                configurationParamsJson.addProperty("isInfinityScrollEnabled", true);
                configurationParamsJson.addProperty("title", tagItem.getTitle());
                // The tag id is wrapped as a one-element array string, so an id of 42 gives
                // "[42]".
                configurationParamsJson.addProperty("filteredTags", "[" + tagItem.getId() + "]");

                BaseNavigationActor navActor = NavigationActorUtils.getNavigationActor(
                        new ActorConfiguration() {
                            {
                                setName(NewsCatalogActor.class.getSimpleName());
                                setParamsString(configurationParamsJson.toString());
                            }
                        });
                getNavigationController().navigateTo(navActor);
            }
        });
    }

    //////// rating  -BEGIN-

    private Boolean ratingEnabled;

    /**
     * Computed once per actor on first call: rating is enabled when the collection has rating
     * settings.
     */
    public boolean isRatingEnabled() {
        if (ratingEnabled == null) {
            ratingEnabled = RatingsManager.getInstance().getSettingsForCollection(getSchemaId()) != null;
        }
        return ratingEnabled;
    }

    //////// rating  -END-

    private String commentId;

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return this.commentId;
    }

    private boolean scrollToCommentOnOpen;

    public void setScrollToCommentOnOpen(boolean scrollToCommentOnOpen) {
        this.scrollToCommentOnOpen = scrollToCommentOnOpen;
    }

    public boolean getScrollToCommentOnOpen() {
        return this.scrollToCommentOnOpen;
    }

}
