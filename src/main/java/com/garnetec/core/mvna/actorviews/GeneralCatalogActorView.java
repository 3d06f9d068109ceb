/*
 * Implements the view half of the general catalog screen: onCreateView builds the UI, wires the
 * recycler and toolbar, then asks the navigation actor to load the first page of items. The actor
 * reports each loaded page through onGeneralCatalogItemsLoadedClosure, which the constructor
 * installs in the inherited onItemsLoadedClosure field. The closure inserts group title rows via
 * groupChildItems, feeds the adapter and switches between the list, a loading footer and several
 * placeholder frames (network error, search not found, empty favorites, no results for tags).
 * SimpleDividerItemDecoration spaces title rows and draws dividers, and the options menu tints the
 * search icon and hands the filter item to the tag filter.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogListItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewThrowableClosure;
import com.garnetec.core.mvna.navigationactors.GeneralCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Class <b>GeneralCatalogActorView</b> is the 'view' part of the
 * 'GeneralCatalogActor/View' pair, that implements interface of a plugin's
 * "general catalog" screen, with a list of "general catalog items" and optional
 * tags filter.
 * <p>
 * <p>This class extends {@link BaseCatalogActorView} abstract class, and
 * implements specific features for the mentioned "general catalog" screen.
 * <p>
 * <p>Class behaviour and interface is mostly defined by the corresponding
 * 'navigation actor' object of the {@link GeneralCatalogActor} class.
 */
