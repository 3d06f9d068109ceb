/*
 * Binds one apprentice-select row. It copies the profile item's name and work text into the row
 * views, sets visibilities and the name color from whether the mentor id and work text are empty,
 * passes the actor's accent color to the status indicator, and forwards row clicks to the actor.
 * Setters and observed changes only set bits in mDirtyFlags and request a rebind; executeBindings
 * later takes and clears those bits and updates only the views tied to them. Bit 0x1 marks the
 * actor, 0x2 the item and 0x4 a full rebind; higher bits are derived inside executeBindings for a
 * single pass.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialOnboardingSelectApprenticeItemBindingImpl extends PartialOnboardingSelectApprenticeItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These two views carry ids but no binding tags, so mapBindings finds them by id and
        // stores them at slots 7 and 8; the other slots come from tags in the layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.relative_user_profile_icon, 7);
        sViewsWithIds.put(R.id.image_user_profile_status_icon, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Row container that receives the click listener.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Mentor indicator icon, visible only when the item has a non-empty mentor id.
     */
    @NonNull
    private final android.widget.ImageView mboundView6;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback124;

    public PartialOnboardingSelectApprenticeItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 9-slot array, indices 0 to 8, with the views found under root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PartialOnboardingSelectApprenticeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 gives one observable slot, slot 0, which holds the actor.
        super(bindingComponent, root, 1
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the tags that mapBindings used to locate each view, so they do not stay on the
        // views.
        this.imageUserProfileIcon.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.relativeUserProfileStatusIconLayout.setTag(null);
        this.userProfileNames.setTag(null);
        this.userProfileWorks.setTag(null);
        // Links the root view to this binding so a later bind call on that view can find it.
        setRootTag(root);
        // listeners
        mCallback124 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Sets the full-rebind bit so the first executeBindings fills every view and attaches the
        // click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment: it replaces any pending bits, including the all-ones start
                // value, with just the full-rebind bit, which the 0x6 and 0x7 masks already treat
                // as covering both variables.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from a setter, an observed change or invalidateAll, means a
            // pass is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false so the caller can tell the variable does not belong to this
        // layout; a value of the wrong type fails the cast.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.UserProfileItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.OnboardingApprenticeSelectActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.garnetec.core.dal.dto.UserProfileItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x2 refreshes the item-driven views and the status indicator in the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.OnboardingApprenticeSelectActor ItemParent) {
        // Registering the actor at slot 0 routes its change notifications to onFieldChange with
        // localFieldId 0; passing null drops the earlier registration.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            // Bit 0x1 alone refreshes only the accent color and the status indicator, not the item
            // texts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only slot, so any other id returns false and causes no rebind.
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.OnboardingApprenticeSelectActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.OnboardingApprenticeSelectActor ItemParent, int fieldId) {
        // Only a change reported for all properties marks the actor dirty; a change to one named
        // property returns false and triggers no rebind.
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
            // Flags are copied and cleared under the lock, so a setter that runs during this pass
            // adds its bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        java.lang.String itemMentorId = null;
        com.garnetec.core.mvna.navigationactors.OnboardingApprenticeSelectActor itemParent = mItemParent;
        int itemParentAccentColor = 0;
        java.lang.String itemWorkText = null;
        boolean itemWorkTextIsEmpty = false;
        boolean itemMentorIdIsEmpty = false;
        // Starts true so a null item or null mentor id counts as no mentor, which hides the mentor
        // icon.
        boolean itemMentorIdEmpty = true;
        boolean itemWorkTextEmpty = false;
        java.lang.String itemNameText = null;
        boolean itemWorkTextNull = false;
        boolean itemMentorIdNull = false;

        // Mask 0x7 covers item, actor and full rebind; when only the actor is dirty, the item
        // reads below are skipped.
        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x6L) != 0) {

                // A null item leaves all three strings null, and the null checks below treat them
                // as empty.
                if (item != null) {
                    // read item.workText
                    itemWorkText = item.getWorkText();
                    // read item.mentorId
                    itemMentorId = item.getMentorId();
                    // read item.nameText
                    itemNameText = item.getNameText();
                }

                // read item.workText == null
                itemWorkTextNull = (itemWorkText) == (null);
                // read item.mentorId == null
                itemMentorIdNull = (itemMentorId) == (null);
                // Bits 0x8 and 0x800 mark non-null strings so that isEmpty is only called on a
                // string that exists; bits 0x10 and 0x1000 record the null case.
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemWorkTextNull) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemMentorIdNull) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
            }

                // A null actor leaves the accent color at 0 for the status indicator.
                if (itemParent != null) {
                    // read itemParent.accentColor
                    itemParentAccentColor = itemParent.getAccentColor();
                }
        }
        // emptiness is only read for non-null values
        if ((dirtyFlags & 0x800L) != 0) {
                // Example: a mentor id of "" is non-null, so bit 0x800 is set and isEmpty gives
                // true; a mentor id of "m1" gives false.
                if (itemMentorId != null) {
                    // read item.mentorId.empty
                    itemMentorIdIsEmpty = itemMentorId.isEmpty();
                }
        }
        // The work text follows the same pattern: only a non-null text reaches isEmpty.
        if ((dirtyFlags & 0x8L) != 0) {
                if (itemWorkText != null) {
                    // read item.workText.empty
                    itemWorkTextIsEmpty = itemWorkText.isEmpty();
                }
        }

        if ((dirtyFlags & 0x6L) != 0) {

                // read item.workText == null ? true : item.workText.empty
                itemWorkTextEmpty = ((itemWorkTextNull) ? (true) : (itemWorkTextIsEmpty));
                // read item.mentorId == null ? true : item.mentorId.empty
                if (!itemMentorIdNull) {
                    // A non-null mentor id replaces the true default with its isEmpty result; a
                    // null one keeps true.
                    itemMentorIdEmpty = itemMentorIdIsEmpty;
                }
            if((dirtyFlags & 0x6L) != 0) {
                // These bits record which branch of each empty check was taken, and they last for
                // this pass only.
                if(itemWorkTextEmpty) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemMentorIdEmpty) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x200L;
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            // The icon adapter receives the whole item plus the icon size and the generated-icon
            // text size, both read in pixels from dimension resources.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, item, this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_icon_size), this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_generated_icon_textSize));
            // Example: a mentor id of "" or null sets this icon to GONE and colors the name with
            // the without-mentor color; "m1" shows the icon and uses the with-mentor color.
            this.mboundView6.setVisibility(((itemMentorIdEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE)));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileNames, itemNameText);
            this.userProfileNames.setTextColor(((itemMentorIdEmpty) ? (getColorFromResource(userProfileNames, R.color.oasa_user_name_without_menthor_color)) : (getColorFromResource(userProfileNames, R.color.oasa_user_name_with_menthor_color))));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileWorks, itemWorkText);
            // A null or empty work text hides the work line with GONE, so it takes no space.
            this.userProfileWorks.setVisibility(((itemWorkTextEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE)));
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The listener is attached only on a full rebind, since mCallback124 never changes
            // after construction.
            this.mboundView1.setOnClickListener(mCallback124);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs when the item or the actor changes; the last argument is always a null Float.
            com.garnetec.core.binding.BindingAdapters.setActivityIndicatorItem(this.relativeUserProfileStatusIconLayout, item, itemParentAccentColor, (java.lang.Float) null);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.garnetec.core.mvna.navigationactors.OnboardingApprenticeSelectActor itemParent = mItemParent;
        // Both fields are read once into locals, so the null check and the call see the same actor
        // even if a setter runs meanwhile.
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;



        itemParentJavaLangObjectNull = (itemParent) != (null);
        // With no actor the click does nothing; the item is passed as it is and may be null.
        if (itemParentJavaLangObjectNull) {



            itemParent.memberSelected(item);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
