/*
 * Catalog adapter for starting a new chat: it registers two extra item types, each with its own
 * layout. When a page is added to an empty list, it first puts a new-group entry and a new-channel
 * entry at the top, each only when MessengerManager enables it. Later pages are appended after the
 * existing items, and the base class's loader row is removed before each insertion and added back
 * afterwards.
 */
package com.garnetec.core.mvna.actorviews.adapters;

import com.garnetec.core.R;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogListItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;

import java.util.LinkedList;
import java.util.List;

public class MessengerNewChatRecyclerAdapter extends BaseCatalogRecyclerAdapter {

    public MessengerNewChatRecyclerAdapter(Class itemClass, int pageSize) {
        // The item class and page size go to the base adapter, and each marker class below is
        // mapped to its own layout.
        super(itemClass, pageSize);
        addItemType(NewGroupRoomItem.class, R.layout.partial_messenger_new_group_room_item);
        addItemType(NewChannelRoomItem.class, R.layout.partial_messenger_new_channel_room_item);
    }

    @Override
    public <T> void addChildItems(List<T> items) {
        // Items are converted before the list is touched, so the loader is removed only just
        // before the insertion.
        List convertedItems = convertItems(items);
        removeLoader();
        // The list is created on the first call if none exists yet.
        if(this.items == null) {
            this.items = new LinkedList<>();
        }

        // Taken after removing the loader and before adding the lead entries, so the range covers
        // the lead entries and the new page.
        int oldSize = this.items.size();

        // The new group / new channel entries lead an empty list
        if(this.items.size() == 0) {
            if(MessengerManager.getInstance().isGroupsEnabled()) {
                ((List) this.items).add(new BaseCatalogListItem(new NewGroupRoomItem(), itemsParentModel));
            }
            if(MessengerManager.getInstance().isChannelsEnabled()) {
                ((List) this.items).add(new BaseCatalogListItem(new NewChannelRoomItem(), itemsParentModel));
            }
        }

        ((List) this.items).addAll(convertedItems);
        // Worked case: an empty list with both features on and a page of 20 gives oldSize 0 and a
        // range of (0, 22); the next page of 20 gives (22, 20).
        notifyItemRangeInserted(oldSize, this.items.size() - oldSize);
        addLoader();
    }

    /**
     * Carries no data; the new-group row is chosen by this class, which is wrapped in a
     * BaseCatalogListItem.
     */
    public class NewGroupRoomItem {
    }

    /**
     * Carries no data; the new-channel row is chosen by this class in the same way.
     */
    public class NewChannelRoomItem {
    }
}
