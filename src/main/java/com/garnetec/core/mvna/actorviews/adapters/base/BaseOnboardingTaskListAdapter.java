/*
 * Shows onboarding task rows in a RecyclerView backed by a raw-typed list of
 * BaseOnboardingListItem, starting from an empty LinkedList so edits work before any data is set.
 * Each mutator edits the list and then sends the matching fine-grained RecyclerView notice;
 * inserts and removals also send a range-changed notice from the edit point to the end, so rows
 * after it are rebound. A single inner delegate matches only OnboardingTaskListItem entries and
 * binds the item and the actor view into the row's data binding.
 */
package com.garnetec.core.mvna.actorviews.adapters.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseOnboardingListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingTaskListItem;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BaseOnboardingTaskListAdapter extends ListDelegationAdapter {

    public BaseOnboardingTaskListAdapter(OnboardingTaskListActorView actorView) {
        // The base setter is called directly, so no change notice is sent from the constructor.
        super.setItems(new LinkedList<BaseOnboardingListItem>());

        delegatesManager.addDelegate(new OnboardingTaskAdapterDelegate(actorView));
    }

    @Override
    public int getItemCount() {
        // Returns 0 when setItems was given null.
        return (items == null) ? 0 : ((List) items).size();
    }

    /**
     * Replace the current collection of data with the new data
     */
    public void setItems(List<? extends BaseOnboardingListItem> data) {
        super.setItems(data);
        notifyDataSetChanged();
    }

    /**
     * @return current list of items
     */
    @Override
    @Nullable
    public List<BaseOnboardingListItem> getItems() {
        return (List<BaseOnboardingListItem>) items;
    }

    public void removeItems(int startDataIndex, int itemCount) {
        int i = 0;
        // The loop stops early when the list runs out, and i counts the removals actually made.
        // Example: 4 items and removeItems(2, 5) remove 2, so the removed range is (2, 2) and the
        // changed range is (2, 0).
        for (; (i < itemCount) && (startDataIndex < ((List) items).size()); ++i) {
            ((List) items).remove(startDataIndex);
        }
        notifyItemRangeRemoved(startDataIndex, i);
        notifyItemRangeChanged(startDataIndex, ((List) items).size() - startDataIndex);
    }

    public void addItems(int startDataIndex, List<? extends BaseOnboardingListItem> data) {
        // An index past the end is clamped to the size, so the data is appended; for example, size
        // 3 and index 7 insert at 3. A negative index is not clamped and makes addAll throw.
        startDataIndex = (startDataIndex > ((List) items).size()) ? ((List) items).size() : startDataIndex;
        ((List) items).addAll(startDataIndex, data);
        notifyItemRangeInserted(startDataIndex, data.size());
        notifyItemRangeChanged(startDataIndex, ((List) items).size() - startDataIndex);
    }

    public void addItem(BaseOnboardingListItem item) {
        ((List) items).add(item);
        // Appending moves no existing row, so no range-changed notice is needed.
        notifyItemInserted(((List) items).size() - 1);
    }

    public void addItem(int startDataIndex, BaseOnboardingListItem item) {
        // Same clamping as addItems; every row from the insert point to the end is then marked
        // changed.
        startDataIndex = (startDataIndex > ((List) items).size()) ? ((List) items).size() : startDataIndex;
        ((List) items).add(startDataIndex, item);
        notifyItemInserted(startDataIndex);
        notifyItemRangeChanged(startDataIndex, ((List) items).size() - startDataIndex);
    }

    public void removeItem(int position) {
        ((List) items).remove(position);
        notifyItemRemoved(position);
        // Each row after the removed one shifted up by one, hence the change notice from position
        // to the end.
        notifyItemRangeChanged(position, ((List) items).size() - position);
    }

    public void clear() {
        // A null or already empty list sends no notification.
        if (items != null && !((List) items).isEmpty()) {
            ((List) items).clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Inflates partial_onboarding_task_item for OnboardingTaskListItem entries and passes the
     * actor view given to the outer constructor into each row.
     */
    public class OnboardingTaskAdapterDelegate extends AdapterDelegate<List<BaseOnboardingListItem>> {

        private OnboardingTaskListActorView actorView;

        public OnboardingTaskAdapterDelegate(OnboardingTaskListActorView actorView) {
            this.actorView = actorView;
        }

        @Override
        protected boolean isForViewType(List<BaseOnboardingListItem> items, int position) {
            return items.get(position) instanceof OnboardingTaskListItem;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_onboarding_task_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<BaseOnboardingListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            OnboardingTaskListItem model = (OnboardingTaskListItem) items.get(position);

            BindingHolder bindingHolder = ((BindingHolder) holder);
            // Holders are not recycled, so the view handed to the model through setView is not
            // reused for another row.
            holder.setIsRecyclable(false);
            model.setView(holder.itemView);

            bindingHolder.getBinding().setVariable(BR.item, model);
            bindingHolder.getBinding().setVariable(BR.actorView, actorView);
            // Applies both variables at once instead of waiting for the next frame.
            bindingHolder.getBinding().executePendingBindings();
        }
    }
}
