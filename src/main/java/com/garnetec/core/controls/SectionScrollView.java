/*
 * Builds a scrolling list of sections from an adapter. Each section is a container supplied by the
 * adapter that holds an optional header and its items, with optional margins and a colored divider
 * between neighbouring sections, all stacked in one vertical LinearLayout root. setAdapter links
 * the adapter to the view and triggers a full rebuild. onDataChanged rebinds the existing holders
 * without recreating them. When the adapter sets a selected position, every holder is rebound and
 * the view scrolls to that item on the next window focus change. The root must exist before
 * setAdapter or any background setter is used.
 */
package com.garnetec.core.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.gridlayout.widget.GridLayout;

import com.garnetec.core.R;
import com.garnetec.core.utilities.GarnetecLogger;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SectionScrollView extends ScrollView {

    private final static String TAG = SectionScrollView.class.getSimpleName();
    private int sectionDividerColor;
    private SectionScrollViewAdapter adapter;
    private ViewGroup rootView;
    /**
     * Outer key is the section index (0 up to count-1). The inner key is the item index, or
     * HEADER_POSITION (-1) for the header, so each section's header sorts ahead of its items.
     */
    private SparseArray<SparseArray<SectionScrollViewHolder>> childs = new SparseArray<>();
    /**
     * A pending scroll target, consumed and cleared by onWindowFocusChanged.
     */
    private ItemPositionTuple itemPositionToScroll;

    public SectionScrollView(Context context) {
        // Views created in code get their root straight away; the inflation constructors leave it
        // to onFinishInflate.
        super(context);
        rootView = createRootView();
        addView(rootView);
    }

    public SectionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SectionScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated views get their root here, once inflation finishes. setAdapter, setBackground and
        // setBackgroundColor all depend on it.
        rootView = createRootView();
        addView(rootView);
    }

    /**
     * Sets the item to scroll to on the next window focus change. Null means no item.
     *
     * @param positionToScroll position tuple of the item to scroll to
     */
    public void setPositionToScroll(@Nullable ItemPositionTuple positionToScroll) {
        this.itemPositionToScroll = positionToScroll;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The section position is an ordinal index into the sorted keys. The item position is the
        // item's key, so a header does not shift it.
        if (itemPositionToScroll != null && itemPositionToScroll.getSectionPosition() >= 0 && itemPositionToScroll.getSectionPosition() < childs.size()
                && itemPositionToScroll.getItemPosition() >= 0) {
            int sectionId = childs.keyAt(itemPositionToScroll.getSectionPosition());
            SparseArray<SectionScrollViewHolder> sectionChilds = childs.get(sectionId);
            // Throws if the item index has no holder in that section, because get then returns
            // null.
            View selectedItemView = sectionChilds.get(itemPositionToScroll.getItemPosition()).getHolderView();
            int[] location = new int[2];
            selectedItemView.getLocationOnScreen(location);
            // Scrolls to the item's on-screen y minus half of the view's bottom coordinate. For
            // example, an item at y 1400 with the view's bottom at 1000 gives scrollTo(0, 900).
            scrollTo(0, location[1] - getBottom() / 2);
            // Cleared so the scroll happens only once for each request.
            this.itemPositionToScroll = null;
        }
    }

    public void onDataSetChanged() {
        // Full rebuild: every view is detached and every holder dropped, then the adapter is
        // queried again from scratch.
        removeChildsViews();
        childs.clear();
        createChildItems();
    }

    public void onDataChanged() {
        GarnetecLogger.logInfo(TAG, "onDataChanged:");
        GarnetecLogger.logInfo(TAG, "childs.size():" + childs.size());
        // Rebinds the holders in key order, so each section's header is bound before its items; no
        // views are created or removed.
        for (int i = 0; i < childs.size(); i++) {
            int sectionPosition = childs.keyAt(i);
            SparseArray<SectionScrollViewHolder> sectionChilds = childs.get(sectionPosition);
            GarnetecLogger.logInfo(TAG, "sectionChilds.size():" + sectionChilds.size());

            for (int j = 0; j < sectionChilds.size(); j++) {
                int itemPosition = sectionChilds.keyAt(j);
                SectionScrollViewHolder viewHolder = sectionChilds.get(itemPosition);
                boolean isHeader = itemPosition == ItemPositionTuple.HEADER_POSITION;

                if (isHeader) {
                    GarnetecLogger.logInfo(TAG, "Call onBindHeaderViewHolder:");
                    GarnetecLogger.logInfo(TAG, "holder:" + viewHolder);
                    GarnetecLogger.logInfo(TAG, "sectionPosition:" + sectionPosition);
                    adapter.onBindHeaderViewHolder(viewHolder, sectionPosition);
                } else {
                    adapter.onBindItemViewHolder(viewHolder, sectionPosition, itemPosition);
                }
            }
        }
    }

    public void setAdapter(@Nonnull SectionScrollViewAdapter adapter) {
        // setSectionDividerColor must be called before this, because the color is read only while
        // the children are created.
        this.adapter = adapter;
        this.adapter.setSectionScrollView(this);
        onDataSetChanged();
    }

    @Override
    public void setBackgroundColor(int color) {
        // The color goes on the root rather than the ScrollView, so it lies behind the content and
        // scrolls with it.
        rootView.setBackgroundColor(color);
    }

    @Override
    public void setBackground(@Nonnull Drawable background) {
        // The View constructor can apply an XML background before rootView is assigned, so that
        // case falls back to the ScrollView itself.
        if (rootView == null) {
            super.setBackground(background);
            return;
        }
        rootView.setBackground(background);
    }

    public void setSectionDividerColor(int sectionDividerColor) {
        this.sectionDividerColor = sectionDividerColor;
    }

    private void removeChildsViews() {
        for (int i = 0; i < childs.size(); i++) {
            int sectionPosition = childs.keyAt(i);
            SparseArray<SectionScrollViewHolder> sectionChilds = childs.get(sectionPosition);
            for (int j = 0; j < sectionChilds.size(); j++) {
                int itemPosition = sectionChilds.keyAt(j);
                SectionScrollViewHolder viewHolder = sectionChilds.get(itemPosition);
            }
        }
        // Removes every section, margin and divider from the root; childs is cleared separately by
        // onDataSetChanged.
        rootView.removeAllViews();
        rootView.removeAllViewsInLayout();
    }

    private void createChildItems() {
        for (int i = 0; i < adapter.getSectionCount(); i++) {
            ViewGroup section = adapter.getSectionView(this, i);
            // The inner map must exist before the header and items are stored into it.
            childs.put(i, new SparseArray<>());

            // Grid sections need explicit layout params so that the header spans every column.
            if (section instanceof GridLayout) {
                addGridSectionHeader(section, i);
            } else {
                addSectionHeader(section, i);
            }
            addSectionItems(section, i);

            rootView.addView(section);

            // Spacing goes only between neighbouring sections, so 3 sections get spacing after
            // sections 0 and 1.
            if (i < adapter.getSectionCount() - 1) {
                int topSectionDividerSize = adapter.getSectionDividerMargin(this, i);
                int bottomSectionDividerSize = adapter.getSectionDividerMargin(this, i + 1);
                int topSectionColor = adapter.getSectionBackgroundColor(this, i);
                int bottomSectionColor = adapter.getSectionBackgroundColor(this, i + 1);
                // A divider color of 0 skips both the top margin and the divider line. When the
                // color is set, the top margin is added even if its size is 0.
                if (sectionDividerColor != 0) {
                    View topView = createSectionMargin(topSectionDividerSize, topSectionColor);
                    rootView.addView(topView);

                    ViewGroup divider = createSectionDivider();
                    rootView.addView(divider);
                }
                // The bottom margin takes its size and color from the next section.
                if (bottomSectionDividerSize > 0) {
                    View bottomView = createSectionMargin(bottomSectionDividerSize, bottomSectionColor);
                    rootView.addView(bottomView);
                }
            }
        }
    }

    private void addGridSectionHeader(@Nonnull ViewGroup section, int sectionPosition) {
        Integer headerViewType = adapter.getHeaderViewType(sectionPosition);
        if (headerViewType != null) {
            SectionScrollViewHolder headerViewHolder = adapter.onCreateViewHolder(this, headerViewType);
            // The header's holder view must be a ViewGroup, or this cast throws.
            ViewGroup headerView = (ViewGroup) headerViewHolder.getHolderView();
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.setGravity(Gravity.CENTER);
            // Places the header in row 0, starting at column 0 and spanning every column; items
            // added later get no spec and are placed by the grid's automatic layout.
            layoutParams.columnSpec = GridLayout.spec(0, ((GridLayout) section).getColumnCount());
            layoutParams.rowSpec = GridLayout.spec(0);
            headerView.setLayoutParams(layoutParams);

            section.addView(headerView);
            childs.get(sectionPosition).put(ItemPositionTuple.HEADER_POSITION, headerViewHolder);

            adapter.onBindHeaderViewHolder(headerViewHolder, sectionPosition);
        }
    }

    private void addSectionHeader(@Nonnull ViewGroup section, int sectionPosition) {
        Integer headerViewType = adapter.getHeaderViewType(sectionPosition);
        if (headerViewType != null) {
            SectionScrollViewHolder headerViewHolder = adapter.onCreateViewHolder(this, headerViewType);
            // Non-grid headers keep whatever layout params the holder view already has.
            section.addView(headerViewHolder.getHolderView());
            childs.get(sectionPosition).put(ItemPositionTuple.HEADER_POSITION, headerViewHolder);

            adapter.onBindHeaderViewHolder(headerViewHolder, sectionPosition);
        }
    }

    private void addSectionItems(@Nonnull ViewGroup section, int sectionPosition) {
        for (int i = 0; i < adapter.getSectionItemCount(sectionPosition); i++) {
            int viewType = adapter.getItemViewType(sectionPosition, i);
            SectionScrollViewHolder itemViewHolder = adapter.onCreateViewHolder(this, viewType);
            section.addView(itemViewHolder.getHolderView());

            // Items are keyed 0 up to count-1, which cannot collide with the header's -1 key.
            childs.get(sectionPosition).put(i, itemViewHolder);
            adapter.onBindItemViewHolder(itemViewHolder, sectionPosition, i);
        }
    }

    @Nonnull
    private ViewGroup createRootView() {
        ViewGroup.LayoutParams layoutParams;
        // A vertical LinearLayout that matches the parent's width and wraps its height, so the
        // ScrollView can scroll through all sections.
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(layoutParams);
        return root;
    }

    @Nonnull
    private ViewGroup createSectionDivider() {
        ViewGroup sectionDivider;
        sectionDivider = new RelativeLayout(getContext());
        ViewGroup.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sectionDivider.setLayoutParams(dividerParams);
        View viewDivider = new View(getContext());
        // The line height comes from a dimension resource; the int cast drops any fractional
        // pixel.
        int sectionDividerSize = (int) getResources().getDimension(R.dimen.menu_section_divider_height);
        RelativeLayout.LayoutParams viewDividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sectionDividerSize);
        viewDividerParams.setMargins(0, 0, 0, 0);
        viewDivider.setLayoutParams(viewDividerParams);
        viewDivider.setBackgroundColor(sectionDividerColor);
        sectionDivider.addView(viewDivider);
        return sectionDivider;
    }

    @Nonnull
    private View createSectionMargin(int size, int color) {
        View margin = new View(getContext());
        // A full-width spacer whose height is the given size in pixels.
        RelativeLayout.LayoutParams marginParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size);
        margin.setLayoutParams(marginParams);
        margin.setBackgroundColor(color);
        return margin;
    }

    public static class ItemPositionTuple {

        /**
         * Used as the item position to address a section's header instead of an item.
         */
        public static final int HEADER_POSITION = -1;

        private int sectionPosition;
        private int itemPosition;

        public ItemPositionTuple(int sectionPosition, int itemPosition) {
            this.sectionPosition = sectionPosition;
            this.itemPosition = itemPosition;
        }

        public int getSectionPosition() {
            return sectionPosition;
        }

        public int getItemPosition() {
            return itemPosition;
        }
    }

    /**
     * Click callbacks: onItemClick reports a position, and onActionClick reports an
     * adapter-defined action object.
     */
    public interface OnClickClosure<ActionT> {
        void onItemClick(@Nonnull ItemPositionTuple position);

        void onActionClick(ActionT action);
    }

    public static abstract class SectionScrollViewAdapter<T extends SectionScrollViewHolder> {

        protected ItemPositionTuple selectedItemPosition;
        protected SectionScrollView sectionScrollView;
        /**
         * A LinkedList accepts duplicates, so a listener added twice is notified twice, in the
         * order listeners were added.
         */
        private List<OnClickClosure> onClickListeners = new LinkedList<>();

        public void setSelectedItemPosition(@Nullable ItemPositionTuple selectedItemPosition) {
            this.selectedItemPosition = selectedItemPosition;
            // Before setAdapter, the position is only stored. Once attached, every holder is
            // rebound so binders can read the new selection, and a scroll to it is queued.
            if (sectionScrollView != null) {
                sectionScrollView.onDataChanged();
                sectionScrollView.setPositionToScroll(selectedItemPosition);
            }
        }

        public void setSectionScrollView(@Nonnull SectionScrollView sectionScrollView) {
            this.sectionScrollView = sectionScrollView;
        }

        public void addOnClickListener(@Nonnull OnClickClosure listener) {
            onClickListeners.add(listener);
        }

        @Nullable
        public abstract Integer getHeaderViewType(int sectionPosition);

        public abstract int getSectionCount();

        public abstract int getSectionItemCount(int sectionPosition);

        public abstract int getItemViewType(int sectionPosition, int itemPosition);

        public abstract void onBindItemViewHolder(@Nonnull T holder, int sectionPosition, int itemPosition);

        public abstract void onBindHeaderViewHolder(@Nonnull T holder, int sectionPosition);

        @Nonnull
        public abstract SectionScrollViewHolder onCreateViewHolder(@Nonnull ViewGroup parent, int viewType);

        @Nonnull
        public abstract ViewGroup getSectionView(@Nonnull ViewGroup rootView, int sectionPosition);

        @Nonnull
        public abstract int getSectionDividerMargin(@Nonnull ViewGroup rootView, int sectionPosition);

        @Nonnull
        public abstract int getSectionBackgroundColor(@Nonnull ViewGroup rootView, int sectionPosition);

        protected void notifyOnClickListeners(@Nonnull ItemPositionTuple itemPositionTuple) {
            // Which overload runs is chosen by the argument's static type, so a value typed as
            // ItemPositionTuple always reaches onItemClick.
            for (OnClickClosure onClickListener : onClickListeners) {
                onClickListener.onItemClick(itemPositionTuple);
            }
        }

        protected void notifyOnClickListeners(@Nonnull Object action) {
            for (OnClickClosure onClickListener : onClickListeners) {
                onClickListener.onActionClick(action);
            }
        }

        @Nullable
        public ItemPositionTuple getSelectedItemPosition() {
            return selectedItemPosition;
        }
    }

    public static abstract class SectionScrollViewHolder {

        private View holderView;
        /**
         * SectionScrollView never sets this itself; it holds only what callers pass to
         * setItemPositionTuple.
         */
        private ItemPositionTuple itemPositionTuple;

        public SectionScrollViewHolder(@Nonnull View holderView) {
            this.holderView = holderView;
        }

        @Nonnull
        public View getHolderView() {
            return holderView;
        }

        public void setItemPositionTuple(@Nonnull ItemPositionTuple itemPositionTuple) {
            this.itemPositionTuple = itemPositionTuple;
        }

        @Nonnull
        public ItemPositionTuple getItemPositionTuple() {
            return itemPositionTuple;
        }

        public abstract void setShowDivider(boolean showDivider);
    }
}
