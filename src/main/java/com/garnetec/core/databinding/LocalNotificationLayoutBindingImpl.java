/*
 * Binds a LocalNotification to the notification layout. setLocalNotification stores the object and
 * sets a dirty bit; executeBindings later copies the title and subtitle into two TextViews and
 * attaches two click listeners. Dirty bits live in mDirtyFlags and are guarded by the object's
 * monitor: 0x1 means the notification changed and 0x2 means a full invalidate. Clicks arrive at
 * _internalCallbackOnClick with source id 1 or 2 and go to openUrl or close on whichever
 * notification is current at click time.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class LocalNotificationLayoutBindingImpl extends LocalNotificationLayoutBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    // The image view has no bound expression, so it is placed at slot 5 of the six-entry bindings
    // array by its id.
    sViewsWithIds.put(R.id.notification_image, 5);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;
  @NonNull
  private final android.widget.LinearLayout mboundView1;
  @NonNull
  private final android.widget.TextView mboundView2;
  @NonNull
  private final android.widget.TextView mboundView3;
  // listeners
  private final android.view.View.OnClickListener mCallback104;
  private final android.view.View.OnClickListener mCallback103;
  // dirty flags
  private long mDirtyFlags = -1L;

  public LocalNotificationLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private LocalNotificationLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[4]
        , (com.facebook.drawee.view.SimpleDraweeView) bindings[5]
        );
    this.closeButton.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.TextView) bindings[3];
    this.mboundView3.setTag(null);
    setRootTag(root);
    // listeners
    mCallback104 = new com.garnetec.core.generated.callback.OnClickListener(this, 2);
    // Source ids 1 and 2 are the cases _internalCallbackOnClick switches on: 1 belongs to the
    // outer LinearLayout and 2 to the close button.
    mCallback103 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only the full-invalidate bit is set, which is enough for a complete first pass because
        // both checks in executeBindings include 0x2.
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
    // Only the localNotification id is accepted. Any other id returns false and changes nothing,
    // and a value of the wrong type fails at the cast.
    if (BR.localNotification == variableId) {
      setLocalNotification((com.garnetec.core.utilities.localnotifications.LocalNotification) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setLocalNotification(@Nullable com.garnetec.core.utilities.localnotifications.LocalNotification LocalNotification) {
    this.mLocalNotification = LocalNotification;
    synchronized(this) {
      // OR-ing keeps a pending full invalidate (0x2) when a new notification arrives before the
      // next bind.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.localNotification);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count passed up is 0, so no observable is registered and there is nothing to
    // react to.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Flags are copied and cleared inside the lock, so a setter that runs during the bind sets
      // bits for the next pass instead of having them wiped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.garnetec.core.utilities.localnotifications.LocalNotification localNotification = mLocalNotification;
    java.lang.String localNotificationSubtitle = null;
    java.lang.String localNotificationTitle = null;

    // 0x3 matches a variable change or a full invalidate. With a null notification both strings
    // stay null and are still written to the TextViews.
    if ((dirtyFlags & 0x3L) != 0) {



        if (localNotification != null) {
          // read localNotification.subtitle
          localNotificationSubtitle = localNotification.getSubtitle();
          // read localNotification.title
          localNotificationTitle = localNotification.getTitle();
        }
    }
    // Listeners are attached only on a full invalidate. For example, a later setLocalNotification
    // leaves the flags at 0x1, and 0x1 & 0x2 is 0, so only the texts below are updated.
    if ((dirtyFlags & 0x2L) != 0) {

      this.closeButton.setOnClickListener(mCallback104);
      this.mboundView1.setOnClickListener(mCallback103);
    }
    if ((dirtyFlags & 0x3L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, localNotificationTitle);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, localNotificationSubtitle);
    }
  }
  // Listener Stub Implementations
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localNotification != null
    boolean localNotificationJavaLangObjectNull = false;
    // localNotification
    com.garnetec.core.utilities.localnotifications.LocalNotification localNotification = mLocalNotification;



    // mLocalNotification is read at click time, so a click after setLocalNotification acts on the
    // new object; with none set, the click does nothing.
    switch(sourceId) {
      case 2: {
        // localNotification != null
        localNotificationJavaLangObjectNull = (localNotification) != (null);
        if (localNotificationJavaLangObjectNull) {


          localNotification.close();
        }
        break;
      }
      case 1: {
        // localNotification != null
        localNotificationJavaLangObjectNull = (localNotification) != (null);
        if (localNotificationJavaLangObjectNull) {


          localNotification.openUrl();
        }
        break;
      }
    }
  }
}
