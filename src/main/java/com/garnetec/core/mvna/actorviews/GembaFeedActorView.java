/*
 * A feed of posts shown as a fragment on top of the generic catalog view. onCreateView inflates
 * the layout, registers closures with the GembaFeedActor, builds the recycler adapter and asks the
 * actor for a first batch. Each batch comes back through onGembaPostItemsLoadedClosure, which
 * merges it into the adapter on the UI thread and picks the one placeholder frame to show. The
 * reload closures clear the adapter and reload, and one of them first saves a scroll position.
 * showContextMenuClosure stores the tapped post in the adapter so that the edit and delete menu
 * entries can read it back.
 */
package com.garnetec.core.mvna.actorviews;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.GembaFeedPostItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogListItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewThrowableClosure;
import com.garnetec.core.mvna.navigationactors.GembaFeedActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ToolbarUtils;

import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

public class GembaFeedActorView extends BaseCatalogActorView<GembaFeedPostItem, GembaFeedActor> {

	private static final String TAG = GembaFeedActorView.class.getSimpleName();

	private static final String LOCALIZATION_SOCIAL_FEED_KEY = "SocialFeed";
	private static final String LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY = "ActionsMenu";
	private static final String LOCALIZATION_SOCIAL_FEED_EDIT_KEY = "Edit";
	private static final String LOCALIZATION_SOCIAL_FEED_DELETE_KEY = "Delete";
	private static final String LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY = "DeletePost";
	private static final String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_TITLE_KEY = "ConfirmTitle";
	private static final String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_MESSAHE_KEY = "ConfirmMessage";
	private static final String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_BUTTON_KEY = "ConfirmButton";
	private static final String LOCALIZATION_CORE_CANCEL_BUTTON_KEY = "Alert.CancelButton";

	/**
	 * Placeholder shown when the feed is empty with no search, favorites filter or tag filter
	 * active; it is also shown after a delete removes the last post.
	 */
	private FrameLayout placeholderFrame;
	private ExecuteOnViewClosure onHideSearchPanelClosure;
	private ExecuteOnViewClosure onShowSearchResultClosure;
	private ExecuteOnViewClosure onHideSearchResultClosure;

	/**
	 * A fair semaphore with a single permit: each delivery takes it on the calling thread and
	 * gives it back at the end of its UI runnable, so a second batch cannot start merging while
	 * the previous one is still pending.
	 */
	private final Semaphore changeRecyclerSemaphore = new Semaphore(1, true);
	/**
	 * Row index to scroll back to after the next delivered batch; 0 means nothing to restore.
	 */
	private int currentScrollPosition;

