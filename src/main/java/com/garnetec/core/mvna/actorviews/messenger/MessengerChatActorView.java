/*
 * Drives a chat screen that shows a room's messages in a RecyclerView and lets the user send, copy
 * and delete messages, attach files and mention members. The view installs a set of closures on
 * its MessengerChatActor, and the actor calls them from its own threads to push loaded pages, new
 * messages, errors and attachment previews back; each closure then moves its work onto the UI
 * thread. The item list is newest-first and is drawn by a reversed LinearLayoutManager, so index 0
 * is the newest message at the bottom: new messages are inserted at 0 and older pages are appended
 * at the end. On the first load the recycler stays hidden until it has been scrolled to the
 * unread-messages header, and a one-permit semaphore keeps a second load from starting until the
 * first has finished placing the list. Lifecycle and visibility callbacks start and stop the
 * actor's event listening and keep the toolbar title and analytics in step.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.controls.mentionusers.EditTextWithMentionUser;
import com.garnetec.core.controls.mentionusers.MembersPickerRecyclerView;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.LastMessageItem;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.databinding.FragmentMessengerChatActorBinding;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.AuthorProfileMessageItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseMessageListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderNotReadListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.IncomingMessageItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.InfiniteScrollListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamReturnOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.ContactsPageActor;
import com.garnetec.core.mvna.navigationactors.SegmentedNavigationActor;
import com.garnetec.core.mvna.navigationactors.TabsNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatListActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerRoomPageActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Fragment-side view for MessengerChatActor; the generic argument ties navigationActor in the base
 * class to this actor type, so actor-specific methods can be called without casts.
 */
public class MessengerChatActorView extends BaseNavigationActorView<MessengerChatActor> {

    private static final String TAG = MessengerChatActorView.class.getSimpleName();
    /**
     * Keys passed to the actor's localization lookups; the first three are read with
     * getCoreLocalizedString under the Alert section and the rest with getActorLocalizedString,
     * some of them under the Popup section.
     */
    public static final String LOCALIZATION_ALERT_KEY = "Alert"; // Alert
    public static final String LOCALIZATION_YES_BUTTON_KEY = "YesButton"; // YesButton
    public static final String LOCALIZATION_NO_BUTTON_KEY = "NoButton"; // NoButton
    private static final String LOCALIZATION_JOIN_BUTTON_KEY = "JoinButton"; // JoinButton
    private static final String LOCALIZATION_DELETE_KEY = "Delete"; // Delete
    private static final String LOCALIZATION_CONTEXT_MENU_KEY = "Popup"; // Popup
    private static final String LOCALIZATION_COPY_KEY = "Copy";
    private static final String LOCALIZATION_MESSENGER_FORBIDDEN_MESSAGE = "Forbidden"; // Forbidden
    private static final String LOCALIZATION_DELETE_MESSAGE_CONFIRM_KEY = "DeleteConfirmMessage"; // DeleteConfirmMessage
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, or 24 hours, which still fits in an int. The Delete
     * entry is offered only while a message is younger than this: one created 2 hours ago has an
     * age of 7,200,000 and qualifies, while one created 25 hours ago (90,000,000) does not.
     */
    private static final int MAX_DELETE_DIFF_MS = 1000 * 60 * 60 * 24; // 86400000

    /**
     * Debounce for the mention search: each keystroke cancels the pending timer, so a search is
     * sent only after 800 ms with no further input.
     */
    private static final long SEARCH_DELAY = 800; // ms

    /**
     * One fair permit that serializes the handling of initial-load results. onItemsLoadedClosure
     * acquires it on the actor's calling thread before posting UI work, and every exit path of
     * that work releases it. Each release is guarded by availablePermits() == 0, so the count can
     * never rise above one even when several paths try to release.
     */
    private final Semaphore initialLoadingSemaphore = new Semaphore(1, true);
    /**
     * Protects the check-and-set of isInfiniteScrollProcess, because loadOldMessages and
     * loadNewMessages run on background threads and can race each other.
     */
    private final Semaphore infiniteScrollSemaphore = new Semaphore(1, true);
    /**
     * True while one page request (older or newer) is in flight; a second scroll-triggered request
     * returns early until the actor's callback clears it.
     */
    private boolean isInfiniteScrollProcess = false;
    private boolean listeningEventsStarted;
    /**
     * True until the end of the first onResume. While it is true a load builds a new adapter, the
     * recycler is hidden with alpha 0 during initial positioning, and startListeningEvents does
     * not ask the actor to reinitialize.
     */
    private boolean firstStart = true;

    /**
     * Title received from the room page after it was renamed there; when set, getToolbarTitle
     * returns it in place of the page title, and it is applied the next time this view becomes
     * visible.
     */
    private String newTitle;

    /**
     * Created lazily by the first load in onItemsLoadedClosure, so it is null until the actor
     * delivers items; onNewMessageAddedClosure checks this before touching it.
     */
    protected MessengerChatAdapter messengerRecyclerAdapter;
    protected RecyclerView messengerRecyclerView;
    private MembersPickerRecyclerView membersPickerRecyclerView;
    private TextView joinButtonText;
    private TextView deleteButtonText;
    private TextView notificationButtonText;
    private EditTextWithMentionUser messageEditText;
    private TextView attachCountText;
    private LinearLayout attachPreviewContainer;
    private HorizontalScrollView scrollAttachPreviewContainer;
    private TextView textUnreadItemsCount;

    /**
     * Built together with the adapter using reverseLayout = true, which is why position 0 is the
     * bottom row and "scrolled to bottom" means position 0 is visible.
     */
    private LinearLayoutManager messengerRecyclerLayoutManager;
    /**
     * Each timer restores the item animator and header decoration 200 ms after an insert or a
     * delete. A newer change cancels the pending timer, so the restore happens once, after the
     * last of a quick series of changes.
     */
    private Timer addMessageRestoreAnimatorTimer;
    private Timer deleteMessageRestoreAnimatorTimer;
    /**
     * Animator saved by removeItemDecorationAndAnimation so restoreItemDecorationAndAnimation can
     * put it back after a batch of structural changes.
     */
    private RecyclerView.ItemAnimator itemAnimator;
    private HeaderItemDecoration headerItemDecoration;

    /**
     * The delete-confirmation dialog currently shown; kept so that both of its buttons can dismiss
     * it.
     */
    private Dialog dialog;

