/*
 * Base binding for the add-trainee button row in the onboarding trainee list: it exposes the
 * button's image and label views and holds two variables, the button entry from the trainee list
 * adapter and the onboarding task list actor view. The setters are abstract, while the getters
 * return whatever value was last stored. Instances are obtained through the inflate overloads or
 * bind.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView;
import com.garnetec.core.mvna.actorviews.adapters.OnboardingTraineeListAdapter;

public abstract class PartialOnboardingAddTraineItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageAddTrainee;

  @NonNull
  public final TextView textAddTrainee;

  /**
   * The button entry this row shows; it is declared as a nested type of the trainee list adapter,
   * so the row is used with that adapter.
   */
  @Bindable
  protected OnboardingTraineeListAdapter.AddTraineeButton mItem;

  /**
   * Actor view that the row works with; it may be null until the caller sets it.
   */
  @Bindable
  protected OnboardingTaskListActorView mActorView;

  /**
   * Only the image and label are exposed as public fields; other views in the layout stay private
   * to the subclass.
   */
  protected PartialOnboardingAddTraineItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageAddTrainee, TextView textAddTrainee) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageAddTrainee = imageAddTrainee;
    this.textAddTrainee = textAddTrainee;
  }

  public abstract void setItem(@Nullable OnboardingTraineeListAdapter.AddTraineeButton item);

  @Nullable
  public OnboardingTraineeListAdapter.AddTraineeButton getItem() {
    return mItem;
  }

  public abstract void setActorView(@Nullable OnboardingTaskListActorView actorView);

  @Nullable
  public OnboardingTaskListActorView getActorView() {
    return mActorView;
  }

  /**
   * Uses the default binding component, and with attachToRoot false the parent supplies only
   * layout parameters.
   */
  @NonNull
  public static PartialOnboardingAddTraineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialOnboardingAddTraineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PartialOnboardingAddTraineItemBinding>inflateInternal(inflater, R.layout.partial_onboarding_add_traine_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialOnboardingAddTraineItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent and no attachment, returning a detached view.
   */
  @NonNull
  @Deprecated
  public static PartialOnboardingAddTraineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PartialOnboardingAddTraineItemBinding>inflateInternal(inflater, R.layout.partial_onboarding_add_traine_item, null, false, component);
  }

  @NonNull
  public static PartialOnboardingAddTraineItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Finds the binding for the add-trainee layout id on the view and casts it to this type.
   */
  @NonNull
  @Deprecated
  public static PartialOnboardingAddTraineItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (PartialOnboardingAddTraineItemBinding)bind(component, view, R.layout.partial_onboarding_add_traine_item);
  }
}
