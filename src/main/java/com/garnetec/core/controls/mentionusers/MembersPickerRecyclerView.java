/*
 * A reversed vertical list of room members for choosing a mention. searchMembers resets the list
 * to a loading placeholder, and loadMembers fetches pages of up to 20 matches from
 * MessengerRoomManager in a background task, posting adapter changes back to the view. A full page
 * puts an InfiniteScrollItem at index 0, and scrolling it into view loads the next page. Starting
 * a load or calling cancelSearch cancels a pending load. pickMemberProfile hands the pick and the
 * search text to onPickMember, and openMemberProfile navigates to the contact page.
 */
package com.garnetec.core.controls.mentionusers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.ContactsPageActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Future;

import javax.annotation.Nonnull;

public class MembersPickerRecyclerView extends RecyclerView {

    private static final String TAG = MembersPickerRecyclerView.class.getSimpleName();
    /**
     * Page size; a page of exactly this many rows is taken to mean more may follow.
     */
    private static final int MAX_LOAD_MEMBERS_COUNT = 20;

    private MembersPickerRecyclerViewAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Last search text; passed back with a pick so the edit text can find the typed mention.
     */
    private String searchString = "";
    /**
     * Set from the background task when a full page arrives, cleared when the next page is
     * requested.
     */
    private boolean allowLoadNextPage;
    private MessengerChatActor navigationActor;
    private String roomId;
    private ExecuteWithParamsOnViewClosure<String, UserProfileItem> onPickMember;
    private ExecuteOnViewClosure onEmptySearchResult;
    /**
     * Pending background load, kept so a newer load or cancelSearch can stop it.
     */
    private Future loadMembersFuture;

    public MembersPickerRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public MembersPickerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MembersPickerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mAdapter = new MembersPickerRecyclerViewAdapter(this);

