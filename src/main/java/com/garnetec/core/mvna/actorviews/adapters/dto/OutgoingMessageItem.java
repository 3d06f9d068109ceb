/*
 * Represents a message the user sends in a chat, both before and after a message item is attached.
 * Until then, the local id and attachments stand in; after that, the item's values take
 * precedence. Sending status sits in an observable int so bound views update when it changes, and
 * the shared not-sent text is loaded once.
 */
package com.garnetec.core.mvna.actorviews.adapters.dto;

import androidx.databinding.Bindable;
import androidx.databinding.ObservableInt;

import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;
import com.garnetec.core.utilities.LocalizationManager;

import java.util.List;

public class OutgoingMessageItem extends BaseMessageListItem {

    public static final String LOCALIZATION_MESSAGE_SENDING_ERROR_KEY = "MessageSendingError";

    /**
     * Static cache of the localized sending-error text, shared by every instance and resolved on
     * the first request.
     */
    private static String notSentText;

    private OutgoingMessageItem timeGroupMessageLead;
    private String localId;
    private List<FileAttachment> attachments;

    public static String getNotSentText() {
        if (notSentText == null) {
            notSentText = LocalizationManager.getClassLocalizedString(MessengerChatActor.class, LOCALIZATION_MESSAGE_SENDING_ERROR_KEY);
        }
        return notSentText;
    }

    public void setTimeGroupMessageLead(OutgoingMessageItem timeGroupMessageLead) {
        this.timeGroupMessageLead = timeGroupMessageLead;
    }

    public void setCreatedAt(String createdAt)  {
        this.setTime(parseTime(createdAt));
    }

    /**
     * Observable, so bindings react to status changes without a notify call; setStatus and
     * getSendingStatus wrap it.
     */
    public final ObservableInt status = new ObservableInt();

    public void setStatus(int status)  {
        this.status.set(status);
    }

    public int getSendingStatus() {
        return this.status.get();
    }

    public String getLocalId()  {
        // Once a message item is attached, its local id takes precedence; the stored value is used
        // only before that.
        return getMessageItem() == null ? localId : getMessageItem().getLocalId();
    }

    public void setLocalId(String localId)  {
        this.localId = localId;
    }

    @Bindable
    public boolean getShowAttachments() {
        // True when either the message item or the local list has at least one attachment.
        if ((getMessageItem() == null || getMessageItem().getAttachments() == null || getMessageItem().getAttachments().isEmpty()) &&
                (attachments == null || attachments.isEmpty())) {
            return false;
        }

        return true;
    }

    public void setAttachments(List<FileAttachment> attachments) {
        this.attachments = attachments;
    }

    @Override
    public List<FileAttachment> getAttachments() {
        if (getMessageItem() == null || getMessageItem().getAttachments() == null || getMessageItem().getAttachments().isEmpty()) {
            // A non-empty attachment list on the message item takes precedence; otherwise the
            // local list is returned, with an empty list turned into null.
            return attachments == null || attachments.isEmpty() ? null : attachments;
        }

        return getMessageItem().getAttachments();
    }

    @Bindable
    public boolean getShowMessageText() {
        return getMessageText() != null && !getMessageText().isEmpty();
    }
}
