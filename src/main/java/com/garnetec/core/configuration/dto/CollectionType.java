/*
 * Maps each collection kind to the item class that holds its records, with lookups in both
 * directions. Each constant overrides getObjectClass. getObjectInstance creates a new empty item
 * of that class by reflection, falling back to DEFAULT when no constant is given.
 * getCollectionType goes the other way, returning the first constant whose class matches a given
 * class. getObjectType exposes the same class typed as a RealmObject subclass for Realm queries.
 */
package com.garnetec.core.configuration.dto;

import com.garnetec.core.dal.dto.AgendaItem;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.BaseItem;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.dal.dto.GembaFeedPostItem;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.garnetec.core.dal.dto.HtmlPageItem;
import com.garnetec.core.dal.dto.Item;
import com.garnetec.core.dal.dto.NewsBannerItem;
import com.garnetec.core.dal.dto.NewsCatalogItem;
import com.garnetec.core.dal.dto.PhotoCatalogItem;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.core.dal.dto.TagItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.dal.dto.VideoCatalogItem;
import com.garnetec.core.utilities.GarnetecLogger;

import io.realm.RealmObject;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public enum CollectionType {

    htmlPage {
        @Override
        Class<? extends DataBaseItem> getObjectClass() {
            return HtmlPageItem.class;
        }
    },

    userProfile {
        @Override
        Class<? extends DataBaseItem> getObjectClass() {
            return UserProfileItem.class;
        }
    },

    baseItem {
        @Override
        Class<? extends DataBaseItem> getObjectClass() {
            return BaseItem.class;
        }
    },

    videoCatalogItem {
        @Override
        Class<? extends DataBaseItem> getObjectClass() {
            return VideoCatalogItem.class;
        }
    },

    eventCatalogItem {
        @Override
        Class<? extends DataBaseItem> getObjectClass() {
            return EventCatalogItem.class;
        }
    },

    tag {
        @Override
        Class<? extends DataBaseItem> getObjectClass() {
            return TagItem.class;
        }
    },

    areaCatalogItem {
        @Override
        Class<? extends DataBaseItem> getObjectClass() {
            return AreaCatalogItem.class;
        }
    },

    photoCatalogItem {
        @Override
        Class<? extends DataBaseItem> getObjectClass() {
            return PhotoCatalogItem.class;
        }
    },

    newsCatalogItem {
        @Override
        Class<? extends DataBaseItem> getObjectClass() {
            return NewsCatalogItem.class;
        }
    },

    generalCatalogItem {
        @Override
        Class<? extends DataBaseItem> getObjectClass() {
            return GeneralCatalogItem.class;
        }
    },

    socialFeedPost {
        @Override
        Class<? extends DataBaseItem> getObjectClass() {
            return SocialFeedPostItem.class;
        }
    },

    newsBannerItem {
        @Override
        Class<? extends DataBaseItem> getObjectClass() {
            return NewsBannerItem.class;
        }
    },
    /**
     * feedbackMessage, conference and DEFAULT all map to Item. feedbackMessage is declared first,
     * so getCollectionType returns it for any class those three would match, and never returns
     * conference or DEFAULT.
     */
    feedbackMessage {
        @Override
        Class<? extends DataBaseItem> getObjectClass() {
            return Item.class;
        }
    },
    conference {
        @Override
        Class<? extends DataBaseItem> getObjectClass() {
            return Item.class;
        }
    },

    gembaFeedPost {
        @Override
        Class<? extends DataBaseItem> getObjectClass() {
            return GembaFeedPostItem.class;
        }
    },

    agendaItem {
        @Override
        Class<? extends DataBaseItem> getObjectClass() {
            return AgendaItem.class;
        }
    },

    DEFAULT {
        @Override
        Class<? extends DataBaseItem> getObjectClass() {
            return Item.class;
        }
    };

    private static String TAG = CollectionType.class.getSimpleName();

    /**
     * Package-private: callers outside this package reach the class through getObjectInstance or
     * getObjectType.
     */
    abstract Class<? extends DataBaseItem> getObjectClass();

    /**
     * Class.newInstance needs an accessible no-argument constructor; instantiation and access
     * failures are logged and yield null.
     */
    @Nullable
    public DataBaseItem getObjectInstance() {
        try {
            return getObjectClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            GarnetecLogger.logError(TAG, e);
            return null;
        }
    }

    /**
     * A null collection type falls back to DEFAULT and so to a plain Item; the result can still be
     * null if instantiation fails.
     */
    public static DataBaseItem getObjectInstance(@Nullable CollectionType collectionType) {
        return collectionType != null ? collectionType.getObjectInstance() : DEFAULT.getObjectInstance();
    }

    @Nullable
    public static CollectionType getCollectionType(@Nullable Class c) {
        if (c == null) {
            return null;
        }
        for (CollectionType type : values()) {
            if (type.getObjectClass().isAssignableFrom(c)) {
                return type;
            }
        }
        return null;
    }

    @Nonnull
    public Class<? extends RealmObject> getObjectType() {
        // The unchecked cast is not checked at runtime; it relies on each mapped class being a
        // RealmObject subclass.
        return (Class<? extends RealmObject>) (Class) getObjectClass();
    }
}