        // reverseLayout draws index 0 at the bottom. Rows are stored in reverse, so the first
        // result has the highest index and shows at the top.
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true);
        setAdapter(mAdapter);
        setLayoutManager(mLayoutManager);
        addItemDecoration(new SimpleDividerContactsDecoration(getContext()));

        setHasFixedSize(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The list is reversed: the infinite scroll placeholder at index 0 triggers the next page
        if (allowLoadNextPage && mLayoutManager.findFirstVisibleItemPosition() == 0 &&
                mAdapter.getItems() != null && mAdapter.getItems().size() > 1 &&
                mAdapter.getItems().get(0) instanceof MembersPickerRecyclerViewAdapter.InfiniteScrollItem) {
            // Cleared before loading so further scroll events do not start more pages. skip
            // excludes the placeholder, e.g. 20 rows plus the placeholder give skip 20.
            allowLoadNextPage = false;
            loadMembers(mAdapter.getItems().size() - 1);
        }
    }

    public void searchMembers(String searchString) {
        // Searches again when the text changes, and always for empty text (a bare "@"). Without a
        // room id nothing happens and searchString stays unchanged.
        if (!this.searchString.equals(searchString) || searchString.isEmpty()) {

            if (roomId == null) {
                return;
            }

            this.searchString = searchString;
            // Posted before the load starts, so the placeholder reaches the adapter before results
            // posted later.
            post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setItems(new LinkedList<MembersPickerRecyclerViewAdapter.MembersPickerListItem>() {{
                        add(new MembersPickerRecyclerViewAdapter.InfiniteScrollItem());
                    }});
                }
            });

            loadMembers();
        }
    }

    private void loadMembers() {
        loadMembers(0);
    }

    private synchronized void loadMembers(final int skip) {
        // A load not yet done is registered with ThreadExecutorManager, then interrupted. The
        // method is synchronized, so concurrent calls from searches and scrolling run one at a
        // time.
        if (loadMembersFuture != null && !loadMembersFuture.isDone() && !loadMembersFuture.isCancelled()) {
            ThreadExecutorManager.getInstance().addCancelingThread(loadMembersFuture);
            loadMembersFuture.cancel(true);
            loadMembersFuture = null;
        }

        loadMembersFuture = ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // Reads searchString when the task runs, not when it was submitted.
                final List<UserProfileItem> usersProfiles = MessengerRoomManager.getInstance().searchRoomMembers(roomId, searchString, skip, MAX_LOAD_MEMBERS_COUNT);

                final List<MembersPickerRecyclerViewAdapter.MembersPickerListItem> membersPickerListItems = new LinkedList<>();
                final List<Integer> userIds = new LinkedList<>();

                // An empty result while at most the placeholder is shown reports an empty search
                // on this background thread and leaves the list as it is. An empty later page
                // falls through.
                if (usersProfiles.size() == 0 &&
                        (mAdapter.getItems() == null ||
                        mAdapter.getItems().isEmpty() ||
                        mAdapter.getItems().size() == 1 && mAdapter.getItems().get(0) instanceof MembersPickerRecyclerViewAdapter.InfiniteScrollItem)) {
                    if (onEmptySearchResult != null)
                        onEmptySearchResult.execute();
                    return;
                }

                // Reverse iteration keeps the first result at the highest index.
                for (int i = usersProfiles.size() - 1; i >= 0; i--) {
                    UserProfileItem up = usersProfiles.get(i);
                    membersPickerListItems.add(new MembersPickerRecyclerViewAdapter.UserProfileListItem(up));
                    userIds.add(up.getUserId());
                }

                // Asks for the shown users' activity state when the indicator is enabled; the
                // result is not used here.
                if (UserProfileManager.getInstance().isActivityIndicatorEnabled() && userIds.size() > 0) {
                    UserProfileManager.getInstance().getUsersActivity(userIds);
                    userIds.clear();
                }

                // Only a full page adds the placeholder that triggers the next load.
                if (usersProfiles.size() == MAX_LOAD_MEMBERS_COUNT) {
                    allowLoadNextPage = true;
                    membersPickerListItems.add(0, new MembersPickerRecyclerViewAdapter.InfiniteScrollItem());
                }

                if (skip == 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.setItems(membersPickerListItems);
                            if (membersPickerListItems.size() > 3) {
                                // More than three rows gets top padding so about 3.5 rows stay
                                // visible at the bottom; an 800 px view with 100 px rows gets 450
                                // px.
                                int topPadding = (int) (getMeasuredHeight() - getResources().getDimensionPixelSize(R.dimen.mmp_itemHeight) * 3.5f);
                                setPadding(0, topPadding, 0, 0);
                            }
                            // The last index is drawn at the top, so this shows the first result.
                            mLayoutManager.scrollToPosition(mAdapter.getItemCount() - 1);
                        }
                    });
                }
                else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The old placeholder at index 0 is dropped before the new rows, and
                            // any new placeholder, are inserted at index 0.
                            if (mAdapter.getItems() != null && mAdapter.getItems().get(0) instanceof MembersPickerRecyclerViewAdapter.InfiniteScrollItem) {
                                mAdapter.removeItem(0);
                            }
                            mAdapter.addItems(0, membersPickerListItems);
                        }
                    });
                }
            }
        });
    }

    public void setOnPickMember(ExecuteWithParamsOnViewClosure<String, UserProfileItem> onPickMember) {
        this.onPickMember = onPickMember;
    }

    public void cancelSearch() {
        // Stops a pending load the same way loadMembers does; rows already shown stay.
        if (loadMembersFuture != null && !loadMembersFuture.isDone() && !loadMembersFuture.isCancelled()) {
            ThreadExecutorManager.getInstance().addCancelingThread(loadMembersFuture);
            loadMembersFuture.cancel(true);
            loadMembersFuture = null;
        }
    }

    public void openMemberProfile(UserProfileItem up) {
        if (navigationActor != null) {
            ContactsPageActor.navigate(navigationActor.getNavigationController(), up);
        }
    }

    public void pickMemberProfile(UserProfileItem up) {
        if (onPickMember != null) {
            onPickMember.execute(searchString, up);
            // Cleared after a pick, so a later search with the same text is not skipped.
            searchString = "";
        }
    }

    public boolean isVisible() {
        // Checks only this view and its direct parent; with no parent, or a parent that is not a
        // View, only this view's own visibility counts.
        return getVisibility() == View.VISIBLE && (getParent() == null || !(getParent() instanceof View) || ((View) getParent()).getVisibility() == View.VISIBLE);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setNavigationActor(MessengerChatActor navigationActor) {
        this.navigationActor = navigationActor;
    }

    public MessengerChatActor getNavigationActor() {
        return navigationActor;
    }

    @Nonnull
    public int getAccentColor() {
        return getNavigationActor().getAccentColor();
    }


    public void setOnEmptySearchResult(ExecuteOnViewClosure onEmptyResult) {
        this.onEmptySearchResult = onEmptyResult;
    }

    /**
     * Draws a divider below each child, starting at mmp_items_divider_paddingLeft. For the last
     * child in the parent's child order, it also draws one from x 0 along the child's top edge.
     */
    public static class SimpleDividerContactsDecoration extends RecyclerView.ItemDecoration {

        private Drawable mDivider;
        private Context context;

        public SimpleDividerContactsDecoration(@Nonnull Context context) {
            mDivider = AppCompatResources.getDrawable(context, R.drawable.mmp_items_line_divider);
            this.context = context;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = context.getResources().getDimensionPixelSize(R.dimen.mmp_items_divider_paddingLeft);
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();

            for (int i = 0; i <= childCount - 1; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
                if (i == childCount - 1) {
                    top = child.getTop() + params.topMargin;
                    bottom = top + mDivider.getIntrinsicHeight();
                    mDivider.setBounds(0, top, right, bottom);
                    mDivider.draw(c);
                }
            }
        }
    }
}
