package com.garnetec.core;

import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.DataSettings;
import com.garnetec.core.configuration.dto.Installation;
import com.garnetec.core.configuration.dto.Language;
import com.garnetec.core.configuration.dto.LocalizationString;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.dal.dto.AgendaItem;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.BaseItem;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.dal.dto.FavoriteItem;
import com.garnetec.core.dal.dto.GembaFeedPostItem;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.garnetec.core.dal.dto.HtmlPageItem;
import com.garnetec.core.dal.dto.Item;
import com.garnetec.core.dal.dto.LastMessageItem;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.NewsBannerItem;
import com.garnetec.core.dal.dto.NewsCatalogItem;
import com.garnetec.core.dal.dto.NotificationItem;
import com.garnetec.core.dal.dto.OnDemandInfo;
import com.garnetec.core.dal.dto.OnDemandItemInfo;
import com.garnetec.core.dal.dto.OnboardingBlockItem;
import com.garnetec.core.dal.dto.OnboardingPlanItem;
import com.garnetec.core.dal.dto.OnboardingTaskItem;
import com.garnetec.core.dal.dto.OnboardingUpdateCacheInfo;
import com.garnetec.core.dal.dto.PhotoCatalogItem;
import com.garnetec.core.dal.dto.RemovingFromBaseItem;
import com.garnetec.core.dal.dto.SelectedTagsInfo;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.core.dal.dto.TagItem;
import com.garnetec.core.dal.dto.UserActivityItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.dal.dto.VideoCatalogItem;
import com.garnetec.core.dal.dto.WebviewBasicAuthentication;
import com.garnetec.core.eventmemberships.dto.EventMemberships;
import com.garnetec.core.eventmemberships.dto.ParticipantsCacheInfo;
import com.garnetec.core.eventmemberships.dto.UserEventsCacheInfo;
import com.garnetec.core.utilities.analytics.dto.AnalyticsEvent;
import com.garnetec.core.utilities.comments.dto.CommentCountInfo;
import com.garnetec.core.utilities.viewtracking.dto.ObjectViewEvent;
import com.garnetec.core.utilities.viewtracking.dto.ObjectViewInfo;

import io.realm.annotations.RealmModule;

/**
 * Realm module of the core library: the model classes stored in garnetec.realm. DataBaseManager
 * hands an instance to RealmConfiguration.Builder.modules(...). The list must stay the same as the
 * MODEL_CLASSES set of the generated io.realm.GarnetecModuleMediator.
 */
@RealmModule(library = true, classes = {
                FileAttachment.class,
                ActorConfiguration.class,
                AppConfiguration.class,
                DataSettings.class,
                Installation.class,
                Language.class,
                LocalizationString.class,
                ServiceParams.class,
                AgendaItem.class,
                AreaCatalogItem.class,
                BaseItem.class,
                EventCatalogItem.class,
                FavoriteItem.class,
                GembaFeedPostItem.class,
                GeneralCatalogItem.class,
                HtmlPageItem.class,
                Item.class,
                LastMessageItem.class,
                MessageItem.class,
                MessengerRoomItem.class,
                NewsBannerItem.class,
                NewsCatalogItem.class,
                NotificationItem.class,
                OnboardingBlockItem.class,
                OnboardingPlanItem.class,
                OnboardingTaskItem.class,
                OnboardingUpdateCacheInfo.class,
                OnDemandInfo.class,
                OnDemandItemInfo.class,
                PhotoCatalogItem.class,
                RemovingFromBaseItem.class,
                SelectedTagsInfo.class,
                SocialFeedPostItem.class,
                TagItem.class,
                UserActivityItem.class,
                UserProfileItem.class,
                VideoCatalogItem.class,
                WebviewBasicAuthentication.class,
                EventMemberships.class,
                ParticipantsCacheInfo.class,
                UserEventsCacheInfo.class,
                AnalyticsEvent.class,
                CommentCountInfo.class,
                ObjectViewEvent.class,
                ObjectViewInfo.class
})
public class GarnetecModule {
}
