/*
 * Shows messenger rooms in a RecyclerView through two adapter delegates: one binds room rows and
 * the other draws a trailing loading row. The loading row is a private marker item that is
 * appended to the shared items list only while showLoader is true. The add, append and remove
 * methods take the marker off first and put it back afterwards, so rooms keep positions from 0 and
 * the marker stays last. sortItems copies the rooms and sorts the copy newest first on a
 * background thread, then diffs it against the live list. On the main thread it then replaces the
 * list contents, refreshes each room's teaser and title, and dispatches the diff.
 */
package com.garnetec.core.mvna.actorviews.adapters;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.messenger.dto.BaseMessengerRoomListItem;
import com.garnetec.core.messenger.dto.MessengerRoom;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatListActor;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The inherited items field is untyped here, so every access casts it to a raw List; the delegates
 * manager picks the delegate for a position from the class of the item there.
 */
public class MessengerChatListAdapter extends ListDelegationAdapter {

    /**
     * Read by addLoader to decide whether to append the marker; only showLoading changes it.
     */
    private boolean showLoader;

    public MessengerChatListAdapter(List<? extends BaseMessengerRoomListItem> items, MessengerChatListActor actor) {
        // The two delegates accept disjoint item classes (the marker versus MessengerRoom), so
        // each position matches exactly one of them.
        delegatesManager
                .addDelegate(new MessengerRoomInfiniteScrollAdapterDelegate())
                .addDelegate(new MessengerRoomAdapterDelegate(actor));
        setItems(items);
    }

    @Override
    public int getItemCount() {
        // items is null after clearChildItems, and the count is then 0 rather than an exception.
        return items == null ? 0 : ((List) items).size();
    }

    public void setItems(List<? extends BaseMessengerRoomListItem> items) {
        super.setItems(items);
    }

    /**
     * Drops the whole list rather than emptying it; addLoader and removeLoader skip their work
     * while items is null, until setItems supplies a new list.
     */
    public void clearChildItems() {
        super.setItems(null);
        notifyDataSetChanged();
    }

    public void moveToTopPosition(MessengerRoom item) {
        // The loader needs no handling here because moving a room to the front leaves the marker
        // in last place.
        int index = ((List) items).indexOf(item);
        // Worked case: with [A,B,C,D] and D at index 3, the list becomes [D,A,B,C], the move
        // notifications are sent and positions 0 to 3 are rebound; a room already at index 0 is
        // only rebound in place.
        if (index > 0) {
            ((List) items).remove(index);
            ((List) items).add(0, item);
            notifyItemMoved(0, 1);
            notifyItemMoved(index, 0);
            notifyItemRangeChanged(0, index + 1);
        } else {
            notifyItemChanged(index);
        }
    }

    /**
     * The marker is always last, so inserting at index 0 does not disturb it.
     */
    public void addToTopPosition(MessengerRoom item) {
        ((List) items).add(0, item);
        notifyItemInserted(0);
    }

    public void addItems(List<MessengerRoom> items) {
        // The marker is removed first so the new rooms land before it and the notified range is
        // correct.
        removeLoader();
        ((List) this.items).addAll(items);
        // Worked case: 10 rooms plus the marker, then 5 added, gives removeLoader to 10, addAll to
        // 15, range (10, 5), and the marker re-added at position 15.
        notifyItemRangeInserted(((List) this.items).size() - items.size(), items.size());
        addLoader();
    }

    public void addItem(MessengerRoom item) {
        removeLoader();
        ((List) items).add(item);
        notifyItemInserted(((List) items).size() - 1);
        addLoader();
    }

    public void removeItem(int index) {
        // With the marker removed, the index refers only to the room entries.
        removeLoader();
        ((List) items).remove(index);
        notifyItemRemoved(index);
        addLoader();
    }

