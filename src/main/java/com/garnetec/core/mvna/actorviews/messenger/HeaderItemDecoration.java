/*
 * Draws a sticky section header over a RecyclerView and hides it after a pause in redraws. On each
 * onDrawOver pass it finds the top item and asks the StickyHeaderInterface for that item's header
 * position. It then inflates and binds a new header view, sizes it to the list and draws it at the
 * top, or pushes it upward when the next real header row reaches it. Real header rows covered by
 * the drawn copy are made invisible, and a scroll listener shows them again once they move clear.
 * Each draw restarts a one-second timer; when it fires, headers stop drawing until the top item
 * position changes.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Delay between the latest header draw and hiding the header. Each draw cancels and reposts
     * the timer, so the header stays up while redraws keep coming.
     */
    private static final int HIDE_HEADER_AFTER_PERIOD_IN_MS = 1000;

    /**
     * Set by hideHeader. While true, no header is drawn and no overlapped rows are hidden; it is
     * cleared once the top item differs from lastTopChildPosition.
     */
    private boolean needHideHeader = false;
    /**
     * Top item position at the last header draw, compared against the current one after hiding to
     * tell that the list has scrolled.
     */
    private int lastTopChildPosition = 0;

    @Nonnull
    private StickyHeaderInterface headerInterface;
    /**
     * Holds the pending hide timer; the previous instance's callbacks are cleared before it is
     * replaced on every draw.
     */
    private Handler hideHeaderHandler;

    public HeaderItemDecoration(@Nonnull StickyHeaderInterface headerInterface) {
        this.headerInterface = headerInterface;
    }

    @Override
    public void onDrawOver(Canvas c, final RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        int topChildPosition;
        // With a reversed LinearLayoutManager, child 0 sits at the bottom, so the top item is
        // taken as the last visible position instead.
        if (parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getReverseLayout()) {
            topChildPosition = ((LinearLayoutManager) parent.getLayoutManager())
                    .findLastVisibleItemPosition();
        } else {
            View topChild = parent.getChildAt(0);
            if (topChild == null) {
                return;
            }
            topChildPosition = parent.getChildAdapterPosition(topChild);

            if (topChildPosition == RecyclerView.NO_POSITION) {
                return;
            }
        }

        if (topChildPosition < 0) return;
        // A fresh header view is inflated and bound on every pass; null means the item has no
        // header.
        View currentHeader = getHeaderViewForItem(topChildPosition, parent);
        if (currentHeader == null) {
            return;
        }

        // The detached header has no size until it is measured and laid out at 0,0, which makes
        // getTop 0 and getBottom equal to its height.
        fixLayoutSize(parent, currentHeader);
        int contactPointTop = currentHeader.getTop();
        int contactPointBottom = currentHeader.getBottom();

        // Looks for the on-screen child covering the header's top edge, then its bottom edge; for
        // a 40 px header that means checking y=0, then y=40.
        View contactTop = getChildInContact(parent, contactPointTop);
        if (contactTop == null) {
            // Если по верхней точке хедера контакта нет, проверим контакт по нижней точке
            contactTop = getChildInContact(parent, contactPointBottom);
            if (contactTop == null) {
                return;
            }
        }
        final View childInContactTop = contactTop;

        if (parent.getLayoutManager().getItemCount() == parent.getLayoutManager().getChildCount()) {
            // В случае, когда список сообщений короткий и помещается в одном экране,
            // не рисуем хедер, иначе он будет расположен поверх сообщения
            return;
        }

        // If a real header row lies under the sticky one, the sticky copy is drawn shifted by
        // moveHeader. The row itself is hidden once its top passes -5 px, and the listener
        // restores it when it returns to -5 or below or when hiding starts.
        if (headerInterface.isHeader(parent.getChildAdapterPosition(childInContactTop))) {
            moveHeader(c, currentHeader, childInContactTop);

            if (!needHideHeader && childInContactTop.getTop() < -5 && childInContactTop.getVisibility() == View.VISIBLE) {
                childInContactTop.setVisibility(View.INVISIBLE);
                parent.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        if (needHideHeader || childInContactTop.getTop() >= -5) {
                            parent.getViewTreeObserver().removeOnScrollChangedListener(this);
                            if (childInContactTop.getVisibility() != View.VISIBLE) {
                                childInContactTop.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }
        // The row touching the header's bottom edge is hidden while its top is at most 5 px, so it
        // doesn't show beside the drawn copy. It is restored after it moves below 5 px.
        final View childInContactBottom = getChildInContact(parent, contactPointBottom);
        if (headerInterface.isHeader(parent.getChildAdapterPosition(childInContactBottom))) {
            if (!needHideHeader && childInContactBottom.getTop() <= 5 && childInContactBottom.getVisibility() != View.INVISIBLE) {
                childInContactBottom.setVisibility(View.INVISIBLE);

                parent.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        if (needHideHeader || childInContactBottom.getTop() > 5) {
                            parent.getViewTreeObserver().removeOnScrollChangedListener(this);
                            if (childInContactBottom.getVisibility() != View.VISIBLE) {
                                childInContactBottom.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }

        // Draws the header at the top, records the position and restarts the timer. The delayed
        // runnable reposts hideHeader to the main looper so the view changes run on the UI thread.
        if (!needHideHeader) {
            drawHeader(c, currentHeader);
            lastTopChildPosition = topChildPosition;

            if (hideHeaderHandler != null) {
                hideHeaderHandler.removeCallbacksAndMessages(null);
            }

            hideHeaderHandler = new Handler();
            hideHeaderHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideHeader(parent);
                        }
                    });
                }
            }, HIDE_HEADER_AFTER_PERIOD_IN_MS);
        } else {
            // After hiding, any change in the top item re-enables drawing from the next pass.
            if (lastTopChildPosition != topChildPosition) {
                // при скролле вернем хедер
                needHideHeader = false;
            }
        }
    }

    @Nullable
    private View getHeaderViewForItem(int itemPosition, RecyclerView parent) {
        // A header position of -1 means the item has no header.
        int headerPosition = headerInterface.getHeaderPositionForItem(itemPosition);
        if (headerPosition == -1) {
            return null;
        }
        parent.getLayoutManager().getChildAt(headerPosition);
        int layoutResId = headerInterface.getHeaderLayout(headerPosition);
        View header;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // ListDelegationAdapter lists inflate through data binding and use the binding overload.
        // Other adapters inflate plainly and use the View overload.
        if (parent.getAdapter() instanceof ListDelegationAdapter) {
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutResId, parent, false);
            headerInterface.bindHeaderData(binding, headerPosition);
            header = binding.getRoot();
        } else {
            header = inflater.inflate(layoutResId, parent, false);
            headerInterface.bindHeaderData(header, headerPosition);
        }
        return header;
    }

    private void drawHeader(Canvas c, View header) {
        c.save();
        c.translate(0, 0);
        header.draw(c);
        c.restore();
    }

    /**
     * Invalidating the list and its decorations forces another onDrawOver, which now skips the
     * header because the flag is set.
     */
    private void hideHeader(RecyclerView parent) {
        needHideHeader = true;
        parent.invalidate();
        parent.invalidateItemDecorations();
    }

    /**
     * Shifts the header so its bottom meets the next header's top. For example, with the next top
     * at 30 and a height of 40, it is drawn from -10 to 30.
     */
    private void moveHeader(Canvas c, View currentHeader, View nextHeader) {
        c.save();
        c.translate(0, nextHeader.getTop() - currentHeader.getHeight());
        currentHeader.draw(c);
        c.restore();
    }

    /**
     * Scans attached children in order and returns the first whose top and bottom, both inclusive,
     * enclose the point. A boundary shared by two children goes to the earlier one.
     */
    private View getChildInContact(RecyclerView parent, int contactPoint) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getBottom() >= contactPoint && child.getTop() <= contactPoint) {
                return child;
            }
        }
        return null;
    }

    /**
     * Width is exact: the list width minus horizontal padding, as resolved against the header's
     * layout params. Height is UNSPECIFIED, so a wrap_content header gets its natural height.
     */
    private void fixLayoutSize(ViewGroup parent, View view) {
        // Specs for parent (RecyclerView)
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        // Specs for children (headers)
        int childWidthSpec = ViewGroup.getChildMeasureSpec(
                widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(
                heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Supplied by the list owner. It tells which positions are headers, maps an item to its header
     * position (or -1), and gives that header's layout and binding.
     */
    public interface StickyHeaderInterface {

        boolean isHeader(int itemPosition);

        int getHeaderPositionForItem(int itemPosition);

        int getHeaderLayout(int headerPosition);

        void bindHeaderData(ViewDataBinding binding, int headerPosition);

        void bindHeaderData(View header, int headerPosition);
    }
}
