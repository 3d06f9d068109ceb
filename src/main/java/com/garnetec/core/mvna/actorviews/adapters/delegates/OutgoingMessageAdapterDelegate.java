/*
 * Renders the user's own chat messages, tinting their bubble with an accent color and reporting
 * unseen messages as read. Holder creation applies the tint once. Each bind links the item to the
 * shared MessengerChatAdapter and fills the data-binding layout. For messages with text or
 * attachments, it also enables long presses and records on the adapter which item opened a context
 * menu. Finally it queues the same background read bookkeeping used by the members-change
 * delegate.
 */
package com.garnetec.core.mvna.actorviews.adapters.delegates;

import android.graphics.PorterDuff;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import java.util.List;

import javax.annotation.Nonnull;

public class OutgoingMessageAdapterDelegate extends AdapterDelegate<List<BaseListItem>> {


    /**
     * Color applied to the bubble background of every holder this delegate creates.
     */
    private int accentColor;
    private MessengerChatAdapter messengerChatAdapter;

    public OutgoingMessageAdapterDelegate(int accentColor, MessengerChatAdapter messengerChatAdapter) {
        this.accentColor = accentColor;
        this.messengerChatAdapter = messengerChatAdapter;
    }

    @Override
    protected boolean isForViewType(List<BaseListItem> items, int position) {
        return items.get(position) instanceof OutgoingMessageItem;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BindingHolder holder = BindingHolder.newInstance(R.layout.item_outgoing_message, inflater, parent, false);
        View view = holder.itemView.findViewById(R.id.outgoing_bubble);
        // SRC_IN keeps the background drawable's shape and alpha but replaces its colors with
        // accentColor.
        view.getBackground().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);

        return holder;
    }

    @Override
    protected void onBindViewHolder(@Nonnull List<BaseListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {

        final BaseListItem baseListItem = items.get(position);
        // Gives the item a reference to the chat adapter before it is handed to the layout.
        baseListItem.setChatAdapter(messengerChatAdapter);
        final BindingHolder bindingHolder = (BindingHolder) holder;
        // While this flag is set, RecyclerView will not reuse the holder for another position, so
        // the listener attached below stays with this item.
        holder.setIsRecyclable(false);
        bindingHolder.getBinding().setVariable(BR.adapter, messengerChatAdapter);
        bindingHolder.getBinding().setVariable(BR.message, baseListItem);
        bindingHolder.getBinding().executePendingBindings();

        // Positions routed here by isForViewType always pass this test; it guards the cast below.
        if (baseListItem instanceof OutgoingMessageItem) {


            OutgoingMessageItem outgoingMessageItem = (OutgoingMessageItem) baseListItem;


            // The menu is enabled only when a MessageItem exists and has non-empty text or at
            // least one attachment; for example, a message with null text and an empty attachment
            // list gets no long-press menu.
            if (outgoingMessageItem.getMessageItem() != null && ((outgoingMessageItem.getMessageItem().getMessage() != null && !outgoingMessageItem.getMessageItem().getMessage().isEmpty()) || (outgoingMessageItem.getMessageItem().getAttachments() != null && !outgoingMessageItem.getMessageItem().getAttachments().isEmpty()))) {
                LinearLayout linearAttachment = bindingHolder.itemView.findViewById(R.id.linear_attachment_layout);

                linearAttachment.setLongClickable(true);


                LinearLayout linearLayout = bindingHolder.itemView.findViewById(R.id.outgoing_bubble);
                linearLayout.setLongClickable(true);

                // The listener adds no menu entries itself; it stores the long-pressed item on the
                // adapter, so the adapter holds the message the menu was opened for.
                linearLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                        messengerChatAdapter.setContextMenuItem(baseListItem);
                    }
                });
            }
        }

        // This runs for every bound item, unlike the menu setup; a null MessageItem is skipped,
        // and once seen is set, later binds of that instance send nothing.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                MessageItem message = ((OutgoingMessageItem) baseListItem).getMessageItem();
                if (message != null && !message.isSeen()) {
                    String messageId = ((OutgoingMessageItem) baseListItem).getMessageId();
                    // Reports the message id, then marks the item seen and saves it, in that
                    // order, before firing the optional read callback.
                    MessengerManager.getInstance().sendOpenMessage(messageId);
                    message.setSeen(true);
                    DataBaseManager.getInstance().addOrUpdate(message);
                    if (messengerChatAdapter.getOnItemReadClosure() != null) {
                        messengerChatAdapter.getOnItemReadClosure().execute();
                    }
                }
            }
        });
    }
}
