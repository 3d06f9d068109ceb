/*
 * Binds a new-social-post screen to a NewSocialPostActor. The message field, its hint, the
 * add-attachment label, the attachment count text and the preview strip all follow the actor's
 * observable fields. Edits in three text views are copied back into those fields. Setters and
 * observer callbacks only set bits in mDirtyFlags and ask for a rebind; executeBindings later
 * takes those bits, reads just the fields they cover, re-registers observers on them and pushes
 * the values into the views. A click on the add-attachment layout goes through one click callback
 * to the actor's addAttach.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

/**
 * Implements the callback Listener interface so the single click listener built in the constructor
 * can forward clicks to _internalCallbackOnClick on this instance.
 */
public class FragmentNewSocialPostActorBindingImpl extends FragmentNewSocialPostActorBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout includes no sub-layouts, so mapBindings has none to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have ids but no binding expressions, each mapped to its slot in the bindings
     * array so the constructor can pass it to the superclass.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 8 to 11 come after the expression-carrying views in slots 0 to 7, giving 12 slots
        // in all, the size passed to mapBindings.
        sViewsWithIds.put(R.id.include_internal_toolbar, 8);
        sViewsWithIds.put(R.id.image_toolbar_shadow, 9);
        sViewsWithIds.put(R.id.frame_page_loading, 10);
        sViewsWithIds.put(R.id.linear_attach_preview_container, 11);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Root-level and id-less views that still carry expressions; they are reachable only through
     * the bindings array, so they are kept here.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView7;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener edittextSocialPostMessageandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of navigationActor.messageText.get()
            //         is navigationActor.messageText.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edittextSocialPostMessage);
            // localize variables for thread safety
            // navigationActor
            com.garnetec.core.mvna.navigationactors.NewSocialPostActor navigationActor = mNavigationActor;
            // navigationActor != null
            boolean navigationActorJavaLangObjectNull = false;
            // navigationActor.messageText
            androidx.databinding.ObservableField<java.lang.String> navigationActorMessageText = null;
            // navigationActor.messageText != null
            boolean navigationActorMessageTextJavaLangObjectNull = false;



            navigationActorJavaLangObjectNull = (navigationActor) != (null);
            if (navigationActorJavaLangObjectNull) {


                navigationActorMessageText = navigationActor.messageText;

                navigationActorMessageTextJavaLangObjectNull = (navigationActorMessageText) != (null);
                if (navigationActorMessageTextJavaLangObjectNull) {




                    navigationActorMessageText.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same two-way pattern for mboundView7, writing its text into addAttachButtonText; the forward
     * direction runs under mask 0x58.
     */
    private androidx.databinding.InverseBindingListener mboundView7androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of navigationActor.addAttachButtonText.get()
            //         is navigationActor.addAttachButtonText.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView7);
            // localize variables for thread safety
            // navigationActor
            com.garnetec.core.mvna.navigationactors.NewSocialPostActor navigationActor = mNavigationActor;
            // navigationActor != null
            boolean navigationActorJavaLangObjectNull = false;
            // navigationActor.addAttachButtonText
            androidx.databinding.ObservableField<java.lang.String> navigationActorAddAttachButtonText = null;
            // navigationActor.addAttachButtonText != null
            boolean navigationActorAddAttachButtonTextJavaLangObjectNull = false;



            navigationActorJavaLangObjectNull = (navigationActor) != (null);
            if (navigationActorJavaLangObjectNull) {


                navigationActorAddAttachButtonText = navigationActor.addAttachButtonText;

                navigationActorAddAttachButtonTextJavaLangObjectNull = (navigationActorAddAttachButtonText) != (null);
                if (navigationActorAddAttachButtonTextJavaLangObjectNull) {




                    navigationActorAddAttachButtonText.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same two-way pattern for textAttachCount, writing into attachCountText; the forward
     * direction runs under mask 0x4c.
     */
    private androidx.databinding.InverseBindingListener textAttachCountandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of navigationActor.attachCountText.get()
            //         is navigationActor.attachCountText.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(textAttachCount);
            // localize variables for thread safety
            // navigationActor
            com.garnetec.core.mvna.navigationactors.NewSocialPostActor navigationActor = mNavigationActor;
            // navigationActor != null
            boolean navigationActorJavaLangObjectNull = false;
            // navigationActor.attachCountText
            androidx.databinding.ObservableField<java.lang.String> navigationActorAttachCountText = null;
            // navigationActor.attachCountText != null
            boolean navigationActorAttachCountTextJavaLangObjectNull = false;



            navigationActorJavaLangObjectNull = (navigationActor) != (null);
            if (navigationActorJavaLangObjectNull) {


                navigationActorAttachCountText = navigationActor.attachCountText;

                navigationActorAttachCountTextJavaLangObjectNull = (navigationActorAttachCountText) != (null);
                if (navigationActorAttachCountTextJavaLangObjectNull) {




                    navigationActorAttachCountText.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Pending-change bits, one per observed source as named in the flag mapping at the end. The
     * initial -1 marks everything dirty until the constructor's invalidateAll narrows it to 0x40.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root view tree and fills the 12-slot array with tagged views plus the
     * id-mapped views from sViewsWithIds.
     */
    public FragmentNewSocialPostActorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentNewSocialPostActorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observable local fields, matching slot ids 0 to 5 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 6
            , (android.widget.EditText) bindings[2]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[8]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.HorizontalScrollView) bindings[3]
            , (android.widget.TextView) bindings[6]
            );
        // Clearing each bound view's tag removes the binding marker that mapBindings used, leaving
        // the tag free for other use.
        this.edittextSocialPostMessage.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.relativeAddAttachmentLayout.setTag(null);
        this.scrollAttachPreview.setTag(null);
        this.textAttachCount.setTag(null);
        // Links the root back to this binding so a later lookup on the same root finds this
        // instance.
        setRootTag(root);
        // listeners
        mCallback12 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Sets bit 0x40 so the first executeBindings runs every section, including attaching the
        // text watchers and click listener, which only that bit triggers.
        invalidateAll();
    }

    /**
     * Assigns 0x40 rather than ORing it in; every section's mask includes 0x40, so this one bit
     * already forces a full pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Reports true while any bit still waits for executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only BR.navigationActor and returns false for any other id, so the caller knows this
     * layout has no such variable. A value of the wrong type fails the cast with
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.navigationActor == variableId) {
            setNavigationActor((com.garnetec.core.mvna.navigationactors.NewSocialPostActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNavigationActor(@Nullable com.garnetec.core.mvna.navigationactors.NewSocialPostActor NavigationActor) {
        // Moves observer slot 3 onto the new actor so its notifications reach onFieldChange case
        // 3.
        updateRegistration(3, NavigationActor);
        this.mNavigationActor = NavigationActor;
        synchronized(this) {
            // Bit 0x8 is in the mask of all five read sections, so a new actor refreshes every
            // bound value.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.navigationActor);
        super.requestRebind();
    }

    /**
     * Dispatches on the slot number given to updateRegistration. Each handler reacts only to
     * BR._all, the id an ObservableField reports when its value is set. Returning true makes the
     * base class schedule a rebind; any other field id returns false and causes none.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNavigationActorAttachCount((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeNavigationActorMessageText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeNavigationActorAttachCountText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeNavigationActor((com.garnetec.core.mvna.navigationactors.NewSocialPostActor) object, fieldId);
            case 4 :
                return onChangeNavigationActorAddAttachButtonText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeNavigationActorMessageHint((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each of the six handlers ORs in only its own bit. For example, a new attachCount value sets
     * 0x1, which reaches the 0x49 section but not the text sections.
     */
    private boolean onChangeNavigationActorAttachCount(androidx.databinding.ObservableField<java.lang.Integer> NavigationActorAttachCount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavigationActorMessageText(androidx.databinding.ObservableField<java.lang.String> NavigationActorMessageText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavigationActorAttachCountText(androidx.databinding.ObservableField<java.lang.String> NavigationActorAttachCountText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Any whole-object notification from the actor sets 0x8, giving the same full refresh as
     * replacing the actor.
     */
    private boolean onChangeNavigationActor(com.garnetec.core.mvna.navigationactors.NewSocialPostActor NavigationActor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavigationActorAddAttachButtonText(androidx.databinding.ObservableField<java.lang.String> NavigationActorAddAttachButtonText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavigationActorMessageHint(androidx.databinding.ObservableField<java.lang.String> NavigationActorMessageHint, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Takes and clears the pending bits under the lock. A change arriving while the views are
     * updated then sets fresh bits and triggers another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are written to views only under the same mask that computes them, so a
        // skipped section never overwrites a view with them.
        int navigationActorAttachCountViewVISIBLEViewGONE = 0;
        float navigationActorAttachCountInt10Float054fFloat038f = 0;
        int androidxDatabindingViewDataBindingSafeUnboxNavigationActorAttachCountGet = 0;
        java.lang.String navigationActorMessageTextGet = null;
        // The actor is read once so every section works on the same instance.
        com.garnetec.core.mvna.navigationactors.NewSocialPostActor navigationActor = mNavigationActor;
        java.lang.String navigationActorAttachCountTextGet = null;
        java.lang.String navigationActorAddAttachButtonTextGet = null;
        java.lang.String navigationActorMessageHintGet = null;

        // 0x7f covers bits 0 to 6, the sources that need fresh reads.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x49 is 0x40 or 0x8 or 0x1: a full refresh, a new actor, or a changed attachCount.
            if ((dirtyFlags & 0x49L) != 0) {
                    // read navigationActor.attachCount
                    androidx.databinding.ObservableField<java.lang.Integer> navigationActorAttachCount = null;
                    // read navigationActor.attachCount.get()
                    java.lang.Integer navigationActorAttachCountGet = null;
                    // read safeUnbox(navigationActor.attachCount.get()) < 10
                    boolean androidxDatabindingViewDataBindingSafeUnboxNavigationActorAttachCountGetInt10 = false;
                    // read safeUnbox(navigationActor.attachCount.get()) > 0
                    boolean androidxDatabindingViewDataBindingSafeUnboxNavigationActorAttachCountGetInt0 = false;
                    // read navigationActor.attachCount != null
                    boolean navigationActorAttachCountJavaLangObjectNull = false;
                    // read navigationActor != null
                    boolean navigationActorJavaLangObjectNull = false;



                    navigationActorJavaLangObjectNull = (navigationActor) != (null);
                    if (navigationActorJavaLangObjectNull) {


                        navigationActorAttachCount = navigationActor.attachCount;
                    }
                    // Re-points slot 0 at whichever attachCount field the actor now holds, or at
                    // null when there is no actor, so later sets on that field report back here.
                    updateRegistration(0, navigationActorAttachCount);
                    navigationActorAttachCountJavaLangObjectNull = (navigationActorAttachCount) != (null);
                    if (navigationActorAttachCountJavaLangObjectNull) {


                        navigationActorAttachCountGet = navigationActorAttachCount.get();
                    }
                    // safeUnbox turns a null Integer into 0, so a missing count behaves like zero.
                    androidxDatabindingViewDataBindingSafeUnboxNavigationActorAttachCountGet = androidx.databinding.ViewDataBinding.safeUnbox(navigationActorAttachCountGet);
                    // Worked example: a count of 3 gives alpha 0.54 and VISIBLE; 0 gives 0.54 and
                    // GONE; 12 gives 0.38 and VISIBLE.
                    androidxDatabindingViewDataBindingSafeUnboxNavigationActorAttachCountGetInt10 = (androidxDatabindingViewDataBindingSafeUnboxNavigationActorAttachCountGet) < (10);
                    androidxDatabindingViewDataBindingSafeUnboxNavigationActorAttachCountGetInt0 = (androidxDatabindingViewDataBindingSafeUnboxNavigationActorAttachCountGet) > (0);
                    // Records each comparison's outcome in bits 0x80 to 0x400 of the local copy,
                    // as listed in the flag mapping.
                    if((dirtyFlags & 0x49L) != 0) {
                        if(androidxDatabindingViewDataBindingSafeUnboxNavigationActorAttachCountGetInt10) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }
                    if((dirtyFlags & 0x49L) != 0) {
                        if(androidxDatabindingViewDataBindingSafeUnboxNavigationActorAttachCountGetInt0) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }


                        // read (safeUnbox(navigationActor.attachCount.get()) < 10) ? (0.54f) : (0.38f)
                        navigationActorAttachCountInt10Float054fFloat038f = (androidxDatabindingViewDataBindingSafeUnboxNavigationActorAttachCountGetInt10) ? (0.54f) : (0.38f);
                        // read (safeUnbox(navigationActor.attachCount.get()) > 0) ? (View.VISIBLE) : (View.GONE)
                        navigationActorAttachCountViewVISIBLEViewGONE = (androidxDatabindingViewDataBindingSafeUnboxNavigationActorAttachCountGetInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }

            // 0x4a is 0x40 or 0x8 or 0x2; reads messageText and observes it in slot 1.
            if ((dirtyFlags & 0x4aL) != 0) {

                    // read navigationActor.messageText
                    androidx.databinding.ObservableField<java.lang.String> navigationActorMessageText = null;
                    // read navigationActor.messageText != null
                    boolean navigationActorMessageTextJavaLangObjectNull = false;
                    // read navigationActor != null
                    boolean navigationActorJavaLangObjectNull = false;


                    navigationActorJavaLangObjectNull = (navigationActor) != (null);
                    if (navigationActorJavaLangObjectNull) {


                        navigationActorMessageText = navigationActor.messageText;
                    }
                    updateRegistration(1, navigationActorMessageText);
                    navigationActorMessageTextJavaLangObjectNull = (navigationActorMessageText) != (null);
                    if (navigationActorMessageTextJavaLangObjectNull) {


                        navigationActorMessageTextGet = navigationActorMessageText.get();
                    }
            }
            // 0x4c is 0x40 or 0x8 or 0x4; reads attachCountText and observes it in slot 2.
            if ((dirtyFlags & 0x4cL) != 0) {

                    // read navigationActor.attachCountText != null
                    boolean navigationActorAttachCountTextJavaLangObjectNull = false;
                    // read navigationActor.attachCountText
                    androidx.databinding.ObservableField<java.lang.String> navigationActorAttachCountText = null;
                    // read navigationActor != null
                    boolean navigationActorJavaLangObjectNull = false;


                    navigationActorJavaLangObjectNull = (navigationActor) != (null);
                    if (navigationActorJavaLangObjectNull) {




                        navigationActorAttachCountText = navigationActor.attachCountText;
                    }
                    updateRegistration(2, navigationActorAttachCountText);
                    navigationActorAttachCountTextJavaLangObjectNull = (navigationActorAttachCountText) != (null);
                    if (navigationActorAttachCountTextJavaLangObjectNull) {


                        navigationActorAttachCountTextGet = navigationActorAttachCountText.get();
                    }
            }
            // 0x58 is 0x40 or 0x10 or 0x8; reads addAttachButtonText and observes it in slot 4.
            if ((dirtyFlags & 0x58L) != 0) {

                    // read navigationActor.addAttachButtonText
                    androidx.databinding.ObservableField<java.lang.String> navigationActorAddAttachButtonText = null;
                    // read navigationActor.addAttachButtonText != null
                    boolean navigationActorAddAttachButtonTextJavaLangObjectNull = false;
                    // read navigationActor != null
                    boolean navigationActorJavaLangObjectNull = false;


                    navigationActorJavaLangObjectNull = (navigationActor) != (null);
                    if (navigationActorJavaLangObjectNull) {




                        navigationActorAddAttachButtonText = navigationActor.addAttachButtonText;
                    }
                    updateRegistration(4, navigationActorAddAttachButtonText);
                    navigationActorAddAttachButtonTextJavaLangObjectNull = (navigationActorAddAttachButtonText) != (null);
                    if (navigationActorAddAttachButtonTextJavaLangObjectNull) {


                        navigationActorAddAttachButtonTextGet = navigationActorAddAttachButtonText.get();
                    }
            }
            // 0x68 is 0x40 or 0x20 or 0x8; reads messageHint and observes it in slot 5.
            if ((dirtyFlags & 0x68L) != 0) {

                    // read navigationActor.messageHint != null
                    boolean navigationActorMessageHintJavaLangObjectNull = false;
                    // read navigationActor != null
                    boolean navigationActorJavaLangObjectNull = false;
                    // read navigationActor.messageHint
                    androidx.databinding.ObservableField<java.lang.String> navigationActorMessageHint = null;


                    navigationActorJavaLangObjectNull = (navigationActor) != (null);
                    if (navigationActorJavaLangObjectNull) {




                        navigationActorMessageHint = navigationActor.messageHint;
                    }
                    updateRegistration(5, navigationActorMessageHint);
                    navigationActorMessageHintJavaLangObjectNull = (navigationActorMessageHint) != (null);
                    if (navigationActorMessageHintJavaLangObjectNull) {


                        navigationActorMessageHintGet = navigationActorMessageHint.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x68L) != 0) {
            // api target 1

            this.edittextSocialPostMessage.setHint(navigationActorMessageHintGet);
        }
        // A null message leaves the adapter to handle clearing; a value equal to the current text
        // is skipped, so the user's own edit echoing back does not reset the field.
        if ((dirtyFlags & 0x4aL) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edittextSocialPostMessage, navigationActorMessageTextGet);
        }
        // The watchers and the click listener do not depend on data, so they are attached only on
        // a full refresh rather than on every change.
        if ((dirtyFlags & 0x40L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edittextSocialPostMessage, (null), (null), (null), edittextSocialPostMessageandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView7, (null), (null), (null), mboundView7androidTextAttrChanged);
            this.relativeAddAttachmentLayout.setOnClickListener(mCallback12);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.textAttachCount, (null), (null), (null), textAttachCountandroidTextAttrChanged);
        }
        // View.setAlpha exists from API level 11, hence the SDK check. The preview strip and the
        // count text share one visibility, so both hide together when the count is 0.
        if ((dirtyFlags & 0x49L) != 0) {
            // api target 11
            if(getBuildSdkInt() >= 11) {

                this.mboundView5.setAlpha(navigationActorAttachCountInt10Float054fFloat038f);
            }
            // api target 1

            this.scrollAttachPreview.setVisibility(navigationActorAttachCountViewVISIBLEViewGONE);
            this.textAttachCount.setVisibility(navigationActorAttachCountViewVISIBLEViewGONE);
        }
        // Shows the add-attachment label; the inverse listener on the same view writes it back.
        if ((dirtyFlags & 0x58L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, navigationActorAddAttachButtonTextGet);
        }
        // Shows the count text in textAttachCount, whose visibility the 0x49 section controls
        // separately.
        if ((dirtyFlags & 0x4cL) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textAttachCount, navigationActorAttachCountTextGet);
        }
    }
    // callback impls
    private final android.view.View.OnClickListener mCallback12;
    /**
     * Entry point for click callbacks created with this binding. mCallback12 uses source id 1 and
     * is the only callback, so sourceId is not checked. The actor is read once; a click while no
     * actor is set does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // navigationActor != null
        boolean navigationActorJavaLangObjectNull = false;
        // navigationActor
        com.garnetec.core.mvna.navigationactors.NewSocialPostActor navigationActor = mNavigationActor;



        navigationActorJavaLangObjectNull = (navigationActor) != (null);
        if (navigationActorJavaLangObjectNull) {


            navigationActor.addAttach();
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): navigationActor.attachCount
        flag 1 (0x2L): navigationActor.messageText
        flag 2 (0x4L): navigationActor.attachCountText
        flag 3 (0x8L): navigationActor
        flag 4 (0x10L): navigationActor.addAttachButtonText
        flag 5 (0x20L): navigationActor.messageHint
        flag 6 (0x40L): null
        flag 7 (0x80L): safeUnbox(navigationActor.attachCount.get()) > 0 == false
        flag 8 (0x100L): safeUnbox(navigationActor.attachCount.get()) > 0 == true
        flag 9 (0x200L): safeUnbox(navigationActor.attachCount.get()) < 10 == false
        flag 10 (0x400L): safeUnbox(navigationActor.attachCount.get()) < 10 == true
      flag mapping end*/
}
