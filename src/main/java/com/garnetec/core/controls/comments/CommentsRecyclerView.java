/*
 * Shows the comments of one object, identified by schema id and object id, and can focus on a
 * single thread. It also handles writing, replying, editing, deleting, copying and liking
 * comments. Network work goes through CommentsManager on background threads submitted for the
 * navigation actor, and load results are posted back to the view's thread before they reach the
 * adapter. Each loader turns a CommentsTuple into a flat list of comments, thread replies and
 * button items through prepareCommentListItems, then splices it into the adapter in place of a
 * temporary loading item. Inside a NestedScrollView, paging and scrolling follow that parent's
 * scroll offsets, and global-layout listeners re-scroll once item views have real heights. The
 * public observable fields feed the comment input panel and indicators through data binding.
 */
package com.garnetec.core.controls.comments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.controls.comments.dto.CommentListItem;
import com.garnetec.core.controls.comments.dto.HideSecondCommentsButton;
import com.garnetec.core.controls.comments.dto.LoadMoreCommentsButton;
import com.garnetec.core.controls.comments.dto.LoadMoreNewCommentsButton;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.ContactsPageActor;
import com.garnetec.core.mvna.navigationactors.EditCommentActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.comments.dto.Comment;
import com.garnetec.core.utilities.comments.dto.CommentsTuple;
import com.garnetec.core.utilities.comments.dto.Like;
import com.google.gson.JsonObject;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class CommentsRecyclerView extends RecyclerView {
    /**
     * Localization keys resolved through LocalizationManager.getLocalizedString. This first
     * constant is the group name passed as the first argument, and the others are keys inside that
     * group.
     */
    public static final String LOCALIZATION_COMMENTS_KEY = "Comments";
    public static final String LOCALIZATION_ERROR_NOT_FOUND = "NotFound";
    public static final String LOCALIZATION_ERROR_DELETE_TIMEOUT = "DeletingForbidden";
    public static final String LOCALIZATION_COMMENT_HIDE_BUTTON = "Thread.HideButton";
    public static final String LOCALIZATION_COMMENT_SHOW_PREVIOUS = "Thread.ShowPreviousButton";
    public static final String LOCALIZATION_COMMENT_SHOW_NEXT = "Thread.ShowNextButton";
    public static final String LOCALIZATION_ERROR_LENGTH_LIMIT = "\u0421ommentLengthExceeded";
    public static final String LOCALIZATION_COMMENT_DELETE_INDICATOR = "DeletingIndicator";
    public static final String LOCALIZATION_COMMENT_LOADING_ERROR = "ErrorWhileLoading";
    public static final String LOCALIZATION_COMMENT_MESSAGE_DELETED = "MessageDeleted";
    public static final String LOCALIZATION_COMMENT_ACTION_REPLY = "Action.Reply";
    public static final String LOCALIZATION_COMMENT_ACTION_DELETE = "Action.Delete";
    public static final String LOCALIZATION_COMMENT_ACTION_EDIT = "Action.Edit";
    public static final String LOCALIZATION_COMMENT_ACTION_COPY = "Action.Copy";
    public static final String LOCALIZATION_EDIT_SCREEN_TITLE = "Comment";
    public static final String LOCALIZATION_COMMENT_PROMO = "LeaveTheCommentPromo";
    public static final String LOCALIZATION_COMMENT_SEND_INDICATOR = "SendingIndicator";
    public static final String LOCALIZATION_ERROR_EDIT_TIMEOUT = "EditingForbidden";
    public static final String LOCALIZATION_COMMENT_EDIT_PLACEHOLDER = "EditPlaceholder";
    public static final String LOCALIZATION_DATE_TODAY_KEY = "Date.Today";
    public static final String LOCALIZATION_DATE_YESTERDAY_KEY = "Date.Yesterday";

    private static final String TAG = CommentsRecyclerView.class.getSimpleName();

    //максимальное время (24 часа) после публикации, в течение которого можно менять и удалять комментарий
    private static final int MAX_COMMENT_CHANGE_DIFF_MS = 1000 * 60 * 60 * 24;

    private String schemaId;     //id типа объекта
    private String objectId;     //id объекта
    /**
     * Id of the comment whose thread is opened. Null blocks loadComments entirely, while an empty
     * string loads the object's default page instead of a thread.
     */
    private String commentId;
    /**
     * True while the server reported newer comments past the end of the list. It gates
     * scroll-triggered paging and keeps the pull-to-refresh layout disabled.
     */
    private boolean availableLoadNewer;

    private CommentsRecyclerViewAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Nearest ancestors of these types, found in onAttachedToWindow. Either may stay null when the
     * view has no such ancestor.
     */
    private SwipyRefreshLayout mParentSwipyRefreshLayout;
    private NestedScrollView mParentNestedScrollView;

    private BaseNavigationActor navigationActor; //актер, на котором находится recyclerView
    /**
     * Boxed flags whose getters turn null into a default (false, true, false in this order), so
     * callers of the getters never see null.
     */
    private Boolean writeCommentOnOpen;
    private Boolean enabledForItem;
    private Boolean scrollToCommentOnOpen;

    /**
     * Comment input found by id anywhere under the root view, so it may sit outside this
     * RecyclerView. It is null when the layout has no such view.
     */
    private View editTextComment;

    /**
     * Comment the context menu was opened for. It is set from outside through setContextMenuItem
     * and cleared after a menu item is chosen.
     */
    private Comment contextMenuItem;
    /**
     * When non-null, sendComment runs this closure instead of posting a top-level comment. reply
     * installs it, and a successful reply or cancelReply clears it.
     */
    private ExecuteOnViewClosure onSendCommentClosure;
    private ScrollToPositionOnKeyboardOpenedListener scrollToPositionOnOpenKeyboard;
    private ScrollToPositionOnGlobalLayoutListener scrollToPositionOnGlobalLayoutListener;

    /**
     * Last like or unlike task. toggleLikeState starts a new one only after this one is done.
     */
    private Future toggleLikeFuture;

    /**
     * Fair single-permit semaphores used as locks around check-then-act steps. Code releases only
     * when availablePermits() is 0, so an extra release never lifts the count above one.
     */
    private final Semaphore sendCommentSemaphore = new Semaphore(1, true);
    private Semaphore loadOnScrollSemaphore = new Semaphore(1, true);
    private Semaphore toggleLikeSemaphore = new Semaphore(1, true);

    private ExecuteOnViewClosure onCommentsLoadedClosure;

    /**
     * Observable state for the input panel and indicators. init sets the starting values, and
     * createCommentCallback keeps allowSendComment in step with sendCommentText.
     */
    public final ObservableField<String> sendCommentHint = new ObservableField<>();
    public final ObservableField<String> sendCommentText = new ObservableField<>();
    public final ObservableField<Integer> accentColor = new ObservableField<>();
    public final ObservableField<Boolean> allowSendComment = new ObservableField<>();
    public final ObservableField<Boolean> showSendingIndicator = new ObservableField<>();
    public final ObservableField<String> sendingIndicatorText = new ObservableField<>();
    public final ObservableField<Boolean> showDeletingIndicator = new ObservableField<>();
    public final ObservableField<String> deletingIndicatorText = new ObservableField<>();
    public final ObservableField<String> replyAuthorName = new ObservableField<>();
    public final ObservableField<Boolean> showReplyPanel = new ObservableField<>();

    /**
     * Reads no styled attributes, so the schema, object and comment ids must come through the
     * setters.
     */
    public CommentsRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public CommentsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Each id setter below calls loadComments, which returns early until schemaId, objectId
        // and a non-null commentId are all present. With all three attributes set, setCommentId is
        // the call that gets past that guard.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CommentsRecyclerView,
                0, 0);

        // The finally block recycles the TypedArray even if a setter throws.
        try {
            setSchemaId(a.getString(R.styleable.CommentsRecyclerView_schemaId));
            setObjectId(a.getString(R.styleable.CommentsRecyclerView_objectId));
            setCommentId(a.getString(R.styleable.CommentsRecyclerView_commentId));
            setScrollToCommentOnOpen(a.getBoolean(R.styleable.CommentsRecyclerView_scrollToCommentOnOpen, false));
            setEnabledForItem(a.getBoolean(R.styleable.CommentsRecyclerView_enabledForItem, true));
        } finally {
            a.recycle();
        }

        init(context);
    }

    /**
     * Passes defStyle to the superclass but reads no custom attributes.
     */
    public CommentsRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    //#region Private

    private void init(Context context) {
        // Both listener instances are reused for every scroll request, so they can later be
        // removed from a ViewTreeObserver by identity.
        scrollToPositionOnOpenKeyboard = new ScrollToPositionOnKeyboardOpenedListener();
        scrollToPositionOnGlobalLayoutListener = new ScrollToPositionOnGlobalLayoutListener();
        mAdapter = new CommentsRecyclerViewAdapter(this);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        setAdapter(mAdapter);
        setLayoutManager(mLayoutManager);
        // Fixed size is off because the item count and item heights change as pages, threads and
        // buttons are spliced in.
        setHasFixedSize(false);

        sendCommentHint.set(LocalizationManager.getLocalizedString(LOCALIZATION_COMMENTS_KEY, LOCALIZATION_COMMENT_EDIT_PLACEHOLDER));
        allowSendComment.set(false);
        // The callback enables sending only for non-empty text, so the false value set just above
        // holds until the user types.
        sendCommentText.addOnPropertyChangedCallback(createCommentCallback);
        showSendingIndicator.set(false);
        sendingIndicatorText.set(LocalizationManager.getLocalizedString(LOCALIZATION_COMMENTS_KEY, LOCALIZATION_COMMENT_SEND_INDICATOR));
        showDeletingIndicator.set(false);
        deletingIndicatorText.set(LocalizationManager.getLocalizedString(LOCALIZATION_COMMENTS_KEY, LOCALIZATION_COMMENT_DELETE_INDICATOR));
        replyAuthorName.set("");
        showReplyPanel.set(false);
    }

    @Override
    public void onNestedScroll(View parent, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(parent, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        // Builds the menu only when a comment is targeted and the menu is still empty, so a
        // repeated call for the same menu adds nothing. Group ids encode the action (0 reply, 1
        // edit, 2 copy, 3 delete) and onContextItemSelected dispatches on them. The order argument
        // sorts the items as reply, edit, copy, delete.
        if (getContextMenuItem() != null && menu.size() == 0) {
            super.onCreateContextMenu(menu);
            if (CommentsManager.getInstance().isAccessibleForUserGroup()) {
                menu.add(0, 0, 0, LocalizationManager.getLocalizedString(LOCALIZATION_COMMENTS_KEY, LOCALIZATION_COMMENT_ACTION_REPLY));
            }
            menu.add(2, 0, 2, LocalizationManager.getLocalizedString(LOCALIZATION_COMMENTS_KEY, LOCALIZATION_COMMENT_ACTION_COPY));
            // Edit and Delete appear only for the current user's own comment that is not deleted
            // and is younger than MAX_COMMENT_CHANGE_DIFF_MS, and only when CommentsManager
            // reports the user group as allowed.
            if (getContextMenuItem().getUserId().equals(AuthenticationManager.getInstance().getUserId()) &&
                    !getContextMenuItem().getDeleted() &&
                    (new Date().getTime() - getContextMenuItem().getCreatedAt().getTime()) < MAX_COMMENT_CHANGE_DIFF_MS &&
                    CommentsManager.getInstance().isAccessibleForUserGroup()) {
                menu.add(1, 0, 1, LocalizationManager.getLocalizedString(LOCALIZATION_COMMENTS_KEY, LOCALIZATION_COMMENT_ACTION_EDIT));
                menu.add(3, 0, 3, LocalizationManager.getLocalizedString(LOCALIZATION_COMMENTS_KEY, LOCALIZATION_COMMENT_ACTION_DELETE));
            }
        }
    }

    /**
     * Returns false when no comment is targeted. Reply, edit and delete are submitted to a
     * background thread for the navigation actor, while copy runs inline.
     */
    public boolean onContextItemSelected(MenuItem item) {
        // Copied to a final local because the field is cleared at the end of this method, and the
        // submitted tasks still need the comment after that.
        final Comment commentItem = getContextMenuItem();
        if (commentItem == null) {
            return false;
        }

        switch (item.getGroupId()) {
            case 0:
                ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                    @Override
                    public void run() {
                        reply(commentItem);
                    }
                });
                break;
            case 1:
                ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                    @Override
                    public void run() {
                        edit(commentItem);
                    }
                });
                break;
            case 2:
                // The clip has an empty label and the comment text as its plain-text content. A
                // null ClipboardManager skips the copy.
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText("", commentItem.getText());
                    clipboard.setPrimaryClip(clip);
                }
                break;
            case 3:
                ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                    @Override
                    public void run() {
                        delete(commentItem);
                    }
                });
                break;
        }

        // Clearing the target means the next onCreateContextMenu builds nothing until a new
        // comment is set.
        setContextMenuItem(null);
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        editTextComment = getRootView().findViewById(R.id.edittext_comment);

        // Pull-to-refresh from the parent SwipyRefreshLayout. An empty list, or one led by the
        // placeholder, is reloaded from scratch with a spinner first; otherwise newer comments are
        // appended. The layout starts disabled, and loads enable it only when no newer page
        // remains.
        mParentSwipyRefreshLayout = searchParentSwipy(this);
        if (mParentSwipyRefreshLayout != null) {
            mParentSwipyRefreshLayout.setColorSchemeResources(android.R.color.black, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
            mParentSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(SwipyRefreshLayoutDirection direction) {
                    // loadComments puts a PlaceholderItem alone in the list when nothing loaded,
                    // so a placeholder first means there are no real comments to page from.
                    if (mAdapter.getItems() == null ||
                            mAdapter.getItems().size() <= 0 ||
                            mAdapter.getItems().get(0) instanceof CommentsRecyclerViewAdapter.PlaceholderItem) {
                        // The spinner swap is posted to the view's thread, while loadComments
                        // submits its own work to a background thread.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                showLoading(true);
                                mAdapter.clearChildItems();
                            }
                        });
                        loadComments();
                    } else {
                        loadNewerComments();
                    }
                }
            });
            mParentSwipyRefreshLayout.setEnabled(false);
        }

        mParentNestedScrollView = (NestedScrollView) searchParentNestedView(this);
        if (mParentNestedScrollView != null) {
            // Nested scrolling is turned off so the NestedScrollView does all the scrolling, and
            // its offsets drive the paging check below.
            this.setNestedScrollingEnabled(false);
            // Any touch on the scroll view drops the pending re-scroll listener, so the user's own
            // scrolling is not pulled back to the last targeted comment. Returning false leaves
            // the touch to normal handling.
            mParentNestedScrollView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mParentNestedScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(scrollToPositionOnGlobalLayoutListener);
                    return false;
                }
            });

            // Scroll-triggered paging. The permit taken here is held across the check and released
            // either on an early return or inside loadNewerComments. loadNewerComments also clears
            // availableLoadNewer, so further scrolling does not start a second load.
            mParentNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    try {
                        loadOnScrollSemaphore.acquire();
                    } catch (InterruptedException e) {
                        GarnetecLogger.logError(TAG, e);
                    }
                    View lastChild = null;
                    if (mAdapter == null || mAdapter.getItems() == null) {
                        if (loadOnScrollSemaphore.availablePermits() == 0) {
                            loadOnScrollSemaphore.release();
                        }
                        return;
                    }
                    // The last adapter item's view stands in for the end of the list. Without a
                    // bound view there is no height to measure, so no load starts.
                    if (mAdapter.getItems().size() > 0) {
                        CommentListItem lastCommentAdapterItem = mAdapter.getItems().get(mAdapter.getItems().size() - 1);
                        if (lastCommentAdapterItem != null) {
                            lastChild = lastCommentAdapterItem.getItemView();
                        }
                    }
                    if (lastChild == null) {
                        if (loadOnScrollSemaphore.availablePermits() == 0) {
                            loadOnScrollSemaphore.release();
                        }
                        return;
                    }

                    // Loads when scrolling down past content height minus viewport height minus
                    // last item height. With content 5000, viewport 1000 and last item 300, the
                    // threshold is 3700, so moving from 3680 to 3720 starts a load.
                    int contentHeight = mParentNestedScrollView.getChildAt(0).getMeasuredHeight();
                    int mScrollViewHeight = mParentNestedScrollView.getMeasuredHeight();
                    int lastViewHeight = lastChild.getHeight();
                    if (isAvailableLoadNewer() &&
                            scrollY > oldScrollY &&
                            scrollY > contentHeight - mScrollViewHeight - lastViewHeight) {
                        loadNewerComments();
                    } else {
                        if (loadOnScrollSemaphore.availablePermits() == 0) {
                            loadOnScrollSemaphore.release();
                        }
                    }
                }
            });
        }
    }

    /**
     * Walks up the parent chain and returns the first NestedScrollView. It returns null once a
     * parent is no longer a ViewGroup, which is the top of the view hierarchy.
     */
    private ViewGroup searchParentNestedView(ViewGroup view) {
        if (view.getParent() instanceof ViewGroup) {
            if (view.getParent() instanceof NestedScrollView) {
                return (ViewGroup) view.getParent();
            } else {
                return searchParentNestedView((ViewGroup) view.getParent());
            }
        }
        return null;
    }

    /**
     * Same walk as searchParentNestedView, looking for a SwipyRefreshLayout instead.
     */
    private SwipyRefreshLayout searchParentSwipy(ViewGroup view) {
        if (view.getParent() instanceof ViewGroup) {
            if (view.getParent() instanceof SwipyRefreshLayout) {
                return (SwipyRefreshLayout) view.getParent();
            } else {
                return searchParentSwipy((ViewGroup) view.getParent());
            }
        }
        return null;
    }
    //#endregion Private

    //#region Pageble action

    public void loadComments() {
        // Same as loadComments(false). Only writeCommentOnOpen can then force the newest page.
        loadComments(false);
    }

    /**
     * Replaces the whole list. It does nothing unless schemaId and objectId are non-empty,
     * commentId is non-null and the view is enabled for the item; the work then runs on a
     * background thread for navigationActor.
     */
    public void loadComments(final boolean lastComments) {
        if (getObjectId() == null || getObjectId().isEmpty() ||
                getSchemaId() == null || getSchemaId().isEmpty() ||
                getCommentId() == null || !getEnabledForItem()) {
            return;
        }

        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
            @Override
            public void run() {
                final CommentsTuple tuple;
                // Chooses the page. The newest comments are loaded when lastComments or
                // writeCommentOnOpen is set, the thread around commentId when it is non-empty, and
                // the object's default page otherwise.
                if (lastComments || getWriteCommentOnOpen()) {
                    tuple = CommentsManager.getInstance().getComments(
                            getSchemaId(),
                            getObjectId(),
                            CommentsManager.Directions.Older);
                } else if (getCommentId() != null && !getCommentId().isEmpty()) {
                    tuple = CommentsManager.getInstance().getThreadComments(getSchemaId(), getObjectId(), getCommentId());
                } else {
                    tuple = CommentsManager.getInstance().getComments(getSchemaId(), getObjectId());
                }
                // A null tuple means the request failed and gets the loading-error text. An empty
                // result gets the promo text only when the user group is allowed; otherwise no
                // text is set.
                if (tuple == null || tuple.getComments() == null || tuple.getComments().isEmpty()) {
                    final List<CommentListItem> commentsList = new LinkedList<>();
                    CommentsRecyclerViewAdapter.PlaceholderItem item = new CommentsRecyclerViewAdapter.PlaceholderItem();
                    if (tuple == null) {
                        item.setText(LocalizationManager.getLocalizedString(LOCALIZATION_COMMENTS_KEY, LOCALIZATION_COMMENT_LOADING_ERROR));
                    } else if (CommentsManager.getInstance().isAccessibleForUserGroup()) {
                        item.setText(LocalizationManager.getLocalizedString(LOCALIZATION_COMMENTS_KEY, LOCALIZATION_COMMENT_PROMO));
                    }
                    commentsList.add(item);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showLoading(false);
                            mAdapter.setItems(commentsList);
                        }
                    });

                    // Called on the loading thread right after the list is posted, so the closure
                    // may run before the adapter holds the new items.
                    if (onCommentsLoadedClosure != null) {
                        onCommentsLoadedClosure.execute();
                    }

                    // Pull-to-refresh is re-enabled here because an empty list has no newer page
                    // to scroll into.
                    if (mParentSwipyRefreshLayout != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mParentSwipyRefreshLayout.setEnabled(true);
                                mParentSwipyRefreshLayout.setRefreshing(false);
                            }
                        });
                    }
                    return;
                }

                // The tuple holds at least one comment at this point, so the flattened list is not
                // empty.
                final List<CommentListItem> preparedCommentsList = prepareCommentListItems(tuple);

                if (preparedCommentsList == null || preparedCommentsList.size() <= 0) {
                    return;
                }

                // Older comments exist above this page, so a LoadMoreCommentsButton goes at index
                // 0, anchored on the first comment's id. Its null thread id later routes it to
                // loadOlderComments.
                if (tuple.getPreviousCount() > 0) {
                    Comment firstComment = tuple.getComments().get(0);
                    LoadMoreCommentsButton loadMoreCommentsButton = new LoadMoreCommentsButton();
                    loadMoreCommentsButton.setPreviousCount(tuple.getPreviousCount());
                    if (firstComment != null) {
                        loadMoreCommentsButton.setFirstCommentId(firstComment.getId());
                    }
                    preparedCommentsList.add(0, loadMoreCommentsButton);
                }

                // Newer comments exist, so an infinite-scroll item marks the end.
                // availableLoadNewer lets the scroll listener and loadNewerComments fetch them.
                if (tuple.getNextCount() > 0) {
                    setAvailableLoadNewer(true);
                    preparedCommentsList.add(new CommentsRecyclerViewAdapter.CommentsInfiniteScrollItem());
                } else {
                    setAvailableLoadNewer(false);
                }

                post(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                        mAdapter.setItems(preparedCommentsList);
                    }
                });

                if (onCommentsLoadedClosure != null) {
                    onCommentsLoadedClosure.execute();
                }

                if (mParentSwipyRefreshLayout != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Pull-to-refresh stays off while scroll paging can still load newer
                            // comments.
                            mParentSwipyRefreshLayout.setEnabled(!isAvailableLoadNewer());
                            mParentSwipyRefreshLayout.setRefreshing(false);
                        }
                    });
                }

                // Scrolling waits for layout through global-layout listeners, because item views
                // have no position or height until bound. Newest-page loads go to the bottom. With
                // scrollToCommentOnOpen, a thread load puts its first item at the top of the
                // screen and any other load goes to the bottom.
                if (lastComments || getWriteCommentOnOpen()) {
                    scrollToBottomOnAllItemsBinded();
                } else {
                    if (getScrollToCommentOnOpen()) {
                        if (getCommentId() != null && !getCommentId().isEmpty()) {
                            getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if (preparedCommentsList.get(0).getItemView() != null &&
                                            preparedCommentsList.get(0).getItemView().getHeight() != 0) {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scrollToCommentItem(preparedCommentsList.get(0), true);
                                            }
                                        });
                                        getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                }
                            });
                        } else {
                            scrollToBottomOnAllItemsBinded();
                        }
                    }
                }

                // The flag is one-shot: it is cleared so later reloads neither force the newest
                // page nor reopen the keyboard.
                if (getWriteCommentOnOpen()) {
                    writeCommentOnOpen = false;
                    if (editTextComment != null) {
                        openKeyboard(editTextComment);
                    }
                }

                // Independently of the branch above, this scrolls to the requested comment itself
                // once its view has a height. The listener unregisters itself after posting the
                // scroll.
                if (getCommentId() != null && !getCommentId().isEmpty()) {
                    final Comment requestedComment = (Comment) IterableUtils.find(preparedCommentsList, new Predicate<CommentListItem>() {
                        @Override
                        public boolean evaluate(CommentListItem object) {
                            return object instanceof Comment && ((Comment)object).getId().equals(getCommentId());
                        }
                    });

                    if (requestedComment != null) {
                        getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (requestedComment.getItemView() != null &&
                                        requestedComment.getItemView().getHeight() != 0) {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollToCommentItem(requestedComment);
                                        }
                                    });
                                    getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * A null thread id marks a top-level button, created by loadComments or loadOlderComments. A
     * button with a thread id pages replies inside that thread.
     */
    public void loadPreviousComments(final LoadMoreCommentsButton loadMoreCommentsButton) {
        if (loadMoreCommentsButton.getThreadId() == null) {
            loadOlderComments(loadMoreCommentsButton);
        } else {
            loadPreviousSecondComments(loadMoreCommentsButton);
        }
    }

    /**
     * Swaps the button for a spinner at the same adapter position before loading, and puts the
     * button back there on failure. The position comes from the layout manager on the calling
     * thread and is reused in the posted splice.
     */
    public void loadPreviousSecondComments(final LoadMoreCommentsButton loadMoreCommentsButton) {
        final int position = mLayoutManager.getPosition(loadMoreCommentsButton.getItemView());
        mAdapter.removeItem(position);
        mAdapter.addItem(new CommentsRecyclerViewAdapter.CommentsInfiniteScrollItem(), position);
        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
            @Override
            public void run() {
                final CommentsTuple tuple = CommentsManager.getInstance().getComments(
                        getSchemaId(),
                        getObjectId(),
                        loadMoreCommentsButton.getThreadId(),
                        loadMoreCommentsButton.getFirstCommentId(),
                        CommentsManager.Directions.Older);

                if (tuple == null || tuple.getComments() == null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.removeItem(position);
                            mAdapter.addItem(loadMoreCommentsButton, position);
                        }
                    });
                    return;
                }

                final List<CommentListItem> preparedCommentsList = prepareCommentListItems(tuple);

                if (preparedCommentsList == null || preparedCommentsList.size() <= 0) {
                    return;
                }
                //удаляем второй элемент, если это комментарий без треда
                if (preparedCommentsList.size() > 1 && preparedCommentsList.get(1) instanceof Comment && ((Comment) preparedCommentsList.get(1)).getThreadId() == null) {
                    preparedCommentsList.remove(1);
                }
                //убираем кнопку ответа в конце списка
                if (preparedCommentsList.get(preparedCommentsList.size() - 1) instanceof CommentsRecyclerViewAdapter.ReplyButtonItem) {
                    preparedCommentsList.remove(preparedCommentsList.size() - 1);
                }
                // A HideSecondCommentsButton heads the replies only when the page does not start
                // with a LoadMoreCommentsButton, that is, when no older replies remain.
                if (!(preparedCommentsList.get(0) instanceof LoadMoreCommentsButton)) {
                    HideSecondCommentsButton hideSecondCommentsButton = new HideSecondCommentsButton();
                    hideSecondCommentsButton.setThreadId(loadMoreCommentsButton.getThreadId());
                    preparedCommentsList.add(0, hideSecondCommentsButton);
                }

                post(new Runnable() {
                    @Override
                    public void run() {
                        // The animator is detached during the remove-plus-insert so the swap
                        // appears at once, then it is restored.
                        ItemAnimator itemAnimator = getItemAnimator();
                        setItemAnimator(null);
                        mAdapter.removeItem(position);
                        mAdapter.addItems(position, preparedCommentsList);
                        setItemAnimator(itemAnimator);
                    }
                });
            }
        });
    }

    /**
     * Forwards to loadNextSecondComments. Newer pages of top-level comments go through
     * loadNewerComments instead.
     */
    public void loadNextComments(LoadMoreNewCommentsButton loadMoreNewCommentsButton) {
        loadNextSecondComments(loadMoreNewCommentsButton);
    }

    /**
     * Mirror of loadPreviousSecondComments for the Newer direction, anchored on the button's last
     * comment id.
     */
    public void loadNextSecondComments(final LoadMoreNewCommentsButton loadMoreNewCommentsButton) {
        final int position = mLayoutManager.getPosition(loadMoreNewCommentsButton.getItemView());
        mAdapter.removeItem(position);
        mAdapter.addItem(new CommentsRecyclerViewAdapter.CommentsInfiniteScrollItem(), position);
        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
            @Override
            public void run() {
                final CommentsTuple tuple = CommentsManager.getInstance().getComments(
                        getSchemaId(),
                        getObjectId(),
                        loadMoreNewCommentsButton.getThreadId(),
                        loadMoreNewCommentsButton.getLastCommentId(),
                        CommentsManager.Directions.Newer);

                if (tuple == null || tuple.getComments() == null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.removeItem(position);
                            mAdapter.addItem(loadMoreNewCommentsButton, position);
                        }
                    });
                    return;
                }
                final List<CommentListItem> preparedCommentsList = prepareCommentListItems(tuple);

                if (preparedCommentsList == null || preparedCommentsList.size() <= 0) {
                    return;
                }

                if (preparedCommentsList.size() > 1 && preparedCommentsList.get(1) instanceof Comment && ((Comment) preparedCommentsList.get(1)).getThreadId() == null) {
                    preparedCommentsList.remove(1);
                }

                // More replies remain, so a new button anchored on the page's last comment
                // continues the chain. Otherwise the thread's end is reached, and a
                // ReplyButtonItem for the thread head is appended when the group is allowed; the
                // head is found in the adapter by the thread id of the item at index 1.
                if (tuple.getNextCount() > 0) {
                    Comment lastComment = tuple.getComments().get(tuple.getComments().size() - 1);
                    LoadMoreNewCommentsButton loadMoreNewCommentsButton = new LoadMoreNewCommentsButton();
                    loadMoreNewCommentsButton.setNextCount(tuple.getNextCount());
                    if (lastComment != null) {
                        loadMoreNewCommentsButton.setLastCommentId(lastComment.getId());
                        loadMoreNewCommentsButton.setThreadId(lastComment.getThreadId());
                    }
                    preparedCommentsList.add(loadMoreNewCommentsButton);
                } else {
                    final Comment threadComment = (Comment) IterableUtils.find(mAdapter.getItems(), new Predicate<CommentListItem>() {
                        @Override
                        public boolean evaluate(CommentListItem object) {
                            return object instanceof Comment && ((Comment) object).getId().equals(((Comment) preparedCommentsList.get(1)).getThreadId());
                        }
                    });
                    if (CommentsManager.getInstance().isAccessibleForUserGroup()) {
                        preparedCommentsList.add(new CommentsRecyclerViewAdapter.ReplyButtonItem(threadComment));
                    }
                }

                post(new Runnable() {
                    @Override
                    public void run() {
                        ItemAnimator itemAnimator = getItemAnimator();
                        setItemAnimator(null);
                        mAdapter.removeItem(position);
                        mAdapter.addItems(position, preparedCommentsList);
                        setItemAnimator(itemAnimator);
                    }
                });
            }
        });
    }

    /**
     * Collapses a thread's loaded replies back into a LoadMoreCommentsButton, with every adapter
     * change done on the calling thread. It returns early when the thread head is not in the
     * adapter.
     */
    public void hideSecondComments(HideSecondCommentsButton hideSecondCommentsButton) {
        //получаем тред
        Comment threadComment = (Comment) IterableUtils.find(mAdapter.getItems(), new Predicate<CommentListItem>() {
            @Override
            public boolean evaluate(CommentListItem object) {
                return object instanceof Comment && ((Comment) object).getId().equals(hideSecondCommentsButton.getThreadId());
            }
        });
        if (threadComment == null) {
            return;
        }
        //получаем позицию кнопки сворачивания ответов
        int positionHideSecondCommentsButton = mLayoutManager.getPosition(hideSecondCommentsButton.getItemView());
        //пытаемся получить позицию последнего ответа
        int endSecondCommentPosition = getLastSecondCommentPosition(positionHideSecondCommentsButton, threadComment);

        // Backs up two from the item that follows the thread. Example: hide button at 5, replies
        // at 6 to 8 and reply button at 9 give an end of 7 and a count of 7 − 6 = 1. When nothing
        // follows the thread (Integer.MAX_VALUE), the end becomes getItemCount() − 2.
        endSecondCommentPosition = endSecondCommentPosition - 2;
        if (endSecondCommentPosition >= mAdapter.getItemCount()) {
            endSecondCommentPosition = mAdapter.getItemCount() - 2;
        }
        int count = endSecondCommentPosition - (positionHideSecondCommentsButton + 1);

        // The item at the end position is cast to Comment, and its id anchors the new button.
        Comment previousComment = (Comment) mAdapter.getItems().get(endSecondCommentPosition);
        String previousCommentId = previousComment.getId();

        LoadMoreCommentsButton loadPreviousCommentsButton = new LoadMoreCommentsButton();
        loadPreviousCommentsButton.setPreviousCount(count);
        loadPreviousCommentsButton.setFirstCommentId(previousCommentId);
        loadPreviousCommentsButton.setThreadId(threadComment.getId());

        ItemAnimator itemAnimator = getItemAnimator();
        setItemAnimator(null);
        mAdapter.removeItems(positionHideSecondCommentsButton, endSecondCommentPosition);
        mAdapter.addItem(loadPreviousCommentsButton, positionHideSecondCommentsButton);
        setItemAnimator(itemAnimator);
    }

    /**
     * Index 0 holds the top-level LoadMoreCommentsButton. It becomes a spinner while the page
     * before the comment at index 1 is fetched, and it is restored on failure.
     */
    private void loadOlderComments(final LoadMoreCommentsButton loadMoreCommentsButton) {
        mAdapter.removeItem(0);
        mAdapter.addItem(new CommentsRecyclerViewAdapter.CommentsInfiniteScrollItem(), 0);
        // Read on the calling thread before the task is submitted, so the anchor is fixed when the
        // request starts.
        final Comment firstComment = (Comment) mAdapter.getItems().get(1);
        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
            @Override
            public void run() {
                final CommentsTuple tuple = CommentsManager.getInstance().getComments(
                        getSchemaId(), getObjectId(), firstComment.getId(), CommentsManager.Directions.Older);

                if (tuple == null || tuple.getComments() == null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.removeItem(0);
                            mAdapter.addItem(loadMoreCommentsButton, 0);
                        }
                    });
                    return;
                }

                final List<CommentListItem> preparedCommentsList = prepareCommentListItems(tuple);

                if (preparedCommentsList == null || preparedCommentsList.size() <= 0) {
                    return;
                }

                // The new page gets its own button at index 0 when still older comments remain.
                // The posted splice then replaces the spinner with the page.
                if (tuple.getPreviousCount() > 0) {
                    Comment firstComment = tuple.getComments().get(0);
                    LoadMoreCommentsButton loadMoreCommentsButton = new LoadMoreCommentsButton();
                    loadMoreCommentsButton.setPreviousCount(tuple.getPreviousCount());
                    if (firstComment != null) {
                        loadMoreCommentsButton.setFirstCommentId(firstComment.getId());
                    }
                    preparedCommentsList.add(0, loadMoreCommentsButton);
                }

                post(new Runnable() {
                    @Override
                    public void run() {
                        ItemAnimator itemAnimator = getItemAnimator();
                        setItemAnimator(null);
                        mAdapter.removeItem(0);
                        mAdapter.addItems(0, preparedCommentsList);
                        setItemAnimator(itemAnimator);
                    }
                });
            }
        });
    }

    /**
     * Restores the flag that loadNewerComments cleared, so scrolling can trigger the load again,
     * and stops the refresh animation.
     */
    private void onLoadNewerCommentsFailed(final boolean availableBefore) {
        setAvailableLoadNewer(availableBefore);
        if (mParentSwipyRefreshLayout != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    mParentSwipyRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    private void loadNewerComments() {
        // The flag is cleared up front so scrolling does not launch duplicate loads while this one
        // runs. The scroll listener's permit is released here because this is where that
        // listener's path ends.
        final boolean availableLoadNewerBefore = isAvailableLoadNewer();
        setAvailableLoadNewer(false);
        if (loadOnScrollSemaphore.availablePermits() == 0) {
            loadOnScrollSemaphore.release();
        }

        final int lastPosition = mAdapter.getItems().size() - 1;

        Comment firstLevelComment = null;
        // Scans backwards for the last first-level comment, since thread replies and buttons may
        // follow it. With no such comment, the load is reported as failed.
        for (int i = lastPosition; i >= 0; i--) {
            CommentListItem item = mAdapter.getItems().get(i);
            if (item instanceof Comment && ((Comment) item).isFirstLevel()) {
                firstLevelComment = (Comment) item;
                break;
            }
        }

        final Comment lastFirstLevelComment = firstLevelComment;

        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
            @Override
            public void run() {
                if (lastFirstLevelComment == null) {
                    onLoadNewerCommentsFailed(availableLoadNewerBefore);
                    return;
                }

                final CommentsTuple tuple = CommentsManager.getInstance().getComments(
                        getSchemaId(), getObjectId(), lastFirstLevelComment.getId(), CommentsManager.Directions.Newer);

                if (tuple == null || tuple.getComments() == null) {
                    onLoadNewerCommentsFailed(availableLoadNewerBefore);
                    return;
                }
                final List<CommentListItem> preparedCommentsList = prepareCommentListItems(tuple);

                // An empty page leaves availableLoadNewer false, so scroll paging stops.
                if (preparedCommentsList == null || preparedCommentsList.size() <= 0) {
                    if (mParentSwipyRefreshLayout != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mParentSwipyRefreshLayout.setRefreshing(false);
                            }
                        });
                    }
                    return;
                }

                // Only a page with more comments beyond it re-enables paging and re-adds the
                // infinite-scroll marker.
                if (tuple.getNextCount() > 0) {
                    setAvailableLoadNewer(true);
                    preparedCommentsList.add(new CommentsRecyclerViewAdapter.CommentsInfiniteScrollItem());
                }

                post(new Runnable() {
                    @Override
                    public void run() {
                        // lastPosition was the end of the list when the load began. The old
                        // infinite-scroll marker there is dropped before the page is appended.
                        if (mAdapter.getItems().get(lastPosition) instanceof CommentsRecyclerViewAdapter.CommentsInfiniteScrollItem) {
                            mAdapter.removeItem(lastPosition);
                        }
                        mAdapter.addItems(preparedCommentsList);
                        if (mParentSwipyRefreshLayout != null) {
                            mParentSwipyRefreshLayout.setRefreshing(false);
                        }
                        if (mParentSwipyRefreshLayout != null) {
                            mParentSwipyRefreshLayout.setEnabled(!isAvailableLoadNewer());
                        }
                    }
                });

            }
        });
    }

    /**
     * Flattens a tuple into adapter order: each top-level comment, then for its thread an optional
     * LoadMoreCommentsButton, the loaded replies, and either a LoadMoreNewCommentsButton or, for
     * allowed groups, a ReplyButtonItem. Example: A with a thread (2 older, replies r1 and r2, 0
     * newer) and B without a thread gives A, button(2, r1), r1, r2, reply(A), B.
     */
    private List<CommentListItem> prepareCommentListItems(CommentsTuple tuple) {
        // A mutable LinkedList, so callers can insert or remove buttons at both ends.
        List<CommentListItem> result = new LinkedList<>();
        if (tuple == null || tuple.getComments() == null) {
            return null;
        }
        // Distinct author ids in first-seen order, passed to UserProfileManager in a single
        // getUserProfiles call at the end.
        List<Integer> userProfilesForLoading = new LinkedList<>();
        for (Comment comment : tuple.getComments()) {
            result.add(comment);
            if (!userProfilesForLoading.contains(comment.getUserId())) {
                userProfilesForLoading.add(comment.getUserId());
            }
            // A thread with a null comment list adds no buttons and no replies.
            if (comment.getThread() != null && comment.getThread().getComments() != null) {
                if (comment.getThread().getPreviousCount() > 0) {
                    Comment commentThreadComment = comment.getThread().getComments().get(0);
                    LoadMoreCommentsButton commentsButton = new LoadMoreCommentsButton();
                    commentsButton.setPreviousCount(comment.getThread().getPreviousCount());
                    if (commentThreadComment != null) {
                        commentsButton.setFirstCommentId(commentThreadComment.getId());
                        commentsButton.setThreadId(commentThreadComment.getThreadId());
                    }
                    result.add(commentsButton);
                }
                for (Comment threadComment : comment.getThread().getComments()) {
                    result.add(threadComment);
                    if (!userProfilesForLoading.contains(threadComment.getUserId())) {
                        userProfilesForLoading.add(threadComment.getUserId());
                    }
                }
                if (comment.getThread().getNextCount() > 0) {
                    Comment commentThreadComment = comment.getThread().getComments().get(comment.getThread().getComments().size() - 1);
                    LoadMoreNewCommentsButton newCommentsButton = new LoadMoreNewCommentsButton();
                    newCommentsButton.setNextCount(comment.getThread().getNextCount());
                    if (commentThreadComment != null) {
                        newCommentsButton.setLastCommentId(commentThreadComment.getId());
                        newCommentsButton.setThreadId(commentThreadComment.getThreadId());
                    }
                    result.add(newCommentsButton);
                } else if (CommentsManager.getInstance().isAccessibleForUserGroup()) {
                    result.add(new CommentsRecyclerViewAdapter.ReplyButtonItem(comment));
                }
            }
        }

        if (userProfilesForLoading.size() > 0) {
            UserProfileManager.getInstance().getUserProfiles(userProfilesForLoading.toArray(new Integer[userProfilesForLoading.size()]));
        }
        return result;
    }

    //#endregion Pageble action

    //#region Global action

    /**
     * показывает экран ответа на сообщение
     *
     * @param comment
     */
    public void reply(@Nonnull Comment comment) {
        reply(comment, true);
    }

    /**
     * готовит ответ на сообщение: открывает клавиатуру и задаёт замыкание на отправку ответа
     */
    public void reply(@Nonnull final Comment comment, final boolean showReplyPanel) {
        // With the panel, the author's first name, or the unknown-user title when no profile is
        // loaded, fills the reply header. The keyboard listener keeps the target comment in view
        // while the keyboard opens.
        if (showReplyPanel) {
            CommentsRecyclerView.this.replyAuthorName.set(comment.getAuthorProfile() != null ? comment.getAuthorProfile().getFirstName() : UserProfileManager.getInstance().getUnknownUserTitle());
            CommentsRecyclerView.this.showReplyPanel.set(true);
            scrollToPositionOnOpenKeyboard.setCommentListItem(comment);
            getRootView().getViewTreeObserver().addOnGlobalLayoutListener(scrollToPositionOnOpenKeyboard);
        }
        if (editTextComment != null) {
            openKeyboard(editTextComment);
        }
        // The closure runs on the background thread that sendComment submits. It reads
        // sendCommentText at that moment and posts the reply with the target's id as parent.
        setOnSendCommentClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                CommentsRecyclerView.this.showReplyPanel.set(false);
                CommentsRecyclerView.this.showSendingIndicator.set(true);
                final Comment createdComment = CommentsManager.getInstance().createComment(getSchemaId(), getObjectId(), comment.getId(), CommentsRecyclerView.this.sendCommentText.get());
                if (createdComment != null) {
                    createdComment.setExpandOnBinding(true);
                    hideKeyboard();
                    getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(scrollToPositionOnOpenKeyboard);
                    CommentsManager.getInstance().increaseCommentsCount(getSchemaId(), getObjectId());
                    // The reply is inserted before the first item after the thread, so it lands
                    // after the last visible reply; Integer.MAX_VALUE, meaning nothing follows,
                    // makes it an append. For a reply to a reply the thread id is used, so it
                    // still goes after the whole thread.
                    final int position = getLastSecondCommentPosition(mLayoutManager.getPosition(comment.getItemView()), comment);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (position >= mAdapter.getItemCount()) {
                                mAdapter.addItem(createdComment);
                            } else {
                                mAdapter.addItem(createdComment, position);
                            }
                            getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if (createdComment.getItemView() != null &&
                                            createdComment.getItemView().getHeight() != 0) {
                                        scrollToCommentItem(createdComment);
                                        getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                }
                            });
                        }
                    });
                    // Clearing the text fires createCommentCallback, which disables sending again.
                    setOnSendCommentClosure(null);
                    sendCommentText.set(null);
                } else if (showReplyPanel) {
                    CommentsRecyclerView.this.showReplyPanel.set(true);
                }
                CommentsRecyclerView.this.showSendingIndicator.set(false);
            }
        });
    }

    /**
     * Undoes reply: drops the keyboard listener, the header and the closure, so the next send
     * posts a top-level comment.
     */
    public void cancelReply() {
        hideKeyboard();
        getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(scrollToPositionOnOpenKeyboard);
        replyAuthorName.set("");
        showReplyPanel.set(false);
        setOnSendCommentClosure(null);
        sendCommentText.set(null);
    }

    /**
     * показывает экран редактирования сообщения
     *
     * @param comment
     */
    public void edit(@Nonnull final Comment comment) {
        // Scrolls to the comment, then opens EditCommentActor modally from the root actor with the
        // id and text as JSON parameters. The saved-text closure updates the comment object in
        // place and rebinds its row.
        hideKeyboard();
        post(new Runnable() {
            @Override
            public void run() {
                scrollToCommentItem(comment);
            }
        });
        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
            @Override
            public void run() {
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty("commentId", comment.getId());
                configurationParamsJson.addProperty("commentText", comment.getText());
                // The anonymous subclass's initializer sets the name and params. The actor is
                // looked up by the class's simple name and cast back to EditCommentActor.
                BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(EditCommentActor.class.getSimpleName());
                    setParamsString(configurationParamsJson.toString());
                }});
                ((EditCommentActor)navigationActor).setOnCommentSavedClosure(new ExecuteWithParamOnViewClosure<String>() {
                    @Override
                    public void execute(String text) {
                        // The position is read when the save arrives, from the row's current view.
                        final int position = mLayoutManager.getPosition(comment.getItemView());
                        comment.setText(text);
                        comment.setExpandOnBinding(true);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyItemChanged(position);
                            }
                        });
                    }
                });
                GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(navigationActor);
            }
        });
    }

    /**
     * удаляет сообщение
     *
     * @param comment
     */
    public void delete(@Nonnull final Comment comment) {
        // The row stays in the list: on success it is only marked deleted and rebound. The
        // position is taken before the request, so the rebind targets the row as it was then.
        showDeletingIndicator.set(true);

        final int position = mLayoutManager.getPosition(comment.getItemView());
        boolean deleteResult = CommentsManager.getInstance().deleteComment(comment.getId());
        if (deleteResult) {
            showDeletingIndicator.set(false);
            comment.setDeleted(true);
            post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyItemChanged(position);
                }
            });
        } else {
            showDeletingIndicator.set(false);
        }
    }

    /**
     * отправка комментария из формы написания
     */
    public void sendComment() {
        // The permit makes the check and the clearing of allowSendComment one step, so two quick
        // taps cannot both pass; the second finds allowSendComment false and returns.
        try {
            sendCommentSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        if (sendCommentText.get() == null ||
                sendCommentText.get().isEmpty() ||
                !allowSendComment.get()) {
            if (sendCommentSemaphore.availablePermits() == 0) {
                sendCommentSemaphore.release();
            }
            return;
        }

        allowSendComment.set(false);
        if (sendCommentSemaphore.availablePermits() == 0) {
            sendCommentSemaphore.release();
        }

        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
            @Override
            public void run() {
                //если установлено замыкание на отправку сообщения, значит пишется ответ на сообщение
                if (getOnSendCommentClosure() != null) {
                    getOnSendCommentClosure().execute();
                    return;
                }

                // Without a reply closure the comment is created at the top level, with a null
                // parent.
                hideKeyboard();
                showSendingIndicator.set(true);
                final Comment newComment = CommentsManager.getInstance().createComment(getSchemaId(), getObjectId(), null, sendCommentText.get());
                if (newComment != null) {
                    CommentsManager.getInstance().increaseCommentsCount(getSchemaId(), getObjectId());
                    sendCommentText.set(null);
                    // If newer pages are not loaded, the list does not reach the end where the new
                    // comment belongs, so the list is cleared and the newest page reloaded, which
                    // then scrolls to the bottom. Otherwise the comment is appended in place,
                    // replacing a lone placeholder.
                    if (isAvailableLoadNewer()) {
                        setAvailableLoadNewer(false);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.clearChildItems();
                            }
                        });
                        loadComments(true);
                    } else {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                int position = mAdapter.getItemCount();
                                if (mAdapter.getItemCount() == 1 && mAdapter.getItems().get(0) instanceof CommentsRecyclerViewAdapter.PlaceholderItem) {
                                    mAdapter.removeItem(0);
                                    position = 0;
                                }
                                newComment.setExpandOnBinding(true);
                                mAdapter.addItem(newComment, position);
                                scrollToBottomOnAllItemsBinded();
                            }
                        });
                    }
                    if (mParentSwipyRefreshLayout != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mParentSwipyRefreshLayout.setEnabled(!isAvailableLoadNewer());
                            }
                        });
                    }
                }
                // The indicator goes off whether or not the comment was created. On failure the
                // typed text is kept.
                showSendingIndicator.set(false);
            }
        });
    }

    /**
     * Waits until every adapter item has a bound view with non-zero height, then scrolls to the
     * last item once. An empty list just unregisters the listener.
     */
    private void scrollToBottomOnAllItemsBinded() {
        getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mAdapter.getItems() == null || mAdapter.getItems().isEmpty()) {
                    getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                boolean allItemsBinded = IterableUtils.matchesAll(mAdapter.getItems(), new Predicate<CommentListItem>() {
                    @Override
                    public boolean evaluate(CommentListItem object) {
                        return object.getItemView() != null && object.getItemView().getHeight() != 0;
                    }
                });
                if (allItemsBinded) {
                    scrollToCommentItem(mAdapter.getItems().get(mAdapter.getItemCount() - 1));
                    getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * включает/выключает состояние лайка у комментария
     *
     * @param comment
     */
    public void toggleLikeState(final Comment comment) {
        // The permit guards reading and replacing toggleLikeFuture. While a toggle is in flight,
        // later taps are dropped; the permit is released at the start of the new task or in the
        // else branch.
        try {
            toggleLikeSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        if (toggleLikeFuture == null || toggleLikeFuture.isDone()) {
            toggleLikeFuture = ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                @Override
                public void run() {
                    if (toggleLikeSemaphore.availablePermits() == 0) {
                        toggleLikeSemaphore.release();
                    }
                    if (comment.getLikes() == null) {
                        comment.setLikes(new Like());
                    }
                    Like likeAction = comment.getLikes();
                    // Rating 0 means not liked: send 1 and add one to the count. Otherwise send
                    // null to remove the like, and lower the count but never below 0. Local state
                    // changes only when setLike reports success.
                    if (likeAction.getRating() == 0) {
                        if (CommentsManager.getInstance().setLike(getSchemaId(), getObjectId(), comment.getId(), 1)) {
                            likeAction.setRating(1);
                            likeAction.setCount(likeAction.getCount() + 1);
                        }
                    } else {
                        if (CommentsManager.getInstance().setLike(getSchemaId(), getObjectId(), comment.getId(), null)) {
                            comment.getLikes().setRating(0);
                            if (likeAction.getCount() > 0) {
                                likeAction.setCount(likeAction.getCount() - 1);
                            }
                        }
                    }
                    comment.setLikes(likeAction);
                }
            });
        } else {
            if (toggleLikeSemaphore.availablePermits() == 0) {
                toggleLikeSemaphore.release();
            }
        }
    }

    /**
     * открывает профиль автора сообщения
     *
     * @param comment
     */
    public void openAuthorProfile(Comment comment) {
        // Navigates through the host actor's navigation controller, so navigationActor must be set
        // first.
        ContactsPageActor.navigate(getNavigationActor().getNavigationController(), comment.getAuthorProfile());
    }
    //#endregion Global action

    //#region Common logic

    private int getLastSecondCommentPosition(final int threadCommentPosition, @Nonnull Comment comment) {
        // Returns the index of the first item after threadCommentPosition that is a
        // ReplyButtonItem or a Comment outside the thread, or Integer.MAX_VALUE if the scan
        // reaches the end. Other items, such as paging buttons, are skipped. Example: head A at 3,
        // replies of A at 4 and 5, and a reply button at 6 give 6.
        boolean findLastComment = false;
        int positionNextComment = 0;
        // A reply carries its thread id. A head has none, so its own id identifies the thread.
        String threadId = comment.getThreadId() != null && !comment.getThreadId().isEmpty() ? comment.getThreadId() : comment.getId();

        for (int i = threadCommentPosition + 1; i < mAdapter.getItemCount() && !findLastComment; i++) {
            CommentListItem item = mAdapter.getItems().get(i);
            if (item instanceof Comment && ((Comment) item).getThreadId() != null && ((Comment) item).getThreadId().equals(threadId)) {
                continue;
            } else if (item instanceof CommentsRecyclerViewAdapter.ReplyButtonItem || item instanceof Comment) {
                positionNextComment = i;
                findLastComment = true;
            }
        }
        return findLastComment ? positionNextComment : Integer.MAX_VALUE;
    }

    private void scrollToCommentItem(@Nonnull final CommentListItem item) {
        scrollToCommentItem(item, false);
    }

    /**
     * Inside a NestedScrollView it scrolls the parent and re-registers the shared layout listener
     * with this target, so later layout changes keep the comment in place until the user touches
     * the scroll view. Without one, it scrolls this RecyclerView to the item's adapter position if
     * the item is bound.
     */
    private void scrollToCommentItem(@Nonnull final CommentListItem item, boolean topInScreen) {
        if (mParentNestedScrollView != null) {
            Integer yScrollGoTo = getScrollYForComment(item, topInScreen);
            // Removing before adding keeps the listener registered at most once.
            mParentNestedScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(scrollToPositionOnGlobalLayoutListener);
            scrollToPositionOnGlobalLayoutListener.setCommentListItem(item);
            scrollToPositionOnGlobalLayoutListener.setTopInScreen(topInScreen);
            mParentNestedScrollView.getViewTreeObserver().addOnGlobalLayoutListener(scrollToPositionOnGlobalLayoutListener);
            if (yScrollGoTo != null) {
                mParentNestedScrollView.scrollTo(0, yScrollGoTo);
            }
        } else if (item.getItemView() != null){
            this.scrollToPosition(mLayoutManager.getPosition(item.getItemView()));
        }
    }

    /**
     * Returns null when the item is not bound. The top of the RecyclerView is taken as
     * contentHeight − recyclerViewHeight. Example: content 3000, list 2000, item top 500, viewport
     * 800, item 200 tall: 1500 puts the item at the top of the screen, and 3000 − 2000 − 800 + 500
     * + 200 = 900 aligns its bottom with the viewport bottom.
     */
    private Integer getScrollYForComment(@Nonnull final CommentListItem item, boolean topInScreen) {
        if (item.getItemView() == null) {
            return null;
        }
        // To trigger scroll we should understand real height of content of RV inside NSV.
        // We can't rely only on height of NSV to react to the situation
        // when the comment is the only one at the end of the list
        int contentHeight = mParentNestedScrollView.getChildAt(0).getMeasuredHeight();
        int recyclerViewHeight = mLayoutManager.getHeight();

        int yOfCommentFromStartOfRV = item.getItemView().getTop();
        int mScrollViewHeight = mParentNestedScrollView.getMeasuredHeight();

        if (topInScreen) {
            return contentHeight - recyclerViewHeight + yOfCommentFromStartOfRV;
        } else {
            return contentHeight - recyclerViewHeight - mScrollViewHeight + yOfCommentFromStartOfRV + item.getItemView().getMeasuredHeight();
        }
    }

    /**
     * Show replaces the whole list with a single spinner. Hide clears the list only when that
     * spinner is still the sole item, so it never removes loaded comments.
     */
    private void showLoading(final boolean show) {
        post(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    List<CommentListItem> list = new LinkedList<>();
                    list.add(new CommentsRecyclerViewAdapter.CommentsInfiniteScrollItem());
                    mAdapter.setItems(list);
                } else if (mAdapter.getItemCount() == 1 &&
                        mAdapter.getItems().get(0) instanceof CommentsRecyclerViewAdapter.CommentsInfiniteScrollItem) {
                    mAdapter.clearChildItems();
                }
            }
        });
    }

    //#endregion Common logic

    //#region Getters and setters

    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
        // Each id setter retries loadComments, which starts only once all required ids are set.
        loadComments();
    }

    public String getSchemaId() {
        return schemaId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
        loadComments();
    }

    public String getObjectId() {
        return objectId;
    }

    public void setAvailableLoadNewer(boolean hasNextCommentsToLoad) {
        this.availableLoadNewer = hasNextCommentsToLoad;
    }

    public boolean isAvailableLoadNewer() {
        return availableLoadNewer;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
        loadComments();
    }

    public void setWriteCommentOnOpen(boolean writeCommentOnOpen) {
        this.writeCommentOnOpen = writeCommentOnOpen;
        // Also attempts a load; with this flag set, that load takes the newest page and opens the
        // keyboard.
        loadComments();
    }

    public Boolean getWriteCommentOnOpen() {
        // A null value becomes false here and is stored, so later reads skip this branch.
        if (writeCommentOnOpen == null) {
            writeCommentOnOpen = false;
        }
        return writeCommentOnOpen;
    }

    public Boolean getEnabledForItem() {
        if (enabledForItem == null) {
            enabledForItem = true;
        }
        return enabledForItem;
    }

    public void setEnabledForItem(Boolean value) {
        // Unlike the id setters, this does not trigger a load.
        this.enabledForItem = value;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setNavigationActor(@Nonnull BaseNavigationActor navigationActor) {
        this.navigationActor = navigationActor;
        // The accent color is copied from the actor for binding. Background tasks in this class
        // are submitted for this same actor.
        accentColor.set(navigationActor.getAccentColor());
    }

    public BaseNavigationActor getNavigationActor() {
        return navigationActor;
    }

    public void setContextMenuItem(Comment comment) {
        contextMenuItem = comment;
    }

    public Comment getContextMenuItem() {
        return contextMenuItem;
    }

    public void setOnSendCommentClosure(ExecuteOnViewClosure onSendCommentClosure) {
        this.onSendCommentClosure = onSendCommentClosure;
    }

    public ExecuteOnViewClosure getOnSendCommentClosure() {
        return onSendCommentClosure;
    }

    private void openKeyboard(final View view) {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Posted to the main looper because it is called from background tasks. Focus is
            // requested first so showSoftInput has a focused target.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    public Boolean getScrollToCommentOnOpen() {
        if (scrollToCommentOnOpen == null) {
            scrollToCommentOnOpen = false;
        }
        return scrollToCommentOnOpen;
    }

    public void setScrollToCommentOnOpen(Boolean scrollToCommentOnOpen) {
        this.scrollToCommentOnOpen = scrollToCommentOnOpen;
    }

    protected void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View currentFocusView;
        // Prefers the comment input when it has focus, and otherwise uses whatever has focus in
        // the window.
        if (editTextComment != null && editTextComment.hasFocus()) {
            currentFocusView = editTextComment;
        } else {
            currentFocusView = getRootView().findFocus();
        }
        // An EditText's own window token is used and its focus is cleared on the main thread.
        // Otherwise this view's token hides the keyboard.
        if (currentFocusView instanceof EditText) {
            imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
            final View finalCurrentFocusView = currentFocusView;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    finalCurrentFocusView.clearFocus();
                }
            });
        } else {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public boolean isVisible() {
        // Checks only this view and its direct parent, not further ancestors.
        return getVisibility() == VISIBLE && !(getParent() instanceof View && ((View) getParent()).getVisibility() != VISIBLE);
    }

    public void setOnCommentsLoadedClosure(ExecuteOnViewClosure onCommentsLoadedClosure) {
        // Run after each loadComments, empty results included.
        this.onCommentsLoadedClosure = onCommentsLoadedClosure;
    }

    //#endregion Getters and setters

    //#region Property changed callback

    private Observable.OnPropertyChangedCallback createCommentCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            // Field initializers run before the constructor body, so this callback exists when
            // init registers it. Any non-empty text, even whitespace, enables sending.
            String commentMessage = sendCommentText.get();
            if (commentMessage != null && !commentMessage.isEmpty()) {
                allowSendComment.set(true);
            } else {
                allowSendComment.set(false);
            }
        }
    };

    //#endregion Property changed callback

    //#region Page scroll listeners
    private class ScrollToPositionOnKeyboardOpenedListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Target comment for the keyboard-opened scroll, set by reply.
         */
        private CommentListItem commentListItem;

        public ScrollToPositionOnKeyboardOpenedListener() {
        }

        @Override
        public void onGlobalLayout() {
            if (getRootView() == null || mParentNestedScrollView == null) {
                return;
            }
            // Treats the keyboard as open when the scroll view is shorter than the root height
            // divided by the resource divider. It then scrolls to the reply target on each such
            // layout pass until the listener is removed.
            int parentHeight = mParentNestedScrollView.getHeight();
            int keyboardOpenDetectDivider = getResources().getInteger(R.integer.bna_open_keyboard_detect_divider);
            if (parentHeight < getRootView().getHeight() / keyboardOpenDetectDivider) {
                scrollToCommentItem(commentListItem);
            }
        }

        public void setCommentListItem(CommentListItem commentListItem) {
            this.commentListItem = commentListItem;
        }
    }

    private class ScrollToPositionOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private CommentListItem commentListItem;
        /**
         * Target and alignment for the re-scroll, replaced on each scrollToCommentItem call.
         */
        private boolean topInScreen = false;

        public ScrollToPositionOnGlobalLayoutListener() {
        }

        @Override
        public void onGlobalLayout() {
            if (getRootView() == null) {
                return;
            }
            Integer yScrollGoTo = getScrollYForComment(commentListItem, topInScreen);
            if (yScrollGoTo != null) {
                // Scrolls only when the offset differs, so once the comment is in place the layout
                // pass from that scroll does not start another one.
                if (mParentNestedScrollView.getScrollY() != yScrollGoTo) {
                    scrollToCommentItem(commentListItem, topInScreen);
                }
            }
        }

        public void setCommentListItem(CommentListItem commentListItem) {
            this.commentListItem = commentListItem;
        }

        public void setTopInScreen(boolean topInScreen) {
            this.topInScreen = topInScreen;
        }
    }
    //#endregion Page scroll listeners
}
