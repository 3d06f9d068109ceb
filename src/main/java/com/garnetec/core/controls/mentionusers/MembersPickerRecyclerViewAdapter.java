/*
 * Adapts a mutable list of member-picker items to a RecyclerView through adapter delegates. The
 * delegates manager picks a delegate per position by item type: user profile items get a
 * data-bound member row, and infinite-scroll items get a loading-indicator row. Both delegates
 * hand the bound row view back to the item through setView, so callers can reach a row from its
 * item. The mutation methods change the list in place and send fine-grained change notifications,
 * while setItems and clearChildItems replace the whole list and refresh everything.
 */
package com.garnetec.core.controls.mentionusers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.BaseObservable;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MembersPickerRecyclerViewAdapter extends ListDelegationAdapter<List<MembersPickerRecyclerViewAdapter.MembersPickerListItem>> {

    private MembersPickerRecyclerView membersPickerRecyclerView;

    public MembersPickerRecyclerViewAdapter(MembersPickerRecyclerView membersPickerRecyclerView) {
        super();
        this.membersPickerRecyclerView = membersPickerRecyclerView;
        // Runs after the field assignment because MembersAdapterDelegate captures
        // membersPickerRecyclerView when it is constructed; called earlier, it would capture null.
        setDelegate();
    }

    public MembersPickerRecyclerViewAdapter(List<? extends MembersPickerListItem> items,
                                       MembersPickerRecyclerView membersPickerRecyclerView) {
        super();

        this.membersPickerRecyclerView = membersPickerRecyclerView;

        setDelegate();
        // The raw cast lets a list of any item subtype be stored as the adapter's
        // List<MembersPickerListItem>; the list is passed on without being copied here.
        setItems((List) items);
    }

    private void setDelegate() {
        delegatesManager
                .addDelegate(new MembersAdapterDelegate(membersPickerRecyclerView))
                .addDelegate(new InfiniteScrollAdapterDelegate());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can render before any list is set and after
        // clearChildItems.
        return items == null ? 0 : items.size();
    }

    @Override
    public void setItems(List<MembersPickerListItem> items) {
        super.setItems(items);
        // A full refresh is used because the new list may share nothing with the old one.
        notifyDataSetChanged();
    }

    public void clearChildItems() {
        // After this call items is null, so addItems and the remove methods need setItems to run
        // first.
        super.setItems(null);
        notifyDataSetChanged();
    }

    public void addItems(List<? extends MembersPickerListItem> items) {
        // The old size is read before addAll so that the inserted range starts at the old end:
        // with 5 items and 3 added, this sends notifyItemRangeInserted(5, 3).
        int currentCount = this.items.size();

        this.items.addAll(items);
        notifyItemRangeInserted(currentCount, items.size());
    }

    public void addItems(int startPosition, List<? extends MembersPickerListItem> items) {
        this.items.addAll(startPosition, items);
        notifyItemRangeInserted(startPosition, items.size());
        notifyItemRangeChanged(startPosition, items.size());
    }

    public void removeItems(int startPosition, int endPosition) {
        // endPosition is exclusive, and each pass removes at startPosition because later items
        // shift down; start 2 and end 5 removes the three items first at 2, 3 and 4.
        for (int counter = 0, itemsForRemoveCount = endPosition - startPosition;
             counter < itemsForRemoveCount; counter++) {
            this.items.remove(startPosition);
            notifyItemRemoved(startPosition);
        }

        // Rebinds every row from startPosition to the end, since all of those rows moved to new
        // positions.
        notifyItemRangeChanged(startPosition, items.size() - startPosition);
    }

    public void removeItem(int position) {
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    @Nullable
    public List<MembersPickerRecyclerViewAdapter.MembersPickerListItem> getItems() {
        return items;
    }

    /**
     * Keeps the row view that this item was most recently bound to.
     */
    public static class MembersPickerListItem extends BaseObservable {
        private View view;

        public void setView(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }
    }

    public static class UserProfileListItem extends MembersPickerListItem {
        private UserProfileItem userProfileItem;

        public UserProfileListItem(UserProfileItem userProfileItem) {
            this.userProfileItem = userProfileItem;
        }

        public UserProfileItem getUserProfileItem() {
            return userProfileItem;
        }

        public void setUserProfileItem(UserProfileItem userProfileItem) {
            this.userProfileItem = userProfileItem;
        }
    }

    public static class InfiniteScrollItem extends MembersPickerListItem {
    }

    public class MembersAdapterDelegate extends AdapterDelegate<List<MembersPickerListItem>> {

        private MembersPickerRecyclerView membersPickerRecyclerView;

        public MembersAdapterDelegate(MembersPickerRecyclerView membersPickerRecyclerView) {
            this.membersPickerRecyclerView = membersPickerRecyclerView;
        }

        @Override
        protected boolean isForViewType(@Nonnull List<MembersPickerListItem> items, int position) {
            // Null entries match neither delegate, so a null at any position leaves it without a
            // view type.
            return items.get(position) != null && items.get(position) instanceof UserProfileListItem;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_members_picker_item,
                    LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<MembersPickerListItem> items, int position,
                                        @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            UserProfileListItem item = (UserProfileListItem) items.get(position);
            BindingHolder holderViewModel = ((BindingHolder) holder);

            // Stores the row view on the item. item and itemParent are then given to the layout's
            // binding, so it can reach both the profile and the picker view.
            item.setView(holderViewModel.itemView);
            holderViewModel.getBinding().setVariable(BR.item, item);
            holderViewModel.getBinding().setVariable(BR.itemParent, membersPickerRecyclerView);
        }
    }

    public class InfiniteScrollAdapterDelegate extends AdapterDelegate<List<MembersPickerListItem>> {
        @Override
        protected boolean isForViewType(
                @Nonnull List<MembersPickerListItem> items, int position) {
            // instanceof is false for null, so no extra null check is needed here.
            return items.get(position) instanceof InfiniteScrollItem;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_members_picker_loading_item_indicator,
                    LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(
                @Nonnull List<MembersPickerListItem> items, int position,
                @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            ((InfiniteScrollItem) items.get(position)).setView(((BindingHolder) holder).itemView);
        }


        @Override
        protected void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops any animation running on the loading indicator when it leaves the window, so a
            // recycled holder does not carry it into its next use.
            holder.itemView.clearAnimation();
        }
    }
}
