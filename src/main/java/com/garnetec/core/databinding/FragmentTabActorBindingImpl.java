/*
 * Shows the current tab actor's title in actorHash. setNavigationActor registers the actor in
 * observable slot 0, sets dirty bit 0 and requests a rebind, and onFieldChange sets the same bit
 * when the actor reports a whole-object change. executeBindings takes and clears the mask under
 * the lock, then, when bit 0 or bit 1 is set, writes getActorTitle, or null without an actor, into
 * actorHash.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;

public class FragmentTabActorBindingImpl extends FragmentTabActorBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public FragmentTabActorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots, root at 0 and actorHash at 1, both found by their binding tags because no id map
    // exists.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private FragmentTabActorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (android.widget.TextView) bindings[1]
        );
    this.actorHash.setTag(null);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 1 forces every expression to rebind on the next pass.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.navigationActor == variableId) {
      setNavigationActor((com.garnetec.core.mvna.navigationactors.TabActor) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setNavigationActor(@Nullable com.garnetec.core.mvna.navigationactors.TabActor NavigationActor) {
    // Ties the actor's change notifications to onFieldChange case 0; a new actor replaces the one
    // watched before.
    updateRegistration(0, NavigationActor);
    this.mNavigationActor = NavigationActor;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Tells observers of this binding that the property changed, then schedules executeBindings.
    notifyPropertyChanged(BR.navigationActor);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeNavigationActor((com.garnetec.core.mvna.navigationactors.TabActor) object, fieldId);
    }
    return false;
  }
  private boolean onChangeNavigationActor(com.garnetec.core.mvna.navigationactors.TabActor NavigationActor,
      int fieldId) {
    // Only BR._all triggers a rebind; other property ids return false and change nothing.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing in one locked block means a bit set by another thread after this
      // point is kept for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String navigationActorActorTitle = null;
    com.garnetec.core.mvna.navigationactors.TabActor navigationActor = mNavigationActor;

    // 0x3 covers the actor bit and the invalidateAll bit; right after construction the mask is
    // 0x2, and 0x2 & 0x3 = 2, so the title is read.
    if ((dirtyFlags & 0x3L) != 0) {
          if (navigationActor != null) {
            navigationActorActorTitle = navigationActor.getActorTitle();
          }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // With no actor the title stays null, so actorHash is cleared.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actorHash, navigationActorActorTitle);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): NavigationActor
      flag 1 (0x2L): null
  flag mapping end*/
}
