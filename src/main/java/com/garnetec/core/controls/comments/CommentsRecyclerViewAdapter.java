/*
 * Feeds a RecyclerView of comments from one flat list of CommentListItem objects. Comments,
 * deleted comments, placeholders, a loading indicator, a reply button and load-more or hide
 * buttons all sit side by side in that list. For each position the delegates manager asks the
 * registered delegates whether they handle the item's type; the matching delegate inflates its
 * layout, gives the item its view through setView, and puts the item and, for interactive rows,
 * the owning CommentsRecyclerView into the data binding. The add and remove methods change the
 * list in place and send the matching RecyclerView notifications, so only the affected rows are
 * redrawn.
 */
package com.garnetec.core.controls.comments;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.controls.comments.dto.CommentListItem;
import com.garnetec.core.controls.comments.dto.HideSecondCommentsButton;
import com.garnetec.core.controls.comments.dto.LoadMoreCommentsButton;
import com.garnetec.core.controls.comments.dto.LoadMoreNewCommentsButton;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.comments.dto.Comment;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class CommentsRecyclerViewAdapter extends ListDelegationAdapter<List<CommentListItem>> {
    /**
     * Owning list view, handed to the delegates so bound layouts can reach it and so the context
     * menu can record its comment.
     */
    private CommentsRecyclerView commentsRecyclerView;


    /**
     * Leaves items null: getItemCount reports 0, but setItems must be called before any add or
     * remove method, since those use the list directly.
     */
    public CommentsRecyclerViewAdapter(CommentsRecyclerView commentsRecyclerView) {
        this.commentsRecyclerView = commentsRecyclerView;

        setDelegate();
    }

    public CommentsRecyclerViewAdapter(List<? extends CommentListItem> newItems, CommentsRecyclerView commentsRecyclerView) {
        this.commentsRecyclerView = commentsRecyclerView;

        setDelegate();
        // The raw cast lets a list typed as any CommentListItem subtype be passed to setItems,
        // which expects List<CommentListItem>.
        setItems((List) newItems);
    }

    /**
     * The two Comment delegates split on getDeleted, so any Comment matches exactly one of them:
     * deleted ones get the deleted-message layout and the rest get the full comment layout.
     */
    private void setDelegate() {
        delegatesManager.addDelegate(new CommentsInfiniteScrollAdapterDelegate())
                .addDelegate(new PlaceholderAdapterDelegate())
                .addDelegate(new CommentAdapterDelegate(commentsRecyclerView))
                .addDelegate(new DeletedCommentAdapterDelegate())
                .addDelegate(new LoadMoreCommentAdapterDelegate(commentsRecyclerView))
                .addDelegate(new LoadMoreNewCommentAdapterDelegate(commentsRecyclerView))
                .addDelegate(new HideCommentsAdapterDelegate(commentsRecyclerView))
                .addDelegate(new ReplyButtonAdapterDelegate(commentsRecyclerView));
    }

    @Override
    public int getItemCount() {
        // items is null before the first setItems and after clearChildItems; counting 0 then keeps
        // the RecyclerView from reading a missing list.
        return items == null ? 0 : items.size();
    }

    @Override
    public void setItems(@Nonnull List<CommentListItem> items) {
        super.setItems(items);
        // Full refresh: every row is rebound, and no insert or remove animation runs.
        notifyDataSetChanged();
    }

    public void clearChildItems() {
        // Drops the list entirely rather than emptying it, so setItems must come before the next
        // add or remove call.
        super.setItems(null);
        notifyDataSetChanged();
    }

    public void addItems(@Nonnull List<? extends CommentListItem> newItems) {
        // Size is read before addAll so that the inserted range starts at the old end: 5 items
        // plus 3 new ones gives inserted positions 5 to 7.
        int curSize = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(curSize, newItems.size());
    }

    public void addItems(int index, @Nonnull List<? extends CommentListItem> newItems) {
        items.addAll(index, newItems);
        notifyItemRangeInserted(index, newItems.size());
        // Inserting shifts every later item down by newItems.size(); for example, 3 items added at
        // index 2 of a 6-item list move old positions 2 to 5 to positions 5 to 8. This call then
        // rebinds the 3 new positions.
        notifyItemRangeChanged(index, newItems.size());
    }

    public void addItem(CommentListItem newItem, int index) {
        items.add(index, newItem);
        notifyItemInserted(index);
        // Rebinding from index onward refreshes the later rows that moved down by one; the count
        // passed is the whole list size, which covers every position from index to the end.
        notifyItemRangeChanged(index, items.size());
    }

    public void addItem(CommentListItem newItem) {
        items.add(newItem);
        // After the append, the new item sits at the last position, size - 1.
        notifyItemInserted(items.size() - 1);
    }

    public void removeItem(int index) {
        // The int argument selects List.remove by position, not removal by object.
        items.remove(index);
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, items.size());
    }

    public void removeItems(int startInd, int endInd) {
        // endInd is exclusive: startInd 2 and endInd 5 give quantity 3 and remove the items at 2,
        // 3 and 4. Each removal shifts the next item into startInd, so the loop removes and
        // notifies at that same position every time. If endInd is not above startInd, nothing is
        // removed.
        int quantity = endInd - startInd;
        for (int i = 0; i < quantity; i++) {
            items.remove(startInd);
            notifyItemRemoved(startInd);
        }
        // Rebinds from startInd onward so the rows that moved up refresh.
        notifyItemRangeChanged(startInd, items.size());
    }

    @Override
    public @Nullable
    List<CommentListItem> getItems() {
        // Null before setItems and after clearChildItems.
        return items;
    }

    /**
     * Row showing a text message; the caller sets its text, and the delegate binds the whole item
     * as placeholderItem.
     */
    public static class PlaceholderItem extends CommentListItem {
        private String text;

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Marker item with no data; its position shows the loading indicator layout.
     */
    public static class CommentsInfiniteScrollItem extends CommentListItem {
    }

    /**
     * Row tied to the given comment and the current user's profile; its delegate fills in the text
     * on every bind.
     */
    public static class ReplyButtonItem extends CommentListItem {
        private UserProfileItem authorProfile;
        private String text;
        private Comment comment;

        public ReplyButtonItem(Comment comment) {
            this.comment = comment;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public Comment getComment() {
            return comment;
        }

        @Bindable
        public @Nullable UserProfileItem getAuthorProfile() {
            // Read lazily from the current user profile on first access and then cached; if no
            // profile is available it stays null and is looked up again on the next read.
            if (this.authorProfile == null)
                this.authorProfile = UserProfileManager.getInstance().getCurrentUserProfile();
            return authorProfile;
        }
    }

    /**
     * Loading-indicator row: no binding variable is set, and the item only receives its view.
     */
    public class CommentsInfiniteScrollAdapterDelegate extends AdapterDelegate<List<CommentListItem>> {
        @Override
        protected boolean isForViewType(@Nonnull List<CommentListItem> items, int position) {
            // instanceof is false for null, so a null entry never matches here.
            return items.get(position) instanceof CommentsInfiniteScrollItem;
        }

        @Nonnull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_comments_loading_item_indicator,
                    LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<CommentListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            CommentListItem _item = items.get(position);
            BindingHolder<?> bindingHolder = (BindingHolder<?>) holder;
            _item.setView(bindingHolder.itemView);
        }

        @Override
        protected void onViewDetachedFromWindow(@Nonnull RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Stops any animation still running on the indicator once its row leaves the window.
            holder.itemView.clearAnimation();
        }
    }

    public class ReplyButtonAdapterDelegate extends AdapterDelegate<List<CommentListItem>> {
        private CommentsRecyclerView commentsRecyclerView;

        public ReplyButtonAdapterDelegate(CommentsRecyclerView commentsRecyclerView) {
            this.commentsRecyclerView = commentsRecyclerView;
        }

        @Override
        protected boolean isForViewType(@Nonnull List<CommentListItem> items, int position) {
            return items.get(position) != null && items.get(position) instanceof ReplyButtonItem;
        }

        @Nonnull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_reply_button_comment_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<CommentListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            ReplyButtonItem _item = (ReplyButtonItem) items.get(position);
            BindingHolder<?> bindingHolder = (BindingHolder<?>) holder;
            _item.setView(bindingHolder.itemView);
            // Text is reset to the localized Comments/EditPlaceholder string on every bind, so any
            // value set elsewhere is replaced once the row is bound.
            _item.setText(LocalizationManager.getLocalizedString("Comments", "EditPlaceholder"));
            bindingHolder.getBinding().setVariable(BR.replyButtonItem, _item);
            // Exposes the list view to the layout's binding expressions alongside the item.
            bindingHolder.getBinding().setVariable(BR.commentsRecyclerView, commentsRecyclerView);
        }
    }

    public class PlaceholderAdapterDelegate extends AdapterDelegate<List<CommentListItem>> {
        @Override
        protected boolean isForViewType(@Nonnull List<CommentListItem> items, int position) {
            return items.get(position) != null &&  items.get(position) instanceof PlaceholderItem;
        }

        @Nonnull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_placeholder_comment_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<CommentListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            PlaceholderItem _item = (PlaceholderItem) items.get(position);
            BindingHolder<?> bindingHolder = (BindingHolder<?>) holder;
            _item.setView(bindingHolder.itemView);
            // The placeholder layout reads the item only through the placeholderItem variable.
            bindingHolder.getBinding().setVariable(BR.placeholderItem, _item);
        }
    }

    /**
     * Takes only Comment items whose getDeleted is true, the complement of CommentAdapterDelegate.
     */
    public class DeletedCommentAdapterDelegate extends AdapterDelegate<List<CommentListItem>> {
        @Override
        protected boolean isForViewType(@Nonnull List<CommentListItem> items, int position) {
            return items.get(position) != null
                    &&  items.get(position) instanceof Comment
                    && ((Comment) items.get(position)).getDeleted();
        }

        @Nonnull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_deleted_comment_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<CommentListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            Comment commentItem = (Comment) items.get(position);
            BindingHolder<?> bindingHolder = (BindingHolder<?>) holder;
            commentItem.setView(bindingHolder.itemView);
            // Overwrites the text on the Comment object itself, so after binding the model item,
            // and not just the row, holds the localized deleted message.
            commentItem.setText(LocalizationManager.getLocalizedString("Comments", "MessageDeleted"));
            bindingHolder.getBinding().setVariable(BR.comment, commentItem);
        }
    }

    /**
     * Rows for live comments: binds the comment and the list view, and records which comment a
     * context menu is opened for.
     */
    public class CommentAdapterDelegate extends AdapterDelegate<List<CommentListItem>> {
        private CommentsRecyclerView commentsRecyclerView;

        public CommentAdapterDelegate(CommentsRecyclerView commentsRecyclerView) {
            this.commentsRecyclerView = commentsRecyclerView;
        }

        @Override
        protected boolean isForViewType(@Nonnull List<CommentListItem> items, int position) {
            return items.get(position) != null
                    && items.get(position) instanceof Comment
                    && !((Comment) items.get(position)).getDeleted();
        }

        @Nonnull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_comment_item,
                    LayoutInflater.from(parent.getContext()),
                    parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<CommentListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            Comment commentItem = (Comment) items.get(position);
            BindingHolder<?> bindingHolder = (BindingHolder<?>) holder;
            commentItem.setView(bindingHolder.itemView);
            bindingHolder.getBinding().setVariable(BR.comment, commentItem);
            bindingHolder.getBinding().setVariable(BR.commentsRecyclerView, commentsRecyclerView);
            // Set on every bind because holders are reused: the listener must capture the comment
            // now in this row, and it passes that comment to the list view while the menu is being
            // built.
            bindingHolder.itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    commentsRecyclerView.setContextMenuItem(commentItem);
                }
            });
        }
    }

    /**
     * Button rows of LoadMoreNewCommentsButton items; the item is bound as commentItem together
     * with the list view.
     */
    public class LoadMoreNewCommentAdapterDelegate extends AdapterDelegate<List<CommentListItem>> {
        private CommentsRecyclerView commentsRecyclerView;

        public LoadMoreNewCommentAdapterDelegate(CommentsRecyclerView commentsRecyclerView) {
            this.commentsRecyclerView = commentsRecyclerView;
        }

        @Override
        protected boolean isForViewType(@Nonnull List<CommentListItem> items, int position) {
            return items.get(position) != null && items.get(position) instanceof LoadMoreNewCommentsButton;
        }

        @Nonnull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_load_more_new_comment_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<CommentListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            LoadMoreNewCommentsButton _item = (LoadMoreNewCommentsButton) items.get(position);
            BindingHolder<?> bindingHolder = (BindingHolder<?>) holder;
            _item.setView(bindingHolder.itemView);
            bindingHolder.getBinding().setVariable(BR.commentItem, _item);
            bindingHolder.getBinding().setVariable(BR.commentsRecyclerView, commentsRecyclerView);
        }
    }

    /**
     * Same pattern as the delegate above, with its own layout and LoadMoreCommentsButton items.
     */
    public class LoadMoreCommentAdapterDelegate extends AdapterDelegate<List<CommentListItem>> {
        private CommentsRecyclerView commentsRecyclerView;

        public LoadMoreCommentAdapterDelegate(CommentsRecyclerView commentsRecyclerView) {
            this.commentsRecyclerView = commentsRecyclerView;
        }

        @Override
        protected boolean isForViewType(@Nonnull List<CommentListItem> items, int position) {
            return items.get(position) != null && items.get(position) instanceof LoadMoreCommentsButton;
        }

        @Nonnull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_load_more_comment_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<CommentListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            LoadMoreCommentsButton loadMoreComentArg = (LoadMoreCommentsButton) items.get(position);
            BindingHolder<?> bindingHolder = (BindingHolder<?>) holder;
            loadMoreComentArg.setView(bindingHolder.itemView);
            bindingHolder.getBinding().setVariable(BR.commentItem, loadMoreComentArg);
            bindingHolder.getBinding().setVariable(BR.commentsRecyclerView, commentsRecyclerView);
        }
    }

    /**
     * Rows for HideSecondCommentsButton items, bound like the load-more rows with the item as
     * commentItem and the list view alongside it.
     */
    public class HideCommentsAdapterDelegate extends AdapterDelegate<List<CommentListItem>> {
        private CommentsRecyclerView commentsRecyclerView;

        public HideCommentsAdapterDelegate(CommentsRecyclerView commentsRecyclerView) {
            this.commentsRecyclerView = commentsRecyclerView;
        }

        @Override
        protected boolean isForViewType(@Nonnull List<CommentListItem> items, int position) {
            return items.get(position) != null && items.get(position) instanceof HideSecondCommentsButton;
        }

        @Nonnull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@Nonnull ViewGroup parent) {
            return BindingHolder.newInstance(R.layout.partial_hide_comments_item, LayoutInflater.from(parent.getContext()), parent, false);
        }

        @Override
        protected void onBindViewHolder(@Nonnull List<CommentListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
            HideSecondCommentsButton _item = (HideSecondCommentsButton) items.get(position);
            BindingHolder<?> bindingHolder = (BindingHolder<?>) holder;
            _item.setView(bindingHolder.itemView);
            bindingHolder.getBinding().setVariable(BR.commentItem, _item);
            bindingHolder.getBinding().setVariable(BR.commentsRecyclerView, commentsRecyclerView);
        }
    }
}
