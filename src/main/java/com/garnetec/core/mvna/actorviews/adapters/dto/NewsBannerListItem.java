package com.garnetec.core.mvna.actorviews.adapters.dto;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.garnetec.core.BR;
import com.garnetec.core.dal.dto.NewsBannerItem;
import com.garnetec.core.mvna.interfaces.NewItemReturner;
import com.garnetec.core.mvna.interfaces.ViewShowListener;
import com.garnetec.core.utilities.ActorHasNewItemUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;

import javax.annotation.Nonnull;

/**
 * One banner of the news banner strip. Besides the banner's title and image it tells whether the
 * banner's link leads to a catalog with an item the user has not read yet.
 */
public class NewsBannerListItem extends BaseObservable {

    private final NewsBannerItem newsBannerItem;
    private Boolean deeplinkContainsNewUnreadItem;

    public NewsBannerListItem(@Nonnull NewsBannerItem newsBannerItem) {
        this.newsBannerItem = newsBannerItem;
    }

    @Nonnull
    public NewsBannerItem getNewsBannerItem() {
        return newsBannerItem;
    }

    public String getTitle() {
        return newsBannerItem.getTitle();
    }

    public String getImageFileId() {
        return newsBannerItem.getImageFileId();
    }

    /**
     * The first read returns false and starts a background check, which updates this property
     * when it finishes.
     */
    @Bindable
    @Nonnull
    public Boolean getDeeplinkContainsNewUnreadItem() {
        if (deeplinkContainsNewUnreadItem == null) {
            deeplinkContainsNewUnreadItem = false;
            updateDeeplinkContainsNewUnreadItem();
        }
        return deeplinkContainsNewUnreadItem;
    }

    /**
     * Only links that resolve to a catalog actor are checked. The check is repeated each time the
     * banner's screen is shown again, through the listener hook the screen put on the banner.
     */
    private void updateDeeplinkContainsNewUnreadItem() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                NewItemReturner returner = ActorHasNewItemUtils.getInstance().getTargetActor(newsBannerItem.getDeepLink());
                if (returner != null) {
                    deeplinkContainsNewUnreadItem = ActorHasNewItemUtils.getInstance().actorHasNewItem(returner);
                    notifyPropertyChanged(BR.deeplinkContainsNewUnreadItem);

                    if (newsBannerItem.getAddViewShowListener() != null) {
                        newsBannerItem.getAddViewShowListener().execute(new ViewShowListener() {
                            @Override
                            public boolean onShow() {
                                updateDeeplinkContainsNewUnreadItem();
                                return true;
                            }
                        });
                    }
                }
            }
        });
    }
}
