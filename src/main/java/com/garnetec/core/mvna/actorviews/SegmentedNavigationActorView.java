/*
 * Shows the segments of a SegmentedNavigationActor as pages of a pager that cannot be swiped, with
 * a strip of tab labels placed in the action bar's custom view to switch between them. The pager
 * adapter builds a segment's actor view through DependencyResolver only when that segment is the
 * current page; other pages get an empty actor view. showToolbarTabs builds the strip into
 * savedToolbarTabs, hideToolbarTabs takes the action bar's custom view back into that field, and
 * restoreToolbarTabs installs it as the fragment resumes, shows or becomes visible. The actor
 * triggers rebuilds through two closures registered in onCreateView: one rebuilds the pager and
 * the strip, the other only the pager.
 */
package com.garnetec.core.mvna.actorviews;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garnetec.core.R;
import com.garnetec.core.controls.ControlSwipesViewPager;
import com.garnetec.core.ioc.DependencyResolver;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.EmptyNavigationActor;
import com.garnetec.core.mvna.navigationactors.SegmentedNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

public class SegmentedNavigationActorView extends BaseNavigationActorView<SegmentedNavigationActor>
{
	/**
	 * Assigned in getUiVariables; swiping is turned off each time an adapter is set, so pages
	 * change only through tab clicks or setCurrentItem.
	 */
	private ControlSwipesViewPager viewPager;
	private SegmentedNavigationPageAdapter viewPagerAdapter;

	/**
	 * Stays empty in the code shown here; getToolbarTitle hands it to the base class.
	 */
	private String toolbarTitle = "";

	/**
	 * Set when the fragment is hidden and consumed once in onPrepareOptionsMenu.
	 */
	private boolean needRestoreToolbarTabs;

	/**
	 * Holds the strip that restoreToolbarTabs installs; hideToolbarTabs overwrites it with
	 * whatever custom view the action bar holds, which can be null, and a null value makes the
	 * next restore build a fresh strip.
	 */
	private View savedToolbarTabs;

