/*
 * Drives a tag filter panel: it holds the available tags, custom tags and custom values, lists
 * them in a RecyclerView, and keeps two layers of selection state. The selected* fields are the
 * pending choice that row and chip taps edit while the panel is open. The filtered* fields are the
 * applied filter, which changes only through Apply, Reset or the setFilteredX methods.
 * showTagsMenu copies the applied state into the pending state and fills the adapter with either a
 * flat list or a list grouped by parent tag. Apply, Reset, the close button and a tap on the panel
 * root all hide the panel; Apply and Reset also redraw the menu icon's indicator dot. The grouped
 * list and the grouped flag are computed lazily and cached, and setAvailableTags clears both
 * caches.
 */
package com.garnetec.core.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.TagItem;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.google.android.flexbox.FlexboxLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.Equator;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class TagFilter {

    /**
     * These keys are passed with this class to LocalizationManager.getClassLocalizedString. The
     * title, reset and apply texts are fetched again each time showTagsMenu opens the panel.
     */
    public final static String LOCALIZATION_TITLE_KEY = "Title";
    public final static String LOCALIZATION_RESET_BUTTON_KEY = "ResetButton";
    public final static String LOCALIZATION_APPLY_BUTTON_KEY = "ApplyButton";
    public final static String LOCALIZATION_FAVORITES_TOOLTIP_TEXT_KEY = "FavoritesTooltipText";
    public final static String LOCALIZATION_FAVORITES_TITLE_KEY = "FavoritesTitle";
    public final static String LOCALIZATION_EMPTY_FAVORITES_TITLE_KEY = "EmptyFavoritesTitle";
    public final static String LOCALIZATION_EMPTY_FAVORITES_TEXT_KEY = "EmptyFavoritesText";

    /**
     * Root view of the panel. Its visibility is the panel's open or closed state, and every child
     * view is looked up inside it.
     */
    private final View tagFilterLayout;
    /**
     * panelAccentColor paints the indicator dot, panelForegroundColor tints the filter icon and
     * the apply button text, and panelBackgroundColor fills the apply button. accentColor tints
     * row check marks and the highlighted custom value chip.
     */
    private final int panelAccentColor;
    private final int panelForegroundColor;
    private final int panelBackgroundColor;
    private final int accentColor;
    /**
     * Used here only to build analytics events: it supplies the screen title and the navigation
     * actor's class name.
     */
    private final BaseNavigationActorView parentView;

    private TextView tagFilterTitle;
    private TextView tagFilterResetButton;
    private Button tagFilterApplyButton;
    private View tagFilterCloseButton;
    /**
     * Sticky group header above the list. It is hidden in setUiValues and updated by
     * groupedScrollListener while grouped rows scroll.
     */
    private TextView tagFilterPreviousGroup;
    private TagRecyclerAdapter tagRecyclerAdapter;
    private RecyclerView tagFilterRecyclerView;

    /**
     * Cache built by getGroupedOrderedAvailableTags; null means not built yet. Only
     * setAvailableTags resets it to null.
     */
    private List<RecyclerTagItem> availableGroupedTagsList;
    /**
     * May stay null. In that case showTagsMenuButton, setFilterIconIndicator and
     * hideFilterIconIndicator do nothing.
     */
    private MenuItem filterMenuItem;
    private ExecuteOnViewClosure onResetButtonListener;
    private ExecuteOnViewClosure onApplyButtonListener;

    /**
     * Tri-state: null means not computed yet. isGroupedTags fills it, and setAvailableTags clears
     * it.
     */
    private Boolean isGroupedTags;

    /**
     * Keyed by tag id. Parents are kept as well, so the scroll listener can find a child's group
     * title by parentId.
     */
    public Map<String, TagItem> availableTags = new HashMap<>();
    /**
     * Pending selection: tag row taps add or remove entries here while the panel is open.
     */
    public Map<String, TagItem> selectedTags = new HashMap<>();
    /**
     * Applied filter: read by callers through getFilteredTags and by setFilterIconIndicator.
     */
    public Map<String, TagItem> filteredTags = new HashMap<>();

    public List<String> availableCustomValues = new LinkedList<>();
    /**
     * Applied single custom value; null means none. Only one custom value can be chosen at a time.
     */
    public String filteredCustomValue;
    private String customValuesTitle;
    /**
     * Pending custom value, set by chip taps and copied into filteredCustomValue on Apply.
     */
    public String selectedCustomValue;

    /**
     * Custom tags use their own available, pending and applied maps, keyed by id, and are shown as
     * CustomTagItem rows.
     */
    private Map<String, TagItem> availableCustomTags = new HashMap<>();
    private Map<String, TagItem> selectedCustomTags = new HashMap<>();
    private Map<String, TagItem> filteredCustomTags = new HashMap<>();

    /**
     * Only attached in grouped mode. It keeps the sticky header in line with the group that owns
     * the first visible row.
     */
    private RecyclerView.OnScrollListener groupedScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The cast holds because setUiValues installs a LinearLayoutManager.
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) tagFilterRecyclerView.getLayoutManager();
            // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no row is
            // laid out, so the check below skips an empty list.
            int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

            if(firstVisibleItem >= 0) {
                RecyclerTagItem recyclerTagItem = tagRecyclerAdapter.getItem(firstVisibleItem);

                // Only plain TagItem rows have a parent. Title, custom tag and custom value rows
                // fade the header to alpha 0 instead, and its visibility stays unchanged.
                if (recyclerTagItem instanceof TagItem) {
                    TagItem tagItem = (TagItem) recyclerTagItem;
                    // The grouped list only holds children whose parent was found among the
                    // available tags, so the lookup by parentId matches a tag in this map.
                    TagItem tagParent = availableTags.get(tagItem.getParentId());
                    String groupName = tagParent.getTitle();

                    // An empty group title leaves the header showing the previous group's text.
                    if (!groupName.isEmpty()) {
                        tagFilterPreviousGroup.setText(groupName);
                        if (tagFilterPreviousGroup.getVisibility() != View.VISIBLE) {
                            tagFilterPreviousGroup.setVisibility(View.VISIBLE);
                        }
                        // Alpha is raised back to 1 here because rows that are not plain tags
                        // lower it to 0 rather than changing visibility.
                        if (tagFilterPreviousGroup.getAlpha() == 0) {
                            tagFilterPreviousGroup.setAlpha(1);
                        }
                    }
                } else {
                    tagFilterPreviousGroup.setAlpha(0);
                }
            }
        }
    };

    /**
     * The menu item is shown when there is anything to filter. In grouped mode the check uses the
     * grouped list, which already includes custom rows; in flat mode it uses availableTags. Custom
     * values or custom tags alone are also enough.
     */
    public void showTagsMenuButton() {
        if(filterMenuItem != null) {
            // Calling isGroupedTags and getGroupedOrderedAvailableTags here may compute and cache
            // the grouped flag and the grouped list as a side effect.
            if((!isGroupedTags() && availableTags != null && availableTags.size() > 0) ||
                    (isGroupedTags() && getGroupedOrderedAvailableTags() != null && getGroupedOrderedAvailableTags().size() > 0) ||
                    (availableCustomValues != null && availableCustomValues.size() > 0) ||
                    (availableCustomTags != null && availableCustomTags.size() > 0) )
            {
                filterMenuItem.setVisible(true);
            }
            else {
                filterMenuItem.setVisible(false);
            }
        }
    }

    /**
     * Membership is tested by tag id only. For example, two different TagItem objects that both
     * have id "a" count as a match. Because hash returns the same value for every tag, equate
     * alone decides the result.
     */
    public static boolean containsAnyTag(@Nonnull List<TagItem> availableTags, @Nonnull TagItem item) {
        return IterableUtils.contains(availableTags, item, new Equator<TagItem>() {
            @Override
            public boolean equate(final TagItem o1, final TagItem o2) {
                return o1.getId().equals(o2.getId());
            }

            @Override
            public int hash(final TagItem o) {
                return 0;
            }
        });
    }

    /**
     * Order matters: getUiVariables must look up the child views before setUiEventHandlers and
     * setUiValues use them. The colors are stored first because setUiValues reads them.
     */
    public TagFilter(@Nonnull final BaseNavigationActorView parentView, @Nonnull final View tagFilterLayout, int panelAccentColor, int panelForegroundColor, int panelBackgroundColor, int accentColor)
    {
        this.tagFilterLayout = tagFilterLayout;
        this.panelAccentColor = panelAccentColor;
        this.panelForegroundColor = panelForegroundColor;
        this.panelBackgroundColor = panelBackgroundColor;
        this.accentColor = accentColor;

        this.parentView = parentView;

        this.getUiVariables();
        this.setUiEventHandlers();
        this.setUiValues();
    }

    /**
     * The pending tags, custom tags and custom value are reseeded from the applied ones here.
     */
    public void showTagsMenu() {

        selectedTags.clear();
        selectedTags.putAll(filteredTags);
        selectedCustomTags.clear();
        selectedCustomTags.putAll(filteredCustomTags);
        selectedCustomValue = filteredCustomValue;

        // The texts are localized again on every open, not once in the constructor.
        this.tagFilterTitle.setText(LocalizationManager.getClassLocalizedString(this.getClass(), LOCALIZATION_TITLE_KEY));
        this.tagFilterResetButton.setText(LocalizationManager.getClassLocalizedString(this.getClass(), LOCALIZATION_RESET_BUTTON_KEY));
        this.tagFilterApplyButton.setText(LocalizationManager.getClassLocalizedString(this.getClass(), LOCALIZATION_APPLY_BUTTON_KEY));

        if(isGroupedTags()) {

            // The listener is removed before it is added, so reopening the panel never registers
            // it twice and it never fires twice per scroll.
            tagFilterRecyclerView.removeOnScrollListener(groupedScrollListener);
            tagFilterRecyclerView.addOnScrollListener(groupedScrollListener);

            // The cached grouped list keeps the custom value rows that were created when it was
            // built. Their highlighted value is reset to the applied one, so a chip tapped and
            // then discarded is not shown as chosen.
            for(RecyclerTagItem recyclerTagItem : this.getGroupedOrderedAvailableTags()) {
                if(recyclerTagItem instanceof CustomValuesRecyclerTagItem) {
                    ((CustomValuesRecyclerTagItem) recyclerTagItem).setFilteredCustomValue(filteredCustomValue);
                }
            }

            // setChildItems copies the rows into the adapter's own list and rebinds every row.
            tagRecyclerAdapter.setChildItems(this.getGroupedOrderedAvailableTags());

            // The header is made visible on open only when no custom value is applied; otherwise
            // it keeps the state the scroll listener left it in.
            if(this.getFilteredCustomValue() == null || this.getFilteredCustomValue().isEmpty()) {
                tagFilterPreviousGroup.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // Flat mode detaches the header listener. It also rebuilds the list on every open, so
            // the custom value row picks up the current applied value without any patching.
            tagFilterRecyclerView.removeOnScrollListener(groupedScrollListener);
            tagRecyclerAdapter.setChildItems(this.getOrderedAvailableTags());
        }

        this.tagFilterLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The icon is redrawn with a dot when any tag or custom tag is applied, or when a custom value
     * is applied and more than one custom value exists. Otherwise the plain tinted icon is
     * restored.
     */
    public void setFilterIconIndicator() {

        if(filterMenuItem == null) {
            return;
        }

        Drawable filterIconDrawable = AppCompatResources.getDrawable(this.tagFilterLayout.getContext(), R.drawable.ic_filter_list_white_24dp);

        // Example: availableCustomValues of ["All"] with filteredCustomValue "All" and no tags
        // applied gives no dot, because the list size is 1, not more than 1.
        if((filteredTags.size() > 0) || (filteredCustomValue != null && availableCustomValues.size() > 1) || filteredCustomTags.size() > 0) {
            int circleRadiusResourceId = R.dimen.tag_filter_selected_indicator_radius;
            int circleMarginTopResourceId = R.dimen.tag_filter_selected_indicator_marginTop;
            int circleMarginEndResourceId = R.dimen.tag_filter_selected_indicator_marginEnd;

            // getDimensionPixelSize converts the dimension resources to whole pixels for the
            // canvas arithmetic.
            int circleRadius = this.tagFilterLayout.getResources().getDimensionPixelSize(circleRadiusResourceId);
            int circleMarginTop = this.tagFilterLayout.getResources().getDimensionPixelSize(circleMarginTopResourceId);
            int circleMarginEnd = this.tagFilterLayout.getResources().getDimensionPixelSize(circleMarginEndResourceId);

            Paint p = new Paint();
            p.setColor(panelAccentColor);

            // Before Lollipop the drawable is wrapped and mutated. This gives it its own state, so
            // the color filter does not reach other users of the same resource.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                filterIconDrawable = DrawableCompat.wrap(filterIconDrawable).mutate();
            }

            // The bitmap matches the icon's intrinsic size. SRC_IN keeps the icon's alpha shape
            // and fills it with panelForegroundColor.
            Bitmap bitmap = Bitmap.createBitmap(filterIconDrawable.getIntrinsicWidth(), filterIconDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            filterIconDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            filterIconDrawable.setColorFilter(new PorterDuffColorFilter(panelForegroundColor, PorterDuff.Mode.SRC_IN));
            filterIconDrawable.draw(canvas);
            // The center is (width - (marginEnd + radius), marginTop + radius), so the circle's
            // edge sits marginEnd from the right and marginTop from the top. Example: width 72,
            // marginEnd 4, radius 6 gives a center x of 62, so the circle spans 56 to 68, which is
            // 4 pixels inside the right edge.
            canvas.drawCircle(bitmap.getWidth() - (circleMarginEnd + circleRadius), circleMarginTop + circleRadius, circleRadius, p);

            // A new bitmap-backed drawable replaces the menu icon on every call.
            filterMenuItem.setIcon(new BitmapDrawable(this.tagFilterLayout.getContext().getResources(), bitmap));
        }
        else {
            this.hideFilterIconIndicator();
        }
    }

    /**
     * Restores the plain icon without a dot, tinted with panelForegroundColor.
     */
    public void hideFilterIconIndicator() {

        if(filterMenuItem == null) {
            return;
        }

        Drawable filterIconDrawable = AppCompatResources.getDrawable(this.tagFilterLayout.getContext(), R.drawable.ic_filter_list_white_24dp);

        // mutate gives this drawable its own state, so the color filter is not shared with other
        // drawables loaded from the same resource.
        filterIconDrawable.mutate();
        filterIconDrawable.setColorFilter(panelForegroundColor, PorterDuff.Mode.SRC_IN);

        filterMenuItem.setIcon(filterIconDrawable);
    }

    /**
     * Each cast assumes the panel layout holds these ids with matching view types.
     */
    private void getUiVariables() {

        this.tagFilterTitle = (TextView)this.tagFilterLayout.findViewById(R.id.text_filter_title);
        this.tagFilterResetButton = (TextView)this.tagFilterLayout.findViewById(R.id.text_reset_filter);
        this.tagFilterApplyButton = (Button)this.tagFilterLayout.findViewById(R.id.button_apply_filter);
        this.tagFilterCloseButton = this.tagFilterLayout.findViewById(R.id.view_filter_close);
        this.tagFilterRecyclerView = (RecyclerView)tagFilterLayout.findViewById(R.id.recycler_tags_filter);
        this.tagFilterPreviousGroup = (TextView)this.tagFilterLayout.findViewById(R.id.text_tags_previews_group);
    }

    /**
     * The panel can be closed four ways. Reset and Apply change the applied filter and then call
     * their listener; the close button and a tap on the panel root only discard the pending
     * choice.
     */
    private void setUiEventHandlers() {

        tagFilterResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset sends the same analytics action as Apply, with a value of 0; Apply sends
                // the pending tag count instead.
                String screenName = parentView.getAnalyticsScreenTitle(null);
                GoogleAnalyticsUtils.getInstance().sendEvent("Catalog", "Filter Set", 0L, null, parentView.getNavigationActor().getClass().getSimpleName(), screenName);

                // Reset clears the pending and applied state for all three kinds of selection.
                selectedTags.clear();
                filteredTags.clear();

                selectedCustomTags.clear();
                filteredCustomTags.clear();

                selectedCustomValue = null;
                filteredCustomValue = null;

                // The icon is updated and the panel hidden before the listener runs, so the
                // listener sees the cleared state.
                setFilterIconIndicator();
                tagFilterLayout.setVisibility(View.GONE);

                // A listener is optional; a null listener means only the internal state changes.
                if(onResetButtonListener != null) {
                    onResetButtonListener.execute();
                }
            }
        });

        tagFilterApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String screenName = parentView.getAnalyticsScreenTitle(null);
                GoogleAnalyticsUtils.getInstance().sendEvent("Catalog", "Filter Set", (long) selectedTags.size(), null, parentView.getNavigationActor().getClass().getSimpleName(), screenName);

                // The pending maps are copied into the applied ones. The two maps stay separate,
                // so later taps do not alter the applied filter.
                filteredTags.clear();
                filteredTags.putAll(selectedTags);

                filteredCustomTags.clear();
                filteredCustomTags.putAll(selectedCustomTags);

                filteredCustomValue = selectedCustomValue;

                // As in Reset, state and icon are settled before onApplyButtonListener runs.
                setFilterIconIndicator();
                tagFilterLayout.setVisibility(View.GONE);

                if(onApplyButtonListener != null) {
                    onApplyButtonListener.execute();
                }
            }
        });

        // A tap on the panel root discards the pending choice and leaves the applied filter
        // untouched. The next showTagsMenu copies the applied state back into the pending state.
        tagFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedTags.clear();
                selectedCustomTags.clear();
                selectedCustomValue = null;
                tagFilterLayout.setVisibility(View.GONE);
            }
        });

        // The close button behaves exactly like a tap on the panel root.
        tagFilterCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedTags.clear();
                selectedCustomTags.clear();
                selectedCustomValue = null;
                tagFilterLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * One-time setup. The LinearLayoutManager installed here is required, because the scroll
     * listener and the divider decoration both cast to it.
     */
    private void setUiValues() {
        tagFilterPreviousGroup.setVisibility(View.GONE);

        tagFilterRecyclerView.setLayoutManager(new LinearLayoutManager(this.tagFilterLayout.getContext()));
        tagRecyclerAdapter = new TagRecyclerAdapter();
        tagFilterRecyclerView.setAdapter(tagRecyclerAdapter);

        // Besides dividers, this decoration adds bottom space under the last row.
        this.tagFilterRecyclerView.addItemDecoration(new SimpleDividerTagDecoration(this.tagFilterLayout.getContext()));

        // The apply button's background, or its current state drawable, must be a GradientDrawable
        // for the fill color cast to work.
        this.tagFilterApplyButton.setTextColor(this.panelForegroundColor);
        ((GradientDrawable)this.tagFilterApplyButton.getBackground().getCurrent()).setColor(this.panelBackgroundColor);
    }

    // Property setter/getter

    public void setAvailableTags(@Nullable List<TagItem> tags) {
        // The map is rebuilt from scratch, and a duplicate id keeps the last tag seen. A null or
        // empty list leaves no available tags.
        availableTags = new HashMap<>();
        if (tags != null && !tags.isEmpty()) {
            for (TagItem tagItem : tags) {
                availableTags.put(tagItem.getId(), tagItem);
            }
        }

        // Clearing both caches makes the grouped list and the grouped flag be recomputed from the
        // new tags.
        availableGroupedTagsList = null;

        isGroupedTags = null;
    }

    @Nullable
    public List<TagItem> getAvailableTags() {
        // Always returns a new list in HashMap iteration order, which is unspecified, so callers
        // sort it themselves.
        return new LinkedList<>(availableTags.values());
    }

    /**
     * Rebuilt keyed by id like setAvailableTags, but the grouped cache is left as it is.
     */
    public void setAvailableCustomTags(LinkedList<TagItem> availableTags) {
        availableCustomTags = new HashMap<>();
        if (availableTags != null && !availableTags.isEmpty()) {
            for (TagItem tagItem : availableTags) {
                availableCustomTags.put(tagItem.getId(), tagItem);
            }
        }
    }

    public List<TagItem> getAvailableCustomTags() {
        return new LinkedList<>(availableCustomTags.values());
    }

    public void setAvailableCustomValues(List<String> availableCustomValues) {
        // The list is stored by reference, so later changes the caller makes to it show up here.
        this.availableCustomValues = availableCustomValues;
    }

    public List<String> getAvailableCustomValues() {
        return this.availableCustomValues;
    }

    @Nullable
    public List<RecyclerTagItem> getOrderedAvailableTags() {
        List<TagItem> tagsList = getAvailableTags();

        if(tagsList == null) {
            return null;
        }

        if(tagsList.size() > 0) {
            // Tags with an order index come before tags without one; indexed tags sort ascending;
            // ties and null pairs fall back to case-insensitive title order. Example: (2,"b"),
            // (null,"a"), (1,"z"), (2,"a") sorts to (1,"z"), (2,"a"), (2,"b"), (null,"a").
            Collections.sort(tagsList, new Comparator<TagItem>() {
                @Override
                public int compare(TagItem lhs, TagItem rhs) {
                    if(((rhs.getOrderIndex() == null) && (lhs.getOrderIndex() != null)) ||
                            ((lhs.getOrderIndex() != null) && (rhs.getOrderIndex() != null) && (lhs.getOrderIndex() < rhs.getOrderIndex())))
                    {
                        return -1;
                    }
                    else if(((lhs.getOrderIndex() == null) && (rhs.getOrderIndex() != null)) ||
                            ((rhs.getOrderIndex() != null) && (lhs.getOrderIndex() != null) && (lhs.getOrderIndex() > rhs.getOrderIndex())))
                    {
                        return 1;
                    }
                    else
                    {
                        return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
                    }
                }
            });
        }

        List<RecyclerTagItem> tagItemList = new LinkedList<>();

        // Custom tags are not sorted; they follow the map's iteration order.
        if(getAvailableCustomTags() != null && getAvailableCustomTags().size() > 0) {
            for(TagItem tagItem : getAvailableCustomTags()) {
                tagItemList.add(new CustomTagItem(tagItem));
            }
        }

        if(getAvailableCustomValues() != null && getAvailableCustomValues().size() > 0) {
            // The anonymous subclass uses an instance initializer to set the title at creation.
            tagItemList.add(new TitleTagItem() {
                {
                    setTitle(getCustomValuesTitle());
                }
            });

            // The row takes a snapshot of the applied custom value as its highlighted chip.
            tagItemList.add(new CustomValuesRecyclerTagItem(getAvailableCustomValues(), getFilteredCustomValue()));
        }


        tagItemList.addAll(tagsList);

        return tagItemList;
    }

    @Nullable
    public List<RecyclerTagItem> getGroupedOrderedAvailableTags() {

        if(availableGroupedTagsList != null) {
            return availableGroupedTagsList;
        }

        List<TagItem> tagsList = getAvailableTags();

        availableGroupedTagsList = new LinkedList<>();

        if(getAvailableCustomTags() != null && getAvailableCustomTags().size() > 0) {
            for(TagItem tagItem : getAvailableCustomTags()) {
                availableGroupedTagsList.add(new CustomTagItem(tagItem));
            }
        }

        if(getAvailableCustomValues() != null && getAvailableCustomValues().size() > 0) {
            availableGroupedTagsList.add(new TitleTagItem() {
                {
                    setTitle(getCustomValuesTitle());
                }
            });

            availableGroupedTagsList.add(new CustomValuesRecyclerTagItem(getAvailableCustomValues(), getFilteredCustomValue()));
        }


        // With no tags, only the custom rows are returned, or null when there are none.
        if(tagsList == null || tagsList.size() == 0) {
            return availableGroupedTagsList != null && !availableGroupedTagsList.isEmpty() ? availableGroupedTagsList : null;
        }

        // tagParents maps a parent id to its tag, and tagGroups maps that parent tag to its
        // children. Caching parents means the linear search below runs once per distinct parent
        // id.
        Map<String, TagItem> tagParents = new HashMap<>();
        Map<TagItem, List<TagItem>> tagGroups = new HashMap<>();

        for(TagItem tag : tagsList) {
            if(tag.getParentId() != null) {
                String parentId = tag.getParentId();
                TagItem tagItem;

                if(tagParents.containsKey(parentId)) {
                    tagItem = tagParents.get(parentId);
                }
                else
                {
                    // Linear scan of all tags for the one whose id equals parentId.
                    tagItem = IterableUtils.find(tagsList, new Predicate<TagItem>() {
                        @Override
                        public boolean evaluate(TagItem arg0) {
                            return arg0.getId().equals(parentId);
                        }
                    });

                    // A child whose parent id matches no tag gets no group and is dropped from the
                    // list.
                    if(tagItem != null) {
                        tagParents.put(tagItem.getId(), tagItem);
                        tagGroups.put(tagItem, new LinkedList<TagItem>());
                    }
                }

                if(tagItem != null) {
                    tagGroups.get(tagItem).add(tag);
                }
            }
        }

        List<TagItem> tagParentsSorted = new LinkedList<>(tagParents.values());

        // The same ordering rule as the flat list: index ascending, indexed before unindexed, then
        // case-insensitive title.
        Collections.sort(tagParentsSorted, new Comparator<TagItem>() {
            @Override
            public int compare(TagItem lhs, TagItem rhs) {
                if(((rhs.getOrderIndex() == null) && (lhs.getOrderIndex() != null)) ||
                        ((lhs.getOrderIndex() != null) && (rhs.getOrderIndex() != null) && (lhs.getOrderIndex() < rhs.getOrderIndex())))
                {
                    return -1;
                }
                else if(((lhs.getOrderIndex() == null) && (rhs.getOrderIndex() != null)) ||
                        ((rhs.getOrderIndex() != null) && (lhs.getOrderIndex() != null) && (lhs.getOrderIndex() > rhs.getOrderIndex()))) {
                    return 1;
                }
                else
                {
                    return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
                }
            }
        });

        for(final TagItem tagParent : tagParentsSorted) {
            List<TagItem> childTagsList = tagGroups.get(tagParent);

            if(childTagsList.size() > 0) {
                if (availableGroupedTagsList != null) {
                    // The group's title row goes right before its sorted children.
                    availableGroupedTagsList.add(new TitleTagItem() {
                        {
                            setTitle(tagParent.getTitle());
                        }
                    });

                    Collections.sort(childTagsList, new Comparator<TagItem>() {
                        @Override
                        public int compare(TagItem lhs, TagItem rhs) {
                            if (((rhs.getOrderIndex() == null) && (lhs.getOrderIndex() != null)) ||
                                    ((lhs.getOrderIndex() != null) && (rhs.getOrderIndex() != null) && (lhs.getOrderIndex() < rhs.getOrderIndex())))
                            {
                                return -1;
                            }
                            else if (((lhs.getOrderIndex() == null) && (rhs.getOrderIndex() != null)) ||
                                    ((rhs.getOrderIndex() != null) && (lhs.getOrderIndex() != null) && (lhs.getOrderIndex() > rhs.getOrderIndex())))
                            {
                                return 1;
                            }
                            else
                            {
                                return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
                            }
                        }
                    });

                    availableGroupedTagsList.addAll(childTagsList);
                }
            }
        }

        return availableGroupedTagsList;
    }

    /**
     * The given tags become both the applied and the pending selection. The icon indicator is not
     * redrawn here.
     */
    public void setFilteredTags(@Nonnull List<TagItem> tags) {
        filteredTags = new HashMap<>();
        for(TagItem tagItem : tags) {
            filteredTags.put(tagItem.getId(), tagItem);
        }

        selectedTags.clear();
        selectedTags.putAll(filteredTags);
    }

    @Nullable
    public List<TagItem> getFilteredTags() {
        return new LinkedList<>(filteredTags.values());
    }

    public String getFilteredCustomValue() {
        return filteredCustomValue;
    }

    public void setFilteredCustomValue(String filteredCustomValue) {
        // The chained assignment sets the applied and the pending custom value to the same string.
        this.filteredCustomValue = this.selectedCustomValue = filteredCustomValue;
    }

    /**
     * Same as setFilteredTags, but for custom tags.
     */
    public void setFilteredCustomTags(@Nonnull List<TagItem> tags) {
        filteredCustomTags = new HashMap<>();
        for(TagItem tagItem : tags) {
            filteredCustomTags.put(tagItem.getId(), tagItem);
        }

        selectedCustomTags.clear();
        selectedCustomTags.putAll(filteredCustomTags);
    }

    @Nullable
    public List<TagItem> getFilteredCustomTags() {
        return new LinkedList<>(filteredCustomTags.values());
    }

    public void setFilterMenuItem(@Nonnull MenuItem filterMenuItem) {
        this.filterMenuItem = filterMenuItem;
    }

    public void setOnResetButtonListener(@Nonnull ExecuteOnViewClosure onResetButtonListener) {
        this.onResetButtonListener = onResetButtonListener;
    }

    public ExecuteOnViewClosure getOnResetButtonListener() {
        return this.onResetButtonListener;
    }

    public void setOnApplyButtonListener(@Nonnull ExecuteOnViewClosure onApplyButtonListener) {
        this.onApplyButtonListener = onApplyButtonListener;
    }

    public ExecuteOnViewClosure getOnApplyButtonListener() {
        return this.onApplyButtonListener;
    }

    /**
     * Computed from the available tags on first use and cached until setAvailableTags resets it to
     * null.
     */
    private boolean isGroupedTags() {
        if(isGroupedTags != null) {
            return isGroupedTags.booleanValue();
        }

        isGroupedTags = false;

        isGroupedTags = checkTagsIsGrouped(getAvailableTags());

        return isGroupedTags;
    }

    /**
     * Returns true as soon as one tag has a non-empty parentId. A null list, or one where every
     * parentId is null or empty, gives false.
     */
    public static boolean checkTagsIsGrouped(List<TagItem> tags) {
        if(tags != null) {
            for (TagItem tagItem : tags) {
                if (tagItem.getParentId() != null && !tagItem.getParentId().isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }

    public void setCustomValuesTitle(String customValuesTitle) {
        this.customValuesTitle = customValuesTitle;
    }

    public String getCustomValuesTitle() {
        return customValuesTitle;
    }

    /**
     * Marker type for list rows. TagItem must implement it, since plain tags are added to the same
     * row lists.
     */
    public interface RecyclerTagItem {

    }

    /**
     * Group header row; it carries only a title.
     */
    private class TitleTagItem implements RecyclerTagItem {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Holds the chip choices and the value currently highlighted in this row. Taps update the
     * highlight separately from the applied value.
     */
    private class CustomValuesRecyclerTagItem implements RecyclerTagItem {

        private List<String> availableCustomValues;
        private String filteredCustomValue;

        public CustomValuesRecyclerTagItem(List<String> availableCustomValues, String filteredCustomValue) {
            this.availableCustomValues = availableCustomValues;
            this.filteredCustomValue = filteredCustomValue;
        }

        public List<String> getAvailableCustomValues() {
            return availableCustomValues;
        }

        public String getFilteredCustomValue() {
            return filteredCustomValue;
        }

        public void setFilteredCustomValue(String filteredCustomValue) {
            this.filteredCustomValue = filteredCustomValue;
        }
    }

    /**
     * Wraps a custom tag so the adapter can tell it apart from a plain TagItem and bind it against
     * selectedCustomTags.
     */
    private class CustomTagItem implements RecyclerTagItem {
        private TagItem tagItem;

        public CustomTagItem(TagItem tagItem) {
            this.tagItem = tagItem;
        }

        public TagItem getTagItem() {
            return tagItem;
        }

        public void setTagItem(TagItem tagItem) {
            this.tagItem = tagItem;
        }
    }

    /**
     * Each row class maps to a view type. Plain tags fall through to super.getItemViewType, which
     * returns 0 by default.
     */
    protected class TagRecyclerAdapter extends RecyclerView.Adapter {

        public static final int TITLE_TAG_VIEW_TYPE = 2;
        public static final int CUSTOM_VALUES_VIEW_TYPE = 3;
        public static final int CUSTOM_TAG_VIEW_TYPE = 4;

        private List<RecyclerTagItem> childItems = new LinkedList<>();

        /**
         * Any type not listed, meaning plain tags, gets a TagViewHolder. Custom tags reuse the
         * same partial_tag_item layout with their own holder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == TITLE_TAG_VIEW_TYPE)
            {
                View tagView = LayoutInflater.from(parent.getContext()).inflate(R.layout.partial_tag_title_item, parent, false);
                return new TitleTagViewHolder(tagView);
            }
            else if(viewType == CUSTOM_VALUES_VIEW_TYPE)
            {
                View customTagView = LayoutInflater.from(parent.getContext()).inflate(R.layout.partial_tag_custom_values_item, parent, false);
                return new CustomValuesViewHolder(customTagView);
            }
            else if(viewType == CUSTOM_TAG_VIEW_TYPE)
            {
                View customTagView = LayoutInflater.from(parent.getContext()).inflate(R.layout.partial_tag_item, parent, false);
                return new CustomTagViewHolder(customTagView);
            }
            else
            {
                View tagView = LayoutInflater.from(parent.getContext()).inflate(R.layout.partial_tag_item, parent, false);
                return new TagViewHolder(tagView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
             if(childItems.get(position) instanceof TitleTagItem) {
                 ((TitleTagViewHolder)holder).setDataObject((TitleTagItem) childItems.get(position));
             }
             else if(childItems.get(position) instanceof CustomValuesRecyclerTagItem)
             {
                 ((CustomValuesViewHolder)holder).setDataObject((CustomValuesRecyclerTagItem) childItems.get(position));
             }
            else if(childItems.get(position) instanceof CustomTagItem)
            {
                ((CustomTagViewHolder)holder).setDataObject((CustomTagItem) childItems.get(position));
            }
             else
             {
                 ((TagViewHolder)holder).setDataObject((TagItem)childItems.get(position));
             }
        }

        @Override
        public int getItemCount() {
            return childItems.size();
        }

        /**
         * Used by the scroll listener to read the row at the first visible position.
         */
        public RecyclerTagItem getItem(int position) {
            return childItems.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            if(childItems.get(position) instanceof TitleTagItem)
                return TITLE_TAG_VIEW_TYPE;
            else if(childItems.get(position) instanceof CustomValuesRecyclerTagItem)
                return CUSTOM_VALUES_VIEW_TYPE;
            else if(childItems.get(position) instanceof CustomTagItem)
                return CUSTOM_TAG_VIEW_TYPE;
            else
                return super.getItemViewType(position);
        }

        /**
         * Copies the rows into the adapter's own list and refreshes everything, so later changes
         * to the caller's list do not reach the adapter.
         */
        public void setChildItems(List<RecyclerTagItem> childItems) {
            this.childItems.clear();
            this.childItems.addAll(childItems);
            this.notifyDataSetChanged();
        }

        /**
         * Header holder; its row gets no click handler, and its onClick is empty.
         */
        protected class TitleTagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TitleTagItem tagItem;

            private final TextView tagTitle;

            public TitleTagViewHolder(@Nonnull final View itemView) {
                super(itemView);

                itemView.setOnClickListener(null);

                this.tagTitle = (TextView)itemView.findViewById(R.id.text_tag_group_title);
            }

            public void setDataObject(@Nonnull final TitleTagItem tagItem) {
                this.tagItem = tagItem;

                this.tagTitle.setText(tagItem.getTitle());
            }

            @Override
            public void onClick(View v) {
            }
        }

        /**
         * Plain tag row: a tap adds or removes the tag in selectedTags and flips the check mark at
         * once, without notifying the adapter.
         */
        protected class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TagItem tagItem;

            private final View tagColorView;
            private final TextView tagTitle;
            private final ImageView tagSelectedIndicator;

            public TagViewHolder(@Nonnull final View itemView) {
                super(itemView);

                itemView.setOnClickListener(this);

                this.tagColorView = itemView.findViewById(R.id.view_tag_color);
                this.tagTitle = (TextView)itemView.findViewById(R.id.text_tag_title);
                this.tagSelectedIndicator = (ImageView)itemView.findViewById(R.id.image_tag_selected_indicator);
                // Check marks are tinted once per holder; recycled holders keep the tint.
                this.tagSelectedIndicator.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            }

            public void setDataObject(@Nonnull final TagItem tagItem) {
                this.tagItem = tagItem;

                // The color swatch is removed from the layout when the tag has no color; otherwise
                // ColorUtils parses the color string.
                if(this.tagItem.getColor() == null || this.tagItem.getColor().isEmpty()) {
                    this.tagColorView.setVisibility(View.GONE);
                }
                else
                {
                    this.tagColorView.setVisibility(View.VISIBLE);
                    this.tagColorView.setBackgroundColor(ColorUtils.parseColor(this.tagItem.getColor()));
                }

                this.tagTitle.setText(this.tagItem.getTitle());

                // The check mark shows the pending selection. INVISIBLE keeps its space, so row
                // widths do not shift when it is toggled.
                if(selectedTags.containsKey(this.tagItem.getId())) {
                    this.tagSelectedIndicator.setVisibility(View.VISIBLE);
                }
                else {
                    this.tagSelectedIndicator.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onClick(View v) {
                if(selectedTags.containsKey(this.tagItem.getId())) {
                    this.tagSelectedIndicator.setVisibility(View.INVISIBLE);

                    selectedTags.remove(this.tagItem.getId());
                }
                else {
                    this.tagSelectedIndicator.setVisibility(View.VISIBLE);

                    selectedTags.put(this.tagItem.getId(), this.tagItem);
                }
            }
        }

        /**
         * Same behavior as TagViewHolder, but it reads and writes selectedCustomTags.
         */
        protected class CustomTagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TagItem tagItem;

            private final View tagColorView;
            private final TextView tagTitle;
            private final ImageView tagSelectedIndicator;

            public CustomTagViewHolder(@Nonnull final View itemView) {
                super(itemView);

                itemView.setOnClickListener(this);

                this.tagColorView = itemView.findViewById(R.id.view_tag_color);
                this.tagTitle = (TextView)itemView.findViewById(R.id.text_tag_title);
                this.tagSelectedIndicator = (ImageView)itemView.findViewById(R.id.image_tag_selected_indicator);
                this.tagSelectedIndicator.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            }

            public void setDataObject(@Nonnull final CustomTagItem customTagItem) {
                this.tagItem = customTagItem.getTagItem();

                if(this.tagItem.getColor() == null || this.tagItem.getColor().isEmpty()) {
                    this.tagColorView.setVisibility(View.GONE);
                }
                else
                {
                    this.tagColorView.setVisibility(View.VISIBLE);
                    this.tagColorView.setBackgroundColor(ColorUtils.parseColor(this.tagItem.getColor()));
                }

                this.tagTitle.setText(this.tagItem.getTitle());

                if(selectedCustomTags.containsKey(this.tagItem.getId())) {
                    this.tagSelectedIndicator.setVisibility(View.VISIBLE);
                }
                else {
                    this.tagSelectedIndicator.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onClick(View v) {
                if(selectedCustomTags.containsKey(this.tagItem.getId())) {
                    this.tagSelectedIndicator.setVisibility(View.INVISIBLE);

                    selectedCustomTags.remove(this.tagItem.getId());
                }
                else {
                    this.tagSelectedIndicator.setVisibility(View.VISIBLE);

                    selectedCustomTags.put(this.tagItem.getId(), this.tagItem);
                }
            }
        }

        /**
         * Row with one chip per custom value laid out in a FlexboxLayout. Exactly one chip is
         * highlighted at a time.
         */
        protected class CustomValuesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private CustomValuesRecyclerTagItem customValuesRecyclerTagItem;

            private final FlexboxLayout flexboxTagsContainer;
            private final View view;

            /**
             * Chips from the current bind, kept so selectCustomView can restyle all of them.
             */
            private List<TextView> tagViews = new LinkedList<>();

            public CustomValuesViewHolder(@Nonnull final View itemView) {
                super(itemView);

                itemView.setOnClickListener(null);

                this.flexboxTagsContainer = (FlexboxLayout) itemView.findViewById(R.id.flexbox_tags_container);
                this.view = itemView;
            }

            /**
             * All chips are removed and rebuilt on every bind, so a recycled holder never shows
             * chips from an earlier row.
             */
            public void setDataObject(@Nonnull final CustomValuesRecyclerTagItem customValuesRecyclerTagItem) {
                this.customValuesRecyclerTagItem = customValuesRecyclerTagItem;

                this.flexboxTagsContainer.removeAllViews();
                tagViews.clear();

                if(customValuesRecyclerTagItem.getAvailableCustomValues() != null && !customValuesRecyclerTagItem.getAvailableCustomValues().isEmpty()) {
                    for(String value : customValuesRecyclerTagItem.getAvailableCustomValues()) {
                        TextView tagView = createTagView(value);
                        tagViews.add(tagView);
                        flexboxTagsContainer.addView(tagView);
                    }
                }
            }

            /**
             * Width, height, margins and text size come from dimension resources. COMPLEX_UNIT_PX
             * is used because getDimensionPixelSize already returns pixels.
             */
            private TextView createTagView(final String customViewValue) {
                TextView tagView = new TextView(this.view.getContext());
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(this.view.getResources().getDimensionPixelSize(R.dimen.tag_filter_custom_value_width),this.view.getResources().getDimensionPixelSize(R.dimen.tag_filter_custom_value_height));
                layoutParams.setMargins(this.view.getResources().getDimensionPixelSize(R.dimen.tag_filter_custom_value_margin),this.view.getResources().getDimensionPixelSize(R.dimen.tag_filter_custom_value_margin),0,0);
                tagView.setLayoutParams(layoutParams);
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.view.getResources().getDimensionPixelSize(R.dimen.tag_filter_custom_value_textSize));
                tagView.setGravity(Gravity.CENTER);
                tagView.setTextAppearance(this.view.getContext(), R.style.GarnetecBaseTheme_TextView_Roboto);

                // mutate gives each chip its own GradientDrawable state, so coloring one chip does
                // not recolor the others that share the resource.
                GradientDrawable drawable = (GradientDrawable) AppCompatResources.getDrawable(this.view.getContext(), R.drawable.npa_tag_view_background).mutate().getCurrent();

                // A chip is highlighted when its value equals the row's highlighted value.
                if(customViewValue.equals(customValuesRecyclerTagItem.getFilteredCustomValue())) {

                    drawable.setColor(accentColor);

                    tagView.setTextColor(this.view.getResources().getColor(R.color.tag_filter_custom_value_selected_text));
                }
                else {
                    drawable.setColor(this.view.getResources().getColor(R.color.tag_filter_custom_value_background));

                    tagView.setTextColor(this.view.getResources().getColor(R.color.tag_filter_custom_value_text));
                }

                tagView.setBackground(drawable);

                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectCustomView(customViewValue);
                    }
                });

                tagView.setText(customViewValue);

                return tagView;
            }

            /**
             * Tapping the already highlighted chip does nothing, so a chip cannot be deselected.
             * Any other tap sets the row's highlight and the pending custom value, then recolors
             * every chip.
             */
            private void selectCustomView(final String customViewValue) {

                if(customViewValue.equals(customValuesRecyclerTagItem.getFilteredCustomValue())) {
                    return;
                }

                customValuesRecyclerTagItem.setFilteredCustomValue(customViewValue);

                selectedCustomValue = customViewValue;

                for(TextView tagView : tagViews) {
                    // Each chip's background is its own mutated GradientDrawable, so setting its
                    // color here affects only that chip.
                    GradientDrawable drawable = (GradientDrawable) tagView.getBackground().getCurrent();

                    if(tagView.getText().equals(customViewValue)) {

                        drawable.setColor(accentColor);

                        tagView.setTextColor(this.view.getResources().getColor(R.color.tag_filter_custom_value_selected_text));
                    }
                    else {
                        drawable.setColor(this.view.getResources().getColor(R.color.tag_filter_custom_value_background));

                        tagView.setTextColor(this.view.getResources().getColor(R.color.tag_filter_custom_value_text));
                    }

                    tagView.setBackground(drawable);
                }
            }

            @Override
            public void onClick(View v) {

            }
        }
    }

    /**
     * Adds bottom space after the last row and draws a divider under each row, except title rows
     * and rows directly followed by a title row.
     */
    public class SimpleDividerTagDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        /**
         * With this constructor mDivider stays null, so no dividers are drawn, but the last-row
         * space is still added.
         */
        public SimpleDividerTagDecoration() {}

        public SimpleDividerTagDecoration(final @Nonnull Context context) {
            mDivider = AppCompatResources.getDrawable(context, R.drawable.tags_decorator_line_divider);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // state.getItemCount gives the adapter's current row count, which is used to find the
            // last row.
            int itemCount = state.getItemCount();

            int position = parent.getChildAdapterPosition(view);

            // Views being removed or not yet bound report NO_POSITION and get no extra offset.
            if(position == RecyclerView.NO_POSITION) {
                return;
            }

            // The last row gets bottom space equal to the apply-button height dimension.
            if(itemCount > 0 && position == itemCount - 1) {
                outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.tag_filter_apply_height);
            } else {
                super.getItemOffsets(outRect, view, parent, state);
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (mDivider == null) {
                return;
            }

            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            // Child i is taken to be adapter position first + i, which assumes the attached
            // children are laid out in order from the first visible one.
            LinearLayoutManager lm = (LinearLayoutManager) parent.getLayoutManager();
            final int first = lm.findFirstVisibleItemPosition();
            final int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; i++) {
                // The last child keeps nextVieType 0, which is never the title type, so its
                // divider depends only on its own type.
                int nextVieType = 0;

                int viewType = parent.getAdapter().getItemViewType(first + i);
                if(i < childCount-1) {
                    nextVieType = parent.getAdapter().getItemViewType(first + i + 1);
                }

                // Example: rows title, tag, tag, title, tag get dividers under the second row and
                // the last row only.
                if(viewType != TagRecyclerAdapter.TITLE_TAG_VIEW_TYPE && nextVieType != TagRecyclerAdapter.TITLE_TAG_VIEW_TYPE ) {
                    final View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    // The divider starts just below the child's bottom margin and is as tall as
                    // the drawable's intrinsic height.
                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = top + mDivider.getIntrinsicHeight();

                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }
        }
    }

}
