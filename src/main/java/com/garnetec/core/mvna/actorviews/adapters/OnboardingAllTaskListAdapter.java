/*
 * Adds a row type for onboarding blocks to the shared onboarding task-list adapter. The registered
 * delegate claims every OnboardingBlockListItem and gives each new row its own copy of the block
 * progress drawable. When a row is bound, it stores the row view in the item and binds the item
 * and the actor view into the layout immediately.
 */
package com.garnetec.core.mvna.actorviews.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseOnboardingTaskListAdapter;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseOnboardingListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingBlockListItem;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import java.util.List;

import javax.annotation.Nonnull;

public class OnboardingAllTaskListAdapter extends BaseOnboardingTaskListAdapter {

    public OnboardingAllTaskListAdapter(OnboardingTaskListActorView onboardingTaskListActorView) {
        // The base constructor runs first, so the block delegate is added after anything it
        // registers.
        super(onboardingTaskListActorView);
        delegatesManager.addDelegate(new OnboardingBlockAdapterDelegate(onboardingTaskListActorView));
    }

    public class OnboardingBlockAdapterDelegate extends AdapterDelegate<List<BaseOnboardingListItem>> {

        private OnboardingTaskListActorView actorView;

        public OnboardingBlockAdapterDelegate(OnboardingTaskListActorView actorView) {
            this.actorView = actorView;
        }

        @Override
        protected boolean isForViewType(@Nonnull List<BaseOnboardingListItem> items, int position) {
            return items.get(position) instanceof OnboardingBlockListItem;
        }

        @Nonnull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent) {
            BindingHolder holder = BindingHolder.newInstance(R.layout.partial_onboarding_block_item, LayoutInflater.from(parent.getContext()), parent, false);
            ProgressBar progressBar = holder.itemView.findViewById(R.id.progressBar);
            // mutate() detaches this drawable's state from other drawables loaded from the same
            // resource, and newDrawable() builds a fresh instance from that state. As a result,
            // setting progress on one block's bar cannot change the bar drawn in another row.
            progressBar.setProgressDrawable(AppCompatResources.getDrawable(holder.itemView.getContext(), R.drawable.otla_block_progress_bar).mutate().getConstantState().newDrawable());
            return holder;
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<BaseOnboardingListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            OnboardingBlockListItem blockItem = (OnboardingBlockListItem) items.get(position);
            BindingHolder bindingHolder = (BindingHolder) holder;
            // Block rows are kept out of the recycle pool, so the view stored in the item on the
            // next line stays tied to that item and is not reused for another position.
            holder.setIsRecyclable(false);
            blockItem.setView(bindingHolder.itemView);
            bindingHolder.getBinding().setVariable(BR.item, blockItem);
            bindingHolder.getBinding().setVariable(BR.actorView, actorView);
            // Applies the bindings now instead of on the next frame, so the row shows the item's
            // values as soon as it is bound.
            bindingHolder.getBinding().executePendingBindings();
        }
    }
}
