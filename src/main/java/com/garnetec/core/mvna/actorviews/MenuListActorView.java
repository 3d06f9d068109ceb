/*
 * Shows the actor's menu items as a vertical recycler list whose toolbar title comes from the
 * actor. A decoration adds a top gap to a section row that follows a menu item row. An open-screen
 * analytics event is sent on resume, when the view becomes visible to the user, and when it is
 * unhidden, so each of these paths reports the screen.
 */
package com.garnetec.core.mvna.actorviews;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.adapters.MenuListRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.navigationactors.MenuListActor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MenuListActorView extends BaseNavigationActorView<MenuListActor> {
	private RecyclerView recyclerView;
	private MenuListRecyclerAdapter recyclerViewAdapter;

	@Override
	@Nullable
	protected String getToolbarTitle() {
		return navigationActor.getTitle();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_menu_list_actor, container, false);
		getUiVariables(rootView);
		setUiValues();
		setToolbar();
		// The title is applied after the views are looked up, so the toolbar set by the superclass
		// exists.
		return rootView;
	}

	@Override
	protected void setToolbar() {
		super.setToolbar();
		setToolbarTitle();
	}

	@Override
	protected void getUiVariables(@Nonnull View rootView) {
		super.getUiVariables(rootView);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_menu_list);
	}

	@Override
	public void onResume() {
		super.onResume();
		analyticsSendOpenScreen();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			analyticsSendOpenScreen();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			analyticsSendOpenScreen();
		}
	}

	private void setUiValues() {
		recyclerViewAdapter = new MenuListRecyclerAdapter(navigationActor);
		recyclerView.setAdapter(recyclerViewAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		recyclerView.addItemDecoration(new SimpleDividerItemDecoration());
		recyclerViewAdapter.setItems(navigationActor.getMenuItems());
		// Items are set synchronously from the actor, so the inherited loading frame is hidden at
		// once.
		loadingProgressFrame.setVisibility(View.GONE);
	}

	/**
	 * Nothing is registered in setNavigationActorClosures, so there is nothing to clear.
	 */
	@Override
	protected void removeNavigationActorClosures() {

	}

	@Override
	protected void setNavigationActorClosures() {

	}

	private class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			int position = parent.getChildAdapterPosition(view);

			// Views being removed have no adapter position and get no offset.
			if (position == RecyclerView.NO_POSITION) return;

			int viewType = parent.getAdapter().getItemViewType(position);

			// Extra top margin for a view of type 0 that follows a view of type 1
			if ((position > 0) && (viewType == MenuListRecyclerAdapter.VIEW_TYPE_SECTION)) {
				int viewTypeAbove = parent.getAdapter().getItemViewType(position - 1);
				if (viewTypeAbove == MenuListRecyclerAdapter.VIEW_TYPE_MENU_ITEM) {
					// Other rows keep the default offsets from the superclass.
					outRect.top = view.getResources().getDimensionPixelSize(R.dimen.mla_section_marginTop);
				}else {
					super.getItemOffsets(outRect, view, parent, state);
				}
			}else {
				super.getItemOffsets(outRect, view, parent, state);
			}

		}

	}
}
