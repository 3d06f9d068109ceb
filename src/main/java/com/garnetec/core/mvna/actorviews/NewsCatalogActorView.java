/*
 * Shows a news list in a RecyclerView and picks which placeholder to show after each load.
 * onCreateView wires the views, adapter and toolbar, shows the progress frame and asks the
 * NewsCatalogActor to load. Results come back through onNewstemsLoadedClosure, which the
 * constructor installs as the inherited onItemsLoadedClosure. On the UI thread that handler clears
 * the list on pull-to-refresh, may put the actor's banner tuple first, then appends items or shows
 * an empty, error or not-found frame, and finally hides the progress frame and stops refreshing.
 * The options menu adds search and tag-filter buttons, and two item decorations set row and banner
 * spacing.
 */
package com.garnetec.core.mvna.actorviews;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.controls.TagFilter;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.dal.dto.NewsBannerItem;
import com.garnetec.core.dal.dto.NewsCatalogItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.adapters.delegates.NewsBannersAdapterDelegate;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewThrowableClosure;
import com.garnetec.core.mvna.interfaces.ViewShowListener;
import com.garnetec.core.mvna.navigationactors.NewsCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.utilities.ActorHasNewItemUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.LinkedList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NewsCatalogActorView extends BaseCatalogActorView<NewsCatalogItem, NewsCatalogActor>
{
	/**
	 * Empty-news placeholder views, looked up in getUiVariables; showEmptyPlaceholder fills in
	 * their text and the frame's top margin, and most other result branches hide the frame.
	 */
	private FrameLayout emptyNewsPlaceholder;
	private ImageView emptyNewsPlaceholderIcon;
	private TextView emptyNewsPlaceholderTitle;
	private TextView emptyNewsPlaceholderText;

	/**
	 * Found in onCreateOptionsMenu and handed to the tag filter so it can update the filter icon.
	 */
	private MenuItem filterMenuItem;

	/**
	 * Branches are tested in order and only the first match runs: items present, load error on an
	 * empty list, no search results, empty favorites, no tag matches, banners only, then plain
	 * empty.
	 */
	protected ExecuteWithParamOnViewThrowableClosure<CollectionItems<NewsCatalogItem>> onNewstemsLoadedClosure = new ExecuteWithParamOnViewThrowableClosure<CollectionItems<NewsCatalogItem>>()
	{
		@Override
		public void execute(@Nullable final CollectionItems<NewsCatalogItem> collectionChildItems)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					setTagFilterTags();

					// On pull-to-refresh the old rows and view-show listeners are dropped first,
					// so the new result replaces the list instead of being appended. The flag is
					// read before setRefreshing(false) at the end resets it.
					final boolean isRefreshing = swipeRefreshLayout.isRefreshing();
					if(isRefreshing)
					{
						catalogRecyclerAdapter.clearChildItems();
						clearViewShowListeners();
					}

					if(collectionChildItems != null && collectionChildItems.getItems() != null && collectionChildItems.getItems().size() > 0)
					{
						// The banner tuple is added only while the adapter is empty, so it lands
						// at position 0 and is not repeated when later pages arrive.
						if (navigationActor.getBannerSchemaId() != null && !navigationActor.getBannerSchemaId().isEmpty() && navigationActor.getNewsBannerTuple() != null &&
								navigationActor.getNewsBannerTuple().getBannerItems() != null && !navigationActor.getNewsBannerTuple().getBannerItems().isEmpty() && catalogRecyclerAdapter.getItemCount() == 0)
						{
							for (NewsBannerItem item : navigationActor.getNewsBannerTuple().getBannerItems())
							{
								// Only banners whose deep link resolves to a target actor get a
								// hook that forwards their ViewShowListener to
								// addViewShowListener.
								if (ActorHasNewItemUtils.getInstance().getTargetActor(item.getDeepLink()) != null)
									item.setAddViewShowListener(new ExecuteWithParamOnViewClosure<ViewShowListener>()
											{
												@Override
												public void execute(@Nullable ViewShowListener listener)
												{
													addViewShowListener(listener);
												}
											}
									);
							}
							catalogRecyclerAdapter.addChildItems(new LinkedList<Object>()
							{
								{
									add(navigationActor.getNewsBannerTuple());
								}
							});
						}
						// Marks item 0 of this batch as read; this runs for every non-empty batch,
						// later pages included.
						ActorHasNewItemUtils.getInstance().markActorItemAsRead(collectionChildItems.getItems().get(0));
						catalogRecyclerAdapter.addChildItems(collectionChildItems.getItems());

						searchNotFoundFrame.setVisibility(View.GONE);
						notFoundTagsFrame.setVisibility(View.GONE);
						emptyFavoritesFrame.setVisibility(View.GONE);
						fallbackView.setVisibility(View.GONE);
						emptyNewsPlaceholder.setVisibility(View.GONE);

						// A full page means more may follow. With loadItemsCount 20, a batch of 20
						// keeps the loading row and a batch of 13 removes it; a null count never
						// shows it.
						if (navigationActor.isInfinityScrollEnabled() && navigationActor.getLoadItemsCount() != null && collectionChildItems.getItems().size() == navigationActor.getLoadItemsCount())
						{
							catalogRecyclerAdapter.showLoading(true);
						}
						else
						{
							catalogRecyclerAdapter.showLoading(false);
						}
					}
					else if(collectionChildItems != null && collectionChildItems.isLoadError() && catalogRecyclerAdapter.getItemCount() == 0)
					{
						catalogRecyclerAdapter.showLoading(false);
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								loadingProgressFrame.setVisibility(View.GONE);
							}
						});

						// Retry loading the whole list from the network error placeholder
						showNetworkErrorPlaceholder(new ExecuteOnViewClosure()
						{
							@Override
							public void execute()
							{
								navigationActor.loadItems(true, true);
								runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										// The progress frame stays visible until the retried load
										// reaches this handler again, which hides it on every
										// path.
										loadingProgressFrame.setVisibility(View.VISIBLE);
									}
								});
							}
						});
					}
					else if(catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSearchString() != null && !navigationActor.getSearchString().isEmpty())
					{
						emptyFavoritesFrame.setVisibility(View.GONE);
						notFoundTagsFrame.setVisibility(View.GONE);
						fallbackView.setVisibility(View.GONE);
						emptyNewsPlaceholder.setVisibility(View.GONE);

						searchNotFoundFrame.setVisibility(View.VISIBLE);
						searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));

						catalogRecyclerAdapter.showLoading(false);
					}
					else if(catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.isFavoritesOnly() &&
							(navigationActor.getSelectedFilterTags() == null || navigationActor.getSelectedFilterTags().size() == 0))
					{
						searchNotFoundFrame.setVisibility(View.GONE);
						notFoundTagsFrame.setVisibility(View.GONE);
						fallbackView.setVisibility(View.GONE);
						emptyNewsPlaceholder.setVisibility(View.GONE);

						showEmptyFavoritesPlaceholder();

						catalogRecyclerAdapter.showLoading(false);
					}
					else if(catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSelectedFilterTags() != null && navigationActor.getSelectedFilterTags().size() > 0)
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								emptyFavoritesFrame.setVisibility(View.GONE);
								searchNotFoundFrame.setVisibility(View.GONE);
								fallbackView.setVisibility(View.GONE);
								emptyNewsPlaceholder.setVisibility(View.GONE);

								// The search string is passed as the format argument; in this
								// branch it is null or empty, since the search branch did not
								// match.
								notFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResults", new String[]{navigationActor.getSearchString()}));
								notFoundTagsFrame.setVisibility(View.VISIBLE);
							}
						});
					}
					else if(navigationActor.getBannerSchemaId() != null && !navigationActor.getBannerSchemaId().isEmpty() && navigationActor.getNewsBannerTuple() != null &&
							navigationActor.getNewsBannerTuple().getBannerItems() != null && !navigationActor.getNewsBannerTuple().getBannerItems().isEmpty() && catalogRecyclerAdapter.getItemCount() == 0)
					{
						for (NewsBannerItem item : navigationActor.getNewsBannerTuple().getBannerItems())
						{
							if (ActorHasNewItemUtils.getInstance().getTargetActor(item.getDeepLink()) != null)
								item.setAddViewShowListener(new ExecuteWithParamOnViewClosure<ViewShowListener>()
										{
											@Override
											public void execute(@Nullable ViewShowListener listener)
											{
												addViewShowListener(listener);
											}
										}
								);
						}

						// Must run before the tuple is added below, so the listener is registered
						// in time to see the banner row attach.
						showEmptyPlaceholderWithBanners();

						catalogRecyclerAdapter.addChildItems(new LinkedList<Object>()
						{
							{
								add(navigationActor.getNewsBannerTuple());
							}
						});
					}
					else if(catalogRecyclerAdapter.getItemCount() == 0)
					{
						catalogRecyclerAdapter.showLoading(false);
						showEmptyPlaceholder();
					}
					else
					{
						catalogRecyclerAdapter.showLoading(false);
					}

					// Runs after every branch, so the initial progress frame never stays visible
					// once a result arrives.
					loadingProgressFrame.setVisibility(View.GONE);

					if(swipeRefreshLayout.isRefreshing())
					{
						swipeRefreshLayout.setRefreshing(false);
					}
				}
			});
		}
	};

	/**
	 * Installed in the constructor so the inherited field already holds this handler before
	 * onCreateView runs.
	 */
	public NewsCatalogActorView()
	{
		onItemsLoadedClosure = onNewstemsLoadedClosure;
	}

	/**
	 * Waits for the banner row to attach and lay out, then shows the empty placeholder with a top
	 * margin equal to that row's height plus the bottom item spacing.
	 */
	private void showEmptyPlaceholderWithBanners()
	{
        final View.OnLayoutChangeListener onLayoutChangedListener = new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                final int marginBottom = getResources().getDimensionPixelSize(R.dimen.nca_items_marginBottom);
                // Adds the same bottom spacing NewsCatalogItemDecoration gives each row; a 300 px
                // banner row with 16 px spacing gives a 316 px top margin.
                final int bannersHeight = v.getHeight() + marginBottom;
				showEmptyPlaceholder(bannersHeight);
				// Removing the listener makes it one-shot, so later re-layouts of the row do not
				// move the placeholder again.
				catalogRecyclerLayoutManager.getChildAt(0).removeOnLayoutChangeListener(this);
            }
        };

        catalogRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener()
        {
            @Override
            public void onChildViewAttachedToWindow(View view)
            {
                // At first attach child 0 is the banner row, the only item just added; the attach
                // listener then removes itself so it fires once.
                catalogRecyclerLayoutManager.getChildAt(0).addOnLayoutChangeListener(onLayoutChangedListener);
                catalogRecyclerView.removeOnChildAttachStateChangeListener(this);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view){}
        });
    }

    /**
     * No banner row above, so the placeholder sits at the top.
     */
    private void showEmptyPlaceholder()
    {
    	showEmptyPlaceholder(0);
	}

    /**
     * The margin is written into the placeholder's existing layout params. The margin, text and
     * visibility changes are posted to the UI thread.
     */
    private void showEmptyPlaceholder(final int topMargin)
    {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cast requires the placeholder's parent in the layout to be a
                        // RelativeLayout; any other parent type throws ClassCastException here.
                        final RelativeLayout.LayoutParams layoutParams
                                = (RelativeLayout.LayoutParams) emptyNewsPlaceholder.getLayoutParams();
                        layoutParams.setMargins(0, topMargin, 0, 0);
                        emptyNewsPlaceholder.setLayoutParams(layoutParams);
                        // Favorites-by-tag gets the tag filter's empty-favorites title and body
                        // text; otherwise the actor's own title is shown and the body text is
                        // hidden.
                        if (navigationActor.isFavoritesOnlyByTag()) {
                            emptyNewsPlaceholderTitle.setText(LocalizationManager
                                    .getClassLocalizedString(TagFilter.class, "EmptyFavoritesTitle"));
                            emptyNewsPlaceholderText.setText(LocalizationManager
                                    .getClassLocalizedString(TagFilter.class, "EmptyFavoritesText"));
                            emptyNewsPlaceholderText.setVisibility(View.VISIBLE);
                        } else {
                            emptyNewsPlaceholderTitle
                                    .setText(navigationActor
                                            .getActorLocalizedString("EmptyPlaceholderTitle"));
                            emptyNewsPlaceholderText.setVisibility(View.GONE);
                        }
						emptyNewsPlaceholder.setVisibility(View.VISIBLE);
                        emptyNewsPlaceholder.invalidate();
                    }
                });
            }
        });
    }

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.fragment_news_catalog_actor, container, false);

		// Only sets the options-menu flag when the actor does not already report one, tying it to
		// whether the view is visible to the user.
		if(!navigationActor.isHasOptionsMenu())
		{
			setHasOptionsMenu(isVisibleToUser());
		}

		// getUiVariables must run first, since the later setup steps use the fields it fills.
		getUiVariables(view);
		setUiValues();
		setUiEventHandlers();
		setNavigationActorClosures();
		setRecyclerAdapter();
		setRecyclerLayoutManager();

		setToolbar();

		// Computed before loadItems so the actor knows its page size, which the handler compares
		// against to decide on the loading row.
		calculateAndSetLoadItemsCount();

		loadingProgressFrame.setVisibility(View.VISIBLE);

		// Clears the actor's destroying flag before the first load is requested.
		navigationActor.setDestroyingView(false);
		navigationActor.loadItems(true);

		return view;
	}

	@Override
	protected void getUiVariables(@Nonnull View view)
	{
		// Called first so the base class fields are set before the news placeholder views are
		// looked up.
		super.getUiVariables(view);

		emptyNewsPlaceholder = (FrameLayout)view.findViewById(R.id.frame_empty_news_placeholder);
		emptyNewsPlaceholderIcon = (ImageView)view.findViewById(R.id.image_empty_news_icon);
		emptyNewsPlaceholderTitle = (TextView)view.findViewById(R.id.text_empty_news_placeholder_title);
		emptyNewsPlaceholderText = (TextView)view.findViewById(R.id.text_empty_news_placeholder_text);
	}

	@Override
	protected void setUiValues()
	{
		super.setUiValues();

		catalogRecyclerView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.nca_background_color, null));
		((ViewGroup)catalogRecyclerView.getParent().getParent()).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.nca_background_color, null));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		appbarMenu = menu;
		// Clearing first keeps repeated menu creation from stacking duplicate items.
		menu.clear();
		inflater.inflate(R.menu.menu_news_catalog, menu);

		MenuItem searchButton = menu.findItem(R.id.menu_base_catalog_search);
		if(navigationActor.isSearchEnabled())
		{
			Drawable searchButtonDrawable = searchButton.getIcon();
			if(searchButtonDrawable != null)
			{
				// mutate gives this icon its own drawable state, so the color filter does not tint
				// other users of the same drawable resource.
				searchButtonDrawable.mutate();
				searchButtonDrawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
			}

			searchButton.setVisible(true);
		}
		else
		{
			searchButton.setVisible(false);
		}

		filterMenuItem = menu.findItem(R.id.menu_news_catalog_filter);

		// The filter button is wired only when a tag filter exists and the actor has tags enabled.
		if(getTagFilter() != null && navigationActor.isTagsEnabled())
		{
			getTagFilter().setFilterMenuItem(filterMenuItem);

			getTagFilter().setFilterIconIndicator();
			getTagFilter().showTagsMenuButton();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		//Show the filter menu.
		if(item.getItemId() == R.id.menu_news_catalog_filter && getTagFilter() != null)
		{
			getTagFilter().showTagsMenu();
			// Returning true consumes the tap so the base class does not handle the filter item
			// too.
			return true;
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void setRecyclerAdapter()
	{
		final BaseCatalogRecyclerAdapter adapter = new BaseCatalogRecyclerAdapter(NewsCatalogItem.class, R.layout.partial_news_catalog_item);
		adapter.setItemsParentModel(navigationActor);
		// The banner delegate is registered next to the default news row layout; the load handler
		// puts the banner tuple into this same adapter as its first item.
		adapter.addDelegate(new NewsBannersAdapterDelegate(navigationActor));
		catalogRecyclerAdapter = adapter;
		catalogRecyclerView.setAdapter(catalogRecyclerAdapter);

		// Added once here; setRecyclerAdapter adds another decoration on each call.
		catalogRecyclerView.addItemDecoration(new NewsCatalogItemDecoration());

		// Tells RecyclerView that adapter changes never change the list view's own size, so it can
		// skip full re-layouts.
		catalogRecyclerView.setHasFixedSize(true);
	}

	/**
	 * Gives every row the same bottom spacing and adds top spacing only to the first row when its
	 * view type is 1.
	 */
	private class NewsCatalogItemDecoration extends RecyclerView.ItemDecoration
	{
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
		{
			// Set before the position check, so views with no adapter position, such as rows being
			// removed, still keep their bottom spacing.
			outRect.bottom = getResources().getDimensionPixelSize(R.dimen.nca_items_marginBottom);

			final int position = parent.getChildAdapterPosition(view);
			if(position == RecyclerView.NO_POSITION) {
				return;
			}
			final int type = parent.getAdapter().getItemViewType(position);

			// Example: a type 1 row at position 0 gets top and bottom spacing, a row at position 3
			// gets only the bottom spacing, and a position 0 row of another type gets only the
			// bottom spacing.
			if(position == 0 && type==1) {
				outRect.top = getResources().getDimensionPixelSize(R.dimen.nca_items_marginTop);
			}
		}
	}

	/**
	 * Static, so it reads resources from the item view instead of an outer instance; each banner
	 * item gets the same right spacing.
	 */
	public static class NewsCatalogBannerItemDecoration extends RecyclerView.ItemDecoration
	{
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
		{
			outRect.right = view.getResources().getDimensionPixelSize(R.dimen.nca_banner_item_marginRight);
		}
	}

}
