/*
 * Binds incoming chat messages for the chat adapter and marks each one as seen once it is bound.
 * Binding sets the adapter and the message as data binding variables, adds a context menu hook
 * only for messages with non-empty text, and then queues a background job. If the message is
 * unseen, that job notifies MessengerManager, sets the seen flag, saves the item through
 * DataBaseManager and finally runs the adapter's read closure when one is set.
 */
package com.garnetec.core.mvna.actorviews.adapters.delegates;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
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
import com.garnetec.core.mvna.actorviews.adapters.dto.IncomingMessageItem;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import java.util.List;

import javax.annotation.Nonnull;

public class IncomingMessageAdapterDelegate extends AdapterDelegate<List<BaseListItem>> {

    private MessengerChatAdapter messengerChatAdapter;

    public IncomingMessageAdapterDelegate(MessengerChatAdapter messengerChatAdapter) {
        this.messengerChatAdapter = messengerChatAdapter;
    }

    @Override
    protected boolean isForViewType(List<BaseListItem> items, int position) {
        return items.get(position) instanceof IncomingMessageItem;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return BindingHolder.newInstance(R.layout.item_incoming_message, LayoutInflater.from(parent.getContext()), parent, false);
    }

    @Override
    protected void onBindViewHolder(
            @Nonnull List<BaseListItem> items,
            final int position,
            @Nonnull RecyclerView.ViewHolder holder,
            @Nonnull List<Object> payloads) {
        final BaseListItem baseListItem = items.get(position);

        BindingHolder bindingHolder = ((BindingHolder) holder);

        // Holders are not recycled; the context menu listener below is set but never cleared, so a
        // reused holder would carry it to a row whose message has no text.
        holder.setIsRecyclable(false);

        bindingHolder.getBinding().setVariable(BR.adapter, messengerChatAdapter);
        bindingHolder.getBinding().setVariable(BR.message, baseListItem);
        bindingHolder.getBinding().executePendingBindings();

        // The check guards the cast; rows whose message is null or has empty text get no context
        // menu listener.
        if (baseListItem instanceof IncomingMessageItem) {
            IncomingMessageItem item = (IncomingMessageItem) baseListItem;
            if (item.getMessageItem() != null && item.getMessageItem().getMessage() != null && !item.getMessageItem().getMessage().isEmpty()) {
                bindingHolder.itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        // Only records the bound message on the adapter; no menu entries are added
                        // here.
                        messengerChatAdapter.setContextMenuItem(baseListItem);
                    }
                });
            }
        }

        GarnetecLogger.logInfo("IMAD Binding", "bind position:" + position);
        // Mark the message as seen in the background once it is shown
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread; the cast relies on isForViewType having matched an
                // IncomingMessageItem.
                MessageItem messageItem = ((IncomingMessageItem) baseListItem).getMessageItem();
                // Only an unseen message triggers the open message, save and closure, so rebinding
                // a row after the job has run does nothing.
                if (!messageItem.isSeen()) {
                    String messageID = ((IncomingMessageItem) baseListItem).getMessageId();
                    MessengerManager.getInstance().sendOpenMessage(messageID);
                    // The flag is set before the save so the stored record is marked seen.
                    messageItem.setSeen(true);
                    DataBaseManager.getInstance().addOrUpdate(messageItem);
                    // The closure is optional and is read from the adapter when the job runs, so
                    // it can be set after binding.
                    if (messengerChatAdapter.getOnItemReadClosure() != null) {
                        messengerChatAdapter.getOnItemReadClosure().execute();
                    }
                }
            }
        });
    }
}
