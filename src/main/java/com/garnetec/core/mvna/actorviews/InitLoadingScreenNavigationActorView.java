/*
 * Drives the start-up loading screen, which shows a splash image, a progress line and an optional
 * welcome-tour slide show, all steered by an InitLoadingScreenNavigationActor. The view registers
 * five closures with the actor in onCreateView, and the actor calls them to pick a language, show
 * an error, refresh the UI, recolour the status bar or kill the process. The property-change
 * closure posts its UI work to the main thread and then blocks the calling thread on the static
 * lockMonitor until that work clears awaitLockMonitor. When the actor enters welcome-tour mode, a
 * pager fills with slide fragments, tabs act as page dots, and tapping a slide moves on, wrapping
 * to the first.
 */
package com.garnetec.core.mvna.actorviews;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garnetec.core.R;
import com.garnetec.core.configuration.dto.Language;
import com.garnetec.core.databinding.FragmentInitLoadingScreenBinding;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.InitLoadingScreenNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorSchemeUtils;
import com.garnetec.core.utilities.ColorUtils;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import javax.annotation.Nonnull;

public class InitLoadingScreenNavigationActorView extends BaseNavigationActorView<InitLoadingScreenNavigationActor>{
	public final static String SELECT_LANGUAGE_TITLE = "Choose language";
	private final static String TAG = InitLoadingScreenNavigationActorView.class.getSimpleName();
	private final static int SHOW_TOUR_DURATION = 300;
	/**
	 * Static, so one monitor is shared by every instance of this view; it pairs the
	 * property-change runnable with the thread waiting for it.
	 */
	private static final Object lockMonitor = new Object();
	private FragmentInitLoadingScreenBinding binding;
	private RelativeLayout relativeProgressInfo;
	private ProgressBar progressBar;
	private TextView progressText;
	private ImageView splashImage;
	private RelativeLayout relativeSlideShow;
	private ViewPager pagerSlideShow;
	private TabLayout tabLayoutSlideShow;
	private WelcomeTourAdapter welcomeTourAdapter;

	/**
	 * Builds titles and codes as parallel arrays with the same index, so the list position the
	 * dialog reports maps straight to a code: with titles A, B and codes a, b, tapping the second
	 * row gives which = 1 and sends b to the actor.
	 */
	private final ExecuteOnViewClosure languagePicker = new ExecuteOnViewClosure() {
		@Override
		public void execute() {
			List<Language> availableLanguages = navigationActor.getAvailableLanguages();
			final String codes[] = new String[availableLanguages.size()];
			String titles[] = new String[availableLanguages.size()];

			for (int i = 0; i < availableLanguages.size(); i++) {
				titles[i] = availableLanguages.get(i).getTitle();
				codes[i] = availableLanguages.get(i).getCode();
			}

			AlertDialog.Builder languagePickerAlert = new AlertDialog.Builder(getActivity());
			languagePickerAlert.setTitle(SELECT_LANGUAGE_TITLE);
			languagePickerAlert.setItems(titles, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String selectedLanguage = codes[which];
					navigationActor.setUserSelectedLanguage(selectedLanguage);
				}
			});