    /**
     * Id of the message whose deletion is running in the background; onCreateContextMenu offers no
     * menu for that message until the delete finishes and the field is reset to null.
     */
    private String deletingMessageId;
    /**
     * Scroll-to-unread state is kept in fields, not locals, so scrollToBottomClosure can cancel
     * the pending timer and detach the listeners when the user asks to jump to the newest message.
     */
    private Timer scrollToNotReadGlobalLayoutTimer = new Timer();
    private RecyclerView.OnScrollListener scrollToNotReadListener;
    private ViewTreeObserver.OnGlobalLayoutListener scrollToNotReadOnGlobalLayoutListener;
    private View scrollToNotReadPositionView;
    /**
     * Set once the list has been placed at the unread header; scrollToNotReadPosition returns at
     * once afterwards, so the jump happens a single time per view instance.
     */
    private boolean scrollToNotReadPositionComplete = false;
    /**
     * Options menu stored by onCreateOptionsMenu; setRoomButton needs it, and the room may arrive
     * later than the menu.
     */
    private Menu appbarMenu;
    /**
     * Page title fetched on a background thread by getToolbarTitle and cached here.
     */
    private String title;
    /**
     * Debounce timer and task for the mention-member search; see SEARCH_DELAY.
     */
    private Timer searchMembersTimer;
    private TimerTask searchMembersTimerTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        @SuppressWarnings("deprecation") FragmentMessengerChatActorBinding viewBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_messenger_chat_actor, container, false);
        // Binds the actor as the layout's data-binding variable, so observable flags on the actor
        // such as showScrollToBottomButton and showMembersPicker drive the layout directly.
        viewBinding.setMessenger(navigationActor);

        final View view = viewBinding.getRoot();

        // Without this the fragment never receives onCreateOptionsMenu or onPrepareOptionsMenu, so
        // appbarMenu would stay null and the room button would never be shown.
        setHasOptionsMenu(true);

        getUiVariables(view);
        setUiValues();
        setNavigationActorClosures();
        setUiEventHandlers();
        setupViews();
        setToolbar();

        // если Messenger не доступен, то не показываем крутиляку прогрузки данных
        if (MessengerManager.getInstance().isMessengerAccessible()) {
            loadingProgressFrame.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setOnInitialItemsLoadedClosure(null);
        navigationActor.setOnNewMessageAddedClosure(null);
        navigationActor.setOnRoomCheckedClosure(null);
        navigationActor.setOnRefreshItemsLoadedClosure(null);
        navigationActor.setShowLoadingProgressFrameClosure(null);
        navigationActor.setClearPreviewAttachClosure(null);
        navigationActor.setAddPreviewAttachClosure(null);
        navigationActor.setChangeAttachCountDrawableColorClosure(null);
        navigationActor.setScrollToBottomClosure(null);
        navigationActor.setShowErrorClosure(null);
        navigationActor.setShowDeleteDialogClosure(null);
        navigationActor.setOriginalMessageTextClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setOnInitialItemsLoadedClosure(onItemsLoadedClosure);
        navigationActor.setOnNewMessageAddedClosure(onNewMessageAddedClosure);
        navigationActor.setOnRoomCheckedClosure(onRoomCheckedClosure);
        navigationActor.setOnRefreshItemsLoadedClosure(onRefreshItemsLoadedClosure);
        navigationActor.setShowLoadingProgressFrameClosure(showLoadingProgressFrameClosure);
        navigationActor.setClearPreviewAttachClosure(clearPreviewAttachClosure);
        navigationActor.setAddPreviewAttachClosure(addPreviewAttachClosure);
        navigationActor.setChangeAttachCountDrawableColorClosure(changeAttachCountDrawableColorClosure);
        navigationActor.setScrollToBottomClosure(scrollToBottomClosure);
        navigationActor.setShowErrorClosure(showErrorClosure);
        navigationActor.setShowDeleteDialogClosure(showDeleteDialogClosure);
        navigationActor.setOriginalMessageTextClosure(getOriginalMessageTextClosure);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        BaseListItem item = messengerRecyclerAdapter.getContextMenuItem();
        if (item instanceof BaseMessageListItem &&
                (deletingMessageId == null || !((BaseMessageListItem) item).getMessageId().equals(deletingMessageId))
                && menu.size() == 0) {

            super.onCreateContextMenu(menu, v, menuInfo);

            final MessageItem message = ((BaseMessageListItem) item).getMessageItem();
            // Copy is offered when the stored message has non-empty text, or, failing that, for an
            // outgoing item with a non-zero sending status whose own text is non-empty.
            if (message != null && message.getMessage() != null && !message.getMessage().isEmpty()) {
                menu.add(0, 0, 0, navigationActor.getActorLocalizedString(LOCALIZATION_CONTEXT_MENU_KEY, LOCALIZATION_COPY_KEY));
            } else if (item instanceof OutgoingMessageItem) {
                final OutgoingMessageItem outgoingMessageItem = (OutgoingMessageItem) item;
                if (outgoingMessageItem.getSendingStatus() != 0 && outgoingMessageItem.getMessageText() != null && !outgoingMessageItem.getMessageText().isEmpty()) {
                    menu.add(0, 0, 0, navigationActor.getActorLocalizedString(LOCALIZATION_CONTEXT_MENU_KEY, LOCALIZATION_COPY_KEY));
                }
            }

            // Delete is offered only for outgoing items that have a creation date or a non-zero
            // sending status, and then only inside the 24-hour window.
            if (item instanceof OutgoingMessageItem && (
                    (message != null && message.getCreatedAtDate() != null)
                            || ((OutgoingMessageItem) item).getSendingStatus() != 0)
            ) {
                // Without a creation date the current time is used, giving an age of 0, so such an
                // item always falls inside the window.
                Long messageTime = (message != null && message.getCreatedAtDate() != null) ? message.getCreatedAtDate().getTime() : new Date().getTime();
                if (new Date().getTime() - messageTime < MAX_DELETE_DIFF_MS) {
                    menu.add(1, 0, 1, navigationActor.getActorLocalizedString(LOCALIZATION_CONTEXT_MENU_KEY, LOCALIZATION_DELETE_KEY));
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {

        BaseListItem item = messengerRecyclerAdapter.getContextMenuItem();

        if (menuItem.getGroupId() == 0 && item instanceof BaseMessageListItem) {
            BaseMessageListItem messageItem = (BaseMessageListItem) item;
            String copyText = null;
            if (messageItem.getMessageItem() != null && messageItem.getMessageItem().getMessage() != null && !messageItem.getMessageItem().getMessage().isEmpty()) {
                copyText = messageItem.getMessageItem().getMessage();
            } else if (messageItem instanceof OutgoingMessageItem && ((OutgoingMessageItem) messageItem).getSendingStatus() != 0 &&
                    messageItem.getMessageText() != null && !messageItem.getMessageText().isEmpty()) {
                copyText = messageItem.getMessageText();
            }

            if (copyText != null) {
                ClipboardManager clipboard = (ClipboardManager) getCurrentActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // The clip label is left empty; only the text is meant for pasting.
                    ClipData clip = ClipData.newPlainText("", copyText);
                    clipboard.setPrimaryClip(clip);
                }
            }
        } else if (menuItem.getGroupId() == 1 && item instanceof OutgoingMessageItem) {
            deleteMessage((OutgoingMessageItem) item);
        }

        return true;
    }

    /**
     * Shows the confirmation dialog, and only on Yes marks the message as being deleted and runs
     * the work on a background thread. A message that has a MessageItem and that MessengerManager
     * reports deleted is found in the list by server id. Otherwise an outgoing item with a
     * non-zero status and a local id is removed from the local database by local id. If neither
     * case applies nothing is removed, but deletingMessageId is still cleared.
     */
    private void deleteMessage(final OutgoingMessageItem outgoingMessageItem) {
        showDeleteDialogClosure.execute(navigationActor.getActorLocalizedString(LOCALIZATION_DELETE_MESSAGE_CONFIRM_KEY),
                new ExecuteOnViewClosure() {
                    @Override
                    public void execute() {
                        deletingMessageId = outgoingMessageItem.getMessageId();

                        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                            @Override
                            public void run() {
                                int removingItemIndex;
                                if (outgoingMessageItem.getMessageItem() != null && MessengerManager.getInstance().deleteMessage(outgoingMessageItem.getMessageItem())) {
                                    removingItemIndex = ListUtils.indexOf(messengerRecyclerAdapter.getItems(), item -> item instanceof OutgoingMessageItem && ((OutgoingMessageItem) item).getMessageItem() != null && ((OutgoingMessageItem) item).getMessageItem().getId().equals(outgoingMessageItem.getMessageItem().getId()));

                                    removeMessageFromRecycler(removingItemIndex);

                                } else if (outgoingMessageItem.getSendingStatus() != 0 &&
                                        outgoingMessageItem.getLocalId() != null && !outgoingMessageItem.getLocalId().isEmpty()) {

                                    removingItemIndex = ListUtils.indexOf(messengerRecyclerAdapter.getItems(), item -> item instanceof OutgoingMessageItem && ((OutgoingMessageItem) item).getLocalId().equals(outgoingMessageItem.getLocalId()));

                                    DataBaseManager.getInstance().delete(MessageItem.class, MessageItem.REALM_LOCAL_ID_TITLE, outgoingMessageItem.getLocalId());

                                    removeMessageFromRecycler(removingItemIndex);
                                }

                                // Reset after either path, or when neither applied, so the context
                                // menu for this message works again.
                                deletingMessageId = null;
                            }

                            // Does nothing when the item was not found (-1). It cancels any
                            // pending restore so that animations come back only 200 ms after the
                            // latest removal, and performs the list change on the UI thread.
                            private void removeMessageFromRecycler(final int removingItemIndex) {
                                if (removingItemIndex >= 0) {
                                    if (deleteMessageRestoreAnimatorTimer != null) {
                                        deleteMessageRestoreAnimatorTimer.cancel();
                                        deleteMessageRestoreAnimatorTimer = null;
                                    }
                                    getCurrentActivity().runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The animator and header decoration are taken off
                                                    // during the removal and restored by the timer
                                                    // below, so the removal and any header removal are
                                                    // not animated and the decoration is not drawn
                                                    // against a list that is changing.
                                                    removeItemDecorationAndAnimation();
                                                    messengerRecyclerAdapter.getItems().remove(removingItemIndex);
                                                    messengerRecyclerAdapter.notifyItemRemoved(removingItemIndex);
                                                    // A date header comes after its day's messages in
                                                    // this newest-first list. If, after the removal, a
                                                    // header sits at removingItemIndex and the slot
                                                    // before it is a header or there is none, that day
                                                    // has no messages left and the header is dropped
                                                    // too. Example: [msgA, HeaderToday, msgB,
                                                    // HeaderYesterday]; deleting msgA at 0 leaves
                                                    // HeaderToday at 0, so it is removed.
                                                    if (removingItemIndex < messengerRecyclerAdapter.getItems().size() && (
                                                            removingItemIndex == 0 || messengerRecyclerAdapter.getItems().get(removingItemIndex - 1) instanceof HeaderListItem)
                                                            && messengerRecyclerAdapter.getItems().get(removingItemIndex) instanceof HeaderListItem) {
                                                        messengerRecyclerAdapter.getItems().remove(removingItemIndex);
                                                        messengerRecyclerAdapter.notifyItemRemoved(removingItemIndex);
                                                    }
                                                    // Removing index 0 removed the newest message, so
                                                    // the room's last message is rebuilt from the first
                                                    // remaining item that carries a MessageItem (the
                                                    // scan stops at the first hit), or set to null when
                                                    // none remains. The actor's messages-changed closure
                                                    // is then told about the room.
                                                    if (removingItemIndex == 0) {
                                                        LastMessageItem lastMessage = null;
                                                        for (int i = 0; i < messengerRecyclerAdapter.getItems().size() && lastMessage == null; i++) {
                                                            BaseListItem listItem = messengerRecyclerAdapter.getItems().get(i);
                                                            if (listItem instanceof BaseMessageListItem &&
                                                                    ((BaseMessageListItem) listItem).getMessageItem() != null) {
                                                                MessageItem messageItem = ((BaseMessageListItem) listItem).getMessageItem();
                                                                lastMessage = new LastMessageItem() {{
                                                                    setId(messageItem.getId());
                                                                    setUserID(messageItem.getUserId());
                                                                    setRoomID(messageItem.getRoomId());
                                                                    setMessage(messageItem.getMessage());
                                                                    setType(messageItem.getType());
                                                                    setCreatedAt(messageItem.getCreatedAt());
                                                                    setSeen(false);
                                                                    setAttachments(messageItem.getAttachments());
                                                                }};
                                                            }
                                                        }

                                                        if (navigationActor.getCurrentRoom() != null) {

                                                            if (lastMessage != null) {
                                                                navigationActor.getCurrentRoom().setLastMessage(lastMessage);
                                                            } else {
                                                                navigationActor.getCurrentRoom().setLastMessage(null);
                                                            }

                                                            if (navigationActor.getOnMessagesChangedClosure() != null) {
                                                                navigationActor.getOnMessagesChangedClosure().execute(navigationActor.getCurrentRoom().getMessengerRoomItem());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                    );
                                    // Restores the animator and decoration 200 ms later on the UI
                                    // thread, and clears the field so the next removal knows there
                                    // is nothing to cancel.
                                    deleteMessageRestoreAnimatorTimer = new Timer();
                                    deleteMessageRestoreAnimatorTimer.schedule(
                                            new TimerTask() {
                                                @Override
                                                public void run() {
                                                    getCurrentActivity().runOnUiThread(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    restoreItemDecorationAndAnimation();
                                                                    deleteMessageRestoreAnimatorTimer = null;
                                                                }
                                                            }
                                                    );
                                                }
                                            }
                                            , 200
                                    );
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (navigationActor != null) {

            if (navigationActor.getParent() == null ||
                    (navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class) ||
                            navigationActor.anyParentIsAssignableFrom(SegmentedNavigationActor.class) ||
                            navigationActor.anyParentIsAssignableFrom(TabsNavigationActor.class)) && isVisibleToUser() ||
                    (!navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class) &&
                            !navigationActor.anyParentIsAssignableFrom(SegmentedNavigationActor.class) &&
                            !navigationActor.anyParentIsAssignableFrom(TabsNavigationActor.class)) && isVisible()) {
                if (firstStart) {
                    setListeningEventsStarted(true);
                } else {
                    startListeningEvents();
                }

            }

            if (navigationActor.getCurrentRoom() != null) {
                analyticsSendOpenScreen();
            } else {
                setSendOpenScreenAfterLoad(true);
            }
            firstStart = false;
        }
    }

    /**
     * Does nothing if listening is already on. The actor is reinitialized with initMessenger(true)
     * only after the first start, so returning to the screen reloads it while the first display
     * relies on the load already running.
     */
    private void startListeningEvents() {
        if (isListeningEventsStarted()) {
            return;
        }

        if (!firstStart) {
            navigationActor.initMessenger(true);
        }

        setListeningEventsStarted(true);
    }

    /**
     * Runs only when listening is on: stops the actor's events, hides the keyboard and clears the
     * flag, which lets the next startListeningEvents reinitialize the actor.
     */
    private void stopListeningEvents() {

        if (isListeningEventsStarted()) {
            if (navigationActor != null) {
                navigationActor.stopListeningToEvents();
            }
            hideKeyboard();
            setListeningEventsStarted(false);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing always stops listening; onResume decides whether to restart it, depending on
        // visibility.
        stopListeningEvents();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (newTitle != null) {
                setToolbarTitle();
            }
            if (navigationActor.getCurrentRoom() != null) {
                analyticsSendOpenScreen();
            } else {
                setSendOpenScreenAfterLoad(true);
            }
            startListeningEvents();
        } else {
            stopListeningEvents();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (newTitle != null) {
                setToolbarTitle();
            }
            if (navigationActor.getCurrentRoom() != null) {
                analyticsSendOpenScreen();
            } else {
                setSendOpenScreenAfterLoad(true);
            }
            startListeningEvents();
        } else {
            stopListeningEvents();
        }
    }

    @Override
    public void onDestroy() {
        // Pending attachments held by the actor are cleared when the fragment is destroyed and
        // again when it is detached, so none carry over into a later chat.
        super.onDestroy();
        navigationActor.clearAttachments();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        navigationActor.clearAttachments();
    }

    @Override
    @Nonnull
    protected String getScreenTitle() {
        String screenTitle = navigationActor.getPageTitle();
        if (!navigationActor.isGroupRoom() && !navigationActor.isChannel()) {
            if (screenTitle.length() >= 3)
                screenTitle = screenTitle.substring(0, screenTitle.length() - 3).concat("***");
            else
                screenTitle = "***";
        }
        return screenTitle;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_messenger_chat, menu);
        appbarMenu = menu;

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        setRoomButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_messenger_chat_room_button) {
            final JsonObject configurationParamsJson = new JsonObject();
            configurationParamsJson.addProperty("roomId", navigationActor.getCurrentRoom().getMessengerRoomItem().getId());

            BaseNavigationActor mrpa = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                setName(MessengerRoomPageActor.class.getSimpleName());
                setParamsString(configurationParamsJson.toString());
            }});
            mrpa.setParent(navigationActor);
            ((MessengerRoomPageActor) mrpa).setOnRoomTitleChangedClosure(new ExecuteWithParamOnViewClosure<String>() {
                @Override
                public void execute(@Nullable String newTitle) {
                    if (newTitle != null) {
                        setNeedChangeTitle(newTitle);
                    }
                }
            });
            navigationActor.getNavigationController().navigateTo(mrpa);

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    //region Closures
    private ExecuteWithParamsOnViewClosure<String, ExecuteOnViewClosure> showDeleteDialogClosure = new ExecuteWithParamsOnViewClosure<String, ExecuteOnViewClosure>() {
        @Override
        public void execute(@Nonnull String message, @Nonnull ExecuteOnViewClosure onPositiveClosure) {

            LayoutInflater inflater = getActivity().getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.dialog_delete_room, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            final TextView messageText = (TextView) dialogView.findViewById(R.id.text_delete_room_dialog_message);
            final TextView negativeButton = (TextView) dialogView.findViewById(R.id.text_delete_room_dialog_negative_button);
            final TextView positiveButton = (TextView) dialogView.findViewById(R.id.text_delete_room_dialog_positive_button);
            final RelativeLayout negativeButtonLayout = (RelativeLayout) dialogView.findViewById(R.id.relative_delete_room_dialog_negative_button);
            final RelativeLayout positiveButtonLayout = (RelativeLayout) dialogView.findViewById(R.id.relative_delete_room_dialog_positive_button);

            messageText.setText(message);

            positiveButton.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_YES_BUTTON_KEY));
            positiveButton.setTextColor(navigationActor.getAccentColor());
            positiveButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    onPositiveClosure.execute();
                }
            });

            negativeButton.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_NO_BUTTON_KEY));
            negativeButton.setTextColor(navigationActor.getAccentColor());
            negativeButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            builder.setView(dialogView);
            builder.create();
            // Keeps the shown dialog in the field that the button listeners above dismiss.
            dialog = builder.show();


        }
    };

    /**
     * Called by the actor when the messenger is forbidden: it disables the input, hides the
     * progress frame and shows a localized error. Only the negative button does anything: it
     * navigates back on a background thread, if the actor and its controller still exist.
     */
    private ExecuteOnViewClosure showErrorClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (messageEditText != null) {
                                messageEditText.setFocusable(false);
                                messageEditText.setFocusableInTouchMode(false);
                                messageEditText.setEnabled(false);
                            }
                            if (loadingProgressFrame != null) {
                                loadingProgressFrame.setVisibility(View.INVISIBLE);
                            }
                            ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
                            lifecycleManager.showError(null,
                                    navigationActor.getActorLocalizedString(LOCALIZATION_MESSENGER_FORBIDDEN_MESSAGE), null, "OK", new ErrorDialogButtonClosure() {
                                        @Override
                                        public void onPositive() {}
                                        @Override
                                        public void onNegative() {
                                            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor,
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (navigationActor != null && navigationActor.getNavigationController() != null) {
                                                                navigationActor.getNavigationController().navigateBack();
                                                            }
                                                        }
                                                    }
                                            );
                                        }
                                    });
                        }
                    }
            );
        }
    };

    /**
     * Dispatches the adapter's click actions: open the author's profile, open the message context
     * menu, or ask the actor to resend a failed message. Any other action is ignored.
     */
    private ExecuteWithParamsOnViewClosure<MessengerChatAdapter.OnClickAction, BaseMessageListItem> onClickClosure = new ExecuteWithParamsOnViewClosure<MessengerChatAdapter.OnClickAction, BaseMessageListItem>() {
        @Override
        public void execute(MessengerChatAdapter.OnClickAction action, BaseMessageListItem item) {
            switch (action) {
            case OPEN_USER_PROFILE:
                openUserProfile(item);
                break;
            case OPEN_CONTEXT_MENU:
                openContextMenu(item);
                break;
            case RETRY_SEND_MESSAGE:
                navigationActor.retrySendMessage(item);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Lets the actor switch the attachment-count badge between the accent color and the neutral
     * color; setAttachCountDrawableColor does the work on the UI thread.
     */
    private ExecuteWithParamOnViewClosure<Boolean> changeAttachCountDrawableColorClosure = new ExecuteWithParamOnViewClosure<Boolean>() {
        @Override
        public void execute(@Nullable final Boolean useAccentColor) {
            getCurrentActivity().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            setAttachCountDrawableColor(useAccentColor);
                        }
                    }
            );
        }
    };

    /**
     * Runs once the actor has checked the room: it updates the title and room button, reveals the
     * recycler that setUiValues hid, and sends the open-screen analytics if they were deferred
     * because the room was unknown earlier.
     */
    private ExecuteOnViewClosure onRoomCheckedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setToolbarTitle();
                    setRoomButton();

                    messengerRecyclerView.setVisibility(View.VISIBLE);
                    if (isSendOpenScreenAfterLoad()) {
                        analyticsSendOpenScreen();
                        setSendOpenScreenAfterLoad(false);
                    }
                }
            });
        }
    };

    /**
     * Shows the progress frame when passed true, and removes it from layout (GONE) otherwise.
     */
    private ExecuteWithParamOnViewClosure<Boolean> showLoadingProgressFrameClosure = new ExecuteWithParamOnViewClosure<Boolean>() {
        @Override
        public void execute(@Nullable final Boolean parameter) {
            getCurrentActivity().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (loadingProgressFrame != null) {
                                loadingProgressFrame.setVisibility(parameter ? View.VISIBLE : View.GONE);
                            }
                        }
                    }
            );
        }
    };

    /**
     * Removes every attachment preview view.
     */
    private ExecuteOnViewClosure clearPreviewAttachClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    attachPreviewContainer.removeAllViews();
                }
            });
        }
    };

    /**
     * Inflates one bound preview view and appends it to the horizontal strip. The scroll to the
     * right end waits for the first global layout, when the new view has its width, and the
     * listener removes itself, so the scroll runs once per added preview.
     */
    private ExecuteWithParamOnViewClosure addPreviewAttachClosure = new ExecuteWithParamOnViewClosure<AttachmentPreviewItem>() {
        @Override
        public void execute(@Nullable final AttachmentPreviewItem attachmentPreviewItem) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewDataBinding previewViewBinding = DataBindingUtil.inflate(getActivity().getLayoutInflater(), R.layout.partial_attachment_preview_item, attachPreviewContainer, false);
                    previewViewBinding.setVariable(BR.attachmentPreviewItem, attachmentPreviewItem);
                    previewViewBinding.executePendingBindings();

                    final View attachPreviewView = previewViewBinding.getRoot();

                    attachPreviewContainer.addView(attachPreviewView);
                    attachPreviewView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    scrollAttachPreviewContainer.fullScroll(View.FOCUS_RIGHT);
                                    attachPreviewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            }
                    );
                }
            });
        }
    };

    /**
     * Replaces the whole list with a freshly loaded set and jumps to position 0, the newest
     * message. Animations and decoration are off during the swap.
     */
    private ExecuteWithParamOnViewClosure onRefreshItemsLoadedClosure = new ExecuteWithParamOnViewClosure<List<BaseListItem>>() {
        @Override
        public void execute(@Nullable final List<BaseListItem> items) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeItemDecorationAndAnimation();

                    messengerRecyclerAdapter.setItems(items);
                    messengerRecyclerAdapter.notifyDataSetChanged();

                    restoreItemDecorationAndAnimation();

                    messengerRecyclerView.scrollToPosition(0);
                }
            });
        }
    };

    /**
     * Receives the actor's initial or reloaded page together with the position for the unread
     * header. The permit is taken on the calling thread, so a second delivery waits until the
     * first has finished placing the list. On the first start, or when there is no adapter, it
     * builds the adapter and layout manager around the items; otherwise it prepends the items to
     * the existing list. It then either positions the list after layout or, with nothing to show,
     * hides the progress frame at once.
     */
    private ExecuteWithParamsOnViewClosure onItemsLoadedClosure = new ExecuteWithParamsOnViewClosure<List<BaseListItem>, Integer>() {
        @Override
        public void execute(@Nullable final List<BaseListItem> items, @Nullable final Integer notReadItemIndex) {
            try {
                initialLoadingSemaphore.acquire();
            } catch (InterruptedException e) {
                GarnetecLogger.logError(TAG, e);
            }

            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    setToolbarTitle();

                    // The fragment may have been detached while this was queued; the permit is
                    // released so later loads are not blocked.
                    if (!isAdded()) {
                        if (initialLoadingSemaphore.availablePermits() == 0) {
                            initialLoadingSemaphore.release();
                        }
                        return;
                    }

                    // With the messenger inaccessible there is nothing to display; the frame is
                    // hidden and the permit released.
                    if (!MessengerManager.getInstance().isMessengerAccessible()) {
                        loadingProgressFrame.setVisibility(View.INVISIBLE);
                        if (initialLoadingSemaphore.availablePermits() == 0) {
                            initialLoadingSemaphore.release();
                        }
                        return;
                    }

                    // если подгрузка данных при первом заходе или адаптера ещё нет, то инициализируем адаптер и добавляем заголовок "непрочитанные сообщения"
                    if (firstStart || messengerRecyclerAdapter == null) {

                        // An index of 0 means no unread messages, so no header is added. Example:
                        // with notReadItemIndex 3 the header goes to position 3, after the three
                        // newest, unread messages.
                        if (notReadItemIndex > 0) {
                            items.add(notReadItemIndex, new HeaderNotReadListItem(navigationActor.getActorLocalizedString("UnreadMessages")));
                        }

                        // The adapter reports reads through this closure, and each one lowers the
                        // actor's unread count.
                        messengerRecyclerAdapter = new MessengerChatAdapter(items, navigationActor.getAccentColor());
                        messengerRecyclerAdapter.setOnClickClosure(onClickClosure);
                        messengerRecyclerAdapter.setOnItemReadClosure(new ExecuteOnViewClosure() {
                            @Override
                            public void execute() {
                                GarnetecLogger.logInfo(TAG, "Call decreaseUnreadMessagesCount from OnItemReadClosure");
                                navigationActor.decreaseUnreadMessagesCount();
                            }
                        });

                        // reverseLayout = true draws index 0 at the bottom, which matches the
                        // newest-first list, so new messages at index 0 appear at the bottom.
                        messengerRecyclerLayoutManager = new LinearLayoutManager(getCurrentActivity(), RecyclerView.VERTICAL, true);
                        messengerRecyclerLayoutManager.setStackFromEnd(false);

                        messengerRecyclerView.setAdapter(messengerRecyclerAdapter);
                        messengerRecyclerView.setLayoutManager(messengerRecyclerLayoutManager);

                        headerItemDecoration = new HeaderItemDecoration(messengerRecyclerAdapter);

                        messengerRecyclerView.setDrawingCacheEnabled(true);
                        messengerRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        messengerRecyclerView.addItemDecoration(headerItemDecoration);

                        // Needed so that showContextMenu in openContextMenu reaches
                        // onCreateContextMenu for this recycler.
                        registerForContextMenu(messengerRecyclerView);

                    } else if (items != null && items.size() > 0) {
                        removeItemDecorationAndAnimation();

                        final Integer[] addedRangeStartIndex = {0};
                        // The insert count is the number of delivered items, which is at least 1
                        // here because this branch requires a non-empty list.
                        final Integer[] addedRangeCount = {items.size() > 1 ? items.size() : 1};

                        messengerRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the recycler's queue so the prepend and its
                                // notifications run after any layout pass already queued.
                                messengerRecyclerAdapter.getItems().addAll(0, items);

                                if (addedRangeCount[0] != null && addedRangeStartIndex[0] != null) {
                                    messengerRecyclerAdapter.notifyItemRangeInserted(addedRangeStartIndex[0], addedRangeCount[0]);
                                }

                                // The unread header is moved: the old one is removed (only if it
                                // is above index 0), and a new one is inserted at
                                // notReadItemIndex. If that index is past the list end, it is
                                // appended instead; for example, a 10-item list with index 12
                                // appends and notifies at position 10.
                                if (notReadItemIndex != null && notReadItemIndex > 0) {

                                    int index = ListUtils.indexOf(messengerRecyclerAdapter.getItems(), new Predicate<BaseListItem>() {
                                        @Override
                                        public boolean evaluate(BaseListItem object) {
                                            return object instanceof HeaderNotReadListItem;
                                        }
                                    });

                                    if (index > 0) {
                                        messengerRecyclerAdapter.getItems().remove(index);
                                        messengerRecyclerAdapter.notifyItemRemoved(index);
                                    }

                                    if (notReadItemIndex > messengerRecyclerAdapter.getItems().size()) {
                                        messengerRecyclerAdapter.getItems().add(messengerRecyclerAdapter.getItems().size(), new HeaderNotReadListItem(navigationActor.getActorLocalizedString("UnreadMessages")));
                                    } else {
                                        messengerRecyclerAdapter.getItems().add(notReadItemIndex, new HeaderNotReadListItem(navigationActor.getActorLocalizedString("UnreadMessages")));
                                    }

                                    messengerRecyclerAdapter.notifyItemInserted(Math.min(notReadItemIndex, messengerRecyclerAdapter.getItems().size() - 1));
                                }

                                restoreItemDecorationAndAnimation();
                            }
                        });

                    }

                    // Snapshot taken because onResume may set firstStart to false before the
                    // layout listener and timers below run.
                    final boolean isFirstStart = firstStart;

                    /* если есть элементы и фантомный параметр showNoItems выключен, то чат отображаем в onGlobalLayoutListener
                       после того, как уже вычислили позицию прочитаного сообщения и сделали прыжок*/
                    if (navigationActor.showNoItems.get() == false &&
                            items != null && items.size() > 0 &&
                            messengerRecyclerView != null &&
                            messengerRecyclerView.getViewTreeObserver() != null &&
                            messengerRecyclerView.getViewTreeObserver().isAlive()) {

                        // The first global layout hides the recycler on a first start and arms a
                        // 3000 ms fallback; the second layout cancels the fallback, scrolls to the
                        // unread header and removes the listener. If no second layout comes, the
                        // fallback does the same work after 3 s. A detached recycler just removes
                        // the listener. Every path releases the permit.
                        messengerRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    int globalLayoutCount = 0;
                                    // One timer per listener, so the fallback can be cancelled by
                                    // this listener's second layout without touching any other
                                    // timer.
                                    private final Timer showRecyclerTimer = new Timer();
                                    // Reference to this listener, so the fallback runnable can
                                    // remove exactly this listener.
                                    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = this;

                                    @Override
                                    public void onGlobalLayout() {
                                        String TAG = "DBG MCAV";
                                        GarnetecLogger.logInfo(TAG, "onGlobalLayout isAttachedToWindow:" + messengerRecyclerView.isAttachedToWindow() + " globalLayoutCount:" + globalLayoutCount);
                                        if (messengerRecyclerView.isAttachedToWindow()) {

                                            if (globalLayoutCount == 0) {
                                                ++globalLayoutCount;
                                                if (isFirstStart) {
                                                    messengerRecyclerView.setAlpha(0.0f);
                                                }

                                                showRecyclerTimer.schedule(
                                                        new TimerTask() {
                                                            @Override
                                                            public void run() {
                                                                if (!isAdded()) return;

                                                                getCurrentActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        GarnetecLogger.logInfo(TAG, "onGlobalLayout remove by timeout");
                                                                        scrollToNotReadPosition(isFirstStart);
                                                                        showScrollToBottomButton();
                                                                        messengerRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);

                                                                        if (initialLoadingSemaphore.availablePermits() == 0) {
                                                                            initialLoadingSemaphore.release();
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }
                                                        , 3000
                                                );
                                            } else {

                                                showRecyclerTimer.cancel();
                                                scrollToNotReadPosition(isFirstStart);
                                                showScrollToBottomButton();
                                                messengerRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);

                                                if (initialLoadingSemaphore.availablePermits() == 0) {
                                                    initialLoadingSemaphore.release();
                                                }
                                            }
                                        } else {
                                            messengerRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener); // remove if view isn`t Attached On Window
                                            showScrollToBottomButton();

                                            if (initialLoadingSemaphore.availablePermits() == 0) {
                                                initialLoadingSemaphore.release();
                                            }
                                        }

                                    }
                                }
                        );
                    } else {
                        loadingProgressFrame.setVisibility(View.INVISIBLE);
                        showScrollToBottomButton();

                        if (initialLoadingSemaphore.availablePermits() == 0) {
                            initialLoadingSemaphore.release();
                        }
                    }

                }
            });
        }
    };

    /**
     * Inserts one new message at index 0. Whether the user sits at the bottom (position 0 fully
     * visible) and whether today's date header already exists are both read before posting to the
     * UI thread. Missing header: the header is inserted at 0, then the message at 0, giving
     * message at 0 and header at 1, notified as a range of 2. Existing header: only the message is
     * added, as a range of 1. The header is also added to the actor's messages list.
     */
    private ExecuteWithParamOnViewClosure onNewMessageAddedClosure = new ExecuteWithParamOnViewClosure<BaseListItem>() {
        @Override
        public void execute(@Nullable final BaseListItem item) {
            if (item != null && messengerRecyclerAdapter != null) {

                if (addMessageRestoreAnimatorTimer != null) {
                    addMessageRestoreAnimatorTimer.cancel();
                    addMessageRestoreAnimatorTimer = null;
                }

                final String todayHeader = DateUtils.convertToMessengerDateOnlyString(new Date());
                List<BaseListItem> headersList = new LinkedList<>();
                final boolean isScrolledToBottom;

                List<BaseListItem> listItems = messengerRecyclerAdapter.getItems();

                if (listItems != null) {
                    isScrolledToBottom = messengerRecyclerLayoutManager.findFirstCompletelyVisibleItemPosition() == 0;
                    headersList = ListUtils.select(listItems, new Predicate<BaseListItem>() {
                        @Override
                        public boolean evaluate(BaseListItem object) {
                            return object instanceof HeaderListItem && ((HeaderListItem) object).getTitle().equals(todayHeader);
                        }
                    });
                } else {
                    isScrolledToBottom = true;
                }

                final List<BaseListItem> finalHeadersList = headersList;

                getCurrentActivity().runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                removeItemDecorationAndAnimation();

                                int headerOffset;
                                if (finalHeadersList.isEmpty()) {
                                    headerOffset = 2;
                                    final HeaderListItem headerItem = new HeaderListItem(todayHeader);
                                    messengerRecyclerAdapter.getItems().add(0, headerItem);
                                    navigationActor.getMessages().add(0, headerItem);
                                } else {
                                    headerOffset = 1;
                                    // In group rooms the actor may regroup the previous newest
                                    // item with the new one; if it reports a change, that item is
                                    // re-bound before the new message pushes it to index 1.
                                    if (navigationActor.isGroupRoom() && messengerRecyclerAdapter.getItems().size() > 0 && navigationActor.groupIncomingMessages(null, messengerRecyclerAdapter.getItems().get(0), item)) {
                                        messengerRecyclerAdapter.notifyItemChanged(0);
                                    }
                                }
                                messengerRecyclerAdapter.getItems().add(0, item);
                                messengerRecyclerAdapter.notifyItemRangeInserted(0, headerOffset);
                                // The list follows new messages when the user was at the bottom or
                                // the message is their own. Otherwise an unseen incoming message
                                // raises the unread count and shows the scroll-to-bottom button
                                // instead of moving the list.
                                if (isScrolledToBottom || item instanceof OutgoingMessageItem) {
                                    messengerRecyclerView.scrollToPosition(0);
                                } else {
                                    if (item instanceof IncomingMessageItem && !((IncomingMessageItem) item).getMessageItem().isSeen()) {
                                        navigationActor.increaseUnreadMessagesCount();
                                        navigationActor.showScrollToBottomButton.set(true);
                                    }
                                }

                                // Animations return 200 ms after the last of a burst of new
                                // messages; see addMessageRestoreAnimatorTimer.
                                addMessageRestoreAnimatorTimer = new Timer();
                                addMessageRestoreAnimatorTimer.schedule(
                                        new TimerTask() {
                                            @Override
                                            public void run() {
                                                getCurrentActivity().runOnUiThread(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                restoreItemDecorationAndAnimation();
                                                                addMessageRestoreAnimatorTimer = null;
                                                            }
                                                        }
                                                );
                                            }
                                        }
                                        , 200
                                );
                            }
                        }
                );

            }
        }
    };

    /**
     * Stops any scroll-to-unread work still pending (its timer, its layout listener and its scroll
     * listener) so it cannot pull the list back up, then jumps to the newest message and hides the
     * button.
     */
    private ExecuteOnViewClosure scrollToBottomClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            scrollToNotReadGlobalLayoutTimer.cancel();

                            if (scrollToNotReadPositionView != null && scrollToNotReadPositionView.getViewTreeObserver() != null) {
                                scrollToNotReadPositionView.getViewTreeObserver().removeOnGlobalLayoutListener(scrollToNotReadOnGlobalLayoutListener);
                            }
                            if (scrollToNotReadListener != null) {
                                messengerRecyclerView.removeOnScrollListener(scrollToNotReadListener);
                            }

                            messengerRecyclerView.scrollToPosition(0);
                            navigationActor.showScrollToBottomButton.set(false);
                        }
                    }
            );
        }
    };

    /**
     * Returns the edit text's original text, or an empty string when the view is not there; the
     * text parameter is not used.
     */
    private ExecuteWithParamReturnOnViewClosure getOriginalMessageTextClosure = new ExecuteWithParamReturnOnViewClosure<String, String>() {
        @Override
        public String execute(@Nullable String text) {
            String output = "";
            if (messageEditText != null) {
                output = messageEditText.getOriginalText();
            }
            return output;
        }
    };
    //endregion

    private void scrollToNotReadPosition(final boolean firstStart) {
        if (!isAdded() || scrollToNotReadPositionComplete) return;

        final int scrollPosition = IterableUtils.indexOf(messengerRecyclerAdapter.getItems(), new Predicate<BaseListItem>() {
            @Override
            public boolean evaluate(BaseListItem object) {
                return object instanceof HeaderNotReadListItem;
            }
        });

        if (scrollPosition > 0) {
            // The step position starts one below the header and counts down toward 0 as the
            // listener steps the list.
            final int[] nextScrollPosition = {scrollPosition - 1};

            scrollToNotReadListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // While the header is still within the visible range (last fully visible >= H,
                    // or last visible > H), each scroll event steps one index lower: H - 1, H - 2,
                    // and so on. Example with H = 5: scrolls to 4, then 3, until the header leaves
                    // the fully visible range.
                    if (nextScrollPosition[0] >= 0 && (messengerRecyclerLayoutManager.findLastCompletelyVisibleItemPosition() >= scrollPosition
                            || messengerRecyclerLayoutManager.findLastVisibleItemPosition() > scrollPosition)) {
                        messengerRecyclerView.scrollToPosition(nextScrollPosition[0]);
                        nextScrollPosition[0]--;
                    } else if (messengerRecyclerLayoutManager.findLastCompletelyVisibleItemPosition() < scrollPosition) {

                        final int offset = getResources().getDimensionPixelOffset(R.dimen.mca_not_read_scroll_offset);
                        messengerRecyclerLayoutManager.scrollToPositionWithOffset(scrollPosition, offset);

                        if (firstStart) {
                            messengerRecyclerView.setAlpha(1.0f);
                        }
                        loadingProgressFrame.setVisibility(View.INVISIBLE);

                        if (initialLoadingSemaphore.availablePermits() == 0) {
                            initialLoadingSemaphore.release();
                        }

                        scrollToNotReadPositionComplete = true;

                        messengerRecyclerView.removeOnScrollListener(this);
                    } else {
                        if (scrollToNotReadPositionView != null && scrollToNotReadPositionView.getViewTreeObserver() != null) {
                            scrollToNotReadPositionView.getViewTreeObserver().removeOnGlobalLayoutListener(scrollToNotReadOnGlobalLayoutListener);
                        }
                        scrollToNotReadPositionView = messengerRecyclerLayoutManager.findViewByPosition(nextScrollPosition[0] + 1);
                        if (scrollToNotReadPositionView != null && scrollToNotReadPositionView.getViewTreeObserver() != null) {

                            // As with the initial-load listener, the first layout arms a 3000 ms
                            // fallback and the second cancels it; either one applies the offset
                            // scroll only if the header is still not fully visible, then removes
                            // the listener.
                            scrollToNotReadOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                int globalLayoutCount = 0;

                                @Override
                                public void onGlobalLayout() {
                                    if (messengerRecyclerView.isAttachedToWindow()) {

                                        if (globalLayoutCount == 0) {
                                            ++globalLayoutCount;

                                            scrollToNotReadGlobalLayoutTimer = new Timer();
                                            scrollToNotReadGlobalLayoutTimer.schedule(
                                                    new TimerTask() {
                                                        @Override
                                                        public void run() {
                                                            if (!isAdded()) return;

                                                            getCurrentActivity().runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (messengerRecyclerLayoutManager.findLastCompletelyVisibleItemPosition() < scrollPosition) {
                                                                        final int offset = getResources().getDimensionPixelOffset(R.dimen.mca_not_read_scroll_offset);
                                                                        messengerRecyclerLayoutManager.scrollToPositionWithOffset(scrollPosition, offset);
                                                                    }
                                                                    scrollToNotReadPositionView.getViewTreeObserver().removeOnGlobalLayoutListener(scrollToNotReadOnGlobalLayoutListener);
                                                                }
                                                            });
                                                        }
                                                    }
                                                    , 3000
                                            );
                                        } else {

                                            scrollToNotReadGlobalLayoutTimer.cancel();
                                            if (messengerRecyclerLayoutManager.findLastCompletelyVisibleItemPosition() < scrollPosition) {
                                                final int offset = getResources().getDimensionPixelOffset(R.dimen.mca_not_read_scroll_offset);
                                                messengerRecyclerLayoutManager.scrollToPositionWithOffset(scrollPosition, offset);
                                            }
                                            scrollToNotReadPositionView.getViewTreeObserver().removeOnGlobalLayoutListener(scrollToNotReadOnGlobalLayoutListener);
                                        }
                                    } else {
                                        scrollToNotReadPositionView.getViewTreeObserver().removeOnGlobalLayoutListener(scrollToNotReadOnGlobalLayoutListener); // remove if view isn`t Attached On Window
                                    }
                                }
                            };

                            scrollToNotReadPositionView.getViewTreeObserver().addOnGlobalLayoutListener(scrollToNotReadOnGlobalLayoutListener);
                        } else {
                            scrollToNotReadGlobalLayoutTimer = new Timer();
                            scrollToNotReadGlobalLayoutTimer.schedule(
                                    new TimerTask() {
                                        @Override
                                        public void run() {
                                            if (!isAdded()) return;

                                            getCurrentActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (messengerRecyclerLayoutManager.findLastCompletelyVisibleItemPosition() < scrollPosition) {
                                                        final int offset = getResources().getDimensionPixelOffset(R.dimen.mca_not_read_scroll_offset);
                                                        messengerRecyclerLayoutManager.scrollToPositionWithOffset(scrollPosition, offset);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                    , 3000
                            );

                        }

                        // The list is revealed and the jump marked complete at once, without
                        // waiting for the retry armed above.
                        if (firstStart) {
                            messengerRecyclerView.setAlpha(1.0f);
                        }
                        loadingProgressFrame.setVisibility(View.INVISIBLE);

                        if (initialLoadingSemaphore.availablePermits() == 0) {
                            initialLoadingSemaphore.release();
                        }

                        scrollToNotReadPositionComplete = true;
                        messengerRecyclerView.removeOnScrollListener(this);
                    }

                    // Runs on every scroll event of this listener, including the final one.
                    showScrollToBottomButton();
                }
            };

            messengerRecyclerView.addOnScrollListener(scrollToNotReadListener);
            // Starts the stepping loop; the 1 px offset keeps the header's neighbour just on
            // screen so the first onScrolled sees the header's position.
            messengerRecyclerLayoutManager.scrollToPositionWithOffset(scrollPosition + 1, 1);
        } else {
            if (firstStart) {
                messengerRecyclerView.setAlpha(1.0f);
            }
            loadingProgressFrame.setVisibility(View.INVISIBLE);
            messengerRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Tints the input and the attachment badge with the accent color. When the messenger is
     * inaccessible or disabled, input is blocked and a forbidden error is shown whose buttons do
     * nothing, unlike showErrorClosure, whose negative button navigates back.
     */
    private void setupViews() {
        setEditTextColors(messageEditText, navigationActor.getAccentColor());
        setAttachCountDrawableColor(true);

        // если Messenger недоступен или выключен, то блокируем возможность пользоваться EditText и чатом
        if (!MessengerManager.getInstance().isMessengerAccessible() || !MessengerManager.getInstance().isEnabled()) {
            messageEditText.setFocusable(false);
            messageEditText.setFocusableInTouchMode(false);
            messageEditText.setEnabled(false);
            loadingProgressFrame.setVisibility(View.INVISIBLE);

            ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
            lifecycleManager.showError(null,
                    navigationActor.getActorLocalizedString(LOCALIZATION_MESSENGER_FORBIDDEN_MESSAGE), null, "OK", new ErrorDialogButtonClosure() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }
                    });
        }
    }

    /**
     * Wires infinite scrolling and the mention picker. Scroll events update the scroll button, and
     * trigger the older-page load when the last item is reached or the newer-page load when
     * position 0 is fully visible; both loads go to background threads and are gated in
     * loadOldMessages and loadNewMessages.
     */
    private void setUiEventHandlers() {
        messengerRecyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        int visibleItemCount = messengerRecyclerLayoutManager.getChildCount();
                        int totalItemCount = messengerRecyclerLayoutManager.getItemCount();
                        int pastVisibleItems = messengerRecyclerLayoutManager.findFirstVisibleItemPosition();
                        int firstCompletelyVisibleItemPosition = messengerRecyclerLayoutManager.findFirstCompletelyVisibleItemPosition();

                        if (dy != 0) {
                            showScrollToBottomButton();
                        }

                        // Example: 20 items, first visible 12 and 8 children gives 12 + 8 = 20 >=
                        // 20, so the last (oldest) item is on screen and, with dy < 0, the older
                        // page is requested.
                        if (dy < 0 && visibleItemCount + pastVisibleItems >= totalItemCount) {
                            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor,
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            loadOldMessages();
                                        }
                                    }
                            );

                        } else if (dy > 0 && firstCompletelyVisibleItemPosition == 0) {
                            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor,
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            loadNewMessages();
                                        }
                                    }
                            );
                        }

                    }
                }
        );

        // Debounced search: each new query cancels the pending timer, and the search runs on a
        // timer thread 800 ms after the last keystroke, showing the picker.
        messageEditText.setOnSearchMembers(new ExecuteWithParamOnViewClosure<String>() {
            @Override
            public void execute(@Nullable final String searchString) {

                if (searchMembersTimer != null) {
                    searchMembersTimer.cancel();
                    searchMembersTimer = null;
                }

                searchMembersTimer = new Timer();
                searchMembersTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        GarnetecLogger.logInfo("MENTION_DBG", "Request search:\"" + searchString + "\"");

                        membersPickerRecyclerView.searchMembers(searchString);
                        navigationActor.showMembersPicker.set(true);

                        searchMembersTimer = null;
                    }
                }, SEARCH_DELAY);
            }
        });
        // Cancels any pending search as well as the picker's current one, and hides the picker.
        messageEditText.setOnCancelSearchMembers(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                if (searchMembersTimer != null) {
                    searchMembersTimer.cancel();
                    searchMembersTimer = null;
                }

                GarnetecLogger.logInfo("MENTION_DBG", "Cancel search");

                membersPickerRecyclerView.cancelSearch();
                navigationActor.showMembersPicker.set(false);
            }
        });
        // Replaces the typed mention fragment with the chosen user, then closes the picker.
        membersPickerRecyclerView.setOnPickMember(new ExecuteWithParamsOnViewClosure<String, UserProfileItem>() {
            @Override
            public void execute(@Nonnull final String searchString, @Nonnull final UserProfileItem user) {
                messageEditText.replaceInputMention(searchString, user);
                membersPickerRecyclerView.cancelSearch();
                navigationActor.showMembersPicker.set(false);
            }
        });
        membersPickerRecyclerView.setOnEmptySearchResult(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                navigationActor.showMembersPicker.set(false);
            }
        });
    }

    /**
     * The button shows whenever the newest item (position 0) is not visible and the list is not
     * empty.
     */
    private void showScrollToBottomButton() {
        if ((messengerRecyclerLayoutManager.findFirstVisibleItemPosition() != 0) &&
                (messengerRecyclerAdapter.getItemCount() != 0)) {
            navigationActor.showScrollToBottomButton.set(true);
        } else {
            navigationActor.showScrollToBottomButton.set(false);
        }
    }

    /**
     * Fetches messages newer than the ones shown. The flag is checked and set under the semaphore
     * so only one page load runs at a time. A progress placeholder is inserted at 0 and the list
     * scrolled to it.
     */
    private void loadNewMessages() {
        if (!navigationActor.isAllNewItemsLoaded() && !navigationActor.isLoadingData()) {
            try {
                infiniteScrollSemaphore.acquire();
            } catch (InterruptedException e) {
                GarnetecLogger.logError(TAG, e);
            }
            if (isInfiniteScrollProcess) {
                if (infiniteScrollSemaphore.availablePermits() == 0) {
                    infiniteScrollSemaphore.release();
                }
                return;
            } else {
                isInfiniteScrollProcess = true;

                if (infiniteScrollSemaphore.availablePermits() == 0) {
                    infiniteScrollSemaphore.release();
                }
            }

            final InfiniteScrollListItem infiniteScrollNewListItem = new InfiniteScrollListItem();
            infiniteScrollNewListItem.setProgressVisible(true);
            // Reversed layout for the placeholder matches the reversed list, where it sits at the
            // bottom.
            infiniteScrollNewListItem.setReversedLayout(true);

            getCurrentActivity().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            removeItemDecorationAndAnimation();

                            messengerRecyclerAdapter.getItems().add(0, infiniteScrollNewListItem);
                            messengerRecyclerAdapter.notifyItemInserted(0);

                            messengerRecyclerView.scrollToPosition(0);
                        }
                    }
            );

            // The newest header already in the list (index 0 of the selected headers) is dropped
            // from the incoming page when titles match, so the same date header is not shown
            // twice. The insert count is the size of the remaining page, and at least 1.
            // For example, 5 items gives 5 and 1 item gives 1.
            navigationActor.loadMoreNewItems(new ExecuteWithParamOnViewClosure<List<BaseListItem>>() {
                @Override
                public void execute(@Nullable final List<BaseListItem> items) {
                    final Integer[] addedRangeStartIndex = {null};
                    final Integer[] addedRangeCount = {null};
                    if (items != null && items.size() > 0) {
                        List<BaseListItem> headers = ListUtils.select(messengerRecyclerAdapter.getItems(), new Predicate<BaseListItem>() {
                            @Override
                            public boolean evaluate(BaseListItem object) {
                                return object instanceof HeaderListItem;
                            }
                        });

                        if (headers != null && headers.size() > 0) {
                            final HeaderListItem lastHeader = (HeaderListItem) headers.get(0);

                            int itemIndex = ListUtils.indexOf(items, new Predicate<BaseListItem>() {
                                @Override
                                public boolean evaluate(BaseListItem object) {
                                    return object instanceof HeaderListItem && ((HeaderListItem) object).getTitle().equals(lastHeader.getTitle());
                                }
                            });
                            if (itemIndex >= 0) {
                                items.remove(itemIndex);
                            }
                        }

                        addedRangeStartIndex[0] = 0;
                        addedRangeCount[0] = items.size() > 1 ? items.size() : 1;

                        getCurrentActivity().runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Prepending shifts the placeholder down by the page size,
                                        // so it is found by identity rather than assumed to be at
                                        // 0. The range insert is notified only when the
                                        // placeholder was found and removed.
                                        messengerRecyclerAdapter.getItems().addAll(0, items);

                                        infiniteScrollNewListItem.setProgressVisible(false);

                                        int index = messengerRecyclerAdapter.getItems().indexOf(infiniteScrollNewListItem);
                                        if (index >= 0) {
                                            messengerRecyclerAdapter.getItems().remove(index);
                                            messengerRecyclerAdapter.notifyItemRemoved(index);

                                            if (addedRangeCount[0] != null && addedRangeStartIndex[0] != null) {
                                                messengerRecyclerAdapter.notifyItemRangeInserted(addedRangeStartIndex[0], addedRangeCount[0]);
                                            }
                                        }
                                    }
                                }
                        );
                    } else {
                        getCurrentActivity().runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        infiniteScrollNewListItem.setProgressVisible(false);
                                        // Empty page: only the placeholder is removed, if it is
                                        // still present.
                                        int index = -1;
                                        if (messengerRecyclerAdapter.getItems() != null && messengerRecyclerAdapter.getItems().size() > 0) {
                                            index = messengerRecyclerAdapter.getItems().indexOf(infiniteScrollNewListItem);
                                        }

                                        if (index >= 0) {
                                            messengerRecyclerAdapter.getItems().remove(index);
                                            messengerRecyclerAdapter.notifyItemRemoved(index);
                                        }
                                    }
                                }
                        );
                    }
                    getCurrentActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    restoreItemDecorationAndAnimation();
                                }
                            }
                    );
                    // Cleared once the callback has queued its UI work, which lets the next scroll
                    // trigger another page request.
                    isInfiniteScrollProcess = false;
                }
            });
        }
    }

    /**
     * Fetches messages older than the ones shown. The same semaphore and flag gate keeps it
     * exclusive with loadNewMessages. The progress placeholder is appended at the end, where the
     * oldest items are, and the list is scrolled to it.
     */
    private void loadOldMessages() {
        if (!navigationActor.isAllOldItemsLoaded() && !navigationActor.isLoadingData()) {
            try {
                infiniteScrollSemaphore.acquire();
            } catch (InterruptedException e) {
                GarnetecLogger.logError(TAG, e);
            }
            if (isInfiniteScrollProcess) {
                if (infiniteScrollSemaphore.availablePermits() == 0) {
                    infiniteScrollSemaphore.release();
                }
                return;
            } else {
                isInfiniteScrollProcess = true;

                if (infiniteScrollSemaphore.availablePermits() == 0) {
                    infiniteScrollSemaphore.release();
                }
            }

            final InfiniteScrollListItem infiniteScrollListItem = new InfiniteScrollListItem();
            infiniteScrollListItem.setProgressVisible(true);
            infiniteScrollListItem.setReversedLayout(true);

            getCurrentActivity().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            removeItemDecorationAndAnimation();

                            messengerRecyclerAdapter.getItems().add(infiniteScrollListItem);
                            messengerRecyclerAdapter.notifyItemInserted(messengerRecyclerAdapter.getItemCount() - 1);

                            messengerRecyclerView.scrollToPosition(messengerRecyclerAdapter.getItemCount() - 1);
                        }
                    }
            );

            navigationActor.loadMoreOldItems(new ExecuteWithParamOnViewClosure<List<BaseListItem>>() {
                @Override
                public void execute(@Nullable final List<BaseListItem> items) {
                    final Integer[] removedItemIndex = {null};
                    final Integer[] addedRangeStartIndex = {null};
                    final Integer[] addedRangeCount = {null};
                    if (items != null && items.size() > 0) {

                        List<BaseListItem> headers = ListUtils.select(items, new Predicate<BaseListItem>() {
                            @Override
                            public boolean evaluate(BaseListItem object) {
                                return object instanceof HeaderListItem;
                            }
                        });

                        List<BaseListItem> listItems = messengerRecyclerAdapter.getItems();

                        // A page with no date header gets one, built from the date of the oldest
                        // message that has one, scanning from the last index down to 1 (index 0 is
                        // not checked), and appended to the page's end, where the header of the
                        // oldest day belongs.
                        if (headers == null || headers.isEmpty()) {
                            for (int i = items.size() - 1; i > 0; i--) {
                                if (items.get(i) instanceof BaseMessageListItem && ((BaseMessageListItem) items.get(i)).getMessageItem() != null &&
                                        ((BaseMessageListItem) items.get(i)).getMessageItem().getCreatedAtDate() != null) {
                                    String formattedDate = DateUtils.convertToMessengerDateOnlyString(((BaseMessageListItem) items.get(i)).getMessageItem().getCreatedAtDate());
                                    HeaderListItem headerItem = new HeaderListItem(formattedDate);
                                    headers = new LinkedList<>();
                                    headers.add(headerItem);
                                    items.add(headerItem);
                                    break;
                                }
                            }
                        }

                        // The page's first header is its newest day. If the current list already
                        // ends with a header for that day, the old header is removed, so the day
                        // has one header after its older messages. Example: list [..., m3, Mon]
                        // plus page [m4, Mon, m6, Sun] gives [..., m3, m4, Mon, m6, Sun].
                        if (headers != null && !headers.isEmpty()) {
                            final HeaderListItem lastHeader = (HeaderListItem) headers.get(0);

                            int itemIndex = ListUtils.indexOf(listItems, new Predicate<BaseListItem>() {
                                @Override
                                public boolean evaluate(BaseListItem object) {
                                    return object instanceof HeaderListItem && ((HeaderListItem) object).getTitle().equals(lastHeader.getTitle());
                                }
                            });
                            if (itemIndex >= 0) {
                                removedItemIndex[0] = itemIndex;
                                listItems.remove(itemIndex);
                            }
                        }

                        // Counted while the placeholder is still last, so size - 1 is the
                        // placeholder's slot, which the first page item takes once the placeholder
                        // is removed. The count is the page size, including any header synthesized
                        // above.
                        addedRangeStartIndex[0] = listItems.size() - 1;
                        addedRangeCount[0] = items.size();

                        getCurrentActivity().runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // The page is appended after the placeholder, which is
                                        // then removed. The header removal and the page insertion
                                        // are notified only if the placeholder was found.
                                        messengerRecyclerAdapter.getItems().addAll(items);

                                        infiniteScrollListItem.setProgressVisible(false);

                                        int index = messengerRecyclerAdapter.getItems().indexOf(infiniteScrollListItem);
                                        if (index >= 0) {
                                            messengerRecyclerAdapter.getItems().remove(index);
                                            messengerRecyclerAdapter.notifyItemRemoved(index);

                                            if (removedItemIndex[0] != null) {
                                                messengerRecyclerAdapter.notifyItemRemoved(removedItemIndex[0]);
                                            }
                                            if (addedRangeCount[0] != null && addedRangeStartIndex[0] != null) {
                                                messengerRecyclerAdapter.notifyItemRangeInserted(addedRangeStartIndex[0], addedRangeCount[0]);
                                            }
                                        }
                                    }
                                }
                        );
                    } else {
                        getCurrentActivity().runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        infiniteScrollListItem.setProgressVisible(false);

                                        int index = messengerRecyclerAdapter.getItems().indexOf(infiniteScrollListItem);

                                        if (index >= 0) {
                                            messengerRecyclerAdapter.getItems().remove(index);
                                            messengerRecyclerAdapter.notifyItemRemoved(index);
                                        }
                                    }
                                }
                        );
                    }
                    getCurrentActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    restoreItemDecorationAndAnimation();
                                }
                            }
                    );
                    // Cleared after the UI work is queued; see the same step in loadNewMessages.
                    isInfiniteScrollProcess = false;
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is set again once the view exists, on top of the call in onCreateView.
        setToolbar();
    }

    @Override
    protected String getToolbarTitle() {
        if (newTitle != null) {
            return newTitle;
        }

        if (title == null || title.isEmpty()) {
            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                @Override
                public void run() {
                    title = navigationActor.getPageTitle();

                    if (title != null && !title.isEmpty()) {
                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setToolbarTitle();
                            }
                        });
                    }
                }
            });
        }

        return title;
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);

        messageEditText = (EditTextWithMentionUser) view.findViewById(R.id.message_edit_text);
        messengerRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_catalog_view);
        membersPickerRecyclerView = (MembersPickerRecyclerView) view.findViewById(R.id.members_picker_recycler);

        joinButtonText = (TextView) view.findViewById(R.id.text_join_button);
        deleteButtonText = (TextView) view.findViewById(R.id.text_delete_button);
        notificationButtonText = (TextView) view.findViewById(R.id.text_notification_button);

        attachCountText = (TextView) view.findViewById(R.id.text_attach_count);
        attachPreviewContainer = (LinearLayout) view.findViewById(R.id.linear_attach_preview_container);
        scrollAttachPreviewContainer = (HorizontalScrollView) view.findViewById(R.id.scroll_attach_preview);

        textUnreadItemsCount = (TextView) view.findViewById(R.id.text_unread_items_count);
    }

    /**
     * Hides the recycler (GONE) until onRoomCheckedClosure reveals it, colors the unread badge
     * from resources, and scopes the member picker to this room.
     */
    private void setUiValues() {
        joinButtonText.setTextColor(navigationActor.getAccentColor());
        notificationButtonText.setTextColor(navigationActor.getAccentColor());
        joinButtonText.setText(navigationActor.getActorLocalizedString(LOCALIZATION_JOIN_BUTTON_KEY));

        deleteButtonText.setText(navigationActor.getClassLocalizedString(MessengerChatListActor.class, "DeleteRoom"));

        messengerRecyclerView.setVisibility(View.GONE);

        textUnreadItemsCount.setTextColor(getResources().getColor(R.color.mca_scroll_to_bottom_unread_text_color));
        ((GradientDrawable) textUnreadItemsCount.getBackground().getCurrent()).setColor(getResources().getColor(R.color.mca_scroll_to_bottom_unread_background_color));

        membersPickerRecyclerView.setRoomId(navigationActor.getRoomId());
        membersPickerRecyclerView.setNavigationActor(navigationActor);
    }

    /**
     * Needs the menu, a loaded room and an attached fragment. An owner of a non-direct room gets
     * the edit icon titled "Edit"; everyone else gets the info icon titled "Info". The icon is
     * tinted with the panel foreground color.
     */
    private void setRoomButton() {
        if (appbarMenu != null && navigationActor.getCurrentRoom() != null && isAdded()) {
            final MenuItem roomButton = appbarMenu.findItem(R.id.menu_messenger_chat_room_button);

            if (roomButton != null) {
                Drawable roomButtonIcon;

                if (navigationActor.getCurrentRoom().getMessengerRoomItem().getMessengerRoomType() != MessengerRoomItem.MessengerRoomType.direct &&
                        MessengerRoomManager.getInstance().isGroupOwner(navigationActor.getCurrentRoom())) {

                    roomButtonIcon = AppCompatResources.getDrawable(getContext(), R.drawable.ic_create_white_24dp);
                    roomButton.setTitle("Edit");
                } else {

                    roomButtonIcon = AppCompatResources.getDrawable(getContext(), R.drawable.ic_info_outline_white_24dp);
                    roomButton.setTitle("Info");
                }
                roomButtonIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
                roomButton.setIcon(roomButtonIcon);
                roomButton.setVisible(true);
            }
        }
    }

    /**
     * Recolors the badge's GradientDrawable: the accent color when true, the neutral resource
     * color when false.
     */
    private void setAttachCountDrawableColor(boolean useAccentColor) {
        GradientDrawable attachCountDrawable = (GradientDrawable) attachCountText.getBackground().getCurrent();
        if (useAccentColor) {
            attachCountDrawable.setColor(navigationActor.getAccentColor());
        } else {
            attachCountDrawable.setColor(getResources().getColor(R.color.nspa_attach_count_background));
        }
    }

    /**
     * Opens the author's contact page only for items carrying an author profile, passing its id
     * and collection name as objectId and schemaId.
     */
    private void openUserProfile(BaseMessageListItem item) {
        if (item instanceof AuthorProfileMessageItem && ((AuthorProfileMessageItem) item).getAuthorProfile() != null
                && navigationActor != null && navigationActor.getNavigationController() != null) {
            final JsonObject configurationParamsJson = new JsonObject();
            configurationParamsJson.addProperty("objectId", ((AuthorProfileMessageItem) item).getAuthorProfile().getId());
            configurationParamsJson.addProperty("schemaId", ((AuthorProfileMessageItem) item).getAuthorProfile().getCollectionName());

            BaseNavigationActor contactsPageActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                {
                    setName(ContactsPageActor.class.getSimpleName());
                    setParamsString(configurationParamsJson.toString());
                }
            });

            navigationActor.getNavigationController().navigateTo(contactsPageActor);
        }
    }

    /**
     * Saves the animator, then removes the tracked header decoration and any decoration still
     * attached, leaving the recycler with none. Calls should be paired with
     * restoreItemDecorationAndAnimation.
     */
    private void removeItemDecorationAndAnimation() {
        itemAnimator = messengerRecyclerView.getItemAnimator();
        messengerRecyclerView.setItemAnimator(null);
        messengerRecyclerView.removeItemDecoration(headerItemDecoration);

        while (messengerRecyclerView.getItemDecorationCount() > 0) {
            messengerRecyclerView.removeItemDecorationAt(0);
        }
    }

    /**
     * Puts the saved animator back only when one was saved. A new HeaderItemDecoration is created
     * each time, so it is bound to the current adapter even when the adapter has been replaced.
     */
    private void restoreItemDecorationAndAnimation() {
        if (itemAnimator != null) {
            messengerRecyclerView.setItemAnimator(itemAnimator);
        }
        headerItemDecoration = new HeaderItemDecoration(messengerRecyclerAdapter);
        messengerRecyclerView.addItemDecoration(headerItemDecoration);
    }

    /**
     * The context menu opens for a message with text, an outgoing message with attachments, or an
     * outgoing message with a non-zero sending status. The item is stored in the adapter first,
     * because onCreateContextMenu and onContextItemSelected read it from there.
     */
    private void openContextMenu(BaseMessageListItem item) {
        if (item instanceof OutgoingMessageItem || item instanceof IncomingMessageItem) {

            boolean needShowContextMenu = false;
            if (item.getMessageItem() != null) {
                if ((item.getMessageItem().getMessage() != null && !item.getMessageItem().getMessage().isEmpty()) ||
                        (item instanceof OutgoingMessageItem && item.getMessageItem().getAttachments() != null && !item.getMessageItem().getAttachments().isEmpty())) {
                    needShowContextMenu = true;
                }
            }
            if (item instanceof OutgoingMessageItem && ((OutgoingMessageItem) item).getSendingStatus() != 0) {
                needShowContextMenu = true;
            }

            if (needShowContextMenu) {
                messengerRecyclerAdapter.setContextMenuItem(item);
                messengerRecyclerView.showContextMenu();
            }
        }
    }
    /**
     * Only stores the title; it is applied the next time the view becomes visible through
     * onHiddenChanged or setUserVisibleHint.
     */
    public void setNeedChangeTitle(@Nullable String newTitle) {
        this.newTitle = newTitle;
    }

    /**
     * Written directly by onResume on the first start and by the start and stop methods;
     * startListeningEvents reads it to avoid starting twice.
     */
    public void setListeningEventsStarted(boolean listeningEventsStarted) {
        this.listeningEventsStarted = listeningEventsStarted;
    }

    public boolean isListeningEventsStarted() {
        return listeningEventsStarted;
    }
}
