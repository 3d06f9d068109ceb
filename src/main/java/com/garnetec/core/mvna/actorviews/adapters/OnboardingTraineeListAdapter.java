/*
 * Drives the onboarding trainee list as a RecyclerView whose first row is the add-trainee button.
 * setItems rebuilds the whole list from user profiles: the button, then the signed-in user when
 * that profile is an onboarding user, then each given profile that has a user id. addItem and
 * removeItem then edit that list in place and send fine-grained notifications. Two delegates split
 * rows by item class and bind the same actor view, and trainee rows compute their display name
 * lazily.
 */
package com.garnetec.core.mvna.actorviews.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseOnboardingTraineeListItem;
import com.garnetec.core.mvna.navigationactors.OnboardingTaskListActor;
import com.garnetec.core.utilities.LocalizationManager;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class OnboardingTraineeListAdapter extends ListDelegationAdapter<List<BaseOnboardingTraineeListItem>> {

    private OnboardingTaskListActorView onboardingTaskListActorView;

    /**
     * No items exist until setItems is called. Until then getItems is null and getItemCount
     * reports zero.
     */
    public OnboardingTraineeListAdapter(OnboardingTaskListActorView onboardingTaskListActorView) {
        delegatesManager.addDelegate(new TraineeAdapterDelegate(onboardingTaskListActorView));
        delegatesManager.addDelegate(new AddTraineeAdapterDelegate(onboardingTaskListActorView));
    }

    @Override
    public int getItemCount() {
        return getItems() == null ? 0 : getItems().size();
    }

    /**
     * Takes raw profiles, wraps them, replaces the list and redraws every row. Example: the
     * signed-in user is an onboarding user, and items holds A and B with user ids and C without
     * one; the result is [button, me, A, B].
     */
    public void setItems(@Nullable List<UserProfileItem> items) {
        List<BaseOnboardingTraineeListItem> traineeLists = new LinkedList<>();
        traineeLists.add(new AddTraineeButton());

        // A null profile, or one that is not an onboarding user, leaves the signed-in user out of
        // the list.
        @Nullable UserProfileItem me = UserProfileManager.getInstance().getCurrentUserProfile();
        if (me != null && me.getOnboardingUser())
            traineeLists.add(new TraineeListItem(me));

        if (items != null && !items.isEmpty())
            for (@Nonnull UserProfileItem userProfileItem : items)
                if (userProfileItem.getUserId() != null)
                    traineeLists.add(new TraineeListItem(userProfileItem));

        super.setItems(traineeLists);
        // A full refresh is used because the new list can differ from the old one in both size and
        // content.
        notifyDataSetChanged();
    }

    @Nullable
    @Override
    public List<BaseOnboardingTraineeListItem> getItems() {
        return super.getItems();
    }

    /**
     * Writes into the list built by setItems, so it must come after that call. Example: with
     * [button] the new item goes to index 1, with [button, me] to index 2, and with [button, A, B]
     * it lands between A and B.
     */
    public void addItem(UserProfileItem userProfileItem) {
        @Nullable List<BaseOnboardingTraineeListItem> items = getItems();
        int position = (items.size() >= 2 ? 2 : 1);
        items.add(position, new TraineeListItem(userProfileItem));
        notifyItemInserted(position);
    }

    public void removeItem(@Nonnull UserProfileItem userProfileItem) {
        @Nullable List<BaseOnboardingTraineeListItem> items = getItems();
        // Matches on profile id rather than object identity, so a separately loaded copy of the
        // same profile still finds its row. indexOf returns -1 when no trainee row matches.
        int index = IterableUtils.indexOf(items, new Predicate<BaseOnboardingTraineeListItem>() {
            @Override
            public boolean evaluate(BaseOnboardingTraineeListItem object) {
                return (object instanceof TraineeListItem) && ((TraineeListItem) object).getUserProfileItem().getId().equals(userProfileItem.getId());
            }
        });
        // Rejects both the not-found result -1 and slot 0, which holds the add button.
        if (index > 0) {
            items.remove(index);
            notifyItemRemoved(index);
            // Rebinds the rows that moved up into the gap left by the removed one.
            notifyItemRangeChanged(index, items.size());
        }
    }

    public class TraineeAdapterDelegate extends AdapterDelegate<List<BaseOnboardingTraineeListItem>> {

        private OnboardingTaskListActorView actorView;

        public TraineeAdapterDelegate(OnboardingTaskListActorView actorView) {
            this.actorView = actorView;
        }

        @Override
        protected boolean isForViewType(@Nonnull List<BaseOnboardingTraineeListItem> items, int position) {
            return items.get(position) instanceof TraineeListItem;
        }

        @Nonnull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_onboarding_traine_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<BaseOnboardingTraineeListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            TraineeListItem traineeListItem = (TraineeListItem) items.get(position);
            BindingHolder bindingHolder = (BindingHolder) holder;
            // The item keeps a reference to the row view it was last bound to, available through
            // getView.
            traineeListItem.setView(bindingHolder.itemView);
            bindingHolder.getBinding().setVariable(BR.item, traineeListItem);
            bindingHolder.getBinding().setVariable(BR.actorView, actorView);
        }
    }

    public class AddTraineeAdapterDelegate extends AdapterDelegate<List<BaseOnboardingTraineeListItem>> {

        private OnboardingTaskListActorView actorView;

        public AddTraineeAdapterDelegate(OnboardingTaskListActorView actorView) {
            this.actorView = actorView;
        }

        @Override
        protected boolean isForViewType(@Nonnull List<BaseOnboardingTraineeListItem> items, int position) {
            return items.get(position) instanceof AddTraineeButton;
        }

        @Nonnull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_onboarding_add_traine_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<BaseOnboardingTraineeListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            // The cast holds because isForViewType accepted only an AddTraineeButton at this
            // position.
            AddTraineeButton addTraineeButton = (AddTraineeButton) items.get(position);
            BindingHolder bindingHolder = (BindingHolder) holder;
            bindingHolder.getBinding().setVariable(BR.item, addTraineeButton);
            bindingHolder.getBinding().setVariable(BR.actorView, actorView);
        }
    }

    public class AddTraineeButton extends BaseOnboardingTraineeListItem {

        private String buttonText;

        @SuppressWarnings("unused")
        public String getButtonText() {
            // Looked up once and then cached. If the lookup returns null, the field stays null and
            // the lookup runs again on the next call.
            if (buttonText == null) {
                String[] keys = {"AddButton"};
                buttonText = LocalizationManager.getClassLocalizedString(OnboardingTaskListActor.class, keys);
            }
            return buttonText;
        }
    }

    public class TraineeListItem extends BaseOnboardingTraineeListItem {
        @Nonnull
        private UserProfileItem userProfileItem;
        private String userName;

        private View view;

        public TraineeListItem(@Nonnull UserProfileItem userProfileItem) {
            this.userProfileItem = userProfileItem;
        }

        @Nonnull
        public UserProfileItem getUserProfileItem() {
            return userProfileItem;
        }

        @SuppressWarnings("unused")
        public void setUserProfileItem(UserProfileItem userProfileItem) {
            this.userProfileItem = userProfileItem;
        }

        /**
         * Resolved on the first call and cached. The signed-in user gets the localized MeButton
         * text, and anyone else gets their profile name. setUserProfileItem does not clear the
         * cache, so a profile swapped in later keeps the earlier name.
         */
        public String getUserName() {
            if (userName == null) {
                if (userProfileItem.getUserId().equals(AuthenticationManager.getInstance().getUserId())) {
                    {
                        String[] keys = {"MeButton"};
                        userName = LocalizationManager.getClassLocalizedString(OnboardingTaskListActor.class, keys);
                    }
                } else {
                    userName = userProfileItem.getNameText();
                }
            }
            return userName;
        }

        /**
         * Set on every bind, so it points to the last row view that showed this item.
         */
        public void setView(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }
    }
}