    @Nullable
    public List<BaseMessengerRoomListItem> getItems() {
        // Unchecked cast of the same list object the adapter renders, so changes made through it
        // change the adapter's data; it is null after clearChildItems.
        return (List<BaseMessengerRoomListItem>) items;
    }

    public void showLoading(boolean isEnabled) {
        showLoader = isEnabled;
        // Removing before the optional add means calling this twice with true still leaves only
        // one marker.
        removeLoader();
        if(isEnabled) {
            addLoader();
        }
    }

    public void sortItems() {
        // The marker must be gone before the background sort, because the comparator and the diff
        // callback cast every entry to MessengerRoom.
        removeLoader();
        // Kept so the posted runnable can hand this adapter to dispatchUpdatesTo.
        MessengerChatListAdapter adapter = this;
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // The sort works on a copy so the list the RecyclerView is reading is not
                // reordered off the main thread.
                final LinkedList<BaseMessengerRoomListItem> sortedList = new LinkedList<>(MessengerChatListAdapter.this.getItems());
                Collections.sort(sortedList, new Comparator<BaseMessengerRoomListItem>() {
                    @Override
                    public int compare(BaseMessengerRoomListItem o1, BaseMessengerRoomListItem o2) {
                        // Comparing o2 to o1 sorts descending, so the room with the latest message
                        // date, or creation date, comes first.
                        return ((MessengerRoom) o2).getLastMessageDateOrRoomCreateDate().compareTo(((MessengerRoom) o1).getLastMessageDateOrRoomCreateDate());
                    }
                });
                // Passing true lets DiffUtil report reordering as moves; the old side is the live
                // list, which is still unchanged at this point.
                final DiffUtil.DiffResult messagesDiffResult = DiffUtil.calculateDiff(new MessagesDiffUtilCallback(MessengerChatListAdapter.this.getItems(), sortedList), true);
                // A handler on the main looper runs the list swap and the notifications on the UI
                // thread.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The contents are replaced in place so the adapter keeps the same list
                        // object that getItems returns.
                        MessengerChatListAdapter.this.getItems().clear();
                        MessengerChatListAdapter.this.getItems().addAll(sortedList);
                        // The rooms are updated here on the main thread, before the rows rebind.
                        for (BaseMessengerRoomListItem item : sortedList) {
                            MessengerRoom room = (MessengerRoom) item;
                            room.setTeaser();
                            // An untitled room gets a generated name title only when it already had one.
                            if ((room.getMessengerRoomItem().getTitle() == null || room.getMessengerRoomItem().getTitle().isEmpty()) && room.getNameTitle() != null) {
                                room.setNameTitle(room.generateNameTitle());
                            }
                        }
                        // This is dispatched only after the list holds the sorted order, so the
                        // reported positions match what the adapter now contains.
                        messagesDiffResult.dispatchUpdatesTo(adapter);
                        // The marker is appended after the diff, so it never takes part in the
                        // comparison.
                        addLoader();
                    }
                });
            }
        });
    }

    /**
     * Nothing is added while items is null or the loader is switched off; otherwise the marker
     * goes at the end and only that position is notified.
     */
    private void addLoader() {
        if(showLoader) {
            if(items != null) {
                ((List)items).add(new MessengerRoomInfiniteScrollItem());
                notifyItemInserted(((List)items).size() - 1);
            }
        }
    }

    /**
     * Only the last entry is checked, relying on the rule that the marker is always last.
     */
    private void removeLoader() {
        if(items != null && !((List)items).isEmpty()) {
            final int lastPosition = ((List)items).size() - 1;
            if(MessengerRoomInfiniteScrollItem.class.isAssignableFrom(((List)items).get(lastPosition).getClass())) {
                ((List)items).remove(lastPosition);
                notifyItemRemoved(lastPosition);
            }
        }
    }

    /**
     * An empty marker type that stands for the loading row in the item list.
     */
    private class MessengerRoomInfiniteScrollItem extends BaseMessengerRoomListItem {
    }

    /**
     * Renders the marker as a loading indicator layout; there is no data to bind, so
     * onBindViewHolder is empty.
     */
    public class MessengerRoomInfiniteScrollAdapterDelegate extends AdapterDelegate<List<BaseMessengerRoomListItem>> {
        @Override
        protected boolean isForViewType(@Nonnull List<BaseMessengerRoomListItem> items, int position) {
            return items.get(position) instanceof MessengerRoomInfiniteScrollItem;
        }

        @Nonnull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_base_catalog_loading_item_indicator, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<BaseMessengerRoomListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
        }

        @Override
        protected void onViewDetachedFromWindow(@Nonnull RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops any view animation on the row once it leaves the window, so a recycled holder
            // does not carry it over.
            holder.itemView.clearAnimation();
        }
    }

    /**
     * Binds each MessengerRoom row through data binding and passes along the actor the row's
     * layout receives.
     */
    public class MessengerRoomAdapterDelegate extends AdapterDelegate<List<BaseMessengerRoomListItem>> {

        private MessengerChatListActor actor;

        public MessengerRoomAdapterDelegate(MessengerChatListActor actor) {
            this.actor = actor;
        }

        @Override
        protected boolean isForViewType(@Nonnull List<BaseMessengerRoomListItem> items, int position) {
            return items.get(position) instanceof MessengerRoom;
        }

        @Nonnull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_messenger_chat_list_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<BaseMessengerRoomListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            MessengerRoom model = (MessengerRoom) items.get(position);
            BindingHolder bindingHolder = ((BindingHolder) holder);
            // The layout reads the room and actor binding variables, so both are set on every
            // bind, including rebinds of recycled holders.
            bindingHolder.getBinding().setVariable(BR.room, model);
            bindingHolder.getBinding().setVariable(BR.actor, actor);
        }
    }

    /**
     * Compares the live list with the sorted copy for sortItems; both hold only MessengerRoom
     * entries because the marker is removed first.
     */
    public class MessagesDiffUtilCallback extends DiffUtil.Callback {

        private final List<BaseMessengerRoomListItem> oldItems;
        private final LinkedList<BaseMessengerRoomListItem> newItems;

        public MessagesDiffUtilCallback(List<BaseMessengerRoomListItem> oldItems, LinkedList<BaseMessengerRoomListItem> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Two entries count as the same row when their room items have equal ids.
            return ((MessengerRoom) oldItems.get(oldItemPosition)).getMessengerRoomItem().getId()
                    .equals(((MessengerRoom) newItems.get(newItemPosition)).getMessengerRoomItem().getId());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

            MessengerRoom oldItem = (MessengerRoom) oldItems.get(oldItemPosition);
            MessengerRoom newItem = (MessengerRoom) newItems.get(newItemPosition);

            return (oldItem.getNameTitle() != null && newItem.getNameTitle() == null) ||
                    (oldItem.getNameTitle() == null && newItem.getNameTitle() != null) ||
                    oldItem.getNameTitle() != null && newItem.getNameTitle() != null && !oldItem.getNameTitle().equals(newItem.getNameTitle()) ||
                    oldItem.getMessengerRoomItem().getTitle() != null && newItem.getMessengerRoomItem().getTitle() == null ||
                    oldItem.getMessengerRoomItem().getTitle() == null && newItem.getMessengerRoomItem().getTitle() != null ||
                    (oldItem.getMessengerRoomItem().getTitle() != null && newItem.getMessengerRoomItem().getTitle() != null && !oldItem.getMessengerRoomItem().getTitle().equals(newItem.getMessengerRoomItem().getTitle())) ||
                    !oldItem.dateToString().equals(newItem.dateToString()) ||
                    !oldItem.getTeaser().equals(newItem.getTeaser()) ||
                    !oldItem.getUnreadCountString().equals(newItem.getUnreadCountString());
        }
    }
}
