/*
 * Turns a flat list of menu entries into three row kinds chosen by each entry's class: section
 * rows, the profile header and, for any other entry, menu item rows. onCreateViewHolder inflates
 * the layout for the view type and onBindViewHolder sets that layout's variables, then runs the
 * bindings at once so a recycled row shows its new entry before it is drawn. Header and item rows
 * also get the shared menuListActor, which their bindings call when tapped.
 */
package com.garnetec.core.mvna.actorviews.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseMenuListItem;
import com.garnetec.core.mvna.navigationactors.MenuListActor;
import com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Adapter of the list menu: the profile header, section titles and menu items in one flat list.
 * Taps on the header and on items go to MenuListActor.navigateTo through the row bindings.
 */
public class MenuListRecyclerAdapter extends RecyclerView.Adapter<BindingHolder> {

    /**
     * MenuListActorView's divider reads these values: a section (0) that follows an item (1) gets
     * an extra top margin.
     */
    public static final int VIEW_TYPE_SECTION = 0;
    public static final int VIEW_TYPE_MENU_ITEM = 1;
    public static final int VIEW_TYPE_PROFILE_HEADER = 2;

    private final MenuListActor menuListActor;
    private List<BaseMenuListItem> items = new LinkedList<>();

    public MenuListRecyclerAdapter(@Nonnull MenuListActor menuListActor) {
        this.menuListActor = menuListActor;
    }

    /**
     * A null list shows an empty menu.
     */
    public void setItems(@Nullable List<BaseMenuListItem> items) {
        // The given list is kept, not copied, so later changes to it need another setItems or
        // notify call to reach the screen.
        this.items = items != null ? items : new LinkedList<BaseMenuListItem>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is neither a Section nor a ProfileHeaderMenuItem, including other
        // BaseMenuListItem subclasses, falls through to the menu item type.
        BaseMenuListItem item = items.get(position);
        if (item instanceof MenuListActorObjects.Section) {
            return VIEW_TYPE_SECTION;
        } else if (item instanceof MenuListActorObjects.ProfileHeaderMenuItem) {
            return VIEW_TYPE_PROFILE_HEADER;
        }
        return VIEW_TYPE_MENU_ITEM;
    }

    @Nonnull
    @Override
    public BindingHolder onCreateViewHolder(@Nonnull ViewGroup parent, int viewType) {
        int layoutId;
        switch (viewType) {
            case VIEW_TYPE_SECTION:
                layoutId = R.layout.partial_menu_list_section;
                break;
            case VIEW_TYPE_PROFILE_HEADER:
                layoutId = R.layout.partial_menu_list_profile_header;
                break;
            default:
                layoutId = R.layout.partial_menu_list_item;
                break;
        }
        // attachToRoot is false because the RecyclerView attaches rows itself; parent only
        // supplies layout params.
        return BindingHolder.newInstance(layoutId, LayoutInflater.from(parent.getContext()), parent, false);
    }

    @Override
    public void onBindViewHolder(@Nonnull BindingHolder holder, int position) {
        BaseMenuListItem item = items.get(position);
        // The variables set here must match the layout inflated for the same view type;
        // setVariable returns false and ignores a variable the binding does not declare.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_SECTION:
                holder.getBinding().setVariable(BR.sectionItem, item);
                break;
            case VIEW_TYPE_PROFILE_HEADER:
                holder.getBinding().setVariable(BR.menuListActor, menuListActor);
                holder.getBinding().setVariable(BR.profileHeader, item);
                break;
            default:
                holder.getBinding().setVariable(BR.menuListActor, menuListActor);
                holder.getBinding().setVariable(BR.menuItem, item);
                break;
        }
        holder.getBinding().executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
