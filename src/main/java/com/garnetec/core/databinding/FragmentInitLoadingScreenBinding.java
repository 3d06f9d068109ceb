/*
 * Declares the view references and the navigation-actor variable for the init loading screen
 * layout, plus static factories that inflate or attach that layout. The inflate and bind overloads
 * without a component pass DataBindingUtil's default component to the overloads that take one.
 * Those overloads call ViewDataBinding.inflateInternal or bind with
 * R.layout.fragment_init_loading_screen. A subclass supplies setNavigationActor, and the getter
 * returns the protected field it fills.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.garnetec.core.R;
import com.garnetec.core.mvna.navigationactors.InitLoadingScreenNavigationActor;
import com.google.android.material.tabs.TabLayout;

public abstract class FragmentInitLoadingScreenBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageSplash;

  @NonNull
  public final ViewPager pagerSlideShow;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout relativeProgressInfo;

  @NonNull
  public final RelativeLayout relativeSlideShow;

  @NonNull
  public final TabLayout tabLayoutSlideShow;

  @NonNull
  public final TextView textProgressText;

  /**
   * Held for the layout's expressions and exposed through getNavigationActor. Within this class it
   * changes only through a subclass's setNavigationActor.
   */
  @Bindable
  protected InitLoadingScreenNavigationActor mNavigationActor;

  /**
   * A subclass passes in the views it has already located in the inflated layout. _localFieldCount
   * sets how many observed objects the base binding tracks.
   */
  protected FragmentInitLoadingScreenBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageSplash, ViewPager pagerSlideShow, ProgressBar progressBar,
      RelativeLayout relativeProgressInfo, RelativeLayout relativeSlideShow,
      TabLayout tabLayoutSlideShow, TextView textProgressText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageSplash = imageSplash;
    this.pagerSlideShow = pagerSlideShow;
    this.progressBar = progressBar;
    this.relativeProgressInfo = relativeProgressInfo;
    this.relativeSlideShow = relativeSlideShow;
    this.tabLayoutSlideShow = tabLayoutSlideShow;
    this.textProgressText = textProgressText;
  }

  /**
   * Left to a subclass; getNavigationActor returns whatever that implementation stores in
   * mNavigationActor.
   */
  public abstract void setNavigationActor(@Nullable InitLoadingScreenNavigationActor navigationActor);

  @Nullable
  public InitLoadingScreenNavigationActor getNavigationActor() {
    return mNavigationActor;
  }

  @NonNull
  public static FragmentInitLoadingScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component. The deprecated overload that takes a component
    // does the actual inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInitLoadingScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentInitLoadingScreenBinding>inflateInternal(inflater, R.layout.fragment_init_loading_screen, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentInitLoadingScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInitLoadingScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the layout is inflated without being
    // attached to any container.
    return ViewDataBinding.<FragmentInitLoadingScreenBinding>inflateInternal(inflater, R.layout.fragment_init_loading_screen, null, false, component);
  }

  @NonNull
  public static FragmentInitLoadingScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInitLoadingScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding found for the view belongs to this layout's binding type.
    return (FragmentInitLoadingScreenBinding)bind(component, view, R.layout.fragment_init_loading_screen);
  }
}
