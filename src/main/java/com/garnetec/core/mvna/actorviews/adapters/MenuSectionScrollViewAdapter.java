/*
 * Turns a list of menu sections into views for a SectionScrollView: each section becomes either a
 * vertical list or a three-column grid, and each header or child item gets a view holder picked by
 * the ItemType enum. ItemType maps an item's runtime class, and for plain menu items its parent
 * section's template, to a layout resource id that also serves as the view type;
 * onCreateViewHolder maps that id back to inflate the matching layout. Binding hands the holder
 * its item, records its (section, item) position with -1 meaning the header, and marks it selected
 * when that position equals the inherited selected position. Holder clicks go through one shared
 * closure that updates the selection, redraws and notifies listeners. Badge and profile listeners
 * that holders register keep badge text and the profile header current after the first bind.
 */
package com.garnetec.core.mvna.actorviews.adapters;

import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.garnetec.core.R;
import com.garnetec.core.authentication.UpdateCurrentProfileListener;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.controls.SectionScrollView;
import com.garnetec.core.controls.StatefullDraweeView;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.MenuNavigationActorObjects;
import com.garnetec.core.mvna.navigationactors.dto.TabsNavigationActorObjects;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.badges.UpdateBadgeListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MenuSectionScrollViewAdapter
        extends SectionScrollView.SectionScrollViewAdapter<MenuSectionScrollViewAdapter.MenuViewHolder>
{
    /**
     * Tile sections fill rows left to right across this many columns, so the child at index 3
     * starts the second row.
     */
    static final int GRID_COLUMN_COUNT = 3;
    private static final String TAG = MenuSectionScrollViewAdapter.class.getSimpleName();
    /**
     * The constructor keeps the given list reference and every count and lookup reads it directly,
     * so it must not be null and its indexes are the section positions used by binding, selection
     * and getFirstPositionByActorId.
     */
    private List<MenuNavigationActorObjects.Section> sections;

    public MenuSectionScrollViewAdapter(List<MenuNavigationActorObjects.Section> sections)
    {
        this.sections = sections;
    }

    @Override
    public int getSectionCount()
    {
        return sections.size();
    }

    @Override
    public int getSectionItemCount(int sectionPosition)
    {
        // Counts only child items; a section's header is reported separately through
        // getHeaderViewType, so a section with a header and three children returns 3 here.
        return sections.get(sectionPosition).getChildItems().size();
    }

    @Override
    @Nonnull
    public ViewGroup getSectionView(@Nonnull ViewGroup parent, int sectionPosition)
    {
        ViewGroup view;

        // The section template decides the container: list sections stack children vertically,
        // tile sections lay them out in a grid.
        switch(sections.get(sectionPosition).getSectionTemplate())
        {
            case list:
            {
                view = new LinearLayout(parent.getContext());
                ((LinearLayout)view).setOrientation(LinearLayout.VERTICAL);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                break;
            }
            case tiles:
            {
                // With horizontal orientation and three columns the grid places children row by
                // row, and turning off default margins leaves spacing to the top margin each tile
                // holder sets plus the bottom padding below.
                view = new GridLayout(parent.getContext());
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                // Bottom padding uses the same dimension as each tile's top margin, so the last
                // row gets as much space beneath it as each row has above it.
                view.setPadding(0, 0, 0, parent.getContext().getResources().getDimensionPixelSize(R.dimen.menu_item_section_tiles_item_horizontal_margin));
                ((GridLayout)view).setOrientation(GridLayout.HORIZONTAL);
                ((GridLayout)view).setColumnCount(GRID_COLUMN_COUNT);
                ((GridLayout)view).setUseDefaultMargins(false);
                break;
            }
            default:
            {
                GarnetecLogger.logError(TAG, "Unsupported menu section type");
                view = null;
                break;
            }
        }

        // The container takes the section's background color, the same value
        // getSectionBackgroundColor returns for this section.
        view.setBackgroundColor(ColorUtils.parseColor(sections.get(sectionPosition).getBackgroundColor()));

        return view;
    }

    @Override
    public int getSectionDividerMargin(@Nonnull ViewGroup sectionView, int sectionPosition)
    {
        // Only list sections get a divider margin from resources; tile sections and any other
        // template return 0.
        int dividerMargin = 0;

        switch(sections.get(sectionPosition).getSectionTemplate())
        {
            case list:
            {
                dividerMargin = sectionView.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.menu_item_section_list_divider_margin);
                break;
            }
            default:
            {
                break;
            }
        }

        return dividerMargin;
    }

    @Override
    public int getSectionBackgroundColor(@Nonnull ViewGroup sectionView, int sectionPosition)
    {
        return ColorUtils.parseColor(sections.get(sectionPosition).getBackgroundColor());
    }

    @Nullable
    @Override
    public Integer getHeaderViewType(int sectionPosition)
    {
        // Returns null when the section entry or its header is missing, so a header type is only
        // computed for headers that exist.
        MenuNavigationActorObjects.Section section = sections.get(sectionPosition);

        if(section == null || section.getHeader() == null)
        {
            return null;
        }

        // The header's class picks the constant, so a ProfileHeader yields the profile header
        // layout id as its view type.
        return ItemType.get(section.getHeader()).type();
    }

    @Override
    public int getItemViewType(int sectionPosition, int itemPosition)
    {
        // A child MenuItem whose parent section uses the tiles template resolves to
        // MENU_TILES_ITEM and returns that layout id.
        return ItemType.get(sections.get(sectionPosition).getChildItems().get(itemPosition)).type();
    }

    @Override
    @Nonnull
    public SectionScrollView.SectionScrollViewHolder onCreateViewHolder(
            @Nonnull ViewGroup parent, int viewType)
    {
        // The view type must be one of the layout ids the ItemType constants return; any other
        // value makes ItemType.get throw.
        return ItemType.get(viewType).holder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(@Nonnull MenuViewHolder holder, int sectionPosition)
    {
        // A section position at or past the end of the list leaves the holder unbound.
        if(sections.size() <= sectionPosition)
            return;

        holder.setActorInfo(sections.get(sectionPosition).getHeader());
        // Item position -1 marks the header, the same marker the selection check below and
        // getFirstPositionByActorId use.
        holder.setItemPositionTuple(new SectionScrollView.ItemPositionTuple(sectionPosition, -1));

        // Set state
        holder.setSelected(selectedItemPosition != null &&
                selectedItemPosition.getSectionPosition() == sectionPosition &&
                selectedItemPosition.getItemPosition() == -1);

        // OnClick send and setup listener
        holder.setOnClickClosure(onClickItemClosure);
    }

    /**
     * Binds a child the same way as a header, then shows the divider under every item except the
     * last, so in a three-item section positions 0 and 1 get dividers and position 2 does not;
     * setActorInfo runs before setShowDivider because the divider color is read from the bound
     * item's parent section.
     */
    @Override
    public void onBindItemViewHolder(@Nonnull MenuViewHolder holder, int sectionPosition, int itemPosition)
    {
        if(sections.size() <= sectionPosition)
            return;

        holder.setActorInfo(sections.get(sectionPosition).getChildItems().get(itemPosition));
        holder.setItemPositionTuple(new SectionScrollView.ItemPositionTuple(sectionPosition, itemPosition));

        // Set state
        holder.setSelected(selectedItemPosition != null &&
                selectedItemPosition.getSectionPosition() == sectionPosition &&
                selectedItemPosition.getItemPosition() == itemPosition);

        // OnClick send and setup listener
        holder.setOnClickClosure(onClickItemClosure);

        // Setup divider
        holder.setShowDivider(itemPosition < getSectionItemCount(sectionPosition) - 1);
    }

    /**
     * Does nothing until the adapter is attached to a scroll view; otherwise asks it to rebuild
     * from the current sections.
     */
    public void refreshMenu()
    {
        if(sectionScrollView != null)
        {
            sectionScrollView.onDataChanged();
        }
    }

    /**
     * Scans sections in order, checking each header before that section's children, and returns
     * the first match or null; for example, if section 0's header has no actor id and its child 2
     * has actorId 7, asking for 7 returns (0, 2).
     */
    @Nullable
    public SectionScrollView.ItemPositionTuple getFirstPositionByActorId(int actorId)
    {
        SectionScrollView.ItemPositionTuple result = null;

        // The result == null condition ends both loops as soon as a match is found, so later
        // sections are never examined.
        for(int sectionPosition = 0; sectionPosition < sections.size() && result == null; sectionPosition++)
        {
            MenuNavigationActorObjects.MenuItem header = sections.get(sectionPosition).getHeader();
            // Headers without an actor id, or missing headers, are skipped rather than compared.
            if(header != null && header.getActorId() != null && header.getActorId().intValue() == actorId)
            {
                result = new SectionScrollView.ItemPositionTuple(sectionPosition, -1);
            }

            List<MenuNavigationActorObjects.MenuItem> childItems = sections.get(sectionPosition).getChildItems();
            // When the header matched, result is already set and this loop does not run, so the
            // header wins over any child with the same id.
            for(int itemPosition = 0; itemPosition < childItems.size() && result == null; itemPosition++)
            {
                // Null child entries are tolerated and treated as having no actor id.
                Integer itemActorId = childItems.get(itemPosition) != null
                        ? childItems.get(itemPosition).getActorId() : null;
                if(itemActorId != null && itemActorId.intValue() == actorId)
                {
                    result = new SectionScrollView.ItemPositionTuple(sectionPosition, itemPosition);
                }
            }
        }

        return result;
    }

    /**
     * One closure instance is handed to every bound holder, so all clicks funnel through the same
     * selection logic.
     */
    private SectionScrollView.OnClickClosure<ClickAction> onClickItemClosure = new SectionScrollView.OnClickClosure<ClickAction>()
    {
        @Override
        public void onItemClick(SectionScrollView.ItemPositionTuple itemPositionTuple)
        {
            // Clicking the position that is already selected does nothing: no redraw and no
            // listener call.
            if(MenuSectionScrollViewAdapter.this.selectedItemPosition == null ||
                    MenuSectionScrollViewAdapter.this.selectedItemPosition.getSectionPosition() != itemPositionTuple.getSectionPosition() ||
                    MenuSectionScrollViewAdapter.this.selectedItemPosition.getItemPosition() != itemPositionTuple.getItemPosition())
            {
                // The selection is stored before the redraw so the rebinding pass marks the newly
                // clicked holder selected and clears the old one; listeners are told only after
                // that.
                MenuSectionScrollViewAdapter.this.selectedItemPosition = itemPositionTuple;
                MenuSectionScrollViewAdapter.this.sectionScrollView.onDataChanged();
                MenuSectionScrollViewAdapter.this.notifyOnClickListeners(itemPositionTuple);
            }
        }

        @Override
        public void onActionClick(ClickAction action)
        {
            // Actions such as login do not change the selection and are always forwarded.
            MenuSectionScrollViewAdapter.this.notifyOnClickListeners(action);
        }
    };

    /**
     * get(item) returns the first constant whose is() accepts the item, so the header constants
     * are tested before the two plain-item constants; a MenuItem with no parent section or a
     * template other than list or tiles matches none and makes get throw.
     */
    protected enum ItemType
    {
        PROFILE_HEADER
                {
                    @Override
                    boolean is(@Nonnull TabsNavigationActorObjects.ActorInfoTuple item)
                    {
                        return item instanceof MenuNavigationActorObjects.ProfileHeader;
                    }

                    // The layout id doubles as the view type, so each constant must return a
                    // distinct id for get(int) to find its way back to the right holder.
                    int type()
                    {
                        return R.layout.item_menu_profile_header;
                    }

                    @Nonnull
                    MenuViewHolder holder(@Nonnull ViewGroup parent)
                    {
                        // Inflating with attachToRoot false gives the view layout params sized for
                        // the parent without adding it, leaving placement to the scroll view.
                        View view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_menu_profile_header, parent, false);
                        return new MenuProfileViewHolder(view);
                    }
                },
        SUBTITLE_HEADER
                {
                    @Override
                    boolean is(@Nonnull TabsNavigationActorObjects.ActorInfoTuple item)
                    {
                        return item instanceof MenuNavigationActorObjects.SubtitleHeader;
                    }

                    int type()
                    {
                        return R.layout.item_menu_subtitle_header;
                    }

                    @Nonnull
                    MenuViewHolder holder(@Nonnull ViewGroup parent)
                    {
                        View view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_menu_subtitle_header, parent, false);
                        return new MenuSubtitleViewHolder(view);
                    }
                },
        LOGO_HEADER
                {
                    @Override
                    boolean is(@Nonnull TabsNavigationActorObjects.ActorInfoTuple item)
                    {
                        return item instanceof MenuNavigationActorObjects.LogoHeader;
                    }

                    int type()
                    {
                        return R.layout.item_menu_logo_header;
                    }

                    @Nonnull
                    MenuViewHolder holder(@Nonnull ViewGroup parent)
                    {
                        View view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_menu_logo_header, parent, false);
                        return new MenuLogoViewHolder(view);
                    }
                },
        MENU_LIST_ITEM
                {
                    @Override
                    boolean is(@Nonnull TabsNavigationActorObjects.ActorInfoTuple item)
                    {
                        // A plain menu item is a list item only when its parent section exists and
                        // uses the list template.
                        return item instanceof MenuNavigationActorObjects.MenuItem &&
                                ((MenuNavigationActorObjects.MenuItem) item).getParentSection() != null &&
                                ((MenuNavigationActorObjects.MenuItem) item).getParentSection().getSectionTemplate() ==
                                        MenuNavigationActorObjects.SectionTemplate.list;
                    }

                    int type()
                    {
                        return R.layout.item_menu_section_list_item;
                    }

                    @Nonnull
                    MenuViewHolder holder(@Nonnull ViewGroup parent)
                    {
                        View view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_menu_section_list_item, parent, false);
                        return new MenuViewHolder(view);
                    }
                },
        MENU_TILES_ITEM
                {
                    @Override
                    boolean is(@Nonnull TabsNavigationActorObjects.ActorInfoTuple item)
                    {
                        return item instanceof MenuNavigationActorObjects.MenuItem &&
                                ((MenuNavigationActorObjects.MenuItem) item).getParentSection() != null &&
                                ((MenuNavigationActorObjects.MenuItem) item).getParentSection().getSectionTemplate() ==
                                        MenuNavigationActorObjects.SectionTemplate.tiles;
                    }

                    int type()
                    {
                        return R.layout.item_menu_section_tiles_item;
                    }

                    @Nonnull
                    MenuViewHolder holder(@Nonnull ViewGroup parent)
                    {
                        View view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_menu_section_tiles_item, parent, false);

                        // Weight 1 on both the row and the column spec lets the grid share spare
                        // space evenly, so the three tiles in a row take equal widths.
                        GridLayout.LayoutParams newLP = new GridLayout.LayoutParams(
                                GridLayout.spec(GridLayout.UNDEFINED, 1f),
                                GridLayout.spec(GridLayout.UNDEFINED, 1f));

                        // Only the top margin is set, which together with the grid's bottom
                        // padding spaces the rows.
                        newLP.setMargins(0, view.getResources().getDimensionPixelSize(
                                R.dimen.menu_item_section_tiles_item_horizontal_margin),
                                0, 0);
                        view.setLayoutParams(newLP);

                        return new MenuViewHolder(view);
                    }
                };

        abstract boolean is(@Nonnull TabsNavigationActorObjects.ActorInfoTuple item);

        abstract int type();

        @Nonnull
        abstract MenuViewHolder holder(@Nonnull ViewGroup parent);

        /**
         * Resolves an item to its constant by class and section template; throws a
         * RuntimeException when no constant accepts it.
         */
        static ItemType get(TabsNavigationActorObjects.ActorInfoTuple item)
        {
            for(ItemType type : values())
            {
                if(type.is(item))
                    return type;
            }

            throw new RuntimeException("Not found menu view type");
        }

        /**
         * Reverse lookup from a view type (layout id) to its constant; throws a RuntimeException
         * for an id no constant returns.
         */
        static ItemType get(int viewType)
        {
            for(ItemType type : values())
            {
                if(type.type() == viewType)
                    return type;
            }

            throw new RuntimeException("Not found menu view type");
        }
    }

    /**
     * Views found by id may be missing from a given layout, hence the null checks on icon, title,
     * divider and badge; itemLayout is used unchecked, so every layout used with this holder must
     * contain layout_menu_item.
     */
    public static class MenuViewHolder extends SectionScrollView.SectionScrollViewHolder
            implements View.OnClickListener
    {
        protected final View itemLayout;
        protected final SimpleDraweeView itemIcon;
        protected final TextView itemTitle;
        /**
         * Set at each bind from the adapter's shared closure and used by the click handlers.
         */
        protected SectionScrollView.OnClickClosure onClickClosure;

        private MenuNavigationActorObjects.MenuItem actorInfo;
        private final View itemDivider;
        private final TextView itemBadgeText;
        /**
         * Created at most once per holder, on the first bind that has a badge id.
         */
        private UpdateBadgeListener updateBadgeListener = null;

        public MenuViewHolder(@Nonnull View itemView)
        {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.layout_menu_item);
            itemIcon = itemView.findViewById(R.id.simpledrawee_menu_item_icon);
            itemTitle = itemView.findViewById(R.id.text_menu_item_title);
            itemDivider = itemView.findViewById(R.id.view_menu_item_divider);
            itemBadgeText = itemView.findViewById(R.id.text_menu_item_badge_value);
        }

        @Override
        public void onClick(@Nonnull View v)
        {
            // Items without an actor id keep a click listener but ignore clicks, so they are never
            // selected.
            if(actorInfo.getActorId() != null)
            {
                // Marking the row selected before calling the closure gives immediate feedback;
                // the closure's redraw then rebinds all holders with the stored selection.
                setSelected(true);
                onClickClosure.onItemClick(getItemPositionTuple());
            }
        }

        @Override
        public void setShowDivider(boolean showDivider)
        {
            if(itemDivider != null)
            {
                itemDivider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
                // Reads the parent section of the bound item, so this relies on setActorInfo
                // having been called first and on that item having a parent section.
                itemDivider.setBackgroundColor(ColorUtils.parseColor(
                        actorInfo.getParentSection().getDividerColor()));
            }
        }

        public void setActorInfo(@Nonnull TabsNavigationActorObjects.ActorInfoTuple actorInfo)
        {
            // The item must be a MenuItem or this cast throws ClassCastException; header
            // subclasses override this method with their own casts.
            this.actorInfo = (MenuNavigationActorObjects.MenuItem)actorInfo;

            if(itemTitle != null)
            {
                itemTitle.setText(this.actorInfo.getTitle());
            }
            if(itemIcon != null)
            {
                // The icon string is parsed as a URI and loaded by the drawee view.
                itemIcon.setImageURI(Uri.parse(this.actorInfo.getIcon()));
            }
            // Selectors come from the parent section, so items without one keep the layout's
            // default background and colors.
            if(this.actorInfo.getParentSection() != null)
            {
                setSelectors();
            }

            itemLayout.setOnClickListener(this);

            // The listener is registered for the badge id of the first item bound with a badge;
            // later binds leave that registration as it is.
            if(this.actorInfo.getBadgeId() != null && updateBadgeListener == null)
            {
                updateBadgeListener = new UpdateBadgeListener()
                {
                    @Override
                    public void badgeUpdated(@Nonnull String badgeId, int badgeValue)
                    {
                        if(itemBadgeText != null)
                        {
                            // Posting to the main looper lets badge updates arrive on any thread
                            // while the view itself is changed on the UI thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Zero or negative values hide the badge; 42 shows "42" and
                                    // 1500 shows "999+".
                                    if(badgeValue > 0)
                                    {
                                        if (badgeValue > 999)
                                        {
                                            itemBadgeText.setText("999+");
                                        } else
                                        {
                                            itemBadgeText.setText(String.valueOf(badgeValue));
                                        }
                                        itemBadgeText.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        itemBadgeText.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
                };
                MenuNavigationActor.addBadgeListener(this.actorInfo.getBadgeId(), updateBadgeListener);
            }
        }

        /**
         * Applies the parent section's state lists so pressed and selected states restyle the row
         * background, title and icon.
         */
        protected void setSelectors()
        {
            if(actorInfo.getParentSection().getBackgroundSelector() != null)
            {
                itemLayout.setBackground(actorInfo.getParentSection().getBackgroundSelector());
            }

            if(itemTitle != null && actorInfo.getParentSection().getTextSelector() != null)
            {
                itemTitle.setTextColor(actorInfo.getParentSection().getTextSelector());
            }
            // The exact class comparison means only a StatefullDraweeView itself takes the icon
            // selector; subclasses are skipped.
            if(itemIcon != null && StatefullDraweeView.class == itemIcon.getClass() &&
                        actorInfo.getParentSection().getIconSelector() != null)
            {
                ((StatefullDraweeView)itemIcon).setColorStateList(
                        actorInfo.getParentSection().getIconSelector());
            }
            if(itemBadgeText != null && actorInfo.getBadgeId() != null)
            {
                itemBadgeText.setTextColor(ColorUtils.parseColor(actorInfo.getParentSection().getBadgeForegroundColor()));
                // The badge background's current drawable must be a GradientDrawable, or this cast
                // throws; only its fill color is replaced with the section's badge background
                // color.
                GradientDrawable backgroundGradient = (GradientDrawable)itemBadgeText.getBackground().getCurrent();
                backgroundGradient.setColor(ColorUtils.parseColor(actorInfo.getParentSection().getBadgeBackgroundColor()));
            }
        }

        public void setSelected(boolean selected)
        {
            itemLayout.setSelected(selected);
        }

        public void setOnClickClosure(@Nonnull SectionScrollView.OnClickClosure onClickClosure)
        {
            this.onClickClosure = onClickClosure;
        }
    }

    /**
     * Profile header holder whose bind does its profile lookups on a background thread and posts
     * each view change back to the UI thread.
     */
    public static class MenuProfileViewHolder extends MenuViewHolder
    {
        /**
         * Handler on the main looper used to run setColors after the background bind.
         */
        private final Handler uiThreadHandler;
        private MenuNavigationActorObjects.ProfileHeader profileActorInfo;
        private ImageView arrowImage;
        private View itemView;
        private UpdateCurrentProfileListener updateCurrentProfileListener = null;

        public MenuProfileViewHolder(@Nonnull View itemView)
        {
            super(itemView);

            uiThreadHandler = new Handler(itemView.getContext().getMainLooper());
            arrowImage =  itemView.findViewById(R.id.image_menu_item_profile_arrow);
            this.itemView = itemView;
        }

        @Override
        public void setActorInfo(@Nonnull final TabsNavigationActorObjects.ActorInfoTuple actorInfo)
        {
            // Returns at once; the real bind runs on a background thread from
            // ThreadExecutorManager, so the profile photo URI and generated icon are fetched off
            // the UI thread.
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
            {
                @Override
                public void run()
                {
                    backgroundSetActorInfo(actorInfo);
                }
            });
        }

        public void backgroundSetActorInfo(@Nonnull final TabsNavigationActorObjects.ActorInfoTuple actorInfo)
        {
            // Stored here for onClick and setColors, which read it later on the UI thread.
            this.profileActorInfo = (MenuNavigationActorObjects.ProfileHeader)actorInfo;

            if(itemTitle != null)
            {
                final String title = this.profileActorInfo.getTitle();
                itemTitle.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        itemTitle.setText(title);
                    }
                });
            }

            if(itemIcon != null)
            {
                // A holder may first be bound logged-out, so the logged-in branch removes the
                // login click handler and the tint that branch sets.
                if(this.profileActorInfo.getUserLoggedIn())
                {
                    itemIcon.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            itemIcon.setOnClickListener(null);
                            itemIcon.setClickable(false);
                            itemIcon.clearColorFilter();
                        }
                    });
                    // The photo URI is requested at the small avatar size from resources.
                    final Uri currentUserIconUri = UserProfileManager.getInstance()
                            .getCurrentUserProfilePhotoUri(
                                    getHolderView().getResources().getDimensionPixelSize(R.dimen.loading_small_user_avatar_size)
                            );
                    if(currentUserIconUri != null)
                    {
                        itemIcon.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                itemIcon.setImageURI("");
                                itemIcon.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                                itemIcon.setImageURI(currentUserIconUri);
                            }
                        });
                    }

                    // The generated icon serves as both placeholder and failure image, so it shows
                    // while the photo loads and when the photo cannot be loaded or when there is
                    // no photo URI.
                    final BitmapDrawable generatedIcon = UserProfileManager.getInstance()
                            .getCurrentUserProfileGeneratedIcon(getHolderView(),
                                    getHolderView().getResources().getDimensionPixelSize(R.dimen.menu_item_profile_icon_width),
                                    getHolderView().getResources().getDimensionPixelSize(R.dimen.menu_item_profile_generated_icon_textSize)
                            );
                    if(generatedIcon != null)
                    {
                        itemIcon.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                itemIcon.getHierarchy().setPlaceholderImage(generatedIcon, ScalingUtils.ScaleType.FIT_CENTER);
                                itemIcon.getHierarchy().setFailureImage(generatedIcon, ScalingUtils.ScaleType.FIT_CENTER);
                            }
                        });
                    }
                }
                else
                {
                    // Builds a res scheme URI from the drawable's resource id so the drawee view
                    // can load the login icon like any other image.
                    final Uri additionalIconUri = new Uri.Builder().scheme("res")
                            .path(String.valueOf(R.drawable.menu_profile_enter_icon)).build();
                    itemIcon.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            itemIcon.setImageURI(additionalIconUri);
                        }
                    });
                }
            }

            // Logged in with an actor id: the arrow shows and the whole row is clickable; logged
            // in without one: the arrow hides; logged out: only the icon reacts, by sending the
            // login action.
            if(profileActorInfo.getUserLoggedIn())
            {
                if (profileActorInfo.getActorId() == null)
                {
                    arrowImage.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            arrowImage.setVisibility(View.GONE);
                        }
                    });
                }
                else
                {
                    arrowImage.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            arrowImage.setVisibility(View.VISIBLE);
                        }
                    });
                    itemView.setOnClickListener(this);
                }
            }
            else if(itemIcon != null)
            {
                itemIcon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Login goes through onActionClick, so it reaches listeners without
                        // changing the selected position.
                        onClickClosure.onActionClick(ClickAction.login);
                    }
                });
                itemIcon.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        itemIcon.setColorFilter(ColorUtils.parseColor(profileActorInfo.getForegroundColor()));
                    }
                });
            }

            // Colors are applied through the main-thread handler because this method runs on a
            // background thread.
            uiThreadHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    setColors();
                }
            });
            // When the current profile changes, the holder runs the whole bind again with its latest
            // header, which refreshes photo, arrow and login behaviour.
            if(updateCurrentProfileListener == null)
            {
                updateCurrentProfileListener = new UpdateCurrentProfileListener()
                {
                    @Override
                    public void currentProfileUpdated()
                    {
                        setActorInfo(profileActorInfo);
                    }
                };
                // The null check on the field makes this registration happen once per holder; each
                // profile update then calls setActorInfo, which schedules a new background bind.
                UserProfileManager.getInstance().addUpdateCurrentProfileListener(updateCurrentProfileListener);
            }
        }

        @Override
        public void onClick(@Nonnull View v)
        {
            // Only a header with an actor id can be selected; clicks on other profile headers are
            // ignored.
            if(profileActorInfo.getActorId() != null)
            {
                setSelected(true);
                onClickClosure.onItemClick(getItemPositionTuple());
            }
        }

        /**
         * Colors come from the header itself rather than from section selectors, because this
         * holder never calls setSelectors.
         */
        private void setColors()
        {
            if(itemTitle != null)
            {
                itemTitle.setTextColor(ColorUtils.parseColor(profileActorInfo.getForegroundColor()));
            }

            if(arrowImage != null)
            {
                // SRC_IN keeps the arrow's shape and alpha but replaces its colors with the
                // foreground color.
                arrowImage.setColorFilter(ColorUtils.parseColor(profileActorInfo.getForegroundColor()),
                        PorterDuff.Mode.SRC_IN);
            }

            itemLayout.setBackgroundColor(ColorUtils.parseColor(profileActorInfo.getBackgroundColor()));
        }
    }

    /**
     * Subtitle header holder that binds only the title and colors, skipping the base class's icon,
     * selectors and badge handling; it is clickable only when the header has an actor id.
     */
    public static class MenuSubtitleViewHolder extends MenuViewHolder
    {
        private MenuNavigationActorObjects.SubtitleHeader subtitleActorInfo;

        public MenuSubtitleViewHolder(@Nonnull View itemView)
        {
            super(itemView);
        }

        @Override
        public void setActorInfo(@Nonnull TabsNavigationActorObjects.ActorInfoTuple actorInfo)
        {
            this.subtitleActorInfo = (MenuNavigationActorObjects.SubtitleHeader)actorInfo;

            if(itemTitle != null)
            {
                itemTitle.setText(this.subtitleActorInfo.getTitle());
            }

            // Without an actor id no click listener is set, so the subtitle is not clickable at
            // all.
            if(subtitleActorInfo.getActorId() != null)
            {
                itemLayout.setOnClickListener(this);
            }

            setColors();
        }

        @Override
        public void onClick(@Nonnull View v)
        {
            if(subtitleActorInfo.getActorId() != null)
            {
                setSelected(true);
                onClickClosure.onItemClick(getItemPositionTuple());
            }
        }

        private void setColors()
        {
            if(itemTitle != null)
            {
                itemTitle.setTextColor(ColorUtils.parseColor(subtitleActorInfo.getForegroundColor()));
            }

            itemLayout.setBackgroundColor(ColorUtils.parseColor(subtitleActorInfo.getBackgroundColor()));
        }
    }

    /**
     * Logo header holder that binds only the icon and colors; the title view, when present, only
     * gets its color.
     */
    public static class MenuLogoViewHolder extends MenuViewHolder
    {
        private MenuNavigationActorObjects.LogoHeader logoActorInfo;

        public MenuLogoViewHolder(@Nonnull View itemView)
        {
            super(itemView);
        }

        @Override
        public void setActorInfo(@Nonnull TabsNavigationActorObjects.ActorInfoTuple actorInfo)
        {
            this.logoActorInfo = (MenuNavigationActorObjects.LogoHeader)actorInfo;

            if(itemIcon != null)
            {
                itemIcon.setImageURI(Uri.parse(this.logoActorInfo.getIcon()));
            }

            // As with subtitles, the click listener is attached only when the logo header has an
            // actor id.
            if(logoActorInfo.getActorId() != null)
            {
                itemLayout.setOnClickListener(this);
            }

            setColors();
        }

        @Override
        public void onClick(@Nonnull View v)
        {
            if(logoActorInfo.getActorId() != null)
            {
                setSelected(true);
                onClickClosure.onItemClick(getItemPositionTuple());
            }
        }

        private void setColors()
        {
            if(itemTitle != null)
            {
                itemTitle.setTextColor(ColorUtils.parseColor(logoActorInfo.getForegroundColor()));
            }

            itemLayout.setBackgroundColor(ColorUtils.parseColor(logoActorInfo.getBackgroundColor()));
        }
    }

    /**
     * Click actions that are not tied to a list position; login is sent when the profile icon is
     * tapped while logged out.
     */
    public enum ClickAction
    {
        login
    }
}
