/*
 * Shows one agenda entry as a scrolling page: title, formatted time range, area link, like
 * counter, HTML description, tags, speaker list, child agendas and comments. Data comes from the
 * AgendaPageActor. onCreateView binds the views and registers closures on the actor. When the
 * actor runs onCollectionLoadedClosure, setPageContent fills each section on the UI thread and the
 * loading frame is hidden. The analytics open-screen event is sent at once if the item is already
 * present; otherwise a flag holds it until that closure runs. Toolbar title, favorites menu and
 * toolbar shadow follow visibility changes and scroll position.
 */
package com.garnetec.core.mvna.actorviews;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.controls.webview.ExtendedWebViewClient;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.AgendaItem;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.FavoriteItem;
import com.garnetec.core.dal.dto.TagItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.databinding.FragmentAgendaPageActorBinding;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.adapters.dto.AgendaCatalogRecyclerViewItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.AgendaCatalogTitleItem;
import com.garnetec.core.mvna.actorviews.base.BaseHtmlPageActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.AgendaPageActor;
import com.garnetec.core.mvna.navigationactors.AreasPageActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The generic parameter types navigationActor as AgendaPageActor, so item getters such as
 * getPageActorItem, getAgendaChildItems and getItemParticipants are called without casts.
 */
public class AgendaPageActorView extends BaseHtmlPageActorView<AgendaPageActor> {
	/**
	 * Localization keys. The read-more key is resolved with getCoreLocalizedString; the keys used
	 * in setUiValues go through getActorLocalizedString.
	 */
	public static final String LOCALIZATION_COMMENTS_KEY = "Comments";
	public static final String LOCALIZATION_SPEAKERS_KEY = "Speakers";
	private static final String LOCALIZATION_SHOW_ALL_EVENTS_BUTTON_KEY = "ShowAllEvents";
	private static final String LOCALIZATION_SHOW_ALL_EVENTS_TEXT_KEY = "Events";
	private static final String LOCALIZATION_SHOW_ALL_USERS_TEXT_KEY = "Users";
	private static final String LOCALIZATION_READ_MORE_BUTTON_TEXT_KEY = "ReadMoreButton";
	private static final String LOCALIZATION_SHOW_ALL_SPEAKERS_BUTTON_KEY = "ShowAllSpeakers";

	private static final String TAG = AgendaPageActorView.class.getSimpleName();

