/*
 * Shows the test actor's content in actorHash and routes both button clicks to the actor.
 * setNavigationActor and onFieldChange set dirty bit 0, and invalidateAll sets bit 1.
 * executeBindings writes the text when either bit is set but attaches click listeners only when
 * bit 1 is set. Each listener carries a source id that _internalCallbackOnClick switches on,
 * reading mNavigationActor at click time, so a click always reaches the current actor without
 * reattaching listeners.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;

public class FragmentTestActorBindingImpl extends FragmentTestActorBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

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

  @Nullable
  private final android.view.View.OnClickListener mCallback2;

  @Nullable
  private final android.view.View.OnClickListener mCallback3;

  public FragmentTestActorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root, actorHash, buttonBack and buttonNext, in that order.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private FragmentTestActorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (android.widget.TextView) bindings[1]
        , (android.widget.Button) bindings[2]
        , (android.widget.Button) bindings[3]
        );
    this.actorHash.setTag(null);
    this.buttonBack.setTag(null);
    this.buttonNext.setTag(null);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners
    mCallback2 = new com.garnetec.core.generated.callback.OnClickListener(this, 2);
    mCallback3 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 1 is the only bit that attaches the click listeners, so they are set on the first pass
      // and after any later invalidateAll.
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
      setNavigationActor((com.garnetec.core.mvna.navigationactors.TestNavigationActor) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setNavigationActor(@Nullable com.garnetec.core.mvna.navigationactors.TestNavigationActor NavigationActor) {
    // Moves the change listener to the new actor so its BR._all notifications reach onFieldChange.
    updateRegistration(0, NavigationActor);
    this.mNavigationActor = NavigationActor;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.navigationActor);
    // Only bit 0 is set here, so the text is refreshed but the listeners are not reattached.
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeNavigationActor((com.garnetec.core.mvna.navigationactors.TestNavigationActor) object, fieldId);
    }
    return false;
  }
  private boolean onChangeNavigationActor(com.garnetec.core.mvna.navigationactors.TestNavigationActor NavigationActor,
      int fieldId) {
    // Marks the text dirty only for a whole-object change.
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
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String navigationActorActorContent = null;
    com.garnetec.core.mvna.navigationactors.TestNavigationActor navigationActor = mNavigationActor;

    // 0x3 matches either bit; a mask of 0x1 from a new actor rereads getActorContent.
    if ((dirtyFlags & 0x3L) != 0) {
          if (navigationActor != null) {
            navigationActorActorContent = navigationActor.getActorContent();
          }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actorHash, navigationActorActorContent);
    }
    // A mask of 0x1 fails this test, so actor changes leave the listeners in place.
    if ((dirtyFlags & 0x2L) != 0) {
      this.buttonBack.setOnClickListener(mCallback3);
      this.buttonNext.setOnClickListener(mCallback2);
    }
  }
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    switch(sourceId) {
      // Next button: calls nextPressed only when an actor is set, so a click before
      // setNavigationActor does nothing.
      case 2: {
        boolean navigationActorJavaLangObjectNull = false;
        com.garnetec.core.mvna.navigationactors.TestNavigationActor navigationActor = mNavigationActor;

        navigationActorJavaLangObjectNull = (navigationActor) != (null);
        if (navigationActorJavaLangObjectNull) {
          navigationActor.nextPressed();
        }
        break;
      }
      // Back button: same null guard, calling backPressed.
      case 1: {
        boolean navigationActorJavaLangObjectNull = false;
        com.garnetec.core.mvna.navigationactors.TestNavigationActor navigationActor = mNavigationActor;

        navigationActorJavaLangObjectNull = (navigationActor) != (null);
        if (navigationActorJavaLangObjectNull) {
          navigationActor.backPressed();
        }
        break;
      }
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): NavigationActor
      flag 1 (0x2L): null
  flag mapping end*/
}