	/**
	 * Runs only while resumed, and posts its work to the UI thread because the actor may call it
	 * from another thread.
	 */
	private ExecuteOnViewClosure refreshViewClosure = new ExecuteOnViewClosure()
	{
		@Override
		public void execute()
		{
			if (isResumed()) //only while on screen
			{
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Destroys every page, then builds a new adapter from the actor's current
						// segments; showToolbarTabs then selects the first segment. hideToolbarTabs runs before
						// showToolbarTabs so the old strip leaves the action bar before the new
						// one is saved and installed.
						int currentItem = viewPager.getCurrentItem();
						// clearAdapter turns on allowDestroyChilds and empties the list, so the
						// notify inside it lets the pager destroy the old fragments; without it
						// destroyItem would keep them.
						viewPagerAdapter.clearAdapter();
						viewPager.removeAllViews();
						viewPager.removeAllViewsInLayout();
						viewPager.setAdapter(null);
						viewPagerAdapter = null;
						viewPagerAdapter = new SegmentedNavigationPageAdapter(navigationActor.getSegments(), getChildFragmentManager());
						viewPager.setAdapter(viewPagerAdapter);
						viewPager.setIsSwipeEnabled(false);
						// With more than one segment this index is overridden, because
						// showToolbarTabs selects page 0.
						viewPager.setCurrentItem(currentItem);
						hideToolbarTabs();
						showToolbarTabs();
						setTabsColors(viewPager.getCurrentItem());
						// Moves the strip that showToolbarTabs saved into the action bar;
						// showToolbarTabs itself never attaches it.
						restoreToolbarTabs();
					}
				});
			}
		}
	};

	/**
	 * Rebuilds only the pager and leaves the action bar strip as it is, so the previous page index
	 * is kept and the tabs keep their labels and highlight.
	 */
	private ExecuteOnViewClosure refreshPagerClosure = new ExecuteOnViewClosure()
	{
		@Override
		public void execute()
		{
			if (isResumed()) //only while on screen
			{
				getCurrentActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Same teardown as in refreshViewClosure, so old fragments can be
						// destroyed before the new adapter is set.
						int currentItem = viewPager.getCurrentItem();
						viewPagerAdapter.clearAdapter();
						viewPager.removeAllViews();
						viewPager.removeAllViewsInLayout();

						viewPagerAdapter.clearAdapter();
						viewPager.removeAllViews();
						viewPager.removeAllViewsInLayout();

						viewPager.setAdapter(null);
						viewPagerAdapter = null;
						viewPagerAdapter = new SegmentedNavigationPageAdapter(navigationActor.getSegments(), getChildFragmentManager());
						viewPager.setAdapter(viewPagerAdapter);
						viewPager.setIsSwipeEnabled(false);
						viewPager.setCurrentItem(currentItem);
					}
				});
			}
		}
	};

	/**
	 * Title views of the current strip in segment order, so index i matches pager position i;
	 * setTabsColors depends on this.
	 */
	private List<TextView> segmentTabViews = new LinkedList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// getUiVariables must run before setUiValues, which uses viewPager; setToolbar comes last
		// because showToolbarTabs needs both the pager and the actor.
		View rootView = inflater.inflate(R.layout.fragment_segmented_navigation, container, false);
		getUiVariables(rootView);
		setUiValues();
		setNavigationActorClosures();
		setToolbar();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Puts the tab strip back into the action bar each time the fragment comes on screen.
		restoreToolbarTabs();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		// Installs the strip only once attached, and removes it when the hint turns false while
		// the view is still visible, so a sibling screen gets a clear action bar.
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser)
		{
			if (isAdded())
			{
				restoreToolbarTabs();
			}
		}
		else if (isVisible() && !isVisibleToUser)
		{
			hideToolbarTabs();
		}

		// Stays -1 before the view exists, so every child then gets a false hint.
		int currentItem = -1;
		if(viewPager!=null)
			currentItem =viewPager.getCurrentItem();

		// Only the child at the current page gets a true hint and menu, and only when this
		// fragment is visible; e.g. page 1 of 3 visible gives child 1 true, children 0 and 2
		// false.
		for (int i =0 ;i< navigationActor.getSegments().size(); i++)
		{


			// Segments whose actor view has not been built yet are null and skipped.
			BaseNavigationActorView view = (BaseNavigationActorView) navigationActor.getSegments().get(i).getActorViewTuple().getActorView();
			if((view!=null))
			{

				if(currentItem==i && isVisibleToUser)
				{
					view.setUserVisibleHint(true);
					view.setMenuVisibility(true);
				}
				else {
					view.setUserVisibleHint(false);
					view.setMenuVisibility(false);
				}


			}
		}


	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);

		// Hiding parks the strip and defers its return to the next onPrepareOptionsMenu; showing
		// restores it at once if attached.
		if (hidden)
		{
			hideToolbarTabs();
			setNeedRestoreToolbarTabs(true);
		}
		else if (isAdded())
		{
			restoreToolbarTabs();
		}

		// Forwards the hidden state to every child view already built.
		for (SegmentedNavigationActor.SegmentInfo segmentInfo : navigationActor.getSegments())
		{
			BaseNavigationActorView view = (BaseNavigationActorView) segmentInfo.getActorViewTuple().getActorView();
            if(view!=null)
			{
                view.onHiddenChanged(hidden);
            }
		}
	}

	@Override
	public void onDestroy()
	{
		// Takes the strip out of the action bar so it is not left there after this fragment is
		// gone.
		hideToolbarTabs();
		super.onDestroy();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);

		// The flag is cleared after one restore, so later menu preparations do nothing.
		if (getNeedRestoreToolbarTabs())
		{
			restoreToolbarTabs();
			setNeedRestoreToolbarTabs(false);
		}
	}

	@Override
	protected void getUiVariables(@Nonnull View rootView)
	{
		super.getUiVariables(rootView);
		viewPager = (ControlSwipesViewPager) rootView.findViewById(R.id.pager_segment_navigation);
	}

	/**
	 * Needs viewPager from getUiVariables; the adapter copies the actor's current segment list.
	 */
	private void setUiValues()
	{
		viewPagerAdapter = new SegmentedNavigationPageAdapter(navigationActor.getSegments(), getChildFragmentManager());
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setIsSwipeEnabled(false);
	}

	@Override
	protected void removeNavigationActorClosures()
	{
		// Unhooks both closures so the actor no longer calls back into this view.
		navigationActor.setRefreshViewClosure(null);
		navigationActor.setRefreshPagerClosure(null);
	}

	@Override
	protected void setNavigationActorClosures()
	{
		navigationActor.setRefreshViewClosure(refreshViewClosure);
		navigationActor.setRefreshPagerClosure(refreshPagerClosure);
	}

	@Override
	protected void setToolbar()
	{
		super.setToolbar();
		// Only builds and saves the strip; onResume or restoreToolbarTabs puts it into the action
		// bar.
		showToolbarTabs();
	}

	@Override
	protected String getToolbarTitle()
	{
		return toolbarTitle;
	}

	/**
	 * No segments leaves everything unchanged. One segment builds no strip and lets the child set
	 * its own title; segmentTabViews is still cleared, so setTabsColors then does nothing.
	 * Otherwise it inflates one equal-width tab per segment, saves the strip and selects segment
	 * 0.
	 */
	private void showToolbarTabs()
	{
		if (navigationActor.getSegments().isEmpty())
		{
			return;
		}

		segmentTabViews.clear();

		if (navigationActor.getSegments().size() == 1)
		{
			SegmentedNavigationActor.SegmentInfo navigationActorSegmentInfo = navigationActor.getSegments().get(0);
			BaseNavigationActorView actorView = (BaseNavigationActorView) navigationActorSegmentInfo.getActorViewTuple().getActorView();
			if(actorView!=null)
			{
				actorView.setToolbarTitle();
			}
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View toolbarTabsView = inflater.inflate(R.layout.partial_segmented_toolbar_view, null, false);
		LinearLayout tabsLinearLayout = (LinearLayout) toolbarTabsView.findViewById(R.id.linear_segmented_tabs);
		((GradientDrawable) tabsLinearLayout.getBackground().mutate().getCurrent()).setColor(navigationActor.getPanelBackgroundColor());
		((GradientDrawable) tabsLinearLayout.getBackground().getCurrent()).setStroke(getResources().getDimensionPixelSize(R.dimen.sena_toolbar_stroke_width), navigationActor.getPanelForegroundColor());
		tabsLinearLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.one), getResources().getDimensionPixelSize(R.dimen.one), getResources().getDimensionPixelSize(R.dimen.one), getResources().getDimensionPixelSize(R.dimen.one));

		for (int i = 0; i < navigationActor.getSegments().size(); i++)
		{
			SegmentedNavigationActor.SegmentInfo segmentInfo = navigationActor.getSegments().get(i);
			View segmentToolbarView = inflater.inflate(R.layout.partial_segmented_tab, tabsLinearLayout, false);
			LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			tabLayoutParams.weight = 1;
			segmentToolbarView.setLayoutParams(tabLayoutParams);

			final TextView textSegmentedTabTitle = (TextView) segmentToolbarView.findViewById(R.id.text_segmented_tab_title);

			textSegmentedTabTitle.setText(segmentInfo.getTitle());

			// The first tab starts selected (foreground fill, background text); the last uses its
			// own shaped drawable in unselected colours; middle tabs get a plain colour. With two
			// segments, index 1 is the last tab. setTabsColors expects GradientDrawable
			// backgrounds on the first and last tabs.
			if (i == 0)
			{
				GradientDrawable drawable = (GradientDrawable) AppCompatResources.getDrawable(getContext(), R.drawable.segmented_first_tab_background).mutate();
				drawable.setColor(navigationActor.getPanelForegroundColor());
				textSegmentedTabTitle.setBackground(drawable);
				textSegmentedTabTitle.setTextColor(navigationActor.getPanelBackgroundColor());
			}
			else if (i == navigationActor.getSegments().size() - 1)
			{
				GradientDrawable drawable = (GradientDrawable) AppCompatResources.getDrawable(getContext(), R.drawable.segmented_last_tab_background).mutate();
				drawable.setColor(navigationActor.getPanelBackgroundColor());
				textSegmentedTabTitle.setBackground(drawable);
				textSegmentedTabTitle.setTextColor(navigationActor.getPanelForegroundColor());
			}
			else
			{
				textSegmentedTabTitle.setTextColor(navigationActor.getPanelForegroundColor());
				textSegmentedTabTitle.setBackgroundColor(navigationActor.getPanelBackgroundColor());
			}

			final int finalIndex = i;

			textSegmentedTabTitle.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// If the chosen segment has no actor view yet, the notify makes the pager drop
					// its empty placeholder (getItemPosition returns POSITION_NONE for it) and
					// call getItem again, which now resolves the real view because the current
					// item equals that position.
					navigationActor.setCurrentSegmentTitle(segmentInfo.getTitle());
					viewPager.setCurrentItem(finalIndex);
					if(viewPagerAdapter!=null) {
						if (viewPagerAdapter.getSegmentInfos().get(finalIndex).getActorViewTuple().getActorView() == null)
							viewPagerAdapter.notifyDataSetChanged();
					}
					setTabsColors(finalIndex);
				}
			});

			textSegmentedTabTitle.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View view)
				{
					// Returns false, so the long press is not reported as consumed.
					copyDeeplink(segmentInfo.getActorViewTuple().getActor());
					return false;
				}
			});

			segmentTabViews.add(textSegmentedTabTitle);

			tabsLinearLayout.addView(segmentToolbarView);

		}

		// Kept for restoreToolbarTabs; the strip has no parent yet.
		setSavedToolbarTabs(toolbarTabsView);

		// Every rebuild resets the selection to segment 0 in both the actor and the pager.
		navigationActor.setCurrentSegmentTitle(navigationActor.getSegments().get(0).getTitle());
		viewPager.setCurrentItem(0);
	}

	/**
	 * Swaps colours: the selected tab gets a foreground fill with background text, the others the
	 * reverse. E.g. three tabs and index 1: tab 1 gets setBackgroundColor with the foreground
	 * colour, tabs 0 and 2 keep their shaped drawables filled with the background colour. An index
	 * outside the list, such as -1, leaves all tabs unselected.
	 */
	private void setTabsColors(int index)
	{
		for (int i = 0; i < segmentTabViews.size(); i++)
		{
			TextView textView = segmentTabViews.get(i);

			if (i == index)
			{
				textView.setTextColor(navigationActor.getPanelBackgroundColor());

				if (i == 0 || i == segmentTabViews.size() - 1)
				{
					((GradientDrawable) textView.getBackground().getCurrent()).setColor(navigationActor.getPanelForegroundColor());
				}
				else
				{
					textView.setBackgroundColor(navigationActor.getPanelForegroundColor());
				}
			}
			else
			{
				textView.setTextColor(navigationActor.getPanelForegroundColor());

				if (i == 0 || i == segmentTabViews.size() - 1)
				{
					((GradientDrawable) textView.getBackground().getCurrent()).setColor(navigationActor.getPanelBackgroundColor());
				}
				else
				{
					textView.setBackgroundColor(navigationActor.getPanelBackgroundColor());
				}
			}
		}
	}

	private void hideToolbarTabs()
	{
		ActionBar activityActionBar = getActivityActionBar();

		if (activityActionBar != null)
		{
			// Whatever custom view the action bar holds is saved before it is cleared, so a later
			// restore can put it back.
			setSavedToolbarTabs(activityActionBar.getCustomView());
			activityActionBar.setDisplayShowCustomEnabled(false);
			activityActionBar.setCustomView(null);
		}
	}

	private void restoreToolbarTabs()
	{
		// Skipped when the base class forbids toolbar changes, or with a single segment, where the
		// child's title is shown instead of a strip.
		if (!isAllowChangeToolbar() || navigationActor.getSegments().size() == 1)
		{
			return;
		}

		clearToolbarTitle();

		if (getSavedToolbarTabs() != null)
		{
			ActionBar activityActionBar = getActivityActionBar();

			if (activityActionBar != null)
			{
				ActionBar.LayoutParams tabsLayoutParam =
						new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
				tabsLayoutParam.setMargins(0,
						getResources().getDimensionPixelSize(R.dimen.sena_toolbar_vertical_margin),
						0,
						getResources().getDimensionPixelSize(R.dimen.sena_toolbar_vertical_margin));

				// A view can have only one parent, so the strip is detached from any earlier
				// parent before it is installed again.
				if (activityActionBar.getCustomView() != null)
				{
					activityActionBar.setCustomView(null);
				}

				if (getSavedToolbarTabs().getParent() != null)
				{
					((ViewGroup) getSavedToolbarTabs().getParent()).removeView(getSavedToolbarTabs());
				}

				activityActionBar.setDisplayShowCustomEnabled(true);
				activityActionBar.setCustomView(getSavedToolbarTabs(), tabsLayoutParam);
			}
		}
		else
		{
			// No saved strip means one is built and saved here; it is attached on a later restore.
			showToolbarTabs();
		}
	}

	public void setNeedRestoreToolbarTabs(boolean needRestoreToolbarTabs)
	{
		this.needRestoreToolbarTabs = needRestoreToolbarTabs;
	}

	public boolean getNeedRestoreToolbarTabs()
	{
		return needRestoreToolbarTabs;
	}

	public void setSavedToolbarTabs(View savedToolbarTabs)
	{
		this.savedToolbarTabs = savedToolbarTabs;
	}

	public View getSavedToolbarTabs()
	{
		return savedToolbarTabs;
	}

	/**
	 * Holds its own copy of the segment list; with allowDestroyChilds false, destroyItem keeps
	 * real pages alive, and only placeholders are destroyed or replaced.
	 */
	private class SegmentedNavigationPageAdapter extends FragmentStatePagerAdapter
    {
		private List<SegmentedNavigationActor.SegmentInfo> segmentInfos;

        private boolean allowDestroyChilds = false;

        public SegmentedNavigationPageAdapter(List<SegmentedNavigationActor.SegmentInfo> segmentInfos, FragmentManager fm)
        {
            super(fm);
			// The copy lets clearAdapter empty the list without touching the actor's own list.
			this.segmentInfos = new LinkedList<>(segmentInfos);
        }

        @Override
        public Fragment getItem(final int position)
        {
			SegmentedNavigationActor.SegmentInfo navigationActorSegmentInfo = segmentInfos.get(position);

            NavigationActorView actorView = segmentInfos.get(position).getActorViewTuple().getActorView();
            // An actor view is built only for the current page; any other page without a view gets
            // an empty placeholder below.
            if (actorView == null && viewPager.getCurrentItem() == position)
            {
                final BaseNavigationActor actor = navigationActorSegmentInfo.getActorViewTuple().getActor();
                actorView = DependencyResolver.resolve(actor);

				actorView.addResumeListener(new ViewResumeListener()
				{
					@Override
					public boolean onResume()
					{
						// Each resume of the new view runs the actor's onNavigatedTo on a
						// background thread through ThreadExecutorManager.
						ThreadExecutorManager.getInstance().submitBackgroundThread(actor, new Runnable()
						{
							@Override
							public void run()
							{
								actor.onNavigatedTo();
							}
						});

						return true;
					}
				});

                // Stored on the segment's tuple so later getItem calls and the visibility loops
                // reuse the same view.
                navigationActorSegmentInfo.getActorViewTuple().setActorView(actorView);
            }

			if (actorView != null)
            {
                final Fragment fragment = (Fragment) actorView;

                // On each resume the child gets the visible hint and menu only if it is the
                // current page and this fragment is visible: visible to the user under a
                // BottomNavigationActor parent, otherwise isVisible().
                actorView.addUniqueResumeListener(new ViewResumeListener()
                {
                    @Override
                    public boolean onResume()
                    {
						if(viewPager!=null) {
							if ((navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class) && isVisibleToUser()) || !navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class) && isVisible()) {
								if (viewPager.getCurrentItem() == position) {
									fragment.setUserVisibleHint(true);
									fragment.setMenuVisibility(true);

								} else {
									fragment.setUserVisibleHint(false);
									fragment.setMenuVisibility(false);
								}
							}
						}
                        return true;
                    }
                });

                return fragment;
            }
            else
            {
				// This local navigationActor shadows the field; the placeholder actor only gets
				// onNavigatingTo.
				BaseNavigationActor navigationActor = new EmptyNavigationActor();
                NavigationActorView emptyNavigationActorView = DependencyResolver.resolve(navigationActor);
				navigationActor.onNavigatingTo();
                return (Fragment) emptyNavigationActorView;
            }
        }

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object)
		{
			// Uses the same visibility rule, so a pager that is not on screen never marks a child
			// as its primary item, and the base adapter then leaves that child's user-visible hint
			// and menu unchanged.
			if ((navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class) && isVisibleToUser())
					|| (!navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class) && isVisible()))
			{
				super.setPrimaryItem(container,position,object);
			}
		}

        @Override
        public int getCount()
        {
			return segmentInfos.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Real pages survive until clearAdapter enables destruction; placeholders are always
            // destroyed.
            if (allowDestroyChilds || object instanceof EmptyNavigationActorView)
            {
                super.destroyItem(container, position, object);
            }
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Real pages keep their position; placeholders, or every page after clearAdapter,
            // return POSITION_NONE, so the pager drops them and asks getItem again.
            if (!allowDestroyChilds && !(object instanceof EmptyNavigationActorView))
            {
                return super.getItemPosition(object);
            }

            return POSITION_NONE;
        }

        public void setAllowDestroyChilds(boolean allowDestroyChilds)
        {
            this.allowDestroyChilds = allowDestroyChilds;
        }

        public void clearAdapter()
        {
			// allowDestroyChilds stays true for this adapter instance; both closures replace the
			// adapter right after calling this.
			setAllowDestroyChilds(true);
			setSegmentInfos(new LinkedList<>());
        }

		public void setSegmentInfos(@Nonnull List<SegmentedNavigationActor.SegmentInfo> segmentInfos)
		{
			this.segmentInfos.clear();
			this.segmentInfos.addAll(segmentInfos);
			// Makes the pager re-query getItemPosition for its pages, which removes or keeps them
			// by the rules above.
			notifyDataSetChanged();
		}

		public List<SegmentedNavigationActor.SegmentInfo> getSegmentInfos()
		{
			return segmentInfos;
		}
    }
}