			// The builder is filled on the calling thread, but create and show run on the UI
			// thread, as dialogs must.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					languagePickerAlert.create();
					languagePickerAlert.show();
				}
			});
		}
	};

	/**
	 * Shows the message in a dialog titled "Error" with no buttons, so it closes only by the
	 * default cancel behaviour.
	 */
	private final ExecuteWithParamOnViewClosure<String> showErrorClosure = new ExecuteWithParamOnViewClosure<String>() {
		@Override
		public void execute(String errorMessage) {
			AlertDialog.Builder networkAlert = new AlertDialog.Builder(getActivity());
			networkAlert.setTitle("Error");
			networkAlert.setMessage(errorMessage);

			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					networkAlert.create();
					networkAlert.show();

				}
			});
		}
	};


	private final ExecuteOnViewClosure finishAppClosure = new ExecuteOnViewClosure() {
		@Override
		public void execute() {
			// Ends this app's process at once; no activity or fragment lifecycle callbacks run
			// after it.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};

	private final ExecuteOnViewClosure propertyChangedClosure = new ExecuteOnViewClosure() {
		@Override
		public void execute() {
			// Raised before posting so the wait loop below cannot pass before the runnable has
			// run.
			awaitLockMonitor = true;
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronized (lockMonitor) {
						// The actor's completed step picks the UI stage: after SET_LANGUAGE the
						// progress info appears, after UPDATE_CONFIGURATION the start button logic
						// runs, and other steps change neither.
						if (navigationActor.getCompleteStep() == InitLoadingScreenNavigationActor.Steps.SET_LANGUAGE.getStepNum()) {
							showProgressInfo();
						} else if (navigationActor.getCompleteStep() == InitLoadingScreenNavigationActor.Steps.UPDATE_CONFIGURATION.getStepNum()) {
							showStartButton();
						}

						// The visibility checks make the tour start only on a switch into tour
						// mode, so a repeat notification does not build a second adapter; leaving
						// tour mode shows the splash again.
						if (navigationActor.isWelcomeTourMode() && relativeSlideShow.getVisibility() == View.GONE) {
							startWelcomeTour();
							showWelcomeTour();
						} else if (!navigationActor.isWelcomeTourMode() && relativeSlideShow.getVisibility() == View.VISIBLE) {
							splashImage.setVisibility(View.VISIBLE);
							relativeSlideShow.setVisibility(View.GONE);
						}

						// Rebinding and executePendingBindings push the actor's current values
						// into the layout now, before the waiting thread is released, instead of
						// on the next frame.
						binding.setNavigationActor(navigationActor);
						binding.executePendingBindings();

						awaitLockMonitor = false;
						// Wakes the thread blocked below once the UI reflects the new state.
						lockMonitor.notifyAll();
					}
				}
			});
			synchronized (lockMonitor){
				// The loop rechecks the flag, so a wake-up that comes before the runnable finishes
				// goes back to waiting.
				while (awaitLockMonitor) {
					try {
						lockMonitor.wait();
					} catch (InterruptedException e) {
						// An interrupt only shows an error; the flag is still set, so the loop
						// keeps waiting.
						showErrorClosure.execute(e.getLocalizedMessage());
					}
				}
			}
		}
	};

	private final ExecuteOnViewClosure changeStatusBarColorClosure = new ExecuteOnViewClosure() {
		@Override
		public void execute() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setStatusBarColor();
				}
			});
		}
	};
	/**
	 * True while a property-change UI update is pending; read and cleared under lockMonitor.
	 */
	private boolean awaitLockMonitor = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The binding must exist before getUiVariables, and the closures are registered last so
		// any actor callback finds the views already looked up.
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_init_loading_screen, container, false);
		View rootView = binding.getRoot();
		getUiVariables(rootView);
		setUiValues();
		setBindings();
		setNavigationActorClosures();
		return rootView;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if (welcomeTourAdapter != null)
			welcomeTourAdapter.setAllowDestroyChilds(true);
		if (pagerSlideShow != null){
			pagerSlideShow.removeAllViews();
			pagerSlideShow.removeAllViewsInLayout();
		}
		if (tabLayoutSlideShow != null){
			tabLayoutSlideShow.removeAllViews();
			tabLayoutSlideShow.removeAllTabs();
		}
	}

	@Override
	protected String getToolbarTitle() {
		return null;
	}

	@Override
	protected void setToolbar() {
	}

	@Override
	protected void getUiVariables(@Nonnull View rootView) {
		relativeProgressInfo = (RelativeLayout) rootView.findViewById(R.id.relative_progress_info);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		progressText = (TextView) rootView.findViewById(R.id.text_progress_text);
		splashImage = (ImageView) rootView.findViewById(R.id.image_splash);
		relativeSlideShow = (RelativeLayout) rootView.findViewById(R.id.relative_slide_show);
		pagerSlideShow = (ViewPager) rootView.findViewById(R.id.pager_slide_show);
		tabLayoutSlideShow = (TabLayout) rootView.findViewById(R.id.tab_layout_slide_show);
	}

	private void setUiValues() {
		progressText.setTextColor(ColorSchemeUtils.getInstance().getPanelAccentColor());

		// программно установить цвет прогресс бара
		Drawable progressDrawable = progressBar.getProgressDrawable().mutate();
		progressDrawable.setColorFilter(ColorSchemeUtils.getInstance().getPanelAccentColor(), PorterDuff.Mode.SRC_IN);
		progressBar.setProgressDrawable(progressDrawable);
	}

	private void setBindings() {
		binding.setNavigationActor(navigationActor);
	}

	@Override
	protected void removeNavigationActorClosures() {
		// Clears all five closures set in setNavigationActorClosures; the anonymous closures hold
		// this view, so the actor stops calling into it and stops referencing it.
		navigationActor.setLanguagePickerClosure(null);
		navigationActor.setShowErrorClosure(null);
		navigationActor.setPropertyChangedClosure(null);
		navigationActor.setChangeStatusBarColorClosure(null);
		navigationActor.setFinishAppClosure(null);
	}

	@Override
	protected void setNavigationActorClosures() {
		navigationActor.setLanguagePickerClosure(languagePicker);
		navigationActor.setShowErrorClosure(showErrorClosure);
		navigationActor.setPropertyChangedClosure(propertyChangedClosure);
		navigationActor.setChangeStatusBarColorClosure(changeStatusBarColorClosure);
		navigationActor.setFinishAppClosure(finishAppClosure);
	}

	/**
	 * Shows the progress block with the actor's localised loading text.
	 */
	private void showProgressInfo() {
		relativeProgressInfo.setVisibility(View.VISIBLE);
		progressText.setText(navigationActor.getLocalisedLoadingString());
	}

	private void showStartButton() {
		try {
			// Blocks the UI thread until the actor's welcome-tour semaphore has a permit; an
			// interrupt is only logged and the method goes on without one.
			navigationActor.getPrepareWelcomeTourSemaphore().acquire();
		} catch (InterruptedException e) {
			GarnetecLogger.logError(TAG, e);
		}
		// In tour mode the progress text becomes a tap target that releases the actor's await on
		// the start step; otherwise the await is cleared at once.
		if (navigationActor.isWelcomeTourMode()) {
			progressText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					navigationActor.setAwaitStartAuthStep(false);
				}
			});
			progressText.setAllCaps(true);
			progressText.setText(navigationActor.getLocalisedStartString());
		} else {
			navigationActor.setAwaitStartAuthStep(false);
		}
		// The permit goes back only when none are available, so no release happens when the count
		// is already above zero.
		if (navigationActor.getPrepareWelcomeTourSemaphore().availablePermits() == 0)
			navigationActor.getPrepareWelcomeTourSemaphore().release();
	}

	private void startWelcomeTour() {

		welcomeTourAdapter = new WelcomeTourAdapter(getChildFragmentManager(), navigationActor.getWelcomeTourSlides(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNextSlide();
			}
		});
		welcomeTourAdapter.setAllowDestroyChilds(false);
		pagerSlideShow.setAdapter(welcomeTourAdapter);
		// With the offscreen limit equal to the slide count and destroyItem held off by the
		// adapter, every slide page stays alive while swiping.
		pagerSlideShow.setOffscreenPageLimit(navigationActor.getWelcomeTourSlides().size());
		// Creates one tab per pager page, which must happen before setTabBackground loops over the
		// tabs.
		tabLayoutSlideShow.setupWithViewPager(pagerSlideShow);

		// Both dot colours come from the panel accent colour: full alpha for the selected dot,
		// half alpha for the others.
		final int selectedColor = ColorUtils.setAlpha(ColorSchemeUtils.getInstance().getPanelAccentColor(), 1f);
		final int unselectedColor = ColorUtils.setAlpha(ColorSchemeUtils.getInstance().getPanelAccentColor(), 0.5f);

		setTabBackground(selectedColor, unselectedColor);

		tabLayoutSlideShow.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The cast relies on each tab background being the GradientDrawable set in
				// setTabBackground.
				GradientDrawable selectedTabShape = (GradientDrawable) tab.view.getBackground();
				selectedTabShape.setColor(selectedColor);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				GradientDrawable unselectedTabShape = (GradientDrawable) tab.view.getBackground();
				unselectedTabShape.setColor(unselectedColor);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
	}

	private void setTabBackground(int selectedColor, int unselectedColor) {
		for (int i = 0; i < tabLayoutSlideShow.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayoutSlideShow.getTabAt(i);
			// Each tab gets a background from the indicator resource, coloured by whether that tab
			// starts out selected.
			GradientDrawable tabShape = (GradientDrawable) AppCompatResources.getDrawable(getContext(), R.drawable.ils_tab_indicator_background);
			tab.view.setBackground(tabShape);
			tabShape.setColor(tab.isSelected() ? selectedColor : unselectedColor);
		}
	}

	private void showNextSlide() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int currentItem = pagerSlideShow.getCurrentItem();
                // Steps forward and wraps: with 3 slides, index 2 goes to 0 and index 0 goes to 1.
                if (currentItem == navigationActor.getWelcomeTourSlides().size() - 1)
                    pagerSlideShow.setCurrentItem(0);
                else
                    pagerSlideShow.setCurrentItem(++currentItem);
            }
        });
	}

	private void showWelcomeTour() {
        // The slide show is made visible first so its fade-in can be drawn.
        relativeSlideShow.setVisibility(View.VISIBLE);
		AlphaAnimation showWelcomeScreenAnimation = new AlphaAnimation(0f, 1f);
		// Tour fade-in and splash fade-out both take SHOW_TOUR_DURATION (300 ms) and run together.
		// fillAfter keeps the final alpha.
		showWelcomeScreenAnimation.setDuration(SHOW_TOUR_DURATION);
		showWelcomeScreenAnimation.setFillAfter(true);

		final AlphaAnimation hideSplashImageAnimation = new AlphaAnimation(1f, 0f);
		hideSplashImageAnimation.setDuration(SHOW_TOUR_DURATION);
		hideSplashImageAnimation.setFillAfter(true);
		hideSplashImageAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				synchronized (lockMonitor) {
					// fillAfter alone only keeps the splash drawn at alpha 0; GONE takes it out of
					// layout, under the same lock the property-change update uses.
					splashImage.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		relativeSlideShow.startAnimation(showWelcomeScreenAnimation);
		splashImage.startAnimation(hideSplashImageAnimation);
	}

	/**
	 * Public and static, so the fragment manager can recreate it; slide and listener arrive by
	 * setters, not arguments, so a recreated instance has neither, shows only the placeholder and
	 * ignores taps.
	 */
	public static class WelcomeTourSlideFragment extends Fragment {
		private InitLoadingScreenNavigationActor.WelcomeTourSlide slide;
		private View.OnClickListener onClickListener;
		private SimpleDraweeView simpleDraweeView;
		private int lastOrientation;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			simpleDraweeView = new SimpleDraweeView(getContext());
			simpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
			simpleDraweeView.getHierarchy().setPlaceholderImage(R.drawable.splash_image, ScalingUtils.ScaleType.FIT_XY);
			simpleDraweeView.getHierarchy().setProgress(0f, true);
			// Until the slide image loads, the splash resource fills the view and a rotating
			// spinner (1000 ms interval) is drawn centred.
			simpleDraweeView.getHierarchy().setProgressBarImage(new AutoRotateDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ils_progress_spinner), 1000), ScalingUtils.ScaleType.CENTER);
			if (onClickListener != null)
				simpleDraweeView.setOnClickListener(onClickListener);
			setSlideUrl(getActivity().getResources().getConfiguration().orientation);
			return simpleDraweeView;
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			// Slide state is not saved
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// lastOrientation starts at 0, which is ORIENTATION_UNDEFINED, so the first change to
			// a defined orientation always reloads; repeat notices for the same orientation are
			// skipped.
			if (newConfig.orientation != getLastOrientation()){
				setSlideUrl(newConfig.orientation);
				setLastOrientation(newConfig.orientation);
			}
		}

		private void setSlideUrl(int orientation) {
			// With no slide set, nothing is loaded and the placeholder stays.
			if (slide == null)
				return;
			switch (orientation) {
                // An undefined orientation, or any value with no case here, leaves the current
                // image in place.
                case Configuration.ORIENTATION_UNDEFINED:
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    simpleDraweeView.setImageURI(slide.getLandscapeImageUri());
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    simpleDraweeView.setImageURI(slide.getPortraitImageUri());
                    break;
            }
		}

		public void setSlide(@Nonnull InitLoadingScreenNavigationActor.WelcomeTourSlide slide) {
			this.slide = slide;
		}

		public int getLastOrientation() {
			return lastOrientation;
		}

		public void setLastOrientation(int lastOrientation) {
			this.lastOrientation = lastOrientation;
		}

		public void setOnClickListener(View.OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
        }
	}

	private class WelcomeTourAdapter extends FragmentStatePagerAdapter {
		private List<InitLoadingScreenNavigationActor.WelcomeTourSlide> welcomeTourSlides;
		private View.OnClickListener onClickListener;
		private boolean allowDestroyChilds = false;

		public WelcomeTourAdapter(@Nonnull FragmentManager fragmentManager, @Nonnull List<InitLoadingScreenNavigationActor.WelcomeTourSlide> welcomeTourSlides, View.OnClickListener onClickListener) {
			super(fragmentManager);
			this.welcomeTourSlides = welcomeTourSlides;
			this.onClickListener = onClickListener;
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets a new fragment carrying its slide and the shared tap listener that
			// advances the pager.
			WelcomeTourSlideFragment welcomeTourSlideFragment = new WelcomeTourSlideFragment();
			if (onClickListener != null)
				welcomeTourSlideFragment.setOnClickListener(onClickListener);
			welcomeTourSlideFragment.setSlide(welcomeTourSlides.get(position));
			return welcomeTourSlideFragment;
		}

		@Override
		public int getCount() {
			return welcomeTourSlides.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// While the flag is false, pages the pager would drop are kept, so slide fragments
			// survive until onDestroy allows removal.
			if (allowDestroyChilds)
				super.destroyItem(container, position, object);
		}

		public void setAllowDestroyChilds(boolean allowDestroyChilds) {
			this.allowDestroyChilds = allowDestroyChilds;
		}
	}

}