public class GeneralCatalogActorView extends BaseCatalogActorView<GeneralCatalogItem, GeneralCatalogActor> {
    /**
     * Captured in onCreateOptionsMenu and passed to the tag filter so it can show its indicator on
     * this menu entry.
     */
    private MenuItem filterMenuItem;
    // onLoad closure to be passed to the 'navigation actor' model
    protected ExecuteWithParamOnViewThrowableClosure<CollectionItems<GeneralCatalogItem>> onGeneralCatalogItemsLoadedClosure = new ExecuteWithParamOnViewThrowableClosure<CollectionItems<GeneralCatalogItem>>() {
        @Override
        public void execute(@Nullable final CollectionItems<GeneralCatalogItem> collectionChildItems) {
            // The actor may call this closure off the main thread, so every widget change below
            // goes through runOnUiThread.
            GeneralCatalogActorView.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // During pull-to-refresh the loaded page replaces the current rows instead of
                    // being appended, so the adapter is emptied before anything is added.
                    // groupChildItems then sees an empty adapter and does not look for a previous
                    // title.
                    if (swipeRefreshLayout.isRefreshing()) {
                        catalogRecyclerAdapter.clearChildItems();
                    }
                    setTagFilterTags();

                    // A non-empty page always wins: rows are grouped and appended, and every
                    // placeholder frame is hidden, even one left over from an earlier empty
                    // result.
                    if (collectionChildItems != null && collectionChildItems.getItems() != null && collectionChildItems.getItems().size() > 0) {
                        List<GeneralCatalogRecyclerViewItem> generalCatalogRecyclerViewItems = groupChildItems(collectionChildItems.getItems());
                        catalogRecyclerAdapter.addChildItems(generalCatalogRecyclerViewItems);
                        searchNotFoundFrame.setVisibility(View.GONE);
                        emptyFavoritesFrame.setVisibility(View.GONE);
                        notFoundTagsFrame.setVisibility(View.GONE);
                        fallbackView.setVisibility(View.GONE);

                        // The footer stays only while a full page came back, since that hints more
                        // items exist. With a load count of 20, a page of 20 items shows it and a
                        // page of 13 hides it. The null check comes first because the Integer
                        // count is unboxed in the size comparison.
                        if (navigationActor.isInfinityScrollEnabled() && (navigationActor.getLoadItemsCount() != null)
                                && collectionChildItems.getItems().size() == navigationActor.getLoadItemsCount()) {
                            catalogRecyclerAdapter.showLoading(true);
                        } else {
                            catalogRecyclerAdapter.showLoading(false);
                        }
                    } else if ((collectionChildItems != null) && collectionChildItems.isLoadError() && (catalogRecyclerAdapter.getItemCount() == 0)) {
                        catalogRecyclerAdapter.showLoading(false);
                        GeneralCatalogActorView.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingProgressFrame.setVisibility(View.GONE);
                            }
                        });
                        // The retry closure requests a reload and shows the progress frame again;
                        // the next callback hides it.
                        showNetworkErrorPlaceholder(new ExecuteOnViewClosure() {
                            @Override
                            public void execute() {
                                navigationActor.loadItems(true, true);
                                GeneralCatalogActorView.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingProgressFrame.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        });
                    } else if ((catalogRecyclerAdapter.getItemCount() == 0) && (navigationActor.getSearchString() != null && !navigationActor.getSearchString().isEmpty())) {
                        emptyFavoritesFrame.setVisibility(View.GONE);
                        notFoundTagsFrame.setVisibility(View.GONE);
                        fallbackView.setVisibility(View.GONE);
                        searchNotFoundFrame.setVisibility(View.VISIBLE);
                        searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class,
                                "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));
                        catalogRecyclerAdapter.showLoading(false);
                    } else if ((catalogRecyclerAdapter.getItemCount() == 0) && (navigationActor.isFavoritesOnly() || navigationActor.isFavoritesOnlyByTag()) && ((navigationActor.getSelectedFilterTags() == null) || (navigationActor.getSelectedFilterTags().size() == 0))) {
                        searchNotFoundFrame.setVisibility(View.GONE);
                        notFoundTagsFrame.setVisibility(View.GONE);
                        fallbackView.setVisibility(View.GONE);
                        showEmptyFavoritesPlaceholder();
                        catalogRecyclerAdapter.showLoading(false);
                    } else if ((catalogRecyclerAdapter.getItemCount() == 0) && (navigationActor.getSelectedFilterTags() != null) && (navigationActor.getSelectedFilterTags().size() > 0)) {
                        GeneralCatalogActorView.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                emptyFavoritesFrame.setVisibility(View.GONE);
                                searchNotFoundFrame.setVisibility(View.GONE);
                                fallbackView.setVisibility(View.GONE);
                                notFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class,
                                        "NoResults", new String[]{navigationActor.getSearchString()}));
                                notFoundTagsFrame.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        // Covers an empty list with no search, favorites or tags, and any empty or
                        // failed page arriving after rows are already shown.
                        catalogRecyclerAdapter.showLoading(false);
                    }

                    // The progress frame is hidden after every outcome, including the first load
                    // started in onCreateView.
                    GeneralCatalogActorView.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingProgressFrame.setVisibility(View.GONE);
                        }
                    });
                    // The refresh indicator is stopped only at the very end, because the check at
                    // the start of this runnable reads it to decide whether to clear the adapter.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    };

    /**
     * Field initializers run before this body, so the closure already exists when it is stored in
     * the inherited field.
     */
    public GeneralCatalogActorView() {
        onItemsLoadedClosure = onGeneralCatalogItemsLoadedClosure;
    }

    /**
     * GeneralCatalogRecyclerViewItem marker interface.
     * <p>
     * Implemented by the item types shown in this view's recycler alongside the
     * items derived directly from {@link GeneralCatalogItem}.
     * <p>
     * {@link TitleGeneralCatalogItem} is a sample implementation, used to
     * render "title" views intermixed with the actual items.
     */
    public interface GeneralCatalogRecyclerViewItem {
    }

    /**
     * A decorator for general catalog list items
     */
    static public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Drawn between rows by onDrawOver; it is shared across all rows and re-bounded before
         * each draw.
         */
        private Drawable divider;
        private Context context;
        /**
         * Pixel height of the gap added above title rows, read from the title top margin
         * dimension.
         */
        private int titleVerticalSpaceHeight;

        public SimpleDividerItemDecoration(@Nonnull Context context) {
            divider = AppCompatResources.getDrawable(context,
                    R.drawable.gca_items_line_divider);

            this.context = context;
            titleVerticalSpaceHeight = context.getResources().getDimensionPixelSize(R.dimen.gca_title_topMargin);
        }

        @Override
        public void getItemOffsets(Rect outRect, View v, RecyclerView parent, RecyclerView.State state) {
            // Only title rows get an offset, and never the one at adapter position 0, so the list
            // does not open with an empty gap.
            if (v.getId() == R.id.relative_general_catalog_title_item &&
                    parent.getChildAdapterPosition(v) != 0) {

                // Looks up the row just before this title. If that row is not laid out, the lookup
                // returns null and the title gets no extra space.
                View prevView = parent.getLayoutManager().findViewByPosition(parent.getChildAdapterPosition(v) - 1);
                if (prevView == null) return;

                View viewTagIndicator = prevView.findViewById(R.id.view_tag_indicator);
                // A previous row whose tag indicator has a non-transparent colour already ends
                // with a full-width divider, so no gap is added.
                if (viewTagIndicator != null &&
                        viewTagIndicator.getBackground() != null &&
                        viewTagIndicator.getBackground() instanceof ColorDrawable &&
                        ((ColorDrawable) viewTagIndicator.getBackground()).getColor() != Color.TRANSPARENT) {
                    return;
                }

                outRect.top = titleVerticalSpaceHeight;
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Dividers run from the left edge to the width minus the right padding, apart from the
            // inset case below.
            int left = 0;
            int right = parent.getWidth() - parent.getPaddingRight();

            // Starting at 1 puts a divider only between visible children, never above the first
            // one on screen.
            for (int i = 1; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider sits just above the child's top edge. For a child at top 300 with
                // bottomMargin 0 and a 2px divider, the bounds are 298 to 300.
                int top = child.getTop() + params.bottomMargin - divider.getIntrinsicHeight();
                int bottom = top + divider.getIntrinsicHeight();

                // Title, image and logo rows always get a full-width divider above them.
                if (child.getId() == R.id.relative_general_catalog_title_item ||
                        child.getId() == R.id.relative_general_catalog_image_item ||
                        child.getId() == R.id.relative_general_catalog_logo_item) {

                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                    continue;
                }

                // Rows with a coloured tag indicator get a full-width divider. Other rows get one
                // inset to start at their text block, so it lines up with the text.
                View viewTagIndicator = child.findViewById(R.id.view_tag_indicator);
                if (viewTagIndicator != null &&
                        viewTagIndicator.getBackground() != null &&
                        viewTagIndicator.getBackground() instanceof ColorDrawable &&
                        ((ColorDrawable) viewTagIndicator.getBackground()).getColor() != Color.TRANSPARENT) {

                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                } else {
                    View textBlock = child.findViewById(R.id.relative_text_block);
                    if (textBlock != null) {
                        // No inset divider is drawn directly under a title row, because the
                        // title's own divider already separates the group.
                        if (parent.getChildAt(i - 1) == null ||
                                parent.getChildAt(i - 1).getId() != R.id.relative_general_catalog_title_item) {

                            divider.setBounds(textBlock.getLeft(), top, right, bottom);
                            divider.draw(c);
                        }
                    }
                }
            }
        }
    }

    /**
     * Static class <b>TitleGeneralCatalogItem</b> is a sample {@link
     * GeneralCatalogRecyclerViewItem} implementation. Its objects are included
     * amongst the general catalog items in order to render "Title" views, as
     * intermixed with the actual general catalog items.
     * <p>
     * "Title" cells use the "partial_general_catalog_title_item" layout,
     * registered in {@link #setRecyclerAdapter()}.
     */
    static public class TitleGeneralCatalogItem implements GeneralCatalogRecyclerViewItem {
        /**
         * Heading text copied from the item that starts a new group.
         */
        private String groupTitle;

        public String getGroupTitle() {
            return groupTitle;
        }

        public void setGroupTitle(String groupTitle) {
            this.groupTitle = groupTitle;
        }
    }

    /**
     * In this method the input collection of original {@link
     * GeneralCatalogItem} items is enhanced by adding the "group title" {@link
     * GeneralCatalogRecyclerViewItem} elements - sample implementation of the
     * interface.
     * <p>
     * The returned list of objects should be used by caller to add their
     * contents into the recycler adapter.
     * <p>
     * The method is called when the source collection of
     * {@link GeneralCatalogItem} items is loaded for the view.
     */
    @Nonnull
    private List<GeneralCatalogRecyclerViewItem> groupChildItems(List<GeneralCatalogItem> childItems) {
        // Walks the items in order and inserts a title row before each item whose group title
        // differs from the previous one. For A, A, B the result is title A, A, A, title B, B. An
        // item with a null title never gets a title row, and an empty input gives an empty list.
        final List<GeneralCatalogRecyclerViewItem> result = new LinkedList<>();

        for (int position = 0; position < childItems.size(); position++) {
            final GeneralCatalogItem childItemI = childItems.get(position);

            final String prevItemTitle;
            // For the first item of an appended page, the previous title comes from the rows
            // already in the adapter, so a group split across pages does not get its title twice.
            if (position == 0 &&
                    (catalogRecyclerAdapter != null) && (catalogRecyclerAdapter.getItemCount() > 0)) {

                String titlePlaceholder = null;

                // Scans backward for the nearest entry wrapping a GeneralCatalogItem, skipping
                // title rows, and stops before index 0.
                for (int i = catalogRecyclerAdapter.getItems().size() - 1; i > 0; i--) {
                    BaseCatalogListItem listItem = catalogRecyclerAdapter.getItems().get(i);
                    if (listItem.getItem() != null &&
                            listItem.getItem() instanceof GeneralCatalogItem) {

                        titlePlaceholder = ((GeneralCatalogItem) listItem.getItem()).getGroupTitle();
                        break;
                    }
                }

                prevItemTitle = titlePlaceholder;
            } else {
                prevItemTitle = (position > 0) ? childItems.get(position - 1).getGroupTitle() : null;
            }

            // A title is added when the title changes or when the first titled item follows an
            // untitled one. A switch from a title to null adds nothing.
            if ((prevItemTitle != null && childItemI.getGroupTitle() != null && !prevItemTitle.equals(childItemI.getGroupTitle()))
                    || (prevItemTitle == null && childItemI.getGroupTitle() != null)) {

                // add group title
                result.add(new TitleGeneralCatalogItem() {{
                    // The anonymous subclass's initializer copies the item's group title into the
                    // new title row.
                    setGroupTitle(childItemI.getGroupTitle());
                }});
            }

            result.add(childItemI);
        }

        return result;
    }

    /**
     * Inflates the layout, initializes the UI and the actor closures, and loads
     * the initial collection of items.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The calls run in order: widget references first, since the setUiValues override and
        // setRecyclerAdapter use catalogRecyclerView, and the adapter before the layout manager
        // and the load.
        final View fragmentRoot = inflater.inflate(R.layout.fragment_general_catalog_actor, container, false);

        getUiVariables(fragmentRoot);
        setUiValues();
        setUiEventHandlers();
        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();
        calculateAndSetLoadItemsCount();

        // Shown before the first load; the loaded-items closure hides it whatever the outcome.
        loadingProgressFrame.setVisibility(View.VISIBLE);
        navigationActor.loadItems(true);

        return fragmentRoot;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is kept in the inherited field and cleared before inflating, so repeated calls
        // do not stack duplicate items.
        this.appbarMenu = menu;
        menu.clear();
        inflater.inflate(R.menu.menu_contacts_catalog, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.menu_base_catalog_search);
        if (navigationActor.isSearchEnabled()) {
            // mutate() gives this icon its own drawable state, so the panel-colour tint does not
            // leak to other users of the same resource.
            Drawable drawable = searchMenuItem.getIcon();
            if (drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }
            searchMenuItem.setVisible(true);
        } else {
            searchMenuItem.setVisible(false);
        }

        filterMenuItem = menu.findItem(R.id.menu_contacts_catalog_filter);
        // The filter item is handed to the tag filter only when a filter exists and the actor
        // enables tags.
        if (getTagFilter() != null && navigationActor.isTagsEnabled()) {
            getTagFilter().setFilterMenuItem(filterMenuItem);
            getTagFilter().setFilterIconIndicator();
            getTagFilter().showTagsMenuButton();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the filter item is handled here; every other item goes to the base class.
        if (item.getItemId() == R.id.menu_contacts_catalog_filter && getTagFilter() != null) {
            getTagFilter().showTagsMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the recycler adapter for the view's item list template.
     * <p>
     * Method can be overridden in order to set custom item templates.
     */
    @Override
    protected void setRecyclerAdapter() {
        // GeneralCatalogItem rows use the layout chosen by the actor's children view type. Title
        // rows from groupChildItems are registered with the title layout so the adapter can render
        // them.
        BaseCatalogRecyclerAdapter catalogAdapter = new BaseCatalogRecyclerAdapter(GeneralCatalogItem.class,
                navigationActor.getChildrenViewType().getLayoutId());
        catalogAdapter.addItemType(TitleGeneralCatalogItem.class, R.layout.partial_general_catalog_title_item);
        catalogAdapter.setItemsParentModel(navigationActor);

        catalogRecyclerAdapter = catalogAdapter;
        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);

        // The divider decoration checks the ids of the title, image and logo layouts, so these
        // templates must keep those root ids.
        catalogRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        catalogRecyclerView.setHasFixedSize(true);
    }

    /**
     * Sets the UI values, including the catalog background color.
     * <p>
     * Method can be overridden by descendants to provide specific presentation
     * to fit their projects.
     */
    @Override
    protected void setUiValues() {
        super.setUiValues();
        // The same background colour goes on the recycler and on the view two levels above it, so
        // areas outside the list match.
        catalogRecyclerView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.cca_background_color, null));
        ((ViewGroup) catalogRecyclerView.getParent().getParent()).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.cca_background_color, null));
    }
}