	protected ExecuteWithParamOnViewThrowableClosure<CollectionItems<GembaFeedPostItem>> onGembaPostItemsLoadedClosure = new ExecuteWithParamOnViewThrowableClosure<CollectionItems<GembaFeedPostItem>>() {
		@Override
		public void execute(@Nullable final CollectionItems<GembaFeedPostItem> collectionChildItems) {
			try {
				// If the wait is interrupted, the error is logged and the batch is still processed
				// without a permit; the later releases check availablePermits() == 0, so the count
				// never goes above one.
				changeRecyclerSemaphore.acquire();
			} catch (InterruptedException e) {
				GarnetecLogger.logError(TAG, e);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The search-result callbacks run before the merge, so the host sees search
					// mode change even when the batch turns out to be empty.
					setTagFilterTags();
					if (navigationActor.getSearchString() != null && !navigationActor.getSearchString().isEmpty()) {
						if (onShowSearchResultClosure != null) {
							onShowSearchResultClosure.execute();
						}
					} else {
						if (onHideSearchResultClosure != null) {
							onHideSearchResultClosure.execute();
						}

					}


					// On pull-to-refresh, old rows are dropped only when the load succeeded, so a
					// failed refresh keeps the posts already shown.
					if (swipeRefreshLayout.isRefreshing() && collectionChildItems != null && !collectionChildItems.isLoadError()) {
						catalogRecyclerAdapter.clearChildItems();
					}
					if ((collectionChildItems != null) && (collectionChildItems.getItems() != null) && (collectionChildItems.getItems().size() > 0)) {
						if (swipeRefreshLayout.isRefreshing()) {
							catalogRecyclerAdapter.clearChildItems();
						}

						// Guards against the same single post arriving twice: with one row holding
						// id X and a batch of [X], the permit is released and the method returns,
						// leaving the progress frame and refresh indicator as they are.
						if (catalogRecyclerAdapter.getItemCount() == 1 && collectionChildItems.getItems().size() == 1 && ((GembaFeedPostItem) catalogRecyclerAdapter.getItems().get(0).getItem()).getId().equals(collectionChildItems.getItems().get(0).getId())) {
							if (changeRecyclerSemaphore.availablePermits() == 0) {
								changeRecyclerSemaphore.release();
							}
							// The same single item was delivered again: nothing to add
							return;
						} else {
							// Drop a duplicated second item
							if (collectionChildItems.getItems().size() == 2 && collectionChildItems.getItems().get(0).getId().equals(collectionChildItems.getItems().get(1).getId())) {
								collectionChildItems.getItems().remove(1);
							}
							catalogRecyclerAdapter.addChildItems(collectionChildItems.getItems());
						}


						searchNotFoundFrame.setVisibility(View.GONE);
						notFoundTagsFrame.setVisibility(View.GONE);
						emptyFavoritesFrame.setVisibility(View.GONE);
						placeholderFrame.setVisibility(View.GONE);

						// A full page means more may follow: with a page size of 20, a batch of 20
						// shows the loading footer for the next page, while a batch of 13 hides
						// it.
						if (navigationActor.isInfinityScrollEnabled()
								&& navigationActor.getLoadItemsCount() != null
								&& collectionChildItems.getItems().size() == navigationActor.getLoadItemsCount()) {
							catalogRecyclerAdapter.showLoading(true);
						} else {
							catalogRecyclerAdapter.showLoading(false);
						}

					} else if (collectionChildItems != null && collectionChildItems.isLoadError() && catalogRecyclerAdapter.getItemCount() == 0) {
						catalogRecyclerAdapter.showLoading(false);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadingProgressFrame.setVisibility(View.GONE);
							}
						});
						// The retry action reloads with loadItems(true, true) and shows the
						// progress frame again, which the next delivery hides.
						showNetworkErrorPlaceholder(new ExecuteOnViewClosure() {
							@Override
							public void execute() {
								navigationActor.loadItems(true, true);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										loadingProgressFrame.setVisibility(View.VISIBLE);
									}
								});
							}
						});
					} else if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSearchString() != null && !navigationActor.getSearchString().isEmpty()) {
						emptyFavoritesFrame.setVisibility(View.GONE);
						notFoundTagsFrame.setVisibility(View.GONE);
						placeholderFrame.setVisibility(View.GONE);
						searchNotFoundFrame.setVisibility(View.VISIBLE);
						searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));

						catalogRecyclerAdapter.showLoading(false);
					} else if (catalogRecyclerAdapter.getItemCount() == 0 && (navigationActor.isFavoritesOnly() || navigationActor.isFavoritesOnlyByTag()) && (navigationActor.getSelectedFilterTags() == null || navigationActor.getSelectedFilterTags().size() == 0)) {
						searchNotFoundFrame.setVisibility(View.GONE);
						notFoundTagsFrame.setVisibility(View.GONE);
						placeholderFrame.setVisibility(View.GONE);
						showEmptyFavoritesPlaceholder();

						catalogRecyclerAdapter.showLoading(false);
					} else if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSelectedFilterTags() != null && navigationActor.getSelectedFilterTags().size() > 0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								emptyFavoritesFrame.setVisibility(View.GONE);
								searchNotFoundFrame.setVisibility(View.GONE);
								placeholderFrame.setVisibility(View.GONE);

								// The message is built with the current search string, which may
								// be null here because this branch does not check it.
								notFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResults", new String[]{navigationActor.getSearchString()}));
								notFoundTagsFrame.setVisibility(View.VISIBLE);
							}
						});
					} else if (catalogRecyclerAdapter.getItemCount() == 0) {
						emptyFavoritesFrame.setVisibility(View.GONE);
						notFoundTagsFrame.setVisibility(View.GONE);
						searchNotFoundFrame.setVisibility(View.GONE);
						placeholderFrame.setVisibility(View.VISIBLE);

						catalogRecyclerAdapter.showLoading(false);
					} else {
						catalogRecyclerAdapter.showLoading(false);
					}
					loadingProgressFrame.setVisibility(View.GONE);

					if (swipeRefreshLayout.isRefreshing()) {
						swipeRefreshLayout.setRefreshing(false);
					}

					// Restores the position saved by reloadWithSavePositionClosure once the new
					// rows are in, then resets it so later pages do not jump back.
					if (getCurrentScrollPosition() > 0) {
						catalogRecyclerLayoutManager.scrollToPosition(getCurrentScrollPosition());
						setCurrentScrollPosition(0);
					}
					// Releases only if the permit is still held, so an interrupted acquire cannot
					// raise the count above one.
					if (changeRecyclerSemaphore.availablePermits() == 0) {
						changeRecyclerSemaphore.release();
					}
				}
			});
		}

	};

	/**
	 * Full reload from the top: shows the progress frame, empties the adapter and forces a load,
	 * all on the UI thread.
	 */
	private ExecuteOnViewClosure reloadClosure = new ExecuteOnViewClosure() {
		@Override
		public void execute() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingProgressFrame.setVisibility(View.VISIBLE);
					clearAdapterClosure.execute();
					navigationActor.loadItems(true, true);
				}
			});
		}
	};
	/**
	 * Same reload as reloadClosure, but it records the first visible row before clearing, because
	 * the position can no longer be read once the adapter is empty.
	 */
	private ExecuteOnViewClosure reloadWithSavePositionClosure = new ExecuteOnViewClosure() {
		@Override
		public void execute() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingProgressFrame.setVisibility(View.VISIBLE);
					setCurrentScrollPosition(catalogRecyclerLayoutManager.findFirstVisibleItemPosition());
					clearAdapterClosure.execute();
					navigationActor.loadItems(true, true);
				}
			});

		}
	};


	/**
	 * The post is stored on the adapter before the menu opens, because onCreateContextMenu and
	 * onContextItemSelected read it back from there.
	 */
	private ExecuteWithParamOnViewClosure<GembaFeedPostItem> showContextMenuClosure = new ExecuteWithParamOnViewClosure<GembaFeedPostItem>() {
		@Override
		public void execute(@Nullable GembaFeedPostItem post) {
			catalogRecyclerAdapter.setContextMenuItem(post);
			catalogRecyclerView.showContextMenu();
		}
	};

	/**
	 * Points the base class's loaded-items callback at this view's handler, so every batch the
	 * actor delivers goes through the feed-specific merge.
	 */
	public GembaFeedActorView() {
		onItemsLoadedClosure = onGembaPostItemsLoadedClosure;
	}

	/**
	 * Entries are built only when the stored item is a post. Edit and delete are told apart by
	 * group id (0 and 1); both use item id 0.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (catalogRecyclerAdapter.getContextMenuItem() != null && catalogRecyclerAdapter.getContextMenuItem() instanceof GembaFeedPostItem) {
			super.onCreateContextMenu(menu, v, menuInfo);
			menu.add(0, 0, 0, navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY, LOCALIZATION_SOCIAL_FEED_EDIT_KEY));
			menu.add(1, 0, 0, navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_KEY));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Returning false leaves the selection unhandled, so a hidden instance does not act on a
		// menu opened by another screen.
		if (!isRealyVisibleActor()) {
			return false;
		}

		final GembaFeedPostItem gembaFeedPostItem = (GembaFeedPostItem) catalogRecyclerAdapter.getContextMenuItem();
		switch (item.getGroupId()) {
			case 0:
				navigationActor.editPost(gembaFeedPostItem);
				break;
			case 1:
				deletePost(gembaFeedPostItem);
		}
		return true;
	}

	/**
	 * Shows a confirm/cancel dialog through the app lifecycle manager; cancel does nothing.
	 */
	private void deletePost(final GembaFeedPostItem gembaFeedPostItem) {
		ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
		applicationLifecycleManager.showError(navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_TITLE_KEY),
				navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_MESSAHE_KEY),
				navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_BUTTON_KEY),
				navigationActor.getCoreLocalizedString(LOCALIZATION_CORE_CANCEL_BUTTON_KEY),
				new ErrorDialogButtonClosure() {
					@Override
					public void onPositive() {
						// The row is removed only if the actor reports the delete succeeded. It is
						// found again by id, since its position may have changed while the dialog
						// was open.
						if (navigationActor.deletePost(gembaFeedPostItem)) {
							final int position = ListUtils.indexOf(catalogRecyclerAdapter.getItems(), new Predicate<BaseCatalogListItem>() {
								@Override
								public boolean evaluate(BaseCatalogListItem object) {
									return object.getItem() instanceof GembaFeedPostItem && ((GembaFeedPostItem) object.getItem()).getId().equals(gembaFeedPostItem.getId());
								}
							});
							// indexOf returns -1 when the post is no longer listed; in that case
							// the adapter is left untouched.
							if (position >= 0) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										catalogRecyclerAdapter.deleteItem(position);
										if (catalogRecyclerAdapter.getItemCount() == 0) {
											emptyFavoritesFrame.setVisibility(View.GONE);
											notFoundTagsFrame.setVisibility(View.GONE);
											searchNotFoundFrame.setVisibility(View.GONE);
											placeholderFrame.setVisibility(View.VISIBLE);

											catalogRecyclerAdapter.showLoading(false);
										}
									}
								});
							}
						}
					}

					@Override
					public void onNegative() {

					}
				}
		);
	}

	/**
	 * Order matters: views are looked up first, the closures and adapter are set up before the
	 * first loadItems, and the progress frame is shown so that the first delivery can hide it.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.fragment_gemba_feed_catalog_actor, container, false);

		getUiVariables(result);
		setUiValues();
		setUiEventHandlers();

		setNavigationActorClosures();
		setRecyclerAdapter();
		setRecyclerLayoutManager();
		setToolbar();

		loadingProgressFrame.setVisibility(View.VISIBLE);

		navigationActor.loadItems(true);
		return result;
	}

	@Override
	protected void getUiVariables(@Nonnull View rootView) {
		super.getUiVariables(rootView);
		placeholderFrame = (FrameLayout) rootView.findViewById(R.id.frame_placeholder_layout);
	}

	@Override
	protected void setUiValues() {
		super.setUiValues();
		// The cast assumes the recycler sits two levels below a ViewGroup in the inflated layout;
		// that ancestor gets the same background color.
		catalogRecyclerView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.sfa_background_color, null));
		((ViewGroup) catalogRecyclerView.getParent().getParent()).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.sfa_background_color, null));
	}

	/**
	 * Clears exactly the three closures that setNavigationActorClosures registers, so the actor
	 * keeps no references to this view.
	 */
	@Override
	protected void removeNavigationActorClosures() {
		super.removeNavigationActorClosures();
		navigationActor.setShowContextMenuClosure(null);
		navigationActor.setReloadClosure(null);
		navigationActor.setReloadWithSavePositionClosure(null);
	}

	@Override
	protected void setNavigationActorClosures() {
		super.setNavigationActorClosures();
		navigationActor.setShowContextMenuClosure(showContextMenuClosure);
		navigationActor.setReloadClosure(reloadClosure);
		navigationActor.setReloadWithSavePositionClosure(reloadWithSavePositionClosure);
	}


	@Override
	protected void setRecyclerAdapter() {
		// The adapter binds GembaFeedPostItem rows to the feed item layout and gets the actor as
		// parent model.
		BaseCatalogRecyclerAdapter adapter = new BaseCatalogRecyclerAdapter(GembaFeedPostItem.class, R.layout.partial_gemba_feed_catalog_item);
		adapter.setItemsParentModel(navigationActor);
		catalogRecyclerAdapter = adapter;

		catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
		catalogRecyclerView.addItemDecoration(new GembaFeedItemDecoration());
		// Keeps up to 30 off-screen rows bound, so scrolling back over recent posts does not
		// rebind them.
		catalogRecyclerView.setItemViewCacheSize(30);
		catalogRecyclerView.setDrawingCacheEnabled(true);
		catalogRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

		// Needed for catalogRecyclerView.showContextMenu() in showContextMenuClosure to reach
		// onCreateContextMenu.
		registerForContextMenu(catalogRecyclerView);
	}


	@Nullable
	@Override
	protected String getToolbarTitle() {
		// Returning null sets no feed title.
		return null;
	}

	private void setCurrentScrollPosition(int currentScrollPosition) {
		this.currentScrollPosition = currentScrollPosition;
	}

	private int getCurrentScrollPosition() {
		return currentScrollPosition;
	}

	/**
	 * Public entry so a host can open the protected search panel.
	 */
	public void showSearch() {
		super.showSearchPanel();
	}

	@Override
	protected void hideSearchPanel(boolean isHideKeyboard) {
		// Unlocks the toolbar first, because the two-argument overload skips the hiding whenever
		// the lock is set.
		ToolbarUtils.setLockToolbarChange(false);
		hideSearchPanel(isHideKeyboard, true);

		if (onHideSearchPanelClosure != null) {
			onHideSearchPanelClosure.execute();
		}
	}

	@Override
	protected void hideSearchPanel(boolean isHideKeyboard, boolean isRestoreToolbar) {
		if (!ToolbarUtils.isLockToolbarChange()) {
			super.hideSearchPanel(isHideKeyboard, false);
		}
	}

	public void setOnHideSearchPanelClosure(ExecuteOnViewClosure onHideSearchPanelClosure) {
		this.onHideSearchPanelClosure = onHideSearchPanelClosure;
	}

	public void setOnShowSearchResultClosure(ExecuteOnViewClosure onShowSearchResultClosure) {
		this.onShowSearchResultClosure = onShowSearchResultClosure;
	}

	public void setOnHideSearchResultClosure(ExecuteOnViewClosure onHideSearchResultClosure) {
		this.onHideSearchResultClosure = onHideSearchResultClosure;
	}

	/**
	 * Bottom spacing on every row; top spacing only on adapter position 0, and only when that
	 * dimension is non-zero.
	 */
	private class GembaFeedItemDecoration extends RecyclerView.ItemDecoration {

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.bottom = getResources().getDimensionPixelSize(R.dimen.sfa_items_marginBottom);
			int topMargin = getResources().getDimensionPixelSize(R.dimen.sfa_items_marginTop);
			if (parent.getChildAdapterPosition(view) == 0 && topMargin != 0) {
				outRect.top = topMargin;
			}
		}
	}

	/**
	 * Empty override, so this view adds no options menu entries.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

	}
}
