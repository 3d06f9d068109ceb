/*
 * Binds a scrolling form to an observable NewGembaPostActor: five text fields (title, area, date,
 * task, report), a label above each field, and an attachment strip. One long holds the dirty bits.
 * Bits 0 to 13 each stand for one observed field of the actor, with bit 5 for the actor itself,
 * and bit 14 asks for a full refresh. Setters and field-change callbacks set bits and request a
 * rebind; executeBindings later takes the bits and pushes only the affected values into the views.
 * In the other direction, one InverseBindingListener per text view copies text back into the
 * matching actor field, and a click on the add-attachment layout calls the actor's addAttach.
 * Every read and write of the dirty bits happens under the binding's own lock.
 */
package com.garnetec.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.generated.callback.OnClickListener;
import com.garnetec.core.mvna.navigationactors.NewGembaPostActor;

public class FragmentNewGembaPostActorBindingImpl extends FragmentNewGembaPostActorBinding
    implements OnClickListener.Listener {

    /**
     * Null means no layout here is bound as a nested binding, so the toolbar include is handed to
     * the base class as a plain View.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @NonNull
    private static final SparseIntArray sViewsWithIds;

    static  {
        sIncludes = null;
        // These four views carry an id but no binding expression, so mapBindings finds them by id
        // and stores each at the slot given here in the 21-slot bindings array. For example, the
        // toolbar include lands in slot 17, which the private constructor passes as the eighth
        // view argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.include_internal_toolbar, 17);
        sViewsWithIds.put(R.id.image_toolbar_shadow, 18);
        sViewsWithIds.put(R.id.frame_page_loading, 19);
        sViewsWithIds.put(R.id.linear_attach_preview_container, 20);
    }

    /**
     * Views held only by this class; the constructor fills each one from its slot of the bindings
     * array. Being final, they stay tied to the single root this binding was created for.
     */
    @NonNull
    private final TextView titleLabel;
    @NonNull
    private final TextView reportLabel;
    /**
     * Built once in the constructor, but attached to the add-attachment layout only during a
     * full-refresh pass.
     */
    @Nullable
    private final View.OnClickListener addAttachClickListener;
    @NonNull
    private final TextView taskLabel;
    @NonNull
    private final ImageView attachIcon;
    @NonNull
    private final TextView dateLabel;
    @NonNull
    private final RelativeLayout contentLayout;
    @NonNull
    private final TextView addAttachButtonLabel;
    @NonNull
    private final TextView areaLabel;
    @NonNull
    private final ScrollView scrollView;
    /**
     * Two-way path for the area field: on each text change, the current text is copied into
     * navigationActor.areaText. Setting that field fires its change callback, which marks bit
     * 0x1000 and schedules a rebind. That rebind shows the same text and recomputes the area
     * label's visibility.
     */
    private InverseBindingListener areaTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of navigationActor.areaText.get()
            String textString = TextViewBindingAdapter.getTextString(edittextGembaPostArea);
            // navigationActor.areaText != null
            boolean fieldNotNull = false;
            // navigationActor
            NewGembaPostActor navigationActor = mNavigationActor;
            // navigationActor != null
            boolean navigationActorJavaLangObjectNull = false;

            // Both null checks guard the write, so typed text is dropped while no actor or no
            // areaText field is present. mNavigationActor was read once into a local, so a
            // concurrent setNavigationActor cannot swap it between the check and the set.
            navigationActorJavaLangObjectNull = (navigationActor) != (null);
            if (navigationActorJavaLangObjectNull) {
                fieldNotNull = (navigationActor.areaText) != (null);
                if (fieldNotNull) {
                    navigationActor.areaText.set(textString);
                }
            }
        }
    };
    /**
     * Same shape as the area listener, but feeding navigationActor.dateText. Its change marks bit
     * 0x1, so the date label's visibility is recomputed from the new text.
     */
    private InverseBindingListener dateTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of navigationActor.dateText.get()
            String textString = TextViewBindingAdapter.getTextString(edittextGembaPostDate);
            // navigationActor.dateText != null
            boolean fieldNotNull = false;
            // navigationActor
            NewGembaPostActor navigationActor = mNavigationActor;
            // navigationActor != null
            boolean navigationActorJavaLangObjectNull = false;

            navigationActorJavaLangObjectNull = (navigationActor) != (null);
            if (navigationActorJavaLangObjectNull) {
                fieldNotNull = (navigationActor.dateText) != (null);
                if (fieldNotNull) {
                    navigationActor.dateText.set(textString);
                }
            }
        }
    };
    /**
     * Report field to navigationActor.reportText; the resulting change marks bit 0x10 and
     * re-evaluates the report label.
     */
    private InverseBindingListener reportTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of navigationActor.reportText.get()
            String textString = TextViewBindingAdapter.getTextString(edittextGembaPostReport);
            // navigationActor.reportText != null
            boolean fieldNotNull = false;
            // navigationActor
            NewGembaPostActor navigationActor = mNavigationActor;
            // navigationActor != null
            boolean navigationActorJavaLangObjectNull = false;

            navigationActorJavaLangObjectNull = (navigationActor) != (null);
            if (navigationActorJavaLangObjectNull) {
                fieldNotNull = (navigationActor.reportText) != (null);
                if (fieldNotNull) {
                    navigationActor.reportText.set(textString);
                }
            }
        }
    };
    /**
     * Task field to navigationActor.taskText; the resulting change marks bit 0x2 and re-evaluates
     * the task label.
     */
    private InverseBindingListener taskTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of navigationActor.taskText.get()
            String textString = TextViewBindingAdapter.getTextString(edittextGembaPostTask);
            // navigationActor.taskText != null
            boolean fieldNotNull = false;
            // navigationActor
            NewGembaPostActor navigationActor = mNavigationActor;
            // navigationActor != null
            boolean navigationActorJavaLangObjectNull = false;

            navigationActorJavaLangObjectNull = (navigationActor) != (null);
            if (navigationActorJavaLangObjectNull) {
                fieldNotNull = (navigationActor.taskText) != (null);
                if (fieldNotNull) {
                    navigationActor.taskText.set(textString);
                }
            }
        }
    };
    /**
     * Title field to navigationActor.titleText; the resulting change marks bit 0x800 and
     * re-evaluates the title label.
     */
    private InverseBindingListener titleTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of navigationActor.titleText.get()
            String textString = TextViewBindingAdapter.getTextString(edittextGembaPostTitle);
            // navigationActor.titleText != null
            boolean fieldNotNull = false;
            // navigationActor
            NewGembaPostActor navigationActor = mNavigationActor;
            // navigationActor != null
            boolean navigationActorJavaLangObjectNull = false;

            navigationActorJavaLangObjectNull = (navigationActor) != (null);
            if (navigationActorJavaLangObjectNull) {
                fieldNotNull = (navigationActor.titleText) != (null);
                if (fieldNotNull) {
                    navigationActor.titleText.set(textString);
                }
            }
        }
    };
    /**
     * Unlike the five listeners above, this one watches the add-attachment label, a TextView
     * rather than an EditText. Any text set on it is copied back into addAttachButtonText,
     * including the text executeBindings itself sets from that same field.
     */
    private InverseBindingListener addAttachButtonTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of navigationActor.addAttachButtonText.get()
            String textString = TextViewBindingAdapter.getTextString(addAttachButtonLabel);
            // navigationActor.addAttachButtonText != null
            boolean fieldNotNull = false;
            // navigationActor
            NewGembaPostActor navigationActor = mNavigationActor;
            // navigationActor != null
            boolean navigationActorJavaLangObjectNull = false;

            navigationActorJavaLangObjectNull = (navigationActor) != (null);
            if (navigationActorJavaLangObjectNull) {
                fieldNotNull = (navigationActor.addAttachButtonText) != (null);
                if (fieldNotNull) {
                    navigationActor.addAttachButtonText.set(textString);
                }
            }
        }
    };
    /**
     * Watches the attachment-count label and writes its text into attachCountText. That change
     * marks bit 0x2000.
     */
    private InverseBindingListener attachCountTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of navigationActor.attachCountText.get()
            String textString = TextViewBindingAdapter.getTextString(textAttachCount);
            // navigationActor.attachCountText != null
            boolean fieldNotNull = false;
            // navigationActor
            NewGembaPostActor navigationActor = mNavigationActor;
            // navigationActor != null
            boolean navigationActorJavaLangObjectNull = false;

            navigationActorJavaLangObjectNull = (navigationActor) != (null);
            if (navigationActorJavaLangObjectNull) {
                fieldNotNull = (navigationActor.attachCountText) != (null);
                if (fieldNotNull) {
                    navigationActor.attachCountText.set(textString);
                }
            }
        }
    };
    /**
     * Starts with every bit set until the constructor's invalidateAll overwrites it with 0x4000.
     * While any bit is set, hasPendingBindings reports true.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated root and collects 21 views into slots 0 to 20: tagged views
     * at their binding slots and the four id-only views at the slots listed above. The private
     * constructor then casts each slot to its view type.
     */
    public FragmentNewGembaPostActorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentNewGembaPostActorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 14 is the number of observable local ids (0 to 13, matching the cases in onFieldChange)
        // the base class must keep registrations for. The views passed here become the inherited
        // fields used below, such as edittextGembaPostArea.
        super(bindingComponent, root, 14
            , (EditText) bindings[5]
            , (EditText) bindings[7]
            , (EditText) bindings[11]
            , (EditText) bindings[9]
            , (EditText) bindings[3]
            , (View) bindings[19]
            , (View) bindings[18]
            , (View) bindings[17]
            , (LinearLayout) bindings[20]
            , (RelativeLayout) bindings[13]
            , (HorizontalScrollView) bindings[12]
            , (TextView) bindings[15]
            );
        // The tags that mapBindings matched on are cleared once each view is captured, for every
        // view this class binds, leaving them free for other use.
        this.edittextGembaPostArea.setTag(null);
        this.edittextGembaPostDate.setTag(null);
        this.edittextGembaPostReport.setTag(null);
        this.edittextGembaPostTask.setTag(null);
        this.edittextGembaPostTitle.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.contentLayout = (RelativeLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.reportLabel = (TextView) bindings[10];
        this.reportLabel.setTag(null);
        this.attachIcon = (ImageView) bindings[14];
        this.attachIcon.setTag(null);
        this.addAttachButtonLabel = (TextView) bindings[16];
        this.addAttachButtonLabel.setTag(null);
        this.titleLabel = (TextView) bindings[2];
        this.titleLabel.setTag(null);
        this.areaLabel = (TextView) bindings[4];
        this.areaLabel.setTag(null);
        this.dateLabel = (TextView) bindings[6];
        this.dateLabel.setTag(null);
        this.taskLabel = (TextView) bindings[8];
        this.taskLabel.setTag(null);
        this.relativeAddAttachmentLayout.setTag(null);
        this.scrollAttachPreview.setTag(null);
        this.textAttachCount.setTag(null);
        // Links the root view to this binding so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // listeners
        addAttachClickListener = new OnClickListener(this, 1);
        // Requests a full refresh, so the first executeBindings sets every value and installs the
        // text watchers and click listener, which only bit 0x4000 triggers.
        invalidateAll();
    }

    /**
     * Assigns bit 14 rather than OR-ing it in. No pending change is lost, because every mask
     * tested in executeBindings includes 0x4000, so the next pass refreshes all views and
     * reinstalls the listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    /**
     * True from the moment any setter or field callback sets a bit until executeBindings zeroes
     * the field.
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
     * Only BR.navigationActor is accepted; any other id returns false, telling the caller this
     * layout has no such variable. An object of another type passed under that id fails the cast
     * with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.navigationActor == variableId) {
            setNavigationActor((NewGembaPostActor) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setNavigationActor(@Nullable NewGembaPostActor NavigationActor) {
        // Observes the new actor under local id 5, replacing whatever was registered under that
        // id, so callbacks from a previous actor no longer reach this binding.
        updateRegistration(5, NavigationActor);
        this.mNavigationActor = NavigationActor;
        synchronized(this) {
            // Bit 0x20 is part of every field mask. A new actor, or null, therefore makes
            // executeBindings reread all its fields and re-register observers on them. With null,
            // every text and hint becomes null, all five labels turn invisible, and the attachment
            // count unboxes to 0.
            mDirtyFlags |= 0x20L;
        }
        // Tells observers of this binding that the variable changed; requestRebind schedules
        // executeBindings instead of running it now.
        notifyPropertyChanged(BR.navigationActor);
        super.requestRebind();
    }

    /**
     * Called by the base class when a registered observable fires. localFieldId is the id given to
     * updateRegistration, so these cases must stay in step with those calls. Id n maps to dirty
     * bit 1<<n; for example, id 12 (areaText) sets 0x1000. An unknown id returns false and marks
     * nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNavigationActorDateText((androidx.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeNavigationActorTaskText((androidx.databinding.ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeNavigationActorTaskHint((androidx.databinding.ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeNavigationActorTitleHint((androidx.databinding.ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeNavigationActorReportText((androidx.databinding.ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeNavigationActor((NewGembaPostActor) object, fieldId);
            case 6 :
                return onChangeNavigationActorReportHint((androidx.databinding.ObservableField<String>) object, fieldId);
            case 7 :
                return onChangeNavigationActorDateHint((androidx.databinding.ObservableField<String>) object, fieldId);
            case 8 :
                return onChangeNavigationActorAreaHint((androidx.databinding.ObservableField<String>) object, fieldId);
            case 9 :
                return onChangeNavigationActorAddAttachButtonText((androidx.databinding.ObservableField<String>) object, fieldId);
            case 10 :
                return onChangeNavigationActorAttachCount((androidx.databinding.ObservableField<Integer>) object, fieldId);
            case 11 :
                return onChangeNavigationActorTitleText((androidx.databinding.ObservableField<String>) object, fieldId);
            case 12 :
                return onChangeNavigationActorAreaText((androidx.databinding.ObservableField<String>) object, fieldId);
            case 13 :
                return onChangeNavigationActorAttachCountText((androidx.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all marks bit 0x1; a notification for a specific property id returns false and
     * changes nothing. Each handler below follows the same rule with its own bit.
     */
    private boolean onChangeNavigationActorDateText(androidx.databinding.ObservableField<String> NavigationActorDateText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavigationActorTaskText(androidx.databinding.ObservableField<String> NavigationActorTaskText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavigationActorTaskHint(androidx.databinding.ObservableField<String> NavigationActorTaskHint, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavigationActorTitleHint(androidx.databinding.ObservableField<String> NavigationActorTitleHint, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavigationActorReportText(androidx.databinding.ObservableField<String> NavigationActorReportText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * For the actor itself, only whole-object notifications mark 0x20. A change the actor reports
     * for a single property id is ignored here; its fields are observed one by one through their
     * own ids.
     */
    private boolean onChangeNavigationActor(NewGembaPostActor NavigationActor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavigationActorReportHint(androidx.databinding.ObservableField<String> NavigationActorReportHint, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavigationActorDateHint(androidx.databinding.ObservableField<String> NavigationActorDateHint, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavigationActorAreaHint(androidx.databinding.ObservableField<String> NavigationActorAreaHint, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavigationActorAddAttachButtonText(androidx.databinding.ObservableField<String> NavigationActorAddAttachButtonText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 drives two outputs at once: the attachment preview visibility and the icon alpha.
     */
    private boolean onChangeNavigationActorAttachCount(androidx.databinding.ObservableField<Integer> NavigationActorAttachCount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavigationActorTitleText(androidx.databinding.ObservableField<String> NavigationActorTitleText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000 covers both the area text and the area label's visibility, since the label
     * depends on whether that text is empty.
     */
    private boolean onChangeNavigationActorAreaText(androidx.databinding.ObservableField<String> NavigationActorAreaText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNavigationActorAttachCountText(androidx.databinding.ObservableField<String> NavigationActorAttachCountText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and zero under the lock. A change that arrives while this pass runs sets fresh
        // bits and causes another pass, instead of being wiped by a clear made after the reads.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // navigationActor
        NewGembaPostActor navigationActor = mNavigationActor;
        // navigationActor.dateText.get()
        String navigationActorDateTextGet = null;
        // navigationActor.dateText.get() == null
        boolean navigationActorDateTextGetJavaLangObjectNull = false;
        // navigationActor.taskText.get()
        String navigationActorTaskTextGet = null;
        // navigationActor.taskText.get() == null
        boolean navigationActorTaskTextGetJavaLangObjectNull = false;
        // navigationActor.taskHint.get()
        String navigationActorTaskHintGet = null;
        // navigationActor.titleHint.get()
        String navigationActorTitleHintGet = null;
        // navigationActor.reportText.get()
        String navigationActorReportTextGet = null;
        // navigationActor.reportText.get() == null
        boolean navigationActorReportTextGetJavaLangObjectNull = false;
        // navigationActor.reportHint.get()
        String navigationActorReportHintGet = null;
        // navigationActor.dateHint.get()
        String navigationActorDateHintGet = null;
        // navigationActor.areaHint.get()
        String navigationActorAreaHintGet = null;
        // navigationActor.addAttachButtonText.get()
        String navigationActorAddAttachButtonTextGet = null;
        // attachCount > 0 ? View.VISIBLE : View.GONE
        int attachPreviewVisibility = 0;
        // attachCount < 10 ? 0.54f : 0.38f
        float attachIconAlpha = 0f;
        // navigationActor.titleText.get()
        String navigationActorTitleTextGet = null;
        // navigationActor.titleText.get() == null
        boolean navigationActorTitleTextGetJavaLangObjectNull = false;
        // navigationActor.areaText.get()
        String navigationActorAreaTextGet = null;
        // navigationActor.areaText.get() == null
        boolean navigationActorAreaTextGetJavaLangObjectNull = false;
        // navigationActor.attachCountText.get()
        String navigationActorAttachCountTextGet = null;

        // 0x7fff covers bits 0 to 14; the whole reading phase is skipped when none of them is set.
        if ((dirtyFlags & 0x7fffL) != 0) {

            // Each block tests its own field bit plus the actor bit 0x20 and the full-refresh bit
            // 0x4000; for example, 0x4021 = 0x4000 + 0x20 + 0x1 for dateText. A skipped block
            // leaves its locals at null, false or 0. Each later use tests the same mask, so those
            // defaults never reach a view.
            if ((dirtyFlags & 0x4021L) != 0) {

                    // read navigationActor.dateText
                    ObservableField<String> navigationActorDateText = null;
                    if ((navigationActor) != (null)) {
                        navigationActorDateText = navigationActor.dateText;
                    }
                    // Registration runs even when the field is null, which drops any observer left
                    // under id 0 from a previous actor's dateText.
                    updateRegistration(0, navigationActorDateText);
                    if ((navigationActorDateText) != (null)) {
                        // read navigationActor.dateText.get()
                        navigationActorDateTextGet = navigationActorDateText.get();
                    }

                    // The null flag feeds the date label's emptiness test below. The branch bit
                    // OR-ed into the local copy marks the non-null case (0x8000000), and only that
                    // case later allows isEmpty to be called.
                    navigationActorDateTextGetJavaLangObjectNull = (navigationActorDateTextGet) == (null);
                    if ((dirtyFlags & 0x4021L) != 0) {
                        if (navigationActorDateTextGetJavaLangObjectNull) {
                                dirtyFlags |= 0x10000000L;
                        }
                        else {
                                dirtyFlags |= 0x8000000L;
                        }
                    }
            }
            if ((dirtyFlags & 0x4022L) != 0) {

                    // read navigationActor.taskText
                    ObservableField<String> navigationActorTaskText = null;
                    if ((navigationActor) != (null)) {
                        navigationActorTaskText = navigationActor.taskText;
                    }
                    updateRegistration(1, navigationActorTaskText);
                    if ((navigationActorTaskText) != (null)) {
                        // read navigationActor.taskText.get()
                        navigationActorTaskTextGet = navigationActorTaskText.get();
                    }

                    // As for the date, the null flag feeds the task label; 0x800000000 marks a
                    // non-null task text for the isEmpty step.
                    navigationActorTaskTextGetJavaLangObjectNull = (navigationActorTaskTextGet) == (null);
                    if ((dirtyFlags & 0x4022L) != 0) {
                        if (navigationActorTaskTextGetJavaLangObjectNull) {
                                dirtyFlags |= 0x1000000000L;
                        }
                        else {
                                dirtyFlags |= 0x800000000L;
                        }
                    }
            }
            if ((dirtyFlags & 0x4024L) != 0) {

                    // read navigationActor.taskHint
                    ObservableField<String> navigationActorTaskHint = null;
                    if ((navigationActor) != (null)) {
                        navigationActorTaskHint = navigationActor.taskHint;
                    }
                    updateRegistration(2, navigationActorTaskHint);
                    if ((navigationActorTaskHint) != (null)) {
                        // read navigationActor.taskHint.get()
                        navigationActorTaskHintGet = navigationActorTaskHint.get();
                    }
            }
            // 0x4028 = 0x4000 + 0x20 + 0x8, the title hint's bit; the hint feeds both the title
            // field's hint and the title label's text.
            if ((dirtyFlags & 0x4028L) != 0) {

                    // read navigationActor.titleHint
                    ObservableField<String> navigationActorTitleHint = null;
                    if ((navigationActor) != (null)) {
                        navigationActorTitleHint = navigationActor.titleHint;
                    }
                    updateRegistration(3, navigationActorTitleHint);
                    if ((navigationActorTitleHint) != (null)) {
                        // read navigationActor.titleHint.get()
                        navigationActorTitleHintGet = navigationActorTitleHint.get();
                    }
            }
            if ((dirtyFlags & 0x4030L) != 0) {

                    // read navigationActor.reportText
                    ObservableField<String> navigationActorReportText = null;
                    if ((navigationActor) != (null)) {
                        navigationActorReportText = navigationActor.reportText;
                    }
                    updateRegistration(4, navigationActorReportText);
                    if ((navigationActorReportText) != (null)) {
                        // read navigationActor.reportText.get()
                        navigationActorReportTextGet = navigationActorReportText.get();
                    }

                    // The null flag feeds the report label; 0x80000 marks a non-null report text
                    // for the isEmpty step.
                    navigationActorReportTextGetJavaLangObjectNull = (navigationActorReportTextGet) == (null);
                    if ((dirtyFlags & 0x4030L) != 0) {
                        if (navigationActorReportTextGetJavaLangObjectNull) {
                                dirtyFlags |= 0x100000L;
                        }
                        else {
                                dirtyFlags |= 0x80000L;
                        }
                    }
            }
            // 0x4060 = 0x4000 + 0x20 + 0x40, the report hint's bit.
            if ((dirtyFlags & 0x4060L) != 0) {

                    // read navigationActor.reportHint
                    ObservableField<String> navigationActorReportHint = null;
                    if ((navigationActor) != (null)) {
                        navigationActorReportHint = navigationActor.reportHint;
                    }
                    updateRegistration(6, navigationActorReportHint);
                    if ((navigationActorReportHint) != (null)) {
                        // read navigationActor.reportHint.get()
                        navigationActorReportHintGet = navigationActorReportHint.get();
                    }
            }
            // 0x40a0 = 0x4000 + 0x20 + 0x80, the date hint's bit.
            if ((dirtyFlags & 0x40a0L) != 0) {

                    // read navigationActor.dateHint
                    ObservableField<String> navigationActorDateHint = null;
                    if ((navigationActor) != (null)) {
                        navigationActorDateHint = navigationActor.dateHint;
                    }
                    updateRegistration(7, navigationActorDateHint);
                    if ((navigationActorDateHint) != (null)) {
                        // read navigationActor.dateHint.get()
                        navigationActorDateHintGet = navigationActorDateHint.get();
                    }
            }
            // 0x4120 = 0x4000 + 0x20 + 0x100, the area hint's bit.
            if ((dirtyFlags & 0x4120L) != 0) {

                    // read navigationActor.areaHint
                    ObservableField<String> navigationActorAreaHint = null;
                    if ((navigationActor) != (null)) {
                        navigationActorAreaHint = navigationActor.areaHint;
                    }
                    updateRegistration(8, navigationActorAreaHint);
                    if ((navigationActorAreaHint) != (null)) {
                        // read navigationActor.areaHint.get()
                        navigationActorAreaHintGet = navigationActorAreaHint.get();
                    }
            }
            // 0x4220 = 0x4000 + 0x20 + 0x200, the add-attachment label's text bit.
            if ((dirtyFlags & 0x4220L) != 0) {

                    // read navigationActor.addAttachButtonText
                    ObservableField<String> navigationActorAddAttachButtonText = null;
                    if ((navigationActor) != (null)) {
                        navigationActorAddAttachButtonText = navigationActor.addAttachButtonText;
                    }
                    updateRegistration(9, navigationActorAddAttachButtonText);
                    if ((navigationActorAddAttachButtonText) != (null)) {
                        // read navigationActor.addAttachButtonText.get()
                        navigationActorAddAttachButtonTextGet = navigationActorAddAttachButtonText.get();
                    }
            }
            if ((dirtyFlags & 0x4420L) != 0) {

                    // read navigationActor.attachCount
                    ObservableField<Integer> navigationActorAttachCount = null;
                    if ((navigationActor) != (null)) {
                        navigationActorAttachCount = navigationActor.attachCount;
                    }
                    // Registration happens before the read, so later changes to attachCount are
                    // observed even when it currently holds null.
                    updateRegistration(10, navigationActorAttachCount);
                    // read androidx.databinding.ViewDataBinding.safeUnbox(navigationActor.attachCount.get())
                    int safeUnboxNavigationActorAttachCountGet = ViewDataBinding.safeUnbox((navigationActorAttachCount) != (null) ? navigationActorAttachCount.get() : null);

                    // The two tests are independent. Count 0 gives a hidden preview and alpha
                    // 0.54; count 4 gives a visible preview and 0.54; count 10 or more gives a
                    // visible preview and 0.38. A negative count behaves like 0 for visibility and
                    // stays below the limit.
                    boolean hasAttach = (safeUnboxNavigationActorAttachCountGet) > (0);
                    boolean belowAttachLimit = (safeUnboxNavigationActorAttachCountGet) < (10);
                    if ((dirtyFlags & 0x4420L) != 0) {
                        if (hasAttach) {
                                dirtyFlags |= 0x4000000L;
                        }
                        else {
                                dirtyFlags |= 0x2000000L;
                        }
                    }
                    if ((dirtyFlags & 0x4420L) != 0) {
                        if (belowAttachLimit) {
                                dirtyFlags |= 0x40000L;
                        }
                        else {
                                dirtyFlags |= 0x20000L;
                        }
                    }

                    // GONE removes the preview strip from layout, rather than just hiding it,
                    // while there are no attachments.
                    attachPreviewVisibility = ((hasAttach) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    attachIconAlpha = ((belowAttachLimit) ? (0.54f) : (0.38f));
            }
            // 0x4820 = 0x4000 + 0x20 + 0x800, the title text's bit. The null flag feeds the title
            // label; 0x20000000 marks a non-null value.
            if ((dirtyFlags & 0x4820L) != 0) {

                    // read navigationActor.titleText
                    ObservableField<String> navigationActorTitleText = null;
                    if ((navigationActor) != (null)) {
                        navigationActorTitleText = navigationActor.titleText;
                    }
                    updateRegistration(11, navigationActorTitleText);
                    if ((navigationActorTitleText) != (null)) {
                        // read navigationActor.titleText.get()
                        navigationActorTitleTextGet = navigationActorTitleText.get();
                    }

                    navigationActorTitleTextGetJavaLangObjectNull = (navigationActorTitleTextGet) == (null);
                    if ((dirtyFlags & 0x4820L) != 0) {
                        if (navigationActorTitleTextGetJavaLangObjectNull) {
                                dirtyFlags |= 0x40000000L;
                        }
                        else {
                                dirtyFlags |= 0x20000000L;
                        }
                    }
            }
            // 0x5020 = 0x4000 + 0x20 + 0x1000, the area text's bit. The null flag feeds the area
            // label; 0x800000 marks a non-null value.
            if ((dirtyFlags & 0x5020L) != 0) {

                    // read navigationActor.areaText
                    ObservableField<String> navigationActorAreaText = null;
                    if ((navigationActor) != (null)) {
                        navigationActorAreaText = navigationActor.areaText;
                    }
                    updateRegistration(12, navigationActorAreaText);
                    if ((navigationActorAreaText) != (null)) {
                        // read navigationActor.areaText.get()
                        navigationActorAreaTextGet = navigationActorAreaText.get();
                    }

                    navigationActorAreaTextGetJavaLangObjectNull = (navigationActorAreaTextGet) == (null);
                    if ((dirtyFlags & 0x5020L) != 0) {
                        if (navigationActorAreaTextGetJavaLangObjectNull) {
                                dirtyFlags |= 0x1000000L;
                        }
                        else {
                                dirtyFlags |= 0x800000L;
                        }
                    }
            }
            // 0x6020 = 0x4000 + 0x20 + 0x2000. This text comes from attachCountText, a field
            // separate from the numeric attachCount that decides the label's visibility.
            if ((dirtyFlags & 0x6020L) != 0) {

                    // read navigationActor.attachCountText
                    ObservableField<String> navigationActorAttachCountText = null;
                    if ((navigationActor) != (null)) {
                        navigationActorAttachCountText = navigationActor.attachCountText;
                    }
                    updateRegistration(13, navigationActorAttachCountText);
                    if ((navigationActorAttachCountText) != (null)) {
                        // read navigationActor.attachCountText.get()
                        navigationActorAttachCountTextGet = navigationActorAttachCountText.get();
                    }
            }
        }
        // batch finished

        // isEmpty() is only read for values that were found non-null
        boolean navigationActorTaskTextGetIsEmpty = (((dirtyFlags & 0x800000000L) != 0) && ((navigationActorTaskTextGet) != (null))) ? navigationActorTaskTextGet.isEmpty() : false;
        // Each isEmpty result is false when its value was null or its block did not run. The null
        // case is instead covered by the separate null flag in each label test below.
        boolean navigationActorReportTextGetIsEmpty = (((dirtyFlags & 0x80000L) != 0) && ((navigationActorReportTextGet) != (null))) ? navigationActorReportTextGet.isEmpty() : false;
        boolean navigationActorTitleTextGetIsEmpty = (((dirtyFlags & 0x20000000L) != 0) && ((navigationActorTitleTextGet) != (null))) ? navigationActorTitleTextGet.isEmpty() : false;
        boolean navigationActorDateTextGetIsEmpty = (((dirtyFlags & 0x8000000L) != 0) && ((navigationActorDateTextGet) != (null))) ? navigationActorDateTextGet.isEmpty() : false;
        boolean navigationActorAreaTextGetIsEmpty = (((dirtyFlags & 0x800000L) != 0) && ((navigationActorAreaTextGet) != (null))) ? navigationActorAreaTextGet.isEmpty() : false;

        // labels above the fields stay invisible while the field is empty
        int reportLabelVisibility = 0;
        // A label counts as empty when its text is null or "", so " " counts as filled. Example:
        // reportText "" gives INVISIBLE; "abc" gives VISIBLE. INVISIBLE rather than GONE keeps the
        // label's space, so the field below does not move when the first character is typed.
        if ((dirtyFlags & 0x4030L) != 0) {
            boolean reportIsEmpty = (navigationActorReportTextGetJavaLangObjectNull) || (navigationActorReportTextGetIsEmpty);
            if ((dirtyFlags & 0x4030L) != 0) {
                if (reportIsEmpty) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
            reportLabelVisibility = ((reportIsEmpty) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        int areaLabelVisibility = 0;
        // Same rule for the area label, recomputed when the area text or the actor changes or on a
        // full refresh.
        if ((dirtyFlags & 0x5020L) != 0) {
            boolean areaIsEmpty = (navigationActorAreaTextGetJavaLangObjectNull) || (navigationActorAreaTextGetIsEmpty);
            if ((dirtyFlags & 0x5020L) != 0) {
                if (areaIsEmpty) {
                        dirtyFlags |= 0x4000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000000L;
                }
            }
            areaLabelVisibility = ((areaIsEmpty) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        int dateLabelVisibility = 0;
        // Same rule for the date label, tested under the date mask 0x4021.
        if ((dirtyFlags & 0x4021L) != 0) {
            boolean dateIsEmpty = (navigationActorDateTextGetJavaLangObjectNull) || (navigationActorDateTextGetIsEmpty);
            if ((dirtyFlags & 0x4021L) != 0) {
                if (dateIsEmpty) {
                        dirtyFlags |= 0x400000000L;
                }
                else {
                        dirtyFlags |= 0x200000000L;
                }
            }
            dateLabelVisibility = ((dateIsEmpty) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        int titleLabelVisibility = 0;
        // Same rule for the title label, tested under the title mask 0x4820.
        if ((dirtyFlags & 0x4820L) != 0) {
            boolean titleIsEmpty = (navigationActorTitleTextGetJavaLangObjectNull) || (navigationActorTitleTextGetIsEmpty);
            if ((dirtyFlags & 0x4820L) != 0) {
                if (titleIsEmpty) {
                        dirtyFlags |= 0x100000000L;
                }
                else {
                        dirtyFlags |= 0x80000000L;
                }
            }
            titleLabelVisibility = ((titleIsEmpty) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        int taskLabelVisibility = 0;
        // Same rule for the task label, tested under the task mask 0x4022.
        if ((dirtyFlags & 0x4022L) != 0) {
            boolean taskIsEmpty = (navigationActorTaskTextGetJavaLangObjectNull) || (navigationActorTaskTextGetIsEmpty);
            if ((dirtyFlags & 0x4022L) != 0) {
                if (taskIsEmpty) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
            taskLabelVisibility = ((taskIsEmpty) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }

        // The field's hint and its label share areaHint, so the label above the field shows the
        // same words the hint showed inside it once text hides the hint.
        if ((dirtyFlags & 0x4120L) != 0) {
            // api target 1

            this.edittextGembaPostArea.setHint(navigationActorAreaHintGet);
            TextViewBindingAdapter.setText(this.areaLabel, navigationActorAreaHintGet);
        }
        // The text and the label's visibility are set together, because both come from the same
        // areaText read.
        if ((dirtyFlags & 0x5020L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.edittextGembaPostArea, navigationActorAreaTextGet);
            this.areaLabel.setVisibility(areaLabelVisibility);
        }
        // Runs only on a full refresh, such as the first pass after construction; field or actor
        // changes alone never reach it. Each setTextWatcher installs only the after-change inverse
        // listener; the three null callbacks add no other hooks.
        if ((dirtyFlags & 0x4000L) != 0) {
            // api target 1

            TextViewBindingAdapter.setTextWatcher(this.edittextGembaPostArea, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, areaTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edittextGembaPostDate, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, dateTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edittextGembaPostReport, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, reportTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edittextGembaPostTask, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, taskTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.edittextGembaPostTitle, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, titleTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.addAttachButtonLabel, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, addAttachButtonTextAttrChanged);
            // The click listener calls back into this binding, which reads the current actor at
            // click time, so replacing the actor needs no reattachment.
            this.relativeAddAttachmentLayout.setOnClickListener(addAttachClickListener);
            TextViewBindingAdapter.setTextWatcher(this.textAttachCount, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, attachCountTextAttrChanged);
        }
        // Date hint into both the date field's hint and the date label's text.
        if ((dirtyFlags & 0x40a0L) != 0) {
            // api target 1

            this.edittextGembaPostDate.setHint(navigationActorDateHintGet);
            TextViewBindingAdapter.setText(this.dateLabel, navigationActorDateHintGet);
        }
        // Date text and date label visibility are set together from the same read.
        if ((dirtyFlags & 0x4021L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.edittextGembaPostDate, navigationActorDateTextGet);
            this.dateLabel.setVisibility(dateLabelVisibility);
        }
        // Report hint into both the report field's hint and the report label's text.
        if ((dirtyFlags & 0x4060L) != 0) {
            // api target 1

            this.edittextGembaPostReport.setHint(navigationActorReportHintGet);
            TextViewBindingAdapter.setText(this.reportLabel, navigationActorReportHintGet);
        }
        // Report text and report label visibility are set together from the same read.
        if ((dirtyFlags & 0x4030L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.edittextGembaPostReport, navigationActorReportTextGet);
            this.reportLabel.setVisibility(reportLabelVisibility);
        }
        // Task hint into both the task field's hint and the task label's text.
        if ((dirtyFlags & 0x4024L) != 0) {
            // api target 1

            this.edittextGembaPostTask.setHint(navigationActorTaskHintGet);
            TextViewBindingAdapter.setText(this.taskLabel, navigationActorTaskHintGet);
        }
        // Task text and task label visibility are set together from the same read.
        if ((dirtyFlags & 0x4022L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.edittextGembaPostTask, navigationActorTaskTextGet);
            this.taskLabel.setVisibility(taskLabelVisibility);
        }
        // Title hint into both the title field's hint and the title label's text.
        if ((dirtyFlags & 0x4028L) != 0) {
            // api target 1

            this.edittextGembaPostTitle.setHint(navigationActorTitleHintGet);
            TextViewBindingAdapter.setText(this.titleLabel, navigationActorTitleHintGet);
        }
        // Title text and title label visibility are set together from the same read.
        if ((dirtyFlags & 0x4820L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.edittextGembaPostTitle, navigationActorTitleTextGet);
            this.titleLabel.setVisibility(titleLabelVisibility);
        }
        // The preview scroll strip and the count text always share one visibility, so both appear
        // or vanish together as the count crosses 0.
        if ((dirtyFlags & 0x4420L) != 0) {
            // api target 11

            if (getBuildSdkInt() >= 11) {
                this.attachIcon.setAlpha(attachIconAlpha);
            }
            this.scrollAttachPreview.setVisibility(attachPreviewVisibility);
            this.textAttachCount.setVisibility(attachPreviewVisibility);
        }
        // Setting this label also fires addAttachButtonTextAttrChanged, which copies the shown
        // text back into addAttachButtonText.
        if ((dirtyFlags & 0x4220L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.addAttachButtonLabel, navigationActorAddAttachButtonTextGet);
        }
        // Only attachCountText or the actor, or a full refresh, rewrites this text; a change in
        // attachCount alone changes its visibility but not its words.
        if ((dirtyFlags & 0x6020L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.textAttachCount, navigationActorAttachCountTextGet);
        }
    }
    /**
     * sourceId is not compared because id 1 is the only callback this class creates, and the
     * clicked view is not passed on. A click while no actor is set does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // navigationActor
        NewGembaPostActor navigationActor = mNavigationActor;
        // navigationActor != null
        boolean navigationActorJavaLangObjectNull = false;
        // navigationActor.addAttach()

        navigationActorJavaLangObjectNull = (navigationActor) != (null);
        if (navigationActorJavaLangObjectNull) {
            navigationActor.addAttach();
        }
    }
}