	/**
	 * Receives the actor as item parent when inflated and the AgendaItem once setPageContent runs,
	 * so layout expressions can read both.
	 */
	private FragmentAgendaPageActorBinding binding;
	private RelativeLayout agendaReadMoreLayout;
	private TextView agendaTitleText;
	private RelativeLayout agendaInfoLayout;
	private LinearLayout agendaTimeLayout;
	private TextView agendaTimeText;
	private LinearLayout agendaAreaLayout;
	private TextView agendaAreaText;
	private RecyclerView agendaContactContainerLayout;
	private RelativeLayout agendaContactLayout;
	private RecyclerView agendaChildContainerLayout;
	private RelativeLayout agendaChildLayout;
	private FlexboxLayout flexboxTagsContainer;
	private RelativeLayout relativeActionContainer;
	private RelativeLayout likeContainer;
	private ImageView imageLikeIcon;
	private TextView textLikeCount;
	private TextView commentsTitle;
	private RelativeLayout commentsContainer;
	private CommentsRecyclerView commentsView;
	private View commentEditContainer;
	private TextView agendaReadMoreText;
	/**
	 * Rebuilt on each call of setChildAgendas or setContacts that finds items; the show-all click
	 * handlers read these fields.
	 */
	private BaseCatalogRecyclerAdapter agendaChildRecyclerAdapter;
	private BaseCatalogRecyclerAdapter contactsRecyclerAdapter;
	private TextView agendaContactTitle;
	private TextView agendaContactShowAllText;
	private TextView agendaChildShowAllText;
	private NestedScrollView nestedScrollView;
	private Dialog dialog;
	/**
	 * Kept as fields so onDestroy can detach the description collapse check if it is still
	 * registered, for example when the web view never reported a nonzero height.
	 */
	private ViewTreeObserver.OnPreDrawListener webViewPreDrawListener;
	private ViewTreeObserver webViewTreeObserver;
	/**
	 * An empty string means no title is shown; the scroll listener uses that emptiness to decide
	 * whether to set or clear the title.
	 */
	private String toolbarTitle = "";
	private MenuItem addToFavoriteMenuItem;
	private MenuItem removeFromFavoriteMenuItem;
	private MenuItem mandatoryFavoriteMenuItem;
	/**
	 * Handed to the actor. The work is posted to the UI thread because it touches views. A page
	 * that is not visible is not filled, and a deferred open-screen event is sent once, after
	 * which its flag is cleared.
	 */
	private ExecuteOnViewClosure onCollectionLoadedClosure = new ExecuteOnViewClosure() {
		@Override
		public void execute() {
			getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (AgendaPageActorView.this.isVisible()) {
						setPageContent();
						loadingProgressFrame.setVisibility(View.GONE);

						if (isSendOpenScreenAfterLoad()) {
							analyticsSendOpenScreen();
							setSendOpenScreenAfterLoad(false);
						}
					}
				}
			});
		}
	};

	/**
	 * Lets the actor scroll the page to its end. The null check covers a call that arrives before
	 * getUiVariables has bound the scroll view.
	 */
	private ExecuteOnViewClosure navigateToBottomClosure = new ExecuteOnViewClosure() {
		@Override
		public void execute() {
			getCurrentActivity().runOnUiThread(new Runnable() {
				public void run() {
					if (nestedScrollView != null) {
						nestedScrollView.fullScroll(View.FOCUS_DOWN);
					}
				}
			});
		}
	};
	/**
	 * Set when setToolbar switched the shared toolbar shadow from GONE to VISIBLE, so onDetach
	 * hides it again only in that case.
	 */
	private boolean needHideShadow;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_agenda_page_actor, container, false);
		// The actor is given to the binding before anything else reads the layout, so binding
		// expressions resolve against this page's actor.
		binding.setItemParent(navigationActor);
		View rootView = binding.getRoot();

		// Set first because the closures and click handlers below post their work through
		// getCurrentActivity.
		setCurrentActivity(getActivity());

		// Order matters: views are found before setUiValues styles them, and the actor closures
		// are registered only after every field that setPageContent dereferences is bound.
		getUiVariables(rootView);
		setUiValues();
		setUiEventHandlers();
		setNavigationActorClosures();
		prepareWebView();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setToolbar();
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the item is already loaded, the open event goes out now; otherwise the flag makes
		// onCollectionLoadedClosure send it after the page has been filled.
		if (navigationActor.getPageActorItem() != null) {
			analyticsSendOpenScreen();
		} else {
			setSendOpenScreenAfterLoad(true);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding only records the state. Showing the page again restores its toolbar and uses the
		// same open-event deferral as onResume.
		setFragmentHidden(hidden);
		if (!hidden) {
			setToolbar();
			if (navigationActor.getPageActorItem() != null) {
				analyticsSendOpenScreen();
			} else {
				setSendOpenScreenAfterLoad(true);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		setVisibleToUser(isVisibleToUser);
		if(isVisibleToUser) {
			setToolbar();
			if (navigationActor.getPageActorItem() != null) {
				analyticsSendOpenScreen();
			} else {
				setSendOpenScreenAfterLoad(true);
			}
		}
		// Options menu participation follows visibility, so the favorites items come only from a
		// page that is visible to the user.
		setHasOptionsMenu(isVisibleToUser);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reverses the shadow change made in setToolbar, and only when this page made that change.
		ImageView toolbarActionsShadow = getCurrentToolbarShadow(true);
		if (toolbarActionsShadow != null && isNeedHideShadow()) {
			toolbarActionsShadow.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		// Both fields stay null until setWebViewDescription runs, hence the guard.
		if (webViewTreeObserver != null && webViewPreDrawListener != null)
			webViewTreeObserver.removeOnPreDrawListener(webViewPreDrawListener);
		super.onDestroy();
	}


	@Nonnull
	@Override
	protected String getScreenTitle() {
		// Falls back to an empty string until the actor has its item, which keeps the @Nonnull
		// contract.
		if (navigationActor.getPageActorItem() != null) {
			return navigationActor.getPageActorItem().getTitle();
		}
		return "";
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Context menu selections go to the comments list, whose return value says whether it
		// handled them.
		return commentsView.onContextItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Nothing is added when favorites are disabled. Otherwise one of three items is made
		// visible from the stored favorite: mandatory, removable, or not yet a favorite. Each icon
		// is mutated before tinting, so the colour filter stays on this instance and does not
		// reach other drawables loaded from the same resource.
		if (navigationActor.isFavoritesEnabled()) {
			super.onCreateOptionsMenu(menu, inflater);
			inflater.inflate(R.menu.menu_agenda_page, menu);
			addToFavoriteMenuItem = menu.findItem(R.id.menu_add_to_favorite);
			removeFromFavoriteMenuItem = menu.findItem(R.id.menu_remove_from_favorite);
			mandatoryFavoriteMenuItem = menu.findItem(R.id.menu_mandatory_favorite);

			FavoriteItem favoriteItem = FavoritesManager.getInstance().getItemFavorite(navigationActor.getSchemaId(), navigationActor.getObjectId());
			if (favoriteItem != null) {
				if (favoriteItem.isMandatory()) {
					mandatoryFavoriteMenuItem.setVisible(true);
				} else {
					removeFromFavoriteMenuItem.setVisible(true);
				}
			} else {
				addToFavoriteMenuItem.setVisible(true);
			}

			Drawable addIconDrawable = addToFavoriteMenuItem.getIcon();
			addIconDrawable.mutate();
			addIconDrawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);

			Drawable removeIconDrawable = removeFromFavoriteMenuItem.getIcon();
			removeIconDrawable.mutate();
			removeIconDrawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);

			Drawable mandatoryIconDrawable = mandatoryFavoriteMenuItem.getIcon();
			mandatoryIconDrawable.mutate();
			mandatoryIconDrawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Add and remove write the favorite flag and swap which item is visible without rebuilding
		// the menu. The mandatory item cannot be toggled and only shows an error. Other ids fall
		// through to the base class.
		if (id == R.id.menu_add_to_favorite) {
			FavoritesManager.getInstance().setItemFavorite(navigationActor.getSchemaId(), navigationActor.getObjectId(), true);
			addToFavoriteMenuItem.setVisible(false);
			removeFromFavoriteMenuItem.setVisible(true);
			return true;
		} else if (id == R.id.menu_remove_from_favorite) {
			FavoritesManager.getInstance().setItemFavorite(navigationActor.getSchemaId(), navigationActor.getObjectId(), false);
			addToFavoriteMenuItem.setVisible(true);
			removeFromFavoriteMenuItem.setVisible(false);
			return true;
		} else if (id == R.id.menu_mandatory_favorite) {
			FavoritesManager.getInstance().showMandatoryFavoriteError();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void setToolbar() {
		super.setToolbar();
		setToolbarTitle();
		setToolbarColor();

		// After the base toolbar setup, the shadow is forced visible if it was GONE, and that
		// change is remembered for onDetach.
		ImageView toolbarActionsShadow = getCurrentToolbarShadow(true);
		if (toolbarActionsShadow != null && toolbarActionsShadow.getVisibility() == View.GONE) {
			toolbarActionsShadow.setVisibility(View.VISIBLE);
			setNeedHideShadow(true);
		}
	}

	@Nonnull
	@Override
	protected String getToolbarTitle() {
		return toolbarTitle;
	}

	@Override
	protected void getUiVariables(@Nonnull View rootView) {
		// Every field bound here is dereferenced later by setUiValues, setUiEventHandlers or
		// setPageContent, so this must run first.
		super.getUiVariables(rootView);

		agendaTitleText = rootView.findViewById(R.id.text_agenda_title);
		agendaReadMoreLayout = rootView.findViewById(R.id.relative_agenda_read_more);
		agendaReadMoreText = rootView.findViewById(R.id.text_read_more);
		agendaInfoLayout = rootView.findViewById(R.id.relative_agenda_info);
		agendaTimeLayout = rootView.findViewById(R.id.linear_agenda_time);
		agendaTimeText = rootView.findViewById(R.id.text_agenda_time);
		agendaAreaLayout = rootView.findViewById(R.id.linear_agenda_area);
		agendaAreaText = rootView.findViewById(R.id.text_agenda_area);
		agendaContactTitle = rootView.findViewById(R.id.text_speakers_title);
		agendaContactLayout = rootView.findViewById(R.id.relative_agenda_contacts);
		agendaContactContainerLayout = rootView.findViewById(R.id.recycler_agenda_contacts_container);
		agendaContactShowAllText = rootView.findViewById(R.id.text_show_all_contacts);
		agendaChildLayout = rootView.findViewById(R.id.relative_agenda_child_agendas);
		agendaChildContainerLayout = rootView.findViewById(R.id.recycler_agenda_child_agendas_container);
		agendaChildShowAllText = rootView.findViewById(R.id.text_show_all_agendas);
		nestedScrollView = rootView.findViewById(R.id.nested_scroll_view);
		flexboxTagsContainer = rootView.findViewById(R.id.flexbox_tags_container);
		relativeActionContainer = rootView.findViewById(R.id.relative_action_container);
		likeContainer = rootView.findViewById(R.id.relative_like_layout);
		imageLikeIcon = rootView.findViewById(R.id.image_like_icon);
		textLikeCount = rootView.findViewById(R.id.text_like_count);
		commentsTitle = rootView.findViewById(R.id.text_comments_title);
		commentsContainer = rootView.findViewById(R.id.relative_comments_container);
		commentEditContainer = rootView.findViewById(R.id.partial_comments_edit);
		commentsView = rootView.findViewById(R.id.comments_layout);
	}

	@Override
	protected void setUiValues() {
		super.setUiValues();

		// Nested scrolling is off on both lists, so they lay out inside the NestedScrollView and
		// the whole page scrolls as one.
		agendaContactContainerLayout.setNestedScrollingEnabled(false);
		agendaChildContainerLayout.setNestedScrollingEnabled(false);

		if (internalToolbar != null) {
			internalToolbar.setVisibility(View.GONE);
		}

		fixLoadingFrame(loadingProgressFrame);

		agendaReadMoreText.setTextColor(navigationActor.getAccentColor());
		agendaReadMoreText.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_READ_MORE_BUTTON_TEXT_KEY));

		agendaContactShowAllText.setText(navigationActor.getActorLocalizedString(LOCALIZATION_SHOW_ALL_SPEAKERS_BUTTON_KEY));
		agendaContactShowAllText.setTextColor(getResources().getColor(R.color.epa_show_all_text_color));

		agendaChildShowAllText.setText(navigationActor.getActorLocalizedString(LOCALIZATION_SHOW_ALL_EVENTS_BUTTON_KEY));
		agendaChildShowAllText.setTextColor(getResources().getColor(R.color.epa_show_all_text_color));

		agendaContactTitle.setText(navigationActor.getActorLocalizedString(LOCALIZATION_SPEAKERS_KEY));
		commentsTitle.setText(navigationActor.getActorLocalizedString(LOCALIZATION_COMMENTS_KEY));

		commentsView.setNavigationActor(navigationActor);

		binding.setCommentsView(commentsView);
	}

	private void setUiEventHandlers() {
		// The measured height of the title row is the threshold. Example: with a 120 px title,
		// scrolling down to y = 130 while the toolbar title is empty copies the page title into
		// the toolbar, and scrolling back up to y = 100 clears it. Further downward scrolling
		// leaves a title that is already set unchanged.
		nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView scrollView, int x, int y, int oldX, int oldY) {
				int startScrollPostition = agendaTitleText.getMeasuredHeight();

				if (y > oldY && getToolbarTitle().isEmpty()) {
					if (y > startScrollPostition) {
						setToolbarTitle(agendaTitleText.getText().toString());
					}
				} else if (!getToolbarTitle().isEmpty() && y < startScrollPostition) {
					setToolbarTitle("");
				}
			}
		});
	}

	@Override
	protected void removeNavigationActorClosures() {
		// Counterpart of setNavigationActorClosures: both page closures are cleared so the actor
		// no longer calls into this view.
		super.removeNavigationActorClosures();
		navigationActor.setOnCollectionLoadedClosure(null);
		navigationActor.setNavigateToBottomClosure(null);
	}


	@Override
	protected void setNavigationActorClosures() {
		super.setNavigationActorClosures();
		navigationActor.setOnCollectionLoadedClosure(onCollectionLoadedClosure);
		navigationActor.setNavigateToBottomClosure(navigateToBottomClosure);
	}

	@Override
	protected void prepareWebView() {
		super.prepareWebView();

		// JavaScript stays on for the page content, including the session data passed in after
		// loading; zoom, scrollbars and scroll-container behaviour are off.
		webHtmlView.getSettings().setJavaScriptEnabled(true);
		webHtmlView.getSettings().setSupportZoom(false);
		webHtmlView.setVerticalScrollBarEnabled(false);
		webHtmlView.setHorizontalScrollBarEnabled(false);
		webHtmlView.setScrollContainer(false);
		// The web view is not scrollable on its own; move events are consumed
		webHtmlView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for ACTION_MOVE keeps the WebView's own touch handling from
				// seeing drags, while taps and other actions return false and reach the page.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void setWebViewClient() {
		// Installs a new client. It is also called again from inside onPageLoadingFinished after a
		// loading timeout.
		webHtmlView.setWebViewClient(new ExtendedWebViewClient() {
			@Override
			protected void onPageLoadingFinished(WebView view, String url) {
				// The loading frame is hidden here only once the WebView has history, that is, for
				// later navigations inside it; the first load's frame is hidden by
				// onCollectionLoadedClosure. The actor's session JSON is then handed to the page
				// through sessionFromNative.
				if (!pageLoadingError) {
					getCurrentActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (webHtmlView.canGoBack()) {
								loadingProgressFrame.setVisibility(View.GONE);
							}
							sessionFromNative(navigationActor.getSessionFromNativeJson());
						}
					});
				} else {
					GarnetecLogger.logInfo(TAG, "onPageLoadingFinished with pageLoadingError url:" + url + " pageErrorDescription:" + pageErrorDescription);
					// After a timeout a fresh client replaces this one; any other error is only
					// logged.
					if (pageErrorCode == ERROR_PAGE_LOADING_TIMEOUT) {
						setWebViewClient();
					}
				}
			}

			@Override
			protected void onPageLoadingStarted(WebView view, String url) {
				// Like onPageLoadingFinished, this shows the frame only for navigations after the
				// first page.
				if (webHtmlView.canGoBack()) {
					loadingProgressFrame.setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected boolean onOverrideUrlLoading(WebView view, String url) {
				// Registered app protocols, intent URLs and market URLs are passed to UrlResolver
				// and return false; any other URL returns true.
				if (UrlResolver.getRegisteredProtocol(url) != null) {
					UrlResolver.openUrl(url);
					return false;
				}

				if (UrlResolver.isIntentProtocol(url)) {
					UrlResolver.openRequiredIntent(url);
					return false;
				}

				if (UrlResolver.isMarketProtocol(url)) {
					UrlResolver.openRequiredMarket(url);
					return false;
				}

				return true;
			}
		});
	}

	@Override
	protected void loadCollectionData() {
		navigationActor.loadCollectionData();
	}

	private void setPageContent() {
		// A null item leaves the page untouched. Sections are filled in dependency order: setTime
		// and setArea set their rows' visibility before the info block checks them, and setLikes
		// sets likeContainer visibility before the action block reads it.
		AgendaItem agendaItem = navigationActor.getPageActorItem();

		if (agendaItem != null) {
			binding.setItem(agendaItem);

			// An empty title keeps whatever text the view already shows.
			if (!agendaItem.getTitle().isEmpty()) {
				agendaTitleText.setText(agendaItem.getTitle());
			}

			setTime(agendaItem);

			setArea();

			if (agendaTimeLayout.getVisibility() == View.VISIBLE || agendaAreaLayout.getVisibility() == View.VISIBLE) {
				agendaInfoLayout.setVisibility(View.VISIBLE);
			} else {
				agendaInfoLayout.setVisibility(View.GONE);
			}

			setLikes(agendaItem);

			// The action row appears when likes are shown or when comments are enabled for this
			// item's collection.
			if (likeContainer.getVisibility() == View.VISIBLE || CommentsManager.getInstance().isEnabledForCollectionAndItem(agendaItem.getCollectionName(), agendaItem)) {
				relativeActionContainer.setVisibility(View.VISIBLE);
			} else {
				relativeActionContainer.setVisibility(View.GONE);
			}

			setWebViewDescription(agendaItem);

			setTags(agendaItem);

			setContacts();

			setChildAgendas();

			commentsContainer.setVisibility(View.VISIBLE);
		}

	}

	private void setChildAgendas() {
		// Builds a new adapter on each load; title rows and agenda rows share it through
		// addItemType. Only the group under key "0" is shown. Example: with 8 children the first 5
		// are grouped and shown along with the show-all link, and a click swaps in all 8 and hides
		// the link. With 5 or fewer, everything is shown and the link is hidden.
		final List<AgendaItem> childItems = navigationActor.getAgendaChildItems();

		if (childItems != null && childItems.size() > 0) {
			agendaChildRecyclerAdapter = new BaseCatalogRecyclerAdapter(AgendaItem.class, R.layout.partial_apa_agenda_catalog_item);
			agendaChildRecyclerAdapter.addItemType(AgendaCatalogTitleItem.class, R.layout.partial_agenda_catalog_title_item);
			agendaChildRecyclerAdapter.setItemsParentModel(navigationActor);

			agendaChildContainerLayout.setLayoutManager(new LinearLayoutManager(getContext()));
			agendaChildContainerLayout.setAdapter(agendaChildRecyclerAdapter);

			// The full list is grouped before the branch, so the show-all click only has to swap
			// lists.
			final LinkedHashMap<String, List<AgendaCatalogRecyclerViewItem>> groupedChildItems = AgendaCatalogActorView.groupChildItems(navigationActor, childItems, true);

			if (childItems.size() > 5) {
				final LinkedHashMap<String, List<AgendaCatalogRecyclerViewItem>> firstAgendaList = AgendaCatalogActorView.groupChildItems(navigationActor, childItems.subList(0, 5), true);

				agendaChildRecyclerAdapter.setChildItems(firstAgendaList.get("0"));

				agendaChildShowAllText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						agendaChildRecyclerAdapter.setChildItems(groupedChildItems.get("0"));
						agendaChildShowAllText.setVisibility(View.GONE);
					}
				});
				agendaChildShowAllText.setVisibility(View.VISIBLE);
			} else {
				agendaChildShowAllText.setVisibility(View.GONE);
				agendaChildRecyclerAdapter.setChildItems(groupedChildItems.get("0"));
			}

			agendaChildLayout.setVisibility(View.VISIBLE);
		} else {
			agendaChildLayout.setVisibility(View.GONE);
		}
	}

	private void setContacts() {
		// Uses the same 5-item cutoff as the child agendas. subList(0, 5) is a view over the first
		// five participants, and the show-all click replaces it with the whole list and hides the
		// link.
		final List<UserProfileItem> contacts = navigationActor.getItemParticipants();

		if (contacts != null && contacts.size() > 0) {
			contactsRecyclerAdapter = new BaseCatalogRecyclerAdapter(UserProfileItem.class, R.layout.partial_contact_catalog_item);
			contactsRecyclerAdapter.setItemsParentModel(navigationActor);

			agendaContactContainerLayout.setLayoutManager(new LinearLayoutManager(getContext()));
			agendaContactContainerLayout.setAdapter(contactsRecyclerAdapter);
			agendaContactContainerLayout.addItemDecoration(new ContactsCatalogActorView.SimpleDividerContactsDecoration(getContext()));

			agendaContactLayout.setVisibility(View.VISIBLE);

			if (contacts.size() > 5) {
				contactsRecyclerAdapter.setChildItems(contacts.subList(0, 5));

				agendaContactShowAllText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						contactsRecyclerAdapter.setChildItems(contacts);
						agendaContactShowAllText.setVisibility(View.GONE);
					}
				});
				agendaContactShowAllText.setVisibility(View.VISIBLE);
			} else {

				agendaContactShowAllText.setVisibility(View.GONE);
				contactsRecyclerAdapter.setChildItems(contacts);

			}
		} else {
			agendaContactLayout.setVisibility(View.GONE);
		}
	}

	private void setTags(AgendaItem agendaItem) {
		// Tags whose title is empty are skipped, but the container is still made visible whenever
		// the tag list is non-empty.
		if (agendaItem.getTags() != null && !agendaItem.getTags().isEmpty()) {
			for (TagItem tagItem : agendaItem.getTags()) {
				if (!tagItem.getTitle().isEmpty()) {
					flexboxTagsContainer.addView(createTagView(tagItem));
				}
			}
			flexboxTagsContainer.setVisibility(View.VISIBLE);
		} else {
			flexboxTagsContainer.setVisibility(View.GONE);
		}
	}

	private void setWebViewDescription(final AgendaItem agendaItem) {
		// The pre-draw listener waits for the web view's first nonzero measured height. Above
		// epa_web_view_max_height it pins the height to epa_web_view_collapsed_height and shows
		// the read-more row; at or below that limit it hides the row. In both cases it removes
		// itself, while a zero height keeps it waiting.
		webViewTreeObserver = webHtmlView.getViewTreeObserver();
		webViewPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// A fragment that is no longer added cannot use getResources, so the listener
				// removes itself and stops here.
				if (!isAdded()) {
					webHtmlView.getViewTreeObserver().removeOnPreDrawListener(this);
					return false;
				}

				int webViewMeasuredHeight = webHtmlView.getMeasuredHeight();
				if (webViewMeasuredHeight > getResources().getDimensionPixelSize(R.dimen.epa_web_view_max_height)) {
					final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webHtmlView.getLayoutParams();
					layoutParams.height = getResources().getDimensionPixelSize(R.dimen.epa_web_view_collapsed_height);
					webHtmlView.setLayoutParams(layoutParams);
					agendaReadMoreLayout.setVisibility(View.VISIBLE);
					agendaReadMoreLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Expanding sets the height back to WRAP_CONTENT and drops the click
							// handler, so the description can be expanded only once.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									final RelativeLayout.LayoutParams expandedLayoutParams = (RelativeLayout.LayoutParams) webHtmlView.getLayoutParams();
									expandedLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
									webHtmlView.setLayoutParams(expandedLayoutParams);

									agendaReadMoreLayout.setOnClickListener(null);
									agendaReadMoreLayout.setVisibility(View.GONE);
								}
							});
						}
					});
					webHtmlView.getViewTreeObserver().removeOnPreDrawListener(this);
				} else if (webViewMeasuredHeight != 0) {
					agendaReadMoreLayout.setVisibility(View.GONE);
					webHtmlView.getViewTreeObserver().removeOnPreDrawListener(this);
				}

				// Returning false cancels the current draw, so no frame is drawn at the
				// uncollapsed height while the listener is still attached.
				return false;
			}
		};

		// A blank or whitespace-only description hides the web view and never registers the
		// listener. Otherwise the listener is added before the HTML is loaded, so it sees the
		// first measurement.
		if (agendaItem.getDescription().isEmpty() || agendaItem.getDescription().trim().isEmpty()) {
			webHtmlView.setVisibility(View.GONE);
		} else {
			webViewTreeObserver.addOnPreDrawListener(webViewPreDrawListener);
			setWebViewContent(agendaItem.getDescription(), navigationActor.getConfigurationCss());
		}

	}

	private void setLikes(final AgendaItem agendaItem) {
		// With ratings enabled, the container shows at once but is not clickable, and
		// changeLikeIcon is called with a null item, until the rating has been fetched on a
		// background thread submitted for the actor.
		if (navigationActor.isRatingEnabled()) {
			likeContainer.setVisibility(View.VISIBLE);
			likeContainer.setClickable(false);
			BindingAdapters.changeLikeIcon(imageLikeIcon, null, getResources().getColor(R.color.sfa_like_icon_active_color), getResources().getColor(R.color.sfa_like_icon_color));
			ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
				@Override
				public void run() {
					RatingsManager.getInstance().getRating(agendaItem.getCollectionName(), agendaItem.getId(), true);

					getCurrentActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The fetch can finish after the fragment is gone; in that case the
							// count, icon and click handler are not set.
							if (isAdded() && !isDetached()) {
								int likeBackgroundColor = getResources().getColor(R.color.sfa_like_icon_active_color);
								int likeTextColor = getResources().getColor(R.color.sfa_item_like_count_color);
								int likeIconColor = getResources().getColor(R.color.sfa_like_icon_color);

								BindingAdapters.setLikeItemCount(textLikeCount, agendaItem, navigationActor, likeBackgroundColor, likeTextColor, true);
								BindingAdapters.setLikeItemIcon(imageLikeIcon, agendaItem, navigationActor, likeBackgroundColor, likeIconColor, true);
								likeContainer.setClickable(true);

								likeContainer.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										RatingsManager.getInstance().toggleLikeState(agendaItem);
									}
								});
							}
						}
					});
				}
			});
		} else {
			// Activity.runOnUiThread runs at once when it is already on the UI thread, as it is
			// when called from setPageContent, so likeContainer is GONE before the action-row
			// check reads it.
			getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					likeContainer.setVisibility(View.GONE);
				}
			});
		}
	}

	private void setArea() {
		final AreaCatalogItem itemArea = navigationActor.getItemArea();

		// A tap opens an AreasPageActor. Its configuration carries the area's id as objectId and
		// its collection name as schemaId, and the actor built by NavigationActorUtils is pushed
		// on this actor's navigation controller.
		if (itemArea != null) {
			agendaAreaLayout.setVisibility(View.VISIBLE);
			agendaAreaText.setText(itemArea.getTitle());

			agendaAreaLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final JsonObject configurationParamsJson = new JsonObject();
					configurationParamsJson.addProperty("objectId", itemArea.getId());
					configurationParamsJson.addProperty("schemaId", itemArea.getCollectionName());

					ActorConfiguration actorConfiguration = new ActorConfiguration() {
						{
							setName(AreasPageActor.class.getSimpleName());
							setParamsString(configurationParamsJson.toString());
						}
					};

					BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(actorConfiguration);
					navigationActor.getNavigationController().navigateTo(actor);
				}
			});
		} else {
			agendaAreaLayout.setVisibility(View.GONE);
		}
	}

	private void setTime(AgendaItem agendaItem) {
		// All calendars use the zone from DateUtils, and month names follow the app's selected
		// language. The start leaves out the year when it falls in the current year. A null start
		// hides the time row even when an end exists.
		if (agendaItem.getBeginAtAsDateTime() != null) {
			TimeZone defaultTimeZone = DateUtils.getDefaultDateTimeZone().toTimeZone();
			Calendar agendaCurrentCalendar = Calendar.getInstance(defaultTimeZone);
			agendaCurrentCalendar.setTime(new Date());
			agendaCurrentCalendar.setTimeZone(defaultTimeZone);

			Calendar agendaBeginCalendar = Calendar.getInstance(defaultTimeZone);
			agendaBeginCalendar.setTime(agendaItem.getBeginAtAsDateTime().toDate());
			agendaBeginCalendar.setTimeZone(defaultTimeZone);

			// Only the year numbers are compared, with the current time taken in the same zone.
			boolean isBeginYearAnotherDevice = agendaCurrentCalendar.get(Calendar.YEAR) != agendaBeginCalendar.get(Calendar.YEAR);
			String dateDisplayPattern = isBeginYearAnotherDevice ? "d MMMM yyyy, HH:mm" : "d MMMM, HH:mm";
			SimpleDateFormat startDateFormat = new SimpleDateFormat(dateDisplayPattern, new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
			startDateFormat.setTimeZone(defaultTimeZone);

			StringBuilder timeValue = new StringBuilder();
			timeValue.append(startDateFormat.format(agendaBeginCalendar.getTime()));

			if (agendaItem.getEndAtAsDateTime() != null) {
				Calendar agendaEndCalendar = Calendar.getInstance(defaultTimeZone);
				agendaEndCalendar.setTime(agendaItem.getEndAtAsDateTime().toDate());
				agendaEndCalendar.setTimeZone(defaultTimeZone);

				String endDateDisplayPattern = "d MMMM yyyy, HH:mm";
				String timeSplittingCharacter = " — ";
				// The end format depends on the case. On the same day as the start, only HH:mm is
				// shown, joined by an unspaced en dash. On another day in the current year, the
				// format is "d MMMM, HH:mm". Otherwise the full date with year is shown, joined by
				// a spaced em dash. Example: a start of 10:00 and an end of 12:00 on the same day
				// this year give "<day> <month>, 10:00–12:00".
				if (agendaEndCalendar.get(Calendar.DAY_OF_MONTH) == agendaBeginCalendar.get(Calendar.DAY_OF_MONTH)
						&& agendaEndCalendar.get(Calendar.MONTH) == agendaBeginCalendar.get(Calendar.MONTH)
						&& agendaEndCalendar.get(Calendar.YEAR) == agendaBeginCalendar.get(Calendar.YEAR)) {
					endDateDisplayPattern = "HH:mm";
					timeSplittingCharacter = "–";
				} else if (agendaEndCalendar.get(Calendar.YEAR) == agendaCurrentCalendar.get(Calendar.YEAR)) {
					endDateDisplayPattern = "d MMMM, HH:mm";
				}

				SimpleDateFormat endDateFormat = new SimpleDateFormat(endDateDisplayPattern, new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
				endDateFormat.setTimeZone(defaultTimeZone);
				timeValue.append(timeSplittingCharacter);
				timeValue.append(endDateFormat.format(agendaEndCalendar.getTime()));
			}

			agendaTimeText.setText(timeValue);
			agendaTimeLayout.setVisibility(View.VISIBLE);
		} else {
			agendaTimeLayout.setVisibility(View.GONE);
		}
	}

	public void setToolbarTitle(@Nonnull String title) {
		// Stores the title for getToolbarTitle and then reapplies it through the parameterless
		// setToolbarTitle.
		this.toolbarTitle = title;
		setToolbarTitle();
	}

	@Nonnull
	private TextView createTagView(TagItem item) {
		final TextView textView = new TextView(getContext());
		FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.npa_tag_view_height));
		params.setMargins(getResources().getDimensionPixelSize(R.dimen.npa_tag_view_margin), getResources().getDimensionPixelSize(R.dimen.npa_tag_view_margin), 0, 0);
		textView.setLayoutParams(params);
		textView.setPadding(getResources().getDimensionPixelSize(R.dimen.npa_tag_view_padding), getResources().getDimensionPixelSize(R.dimen.npa_tag_view_padding), getResources().getDimensionPixelSize(R.dimen.npa_tag_view_padding), getResources().getDimensionPixelSize(R.dimen.npa_tag_view_padding));
		// The dimension is already converted to pixels, so COMPLEX_UNIT_PX keeps it from being
		// scaled a second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.npa_tag_view_textSize));
		textView.setTextColor(getResources().getColor(R.color.npa_tag_view_text));
		textView.setTextAppearance(getContext(), R.style.GarnetecBaseTheme_TextView_Roboto);
		textView.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.npa_tag_view_background));
		textView.setText(item.getTitle());

		return textView;
	}

	public void setNeedHideShadow(boolean needHideShadow) {
		this.needHideShadow = needHideShadow;
	}

	public boolean isNeedHideShadow() {
		return needHideShadow;
	}

}
