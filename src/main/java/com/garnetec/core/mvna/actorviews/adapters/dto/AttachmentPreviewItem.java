package com.garnetec.core.mvna.actorviews.adapters.dto;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.garnetec.core.BR;
import com.garnetec.core.attachments.AttachmentsManager;
import com.garnetec.core.attachments.dto.FileAttachment;

import javax.annotation.Nonnull;

/**
 * Preview tile of a file attached to a post or message. It shows the upload state, and its
 * buttons hand the item back to the attachments manager.
 */
public class AttachmentPreviewItem extends BaseObservable {

    public enum UploadAttachmentState {
        UPLOADING,
        UPLOADED,
        UPLOADING_ERROR,
        REMOVED
    }

    private final AttachmentsManager attachmentsManager;
    private final FileAttachment fileAttachment;
    /**
     * A new tile is uploading: the manager creates it right before it starts the upload, and a
     * tile for a file already on the server is switched to UPLOADED at once.
     */
    private UploadAttachmentState uploadAttachmentState = UploadAttachmentState.UPLOADING;

    public AttachmentPreviewItem(@Nonnull AttachmentsManager attachmentsManager, @Nonnull FileAttachment fileAttachment) {
        this.attachmentsManager = attachmentsManager;
        this.fileAttachment = fileAttachment;
    }

    @Bindable
    @Nonnull
    public FileAttachment getFileAttachment() {
        return fileAttachment;
    }

    @Bindable
    @Nonnull
    public UploadAttachmentState getUploadAttachmentState() {
        return uploadAttachmentState;
    }

    /**
     * Called from upload threads as well; the binding applies the change on the UI thread.
     */
    public void setUploadAttachmentState(@Nonnull UploadAttachmentState uploadAttachmentState) {
        this.uploadAttachmentState = uploadAttachmentState;
        notifyPropertyChanged(BR.uploadAttachmentState);
    }

    public void open() {
        attachmentsManager.openAttachment(this);
    }

    public void remove() {
        attachmentsManager.removeAttachment(this);
    }

    public void retryUpload() {
        attachmentsManager.startUploadAttachmentThread(this);
    }

    public void cancelUpload() {
        attachmentsManager.cancelUploadAttachment(this);
    }
}
