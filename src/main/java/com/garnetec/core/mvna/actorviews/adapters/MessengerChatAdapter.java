package com.garnetec.core.mvna.actorviews.adapters;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.delegates.HeaderMessageAdapterDelegate;
import com.garnetec.core.mvna.actorviews.adapters.delegates.HeaderNotReadMessageAdapterDelegate;
import com.garnetec.core.mvna.actorviews.adapters.delegates.IncomingMessageAdapterDelegate;
import com.garnetec.core.mvna.actorviews.adapters.delegates.InfiniteScrollAdapterDelegate;
import com.garnetec.core.mvna.actorviews.adapters.delegates.MembersChangeMessageAdapterDelegate;
import com.garnetec.core.mvna.actorviews.adapters.delegates.OutgoingMessageAdapterDelegate;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseMessageListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderListItem;
import com.garnetec.core.mvna.actorviews.messenger.HeaderItemDecoration;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Adapter of the chat: incoming, outgoing and member-change messages, date headers, the unread
 * divider and the loader row. The list is newest first and shown in reverse, so the date header
 * of a day follows that day's messages in the list. It also keeps the row the context menu is
 * opened for, and hands taps on rows to the click closure.
 */
public class MessengerChatAdapter extends ListDelegationAdapter<List<BaseListItem>> implements HeaderItemDecoration.StickyHeaderInterface {

    /**
     * What a tap on a chat row asks for.
     */
    public enum OnClickAction {
        OPEN_USER_PROFILE,
        OPEN_CONTEXT_MENU,
        RETRY_SEND_MESSAGE
    }

    private BaseListItem contextMenuItem;
    private ExecuteWithParamsOnViewClosure<OnClickAction, BaseMessageListItem> onClickClosure;
    private ExecuteOnViewClosure onItemReadClosure;

    public MessengerChatAdapter(@Nonnull List<BaseListItem> items, int accentColor) {
        delegatesManager
                .addDelegate(new IncomingMessageAdapterDelegate(this))
                .addDelegate(new OutgoingMessageAdapterDelegate(accentColor, this))
                .addDelegate(new MembersChangeMessageAdapterDelegate(this))
                .addDelegate(new HeaderMessageAdapterDelegate())
                .addDelegate(new HeaderNotReadMessageAdapterDelegate())
                .addDelegate(new InfiniteScrollAdapterDelegate());
        setItems(items);
    }

    /**
     * Called from the row bindings. Does nothing without a click closure.
     */
    public void onClick(@Nonnull OnClickAction action, @Nonnull BaseMessageListItem item) {
        if (onClickClosure != null) {
            onClickClosure.execute(action, item);
        }
    }

    @Nullable
    public BaseListItem getContextMenuItem() {
        return contextMenuItem;
    }

    public void setContextMenuItem(@Nullable BaseListItem contextMenuItem) {
        this.contextMenuItem = contextMenuItem;
    }

    public void setOnClickClosure(@Nullable ExecuteWithParamsOnViewClosure<OnClickAction, BaseMessageListItem> onClickClosure) {
        this.onClickClosure = onClickClosure;
    }

    /**
     * Runs, on a background thread, each time a row marks an unseen message as seen.
     */
    @Nullable
    public ExecuteOnViewClosure getOnItemReadClosure() {
        return onItemReadClosure;
    }

    public void setOnItemReadClosure(@Nullable ExecuteOnViewClosure onItemReadClosure) {
        this.onItemReadClosure = onItemReadClosure;
    }

    //region StickyHeaderInterface

    @Override
    public boolean isHeader(int itemPosition) {
        return items != null && itemPosition >= 0 && itemPosition < items.size()
                && items.get(itemPosition) instanceof HeaderListItem;
    }

    /**
     * The header of a message is the first header at or after its position; -1 when there is
     * none, as for the newest messages before the first header is added.
     */
    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        if (items == null) {
            return -1;
        }
        for (int position = Math.max(itemPosition, 0); position < items.size(); position++) {
            if (isHeader(position)) {
                return position;
            }
        }
        return -1;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        return R.layout.item_header_message;
    }

    @Override
    public void bindHeaderData(ViewDataBinding binding, int headerPosition) {
        binding.setVariable(BR.header, items.get(headerPosition));
        binding.executePendingBindings();
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        ViewDataBinding binding = DataBindingUtil.bind(header);
        if (binding != null) {
            bindHeaderData(binding, headerPosition);
        }
    }

    //endregion
}
