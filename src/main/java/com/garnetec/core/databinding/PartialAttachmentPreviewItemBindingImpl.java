/*
 * Binds one attachment preview item to its layout: a rounded thumbnail, remove and retry buttons
 * and a cancel container, with visibilities driven by the item's upload state. The setter and the
 * item's own change notifications set bits in mDirtyFlags and request a rebind: 0x1 when the item
 * is replaced, 0x2 when its state changes, 0x4 when its file changes, and 0x8 for the
 * invalidateAll trigger. executeBindings takes those bits and updates only the views whose inputs
 * changed. Four click listeners, created with ids 1 to 4, route back through
 * _internalCallbackOnClick to open, remove, retryUpload or cancelUpload on the current item.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialAttachmentPreviewItemBindingImpl extends PartialAttachmentPreviewItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The progress bar and cancel image have ids but no bound expressions. They are listed
        // here so mapBindings places them in slots 5 and 6, and the constructor asks for seven
        // slots, 0 to 6, and leaves their tags untouched.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progress_page_loading, 5);
        sViewsWithIds.put(R.id.image_attach_cancel_upload, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView4;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback79;
    @NonNull
    private final android.view.View.OnClickListener mCallback77;
    @NonNull
    private final android.view.View.OnClickListener mCallback80;
    @NonNull
    private final android.view.View.OnClickListener mCallback78;

    public PartialAttachmentPreviewItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private PartialAttachmentPreviewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from field order: the cancel image is slot 6 and the progress bar
        // slot 5, matching the id table above.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[6]
            , (com.garnetec.core.controls.RoundedImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ProgressBar) bindings[5]
            );
        this.imageAttachPreview.setTag(null);
        this.imageAttachRemove.setTag(null);
        this.imageAttachRetry.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.RelativeLayout) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // listeners
        mCallback79 = new com.garnetec.core.generated.callback.OnClickListener(this, 3);
        mCallback77 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        mCallback80 = new com.garnetec.core.generated.callback.OnClickListener(this, 4);
        mCallback78 = new com.garnetec.core.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone refreshes everything: the masks 0xf, 0xb, 0xd and 0x8 used in
                // executeBindings all contain it.
                mDirtyFlags = 0x8L;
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
        if (BR.attachmentPreviewItem == variableId) {
            setAttachmentPreviewItem((com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAttachmentPreviewItem(@Nullable com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem AttachmentPreviewItem) {
        // Observing the item in slot 0 is what lets its own notifications for state and file reach
        // onChangeAttachmentPreviewItem.
        updateRegistration(0, AttachmentPreviewItem);
        this.mAttachmentPreviewItem = AttachmentPreviewItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.attachmentPreviewItem);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAttachmentPreviewItem((com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAttachmentPreviewItem(com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem AttachmentPreviewItem, int fieldId) {
        // A whole-object notification sets 0x1, which is in both 0xb and 0xd. A state or file
        // notification sets only 0x2 or 0x4, so just the views tied to that property update. Other
        // property ids return false and cause no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.uploadAttachmentState) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.fileAttachment) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are taken and cleared under the lock, so notifications arriving mid-pass schedule
        // another pass instead of being dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem attachmentPreviewItem = mAttachmentPreviewItem;
        com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem.UploadAttachmentState uploadAttachmentState = null;
        com.garnetec.core.attachments.dto.FileAttachment fileAttachment = null;
        boolean uploadAttachmentStateRemoved = false;
        boolean uploadAttachmentStateUploading = false;
        boolean uploadAttachmentStateError = false;
        boolean uploadAttachmentStateUploaded = false;
        boolean showRemove = false;
        int rootVisibility = 0;
        int cancelVisibility = 0;
        int retryVisibility = 0;
        int removeVisibility = 0;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xb groups item, state and trigger, the only inputs of the visibilities. Example: a
            // fileAttachment notification gives 0x4, and 0x4 & 0xb is zero, so the buttons keep
            // their visibility and only the thumbnail reloads.
            if ((dirtyFlags & 0xbL) != 0) {

                if (attachmentPreviewItem != null) {
                    // read attachmentPreviewItem.uploadAttachmentState
                    uploadAttachmentState = attachmentPreviewItem.getUploadAttachmentState();
                }

                // A null item or a null state makes all four comparisons false: the root is shown,
                // and cancel, retry and remove are hidden.
                uploadAttachmentStateRemoved = uploadAttachmentState == com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem.UploadAttachmentState.REMOVED;
                uploadAttachmentStateUploading = uploadAttachmentState == com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem.UploadAttachmentState.UPLOADING;
                uploadAttachmentStateError = uploadAttachmentState == com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem.UploadAttachmentState.UPLOADING_ERROR;
                uploadAttachmentStateUploaded = uploadAttachmentState == com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem.UploadAttachmentState.UPLOADED;

                // These bits exist only in the local copy and record which way each comparison
                // went.
                if((dirtyFlags & 0xbL) != 0) {
                    if(uploadAttachmentStateRemoved) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                if((dirtyFlags & 0xbL) != 0) {
                    if(uploadAttachmentStateUploading) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                if((dirtyFlags & 0xbL) != 0) {
                    if(uploadAttachmentStateError) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                if((dirtyFlags & 0xbL) != 0) {
                    if(uploadAttachmentStateUploaded) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                // Only REMOVED hides the whole root. UPLOADING shows the cancel container, and
                // UPLOADING_ERROR shows the retry button.
                rootVisibility = ((uploadAttachmentStateRemoved) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                cancelVisibility = ((uploadAttachmentStateUploading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                retryVisibility = ((uploadAttachmentStateError) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0xd groups item, file and trigger, the inputs of the thumbnail.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (attachmentPreviewItem != null) {
                        // read attachmentPreviewItem.fileAttachment
                        fileAttachment = attachmentPreviewItem.getFileAttachment();
                    }
            }
        }

        // Resulting states: UPLOADED shows remove only, UPLOADING_ERROR shows retry and remove,
        // UPLOADING shows cancel only, and REMOVED hides the root.
        if ((dirtyFlags & 0xbL) != 0) {

            // removal is offered once the upload has finished or failed
            showRemove = uploadAttachmentStateUploaded || uploadAttachmentStateError;
            if((dirtyFlags & 0xbL) != 0) {
                if(showRemove) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            removeVisibility = ((showRemove) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0xdL) != 0) {

            // The corner radius is read from resources on every call as a pixel value.
            // fileAttachment is null when the item is null.
            com.garnetec.core.binding.BindingAdapters.loadImage(this.imageAttachPreview, fileAttachment, this.imageAttachPreview.getResources().getDimension(R.dimen.mca_attachment_preview_corner_radius));
        }
        // Listeners are attached only in a pass carrying the trigger bit from invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {

            this.imageAttachRemove.setOnClickListener(mCallback78);
            this.imageAttachRetry.setOnClickListener(mCallback79);
            this.mboundView0.setOnClickListener(mCallback77);
            this.mboundView4.setOnClickListener(mCallback80);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            this.imageAttachRemove.setVisibility(removeVisibility);
            this.imageAttachRetry.setVisibility(retryVisibility);
            this.mboundView0.setVisibility(rootVisibility);
            this.mboundView4.setVisibility(cancelVisibility);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        switch(sourceId) {
            // Each branch reads mAttachmentPreviewItem at click time and ignores the click when it
            // is null. Id 3, the retry button, calls retryUpload.
            case 3: {
                // localize variables for thread safety
                com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem attachmentPreviewItem = mAttachmentPreviewItem;
                // attachmentPreviewItem != null
                boolean attachmentPreviewItemJavaLangObjectNull = false;

                attachmentPreviewItemJavaLangObjectNull = (attachmentPreviewItem) != (null);
                if (attachmentPreviewItemJavaLangObjectNull) {

                    attachmentPreviewItem.retryUpload();
                }
                break;
            }
            // Id 1, a click on the root, calls open on the item.
            case 1: {
                // localize variables for thread safety
                com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem attachmentPreviewItem = mAttachmentPreviewItem;
                // attachmentPreviewItem != null
                boolean attachmentPreviewItemJavaLangObjectNull = false;

                attachmentPreviewItemJavaLangObjectNull = (attachmentPreviewItem) != (null);
                if (attachmentPreviewItemJavaLangObjectNull) {

                    attachmentPreviewItem.open();
                }
                break;
            }
            // Id 4, the container in slot 4, which is shown only while uploading, calls
            // cancelUpload.
            case 4: {
                // localize variables for thread safety
                com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem attachmentPreviewItem = mAttachmentPreviewItem;
                // attachmentPreviewItem != null
                boolean attachmentPreviewItemJavaLangObjectNull = false;

                attachmentPreviewItemJavaLangObjectNull = (attachmentPreviewItem) != (null);
                if (attachmentPreviewItemJavaLangObjectNull) {

                    attachmentPreviewItem.cancelUpload();
                }
                break;
            }
            // Id 2, the remove button, which is shown after upload or error, calls remove.
            case 2: {
                // localize variables for thread safety
                com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem attachmentPreviewItem = mAttachmentPreviewItem;
                // attachmentPreviewItem != null
                boolean attachmentPreviewItemJavaLangObjectNull = false;

                attachmentPreviewItemJavaLangObjectNull = (attachmentPreviewItem) != (null);
                if (attachmentPreviewItemJavaLangObjectNull) {

                    attachmentPreviewItem.remove();
                }
                break;
            }
        }
    }

    /**
     * Starts with all bits set. The constructor's invalidateAll replaces this with 0x8 before the
     * first pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): attachmentPreviewItem
        flag 1 (0x2L): attachmentPreviewItem.uploadAttachmentState
        flag 2 (0x4L): attachmentPreviewItem.fileAttachment
        flag 3 (0x8L): activeTrigger.0
    flag mapping end*/
}
