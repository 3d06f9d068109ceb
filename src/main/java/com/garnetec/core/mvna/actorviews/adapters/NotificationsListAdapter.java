/*
 * Feeds a RecyclerView with notification items and picks one row layout per notification type
 * through the AdapterDelegates library. The constructor registers seven delegates, each tied to
 * one NotificationItemType constant. For each position, the delegates manager asks them in turn
 * whose isForViewType accepts the item, then routes view-holder creation and binding to that
 * delegate. All seven share the same NotificationsListActor, which goes into every row's data
 * binding as itemParent next to the item itself.
 */
package com.garnetec.core.mvna.actorviews.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.dal.dto.NotificationItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.navigationactors.NotificationsListActor;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NotificationsListAdapter extends ListDelegationAdapter<List<NotificationItem>> {
    /**
     * Each delegate compares against a different enum constant with ==, so at most one of them
     * accepts a given item and registration order does not change which layout is used. An item
     * whose type is none of the seven, or is null, is accepted by none of them.
     */
    public NotificationsListAdapter(List<NotificationItem> items, NotificationsListActor actor){
        delegatesManager.addDelegate(new NotificationsCampaignAdapterDelegate(actor));
        delegatesManager.addDelegate(new NotificationsLikeAdapterDelegate(actor));
        delegatesManager.addDelegate(new NotificationsFavoriteAdapterDelegate(actor));
        delegatesManager.addDelegate(new NotificationsPostLikeAdapterDelegate(actor));
        delegatesManager.addDelegate(new NotificationsCommentsAdapterDelegate(actor));
        delegatesManager.addDelegate(new NotificationsGembaLikeAdapterDelegate(actor));
        delegatesManager.addDelegate(new NotificationsPointsAdapterDelegate(actor));
        // Called only after all delegates are registered. Inside the constructor no RecyclerView
        // can be observing this adapter yet, so no change notification is needed.
        setItems(items);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows zero rows instead of failing
        // before items arrive.
        return getItems() == null ? 0 : getItems().size();
    }

    @Override
    public void setItems(List<NotificationItem> items) {
        // Only forwards to the library method, which replaces the list reference without notifying
        // observers. Callers that swap the list later must call a notify method themselves.
        super.setItems(items);
    }

    @Nullable
    @Override
    public List<NotificationItem> getItems() {
        // Returns the list field inherited from ListDelegationAdapter as is, so a caller editing
        // the returned list edits the adapter's data.
        return items;
    }

    /**
     * Handles campaign notifications. Like the other six delegates below, it is a non-static inner
     * class, so each instance also holds a reference to the enclosing adapter.
     */
    public class NotificationsCampaignAdapterDelegate extends AdapterDelegate<List<NotificationItem>> {
        private NotificationsListActor actor;

        public NotificationsCampaignAdapterDelegate(NotificationsListActor actor){
            this.actor = actor;
        }

        @Override
        protected boolean isForViewType(@Nonnull List<NotificationItem> items, int position) {
            // Reads the item at the position the RecyclerView asks about. Because this delegate is
            // registered first, a null entry in the list throws here before any other delegate is
            // tried.
            return items.get(position).getNotificationItemType() == NotificationItem.NotificationItemType.campaign;
        }

        @Nonnull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent) {
            // Only the layout resource differs between the seven delegates. Each returns a
            // BindingHolder, which onBindViewHolder relies on when it casts.
            return BindingHolder.newInstance(R.layout.partial_notification_campaign_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<NotificationItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            NotificationItem item = items.get(position);
            // The cast holds because the library binds a holder only through the delegate whose
            // onCreateViewHolder created its view type.
            BindingHolder bindingHolder = (BindingHolder)holder;
            // Payloads are ignored, so a partial update still resets both variables. No
            // executePendingBindings follows, so the binding applies the values on its next
            // scheduled pass rather than at once.
            bindingHolder.getBinding().setVariable(BR.item, item);
            bindingHolder.getBinding().setVariable(BR.itemParent, actor);
        }
    }

    /**
     * Same pattern for like notifications; only the enum constant and the layout differ.
     */
    public class NotificationsLikeAdapterDelegate extends AdapterDelegate<List<NotificationItem>> {
        private NotificationsListActor actor;

        public NotificationsLikeAdapterDelegate(NotificationsListActor actor){
            this.actor = actor;
        }

        @Override
        protected boolean isForViewType(@Nonnull List<NotificationItem> items, int position) {
            return items.get(position).getNotificationItemType() == NotificationItem.NotificationItemType.like;
        }

        @Nonnull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_notification_like_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<NotificationItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            NotificationItem item = items.get(position);
            BindingHolder bindingHolder = (BindingHolder)holder;
            bindingHolder.getBinding().setVariable(BR.item, item);
            bindingHolder.getBinding().setVariable(BR.itemParent, actor);
        }
    }

    /**
     * Same pattern for favorite notifications, with its own layout.
     */
    public class NotificationsFavoriteAdapterDelegate extends AdapterDelegate<List<NotificationItem>> {
        private NotificationsListActor actor;

        public NotificationsFavoriteAdapterDelegate(NotificationsListActor actor){
            this.actor = actor;
        }

        @Override
        protected boolean isForViewType(@Nonnull List<NotificationItem> items, int position) {
            return items.get(position).getNotificationItemType() == NotificationItem.NotificationItemType.favorite;
        }

        @Nonnull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_notification_favorite_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<NotificationItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            NotificationItem item = items.get(position);
            BindingHolder bindingHolder = (BindingHolder)holder;
            bindingHolder.getBinding().setVariable(BR.item, item);
            bindingHolder.getBinding().setVariable(BR.itemParent, actor);
        }
    }

    /**
     * Same pattern for post-like notifications; postLike is a separate constant from like, so the
     * two never claim the same item.
     */
    public class NotificationsPostLikeAdapterDelegate extends AdapterDelegate<List<NotificationItem>> {
        private NotificationsListActor actor;

        public NotificationsPostLikeAdapterDelegate(NotificationsListActor actor){
            this.actor = actor;
        }

        @Override
        protected boolean isForViewType(@Nonnull List<NotificationItem> items, int position) {
            return items.get(position).getNotificationItemType() == NotificationItem.NotificationItemType.postLike;
        }

        @Nonnull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_notification_post_like_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<NotificationItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            NotificationItem item = items.get(position);
            BindingHolder bindingHolder = (BindingHolder)holder;
            bindingHolder.getBinding().setVariable(BR.item, item);
            bindingHolder.getBinding().setVariable(BR.itemParent, actor);
        }
    }

    /**
     * Same pattern for comment notifications.
     */
    public class NotificationsCommentsAdapterDelegate extends AdapterDelegate<List<NotificationItem>> {
        private NotificationsListActor actor;

        public NotificationsCommentsAdapterDelegate(NotificationsListActor actor){
            this.actor = actor;
        }

        @Override
        protected boolean isForViewType(@Nonnull List<NotificationItem> items, int position) {
            return items.get(position).getNotificationItemType() == NotificationItem.NotificationItemType.comment;
        }

        @Nonnull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_notification_comment_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<NotificationItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            NotificationItem item = items.get(position);
            BindingHolder bindingHolder = (BindingHolder)holder;
            bindingHolder.getBinding().setVariable(BR.item, item);
            bindingHolder.getBinding().setVariable(BR.itemParent, actor);
        }
    }

    /**
     * Same pattern for gembaLike notifications, again distinct from like and postLike.
     */
    public class NotificationsGembaLikeAdapterDelegate extends AdapterDelegate<List<NotificationItem>> {
        private NotificationsListActor actor;

        public NotificationsGembaLikeAdapterDelegate(NotificationsListActor actor){
            this.actor = actor;
        }

        @Override
        protected boolean isForViewType(@Nonnull List<NotificationItem> items, int position) {
            return items.get(position).getNotificationItemType() == NotificationItem.NotificationItemType.gembaLike;
        }

        @Nonnull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_notification_gemba_like_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<NotificationItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            NotificationItem item = items.get(position);
            BindingHolder bindingHolder = (BindingHolder)holder;
            bindingHolder.getBinding().setVariable(BR.item, item);
            bindingHolder.getBinding().setVariable(BR.itemParent, actor);
        }
    }

    /**
     * Same pattern for points notifications, the last delegate registered.
     */
    public class NotificationsPointsAdapterDelegate extends AdapterDelegate<List<NotificationItem>> {

        private NotificationsListActor actor;

        public NotificationsPointsAdapterDelegate(NotificationsListActor actor){
            this.actor = actor;
        }

        @Override
        protected boolean isForViewType(@Nonnull List<NotificationItem> items, int position) {
            return items.get(position).getNotificationItemType() == NotificationItem.NotificationItemType.points;
        }

        @Nonnull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_notification_points_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<NotificationItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            NotificationItem item = items.get(position);
            BindingHolder bindingHolder = (BindingHolder)holder;
            bindingHolder.getBinding().setVariable(BR.item, item);
            bindingHolder.getBinding().setVariable(BR.itemParent, actor);
        }
    }
}
