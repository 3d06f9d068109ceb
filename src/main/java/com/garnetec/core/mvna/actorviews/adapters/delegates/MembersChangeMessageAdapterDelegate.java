/*
 * Renders chat list entries that report member changes, and marks each one as read the first time
 * it is bound. The chat adapter sends positions here when isForViewType matches, creates holders
 * through onCreateViewHolder and calls onBindViewHolder on each display. Binding pushes the shared
 * MessengerChatAdapter and the item into the data-binding layout. A background task reports an
 * unseen message, saves its seen flag and fires the adapter's read callback.
 */
package com.garnetec.core.mvna.actorviews.adapters.delegates;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.actorviews.adapters.dto.MembersChangeMessageItem;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import java.util.List;

import javax.annotation.Nonnull;

public class MembersChangeMessageAdapterDelegate extends AdapterDelegate<List<BaseListItem>> {

    /**
     * Shared chat adapter, passed to the layout as its adapter variable and queried for the read
     * callback once a message is marked seen.
     */
    private MessengerChatAdapter messengerChatAdapter;

    public MembersChangeMessageAdapterDelegate(MessengerChatAdapter messengerChatAdapter) {
        this.messengerChatAdapter = messengerChatAdapter;
    }


    @Override
    protected boolean isForViewType(List<BaseListItem> items, int position) {
        // Claims only positions whose list entry is a MembersChangeMessageItem; other delegates
        // handle the rest of the same list.
        return items.get(position) instanceof MembersChangeMessageItem;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BindingHolder holder = BindingHolder.newInstance(R.layout.item_members_change_message, inflater, parent, false);
        Resources resources = parent.getContext().getResources();
        // Padding is set once per created holder rather than on each bind, because it depends only
        // on resources: incoming-side paddings horizontally and a dedicated vertical padding on
        // top and bottom.
        int paddingLeft = resources.getDimensionPixelSize(R.dimen.mca_incoming_bubble_padding_left);
        int paddingRight = resources.getDimensionPixelSize(R.dimen.mca_incoming_bubble_padding_right);
        int paddingVertical = resources.getDimensionPixelSize(R.dimen.mca_members_change_bubble_vertical_padding);

        holder.itemView.findViewById(R.id.incoming_bubble).setPadding(
                paddingLeft,
                paddingVertical,
                paddingRight,
                paddingVertical
        );
        return holder;
    }

    @Override
    protected void onBindViewHolder(@Nonnull List<BaseListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {
        BaseListItem baseListItem = items.get(position);
        BindingHolder bindingHolder = (BindingHolder) holder;


        // The read bookkeeping runs off the calling thread, so it may finish after the binding
        // below; the seen flag set inside makes later binds of the same MessageItem instance skip
        // the report.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                MessageItem message = ((MembersChangeMessageItem) baseListItem).getMessageItem();
                if (!message.isSeen()) {
                    String messageId = ((MembersChangeMessageItem) baseListItem).getMessageId();
                    MessengerManager.getInstance().sendOpenMessage(messageId);
                    message.setSeen(true);
                    DataBaseManager.getInstance().addOrUpdate(message);
                    // The read callback is optional; when none is set the message is still
                    // reported and saved as seen.
                    if (messengerChatAdapter.getOnItemReadClosure() != null) {
                        messengerChatAdapter.getOnItemReadClosure().execute();
                    }
                }
            }
        });

        bindingHolder.getBinding().setVariable(BR.adapter, messengerChatAdapter);
        bindingHolder.getBinding().setVariable(BR.message, baseListItem);
        // executePendingBindings applies both variables now instead of on the next frame, so a
        // reused view does not briefly show the previous item.
        bindingHolder.getBinding().executePendingBindings();
    }
}
