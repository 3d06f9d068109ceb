/*
 * Lists video items whose URL is http or https and opens the chosen one in a modal player. The
 * query hooks add a URL condition, an optional title and subtitle search with similarity ordering,
 * and the group filter. Loaded items are then checked again with URLUtil. navigateToPlayer uses a
 * static semaphore and flag, shared by every instance, so only one player opens at a time. The
 * flag is cleared once the player view resumes.
 */
package com.garnetec.core.mvna.navigationactors;

import android.webkit.URLUtil;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.VideoCatalogItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

public class VideoCatalogActor extends BaseCatalogActor<VideoCatalogItem> {

    private static final String TAG = VideoCatalogActor.class.getSimpleName();

    private static final String DEFAULT_ORDER = "[{\"orderIndex\":true}, {\"publishedAt\":false}, {\"title\":true}]";
    /**
     * One fair permit, static, so all catalog instances test and set navigateProcess one thread at
     * a time.
     */
    private static final Semaphore openVideoSemaphore = new Semaphore(1, true);

    /**
     * True from the start of a navigation until 300 ms after the player view resumes. Volatile
     * because the Timer thread clears it.
     */
    private static volatile boolean navigateProcess = false;

    /**
     * Null until isRatingEnabled first runs.
     */
    private Boolean ratingEnabled;

    public VideoCatalogActor() {
        super(VideoCatalogItem.class);
    }

    @Nonnull
    @Override
    protected WhereQuery setFilterCondition(WhereQuery filterCondition) {
        // only items with an http(s) url
        WhereQuery urlCondition = new WhereQuery()
                .exists("url")
                .regex("url", "(?i)^(http|https).*");

        getFieldFilterCondition(urlCondition);

        return filterCondition.setGlobalCondition(urlCondition);
    }

    @Nonnull
    @Override
    protected WhereQuery setWhereCondition(WhereQuery whereCondition) {
        // Search runs only on a non-empty search string, over title and subtitle.
        if(getSearchString() != null && !getSearchString().isEmpty()){
            whereCondition.search(new String[]{VideoCatalogItem.TITLE_FIELD, VideoCatalogItem.SUBTITLE_FIELD},
                    getSearchWorldsArray());

        }

        return getGroupsFilterCondition(whereCondition);
    }

    @Nonnull
    @Override
    protected OrderedQuery setOrderByCondition(WhereQuery whereCondition) {
        OrderedQuery orderByCondition = super.setOrderByCondition(whereCondition);

        if(getSearchString() != null && !getSearchString().isEmpty()){
            orderByCondition = orderByCondition.addSimilarityOperation("desc", new String[]{VideoCatalogItem.TITLE_FIELD, VideoCatalogItem.SUBTITLE_FIELD},
                    new Integer[]{2,1}, // weights for title and subtitle
                    getSearchString());
        }

        return orderByCondition;
    }

    @Override
    public List<VideoCatalogItem> preprocessLoadedItems(List<VideoCatalogItem> videoCatalogItems) {
        return filterLoadedItems(videoCatalogItems);
    }

    private List<VideoCatalogItem> filterLoadedItems(List<VideoCatalogItem> videoCatalogItems) {

        return ListUtils.select(videoCatalogItems, new Predicate<VideoCatalogItem>() {
            @Override
            public boolean evaluate(VideoCatalogItem videoCatalogItem) {
                // A second check on the device: the query regex tests only the http or https
                // prefix, while URLUtil.isValidUrl also rejects items it cannot parse as a URL.
                if (!videoCatalogItem.getUrl().isEmpty() && URLUtil.isValidUrl(videoCatalogItem.getUrl())) {
                    return true;
                }

                return false;
            }
        });
    }

    public void navigateToPlayer(final VideoCatalogItem item){

        try {
            // The permit makes the check and set of navigateProcess below one step. An interrupted
            // acquire is logged and the method goes on.
            openVideoSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        // A tap while a player is opening or open returns without navigating.
        if(navigateProcess){
            if(openVideoSemaphore.availablePermits() == 0){
                openVideoSemaphore.release();
            }
            return;
        } else {
            navigateProcess = true;
            if(openVideoSemaphore.availablePermits() == 0){
                openVideoSemaphore.release();
            }
        }

        final JsonObject paramsJson = new JsonObject();

        // The player receives {"url":...,"autoPlay":true,"title":...} as its params string.
        paramsJson.addProperty("url", item.getUrl());
        paramsJson.addProperty("autoPlay", true);
        paramsJson.addProperty("title", item.getTitle());

        final String actorName;

        // YouTube URLs go to YouTubeVideoPlayerActor and all others to VideoPlayerActor. The class
        // simple name serves as the actor name.
        if (YouTubeVideoPlayerActor.isYouTubeVideo(item.getUrl())) {
            actorName = YouTubeVideoPlayerActor.class.getSimpleName();
        } else {
            actorName = VideoPlayerActor.class.getSimpleName();
        }

        BaseNavigationActor videoNavigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
            setName(actorName);
            setParamsString(paramsJson.toString());
        }});

        videoNavigationActor.addViewResumeListener(new ViewResumeListener() {
            @Override
            public boolean onResume() {
                // allow the next navigation 300 ms after returning, so a double tap can't open two players
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        navigateProcess = false;
                        // Cancelling after the single run ends the Timer's thread.
                        timer.cancel();
                    }
                }, 300);
                return true;
            }
        });

        GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(videoNavigationActor);
    }

    public boolean isRatingEnabled() {
        // Computed once per actor and cached, so rating settings added later are not seen. True
        // when RatingsManager has settings for this schema.
        if (ratingEnabled == null) {
            ratingEnabled = RatingsManager.getInstance().getSettingsForCollection(getSchemaId()) != null;
        }

        return ratingEnabled;
    }

    @Override
    protected String getDefaultOrder() {
        return DEFAULT_ORDER;
    }
}
