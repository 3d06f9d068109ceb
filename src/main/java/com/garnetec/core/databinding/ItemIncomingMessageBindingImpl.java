/*
 * Binds an incoming chat message and a chat adapter to a row of seven views: a root
 * RelativeLayout, the author logo, the bubble, the author-name text, the attachment layout, the
 * message text and the time text. Each setter stores its variable, sets a bit in mDirtyFlags and
 * requests a rebind. The message is also observed, so a change to one of its properties reaches
 * onChangeMessage and sets a narrower bit. executeBindings takes and clears the flags under the
 * lock, reads only the message properties whose bits are set, and pushes the results into the
 * views, while clicks on the logo, bubble and text come back through _internalCallbackOnClick to
 * the adapter.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter;
import com.garnetec.core.mvna.actorviews.adapters.dto.IncomingMessageItem;

/**
 * Implements the click callback so the three OnClickListener objects built in the constructor can
 * route their clicks back here by numeric id.
 */
public class ItemIncomingMessageBindingImpl extends ItemIncomingMessageBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Bit map: 0x1 is the whole message, 0x2 the adapter, 0x4 authorProfile, 0x8 showAttachments,
     * 0x10 authorName, 0x20 authorNameColor, 0x40 preparedMessage, 0x80 showMessageText, 0x100
     * time and 0x200 a full invalidation. invalidateAll in the constructor replaces the all-ones
     * start value, and higher bits appear only in the local copy inside executeBindings.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView6;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback50;
    @Nullable
    private final android.view.View.OnClickListener mCallback51;
    @Nullable
    private final android.view.View.OnClickListener mCallback49;

    public ItemIncomingMessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects seven views from the inflated root into an array indexed 0 to 6, with no
        // included layouts and no id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemIncomingMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, because only the message is observed, as
        // field 0. Array slots 2, 4, 1 and 5 become the bubble, attachment layout, author logo and
        // message text held by the base class.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (com.garnetec.core.controls.VectorSimpleDraweeView) bindings[1]
            , (com.garnetec.core.controls.TextViewWithUriSupport) bindings[5]
            );
        // Each view's tag is cleared once the view has been mapped, and setRootTag then marks the
        // root for this binding.
        this.incomingBubble.setTag(null);
        this.linearAttachmentLayout.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.simpledraweeIncomeMessageAuthorLogo.setTag(null);
        this.textMessage.setTag(null);
        setRootTag(root);
        // listeners
        mCallback50 = new com.garnetec.core.generated.callback.OnClickListener(this, 2);
        mCallback51 = new com.garnetec.core.generated.callback.OnClickListener(this, 3);
        mCallback49 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty so the first pass also attaches the click listeners, which only
        // the 0x200 bit does.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x200 lies inside every mask executeBindings
                // tests, so this one bit forces every view update, including listener wiring.
                mDirtyFlags = 0x200L;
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
        if (BR.message == variableId) {
            setMessage((com.garnetec.core.mvna.actorviews.adapters.dto.IncomingMessageItem) variable);
        }
        else if (BR.adapter == variableId) {
            setAdapter((com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessage(@Nullable com.garnetec.core.mvna.actorviews.adapters.dto.IncomingMessageItem Message) {
        // Moves the property observer from the old message to the new one under local field 0, so
        // later property changes arrive in onFieldChange.
        updateRegistration(0, Message);
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }
    @Override
    public void setAdapter(@Nullable com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter Adapter) {
        // The adapter is not observed, and bit 0x2 is outside every mask in executeBindings, so
        // setting it repaints nothing; clicks read mAdapter at the moment they happen.
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field 0, the message, is observed, so any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeMessage((com.garnetec.core.mvna.actorviews.adapters.dto.IncomingMessageItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMessage(com.garnetec.core.mvna.actorviews.adapters.dto.IncomingMessageItem Message, int fieldId) {
        // Each recognised property sets its own bit and returns true so that a rebind is
        // scheduled, and BR._all sets 0x1, which refreshes every view that depends on the message.
        // The grouping, logo, author-name visibility and group-room properties have no bit here,
        // so they are reread only on 0x1 or 0x200.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.authorProfile) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.showAttachments) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.authorName) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.authorNameColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.preparedMessage) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.showMessageText) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.time) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so a change that arrives during this pass
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // When message is null the locals keep their defaults and every boolean is false. As a
        // result the text and attachments go GONE, both margins use the grouped dimension, the
        // background is the plain incoming bubble and the logo ends up GONE.
        com.garnetec.core.mvna.actorviews.adapters.dto.IncomingMessageItem message = mMessage;
        com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter adapter = mAdapter;
        java.lang.String messageTime = null;
        float incomingBubbleMarginTop = 0.0f;
        float incomingBubbleMarginBottom = 0.0f;
        android.graphics.drawable.Drawable messageIncomingBubbleBackground = null;
        boolean messageShowAuthorLogo = false;
        boolean messageShowAttachments = false;
        boolean messageShowAuthorName = false;
        boolean messageNotShowAuthorName = false;
        int authorNameWidth = 0;
        int messageAttachmentsVisibility = 0;
        int messageAuthorNameVisibility = 0;
        int messageAuthorNameColor = 0;
        float mboundView6MarginTop = 0.0f;
        int textMessageVisibility = 0;
        android.text.SpannableStringBuilder messagePreparedMessage = null;
        com.garnetec.core.dal.dto.UserProfileItem messageAuthorProfile = null;
        java.lang.String messageAuthorName = null;
        int authorLogoHiddenVisibility = 0;
        boolean messageNoAttachments = false;
        float incomingBubblePaddingTop = 0.0f;
        int authorLogoVisibility = 0;

        // 0x3fd is every low bit except the adapter's, so a change to the adapter alone skips all
        // property reads.
        if ((dirtyFlags & 0x3fdL) != 0) {
            // Each mask pairs one property bit with 0x1 and 0x200. For example, 0x301 rereads time
            // when the time, the whole message or everything changes.
            if ((dirtyFlags & 0x301L) != 0) {
                if (message != null) {
                    // read message.time
                    messageTime = message.getTime();
                }
            }
            if ((dirtyFlags & 0x201L) != 0) {
                boolean messageIsFirstGroupedMessage = false;
                boolean messageIsLastGroupedMessage = false;
                boolean messageIsNotFirstGroupedMessage = false;
                if (message != null) {
                    // read message.isFirstGroupedMessage
                    messageIsFirstGroupedMessage = message.isFirstGroupedMessage();
                    // read message.isLastGroupedMessage
                    messageIsLastGroupedMessage = message.isLastGroupedMessage();
                    // read message.showAuthorLogo
                    messageShowAuthorLogo = message.showAuthorLogo();
                    // read message.isNotFirstGroupedMessage
                    messageIsNotFirstGroupedMessage = message.isNotFirstGroupedMessage();
                }
                // These higher bits, set on the local copy only, record which branch each
                // condition took. Of all of them, only 0x400000 (logo hidden) and 0x4000 (author
                // name hidden) are tested later, to decide whether dependent values must be
                // computed.
                dirtyFlags |= messageIsFirstGroupedMessage ? 0x80000L : 0x40000L;
                dirtyFlags |= messageIsLastGroupedMessage ? 0x200000L : 0x100000L;
                dirtyFlags |= messageShowAuthorLogo ? 0x800000L : 0x400000L;
                dirtyFlags |= messageIsNotFirstGroupedMessage ? 0x80000000L : 0x40000000L;
                // read message.isFirstGroupedMessage ? @dimen/mca_message_margin : @dimen/mca_message_grouped_margin
                incomingBubbleMarginTop = this.incomingBubble.getResources().getDimension(messageIsFirstGroupedMessage ? R.dimen.mca_message_margin : R.dimen.mca_message_grouped_margin);
                // read message.isLastGroupedMessage ? @dimen/mca_message_margin : @dimen/mca_message_grouped_margin
                incomingBubbleMarginBottom = this.incomingBubble.getResources().getDimension(messageIsLastGroupedMessage ? R.dimen.mca_message_margin : R.dimen.mca_message_grouped_margin);
                // read message.isNotFirstGroupedMessage ? @drawable/mca_incoming_grouped_bubble : @drawable/mca_incoming_bubble
                messageIncomingBubbleBackground = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.incomingBubble.getContext(), messageIsNotFirstGroupedMessage ? R.drawable.mca_incoming_grouped_bubble : R.drawable.mca_incoming_bubble);
            }
            if ((dirtyFlags & 0x209L) != 0) {
                if (message != null) {
                    // read message.showAttachments
                    messageShowAttachments = message.getShowAttachments();
                    // read message.showAuthorName
                    messageShowAuthorName = message.showAuthorName();
                }
                // showAttachments sets both the branch bits and the author-name width below:
                // MATCH_PARENT with attachments, WRAP_CONTENT without.
                dirtyFlags |= messageShowAttachments ? (0x2000L | 0x20000000L) : (0x1000L | 0x10000000L);
                dirtyFlags |= messageShowAuthorName ? 0x8000L : 0x4000L;
                // The author-name visibility and its negation are recomputed only when the whole
                // message changes. A change to showAttachments alone does not recompute them, even
                // though showAuthorName was just read.
                if ((dirtyFlags & 0x201L) != 0) {
                    dirtyFlags |= messageShowAuthorName ? 0x8000000L : 0x4000000L;
                }
                // read message.showAttachments ? MATCH_PARENT : WRAP_CONTENT
                authorNameWidth = messageShowAttachments ? android.view.ViewGroup.LayoutParams.MATCH_PARENT : android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                // read message.showAttachments ? View.VISIBLE : View.GONE
                messageAttachmentsVisibility = messageShowAttachments ? View.VISIBLE : View.GONE;
                if ((dirtyFlags & 0x201L) != 0) {
                    // read !message.showAuthorName
                    messageNotShowAuthorName = !messageShowAuthorName;
                    // read message.showAuthorName ? View.VISIBLE : View.GONE
                    messageAuthorNameVisibility = messageShowAuthorName ? View.VISIBLE : View.GONE;
                }
            }
            if ((dirtyFlags & 0x221L) != 0) {
                if (message != null) {
                    // read message.authorNameColor
                    messageAuthorNameColor = message.getAuthorNameColor();
                }
            }
            if ((dirtyFlags & 0x281L) != 0) {
                boolean messageShowMessageText = false;
                if (message != null) {
                    // read message.showMessageText
                    messageShowMessageText = message.getShowMessageText();
                }
                // Without message text, the time view gets the without-text top margin and the
                // text view is GONE. With text, the margin is the zero dimension.
                dirtyFlags |= messageShowMessageText ? (0x800L | 0x200000000L) : (0x400L | 0x100000000L);
                // read message.showMessageText ? @dimen/zero : @dimen/mca_outgoing_bubble_date_without_text_marginTop
                mboundView6MarginTop = this.mboundView6.getResources().getDimension(messageShowMessageText ? R.dimen.zero : R.dimen.mca_outgoing_bubble_date_without_text_marginTop);
                // read message.showMessageText ? View.VISIBLE : View.GONE
                textMessageVisibility = messageShowMessageText ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x241L) != 0) {
                if (message != null) {
                    // read message.preparedMessage
                    messagePreparedMessage = message.getPreparedMessage();
                }
            }
            if ((dirtyFlags & 0x211L) != 0) {
                if (message != null) {
                    // read message.authorName
                    messageAuthorName = message.getAuthorName();
                }
            }
            if ((dirtyFlags & 0x205L) != 0) {
                if (message != null) {
                    // read message.authorProfile
                    messageAuthorProfile = message.getAuthorProfile();
                }
            }
        }
        // isGroupRoom is read only when the logo is hidden. In a group room the logo keeps its
        // space as INVISIBLE; in any other room it collapses as GONE.
        if ((dirtyFlags & 0x400000L) != 0) {
            boolean messageIsGroupRoom = false;
            if (message != null) {
                // read message.isGroupRoom
                messageIsGroupRoom = message.isGroupRoom();
            }
            dirtyFlags |= messageIsGroupRoom ? 0x20000L : 0x10000L;
            // read message.isGroupRoom ? View.INVISIBLE : View.GONE
            authorLogoHiddenVisibility = messageIsGroupRoom ? View.INVISIBLE : View.GONE;
        }
        // Needed only when the author name is hidden, because the padding rule below already
        // decides on a shown name.
        if ((dirtyFlags & 0x4000L) != 0) {
            // read !message.showAttachments
            messageNoAttachments = !messageShowAttachments;
        }
        // The bubble gets top padding when the author name is shown or when there are no
        // attachments. For example, name hidden with attachments shown gives the zero dimension,
        // while name hidden without attachments gives the padding dimension.
        if ((dirtyFlags & 0x209L) != 0) {
            // read message.showAuthorName ? true : !message.showAttachments
            boolean incomingBubbleHasPaddingTop = messageShowAuthorName ? true : messageNoAttachments;
            dirtyFlags |= incomingBubbleHasPaddingTop ? 0x2000000L : 0x1000000L;
            // read incomingBubbleHasPaddingTop ? @dimen/mca_incoming_bubble_padding_top : @dimen/zero
            incomingBubblePaddingTop = this.incomingBubble.getResources().getDimension(incomingBubbleHasPaddingTop ? R.dimen.mca_incoming_bubble_padding_top : R.dimen.zero);
        }
        // A shown logo is VISIBLE; otherwise the INVISIBLE or GONE value chosen from isGroupRoom
        // applies.
        if ((dirtyFlags & 0x201L) != 0) {
            // read message.showAuthorLogo ? View.VISIBLE : authorLogoHiddenVisibility
            authorLogoVisibility = messageShowAuthorLogo ? View.VISIBLE : authorLogoHiddenVisibility;
        }
        // batch finished
        if ((dirtyFlags & 0x201L) != 0) {
            BindingAdapters.setTopMargin(this.incomingBubble, incomingBubbleMarginTop);
            BindingAdapters.setBottomMargin(this.incomingBubble, incomingBubbleMarginBottom);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.incomingBubble, messageIncomingBubbleBackground);
            // The attachment layout receives the message and whether the author name is hidden,
            // and the last argument is passed as null.
            BindingAdapters.bindAttachments(this.linearAttachmentLayout, message, messageNotShowAuthorName, (java.lang.Boolean) null);
            this.mboundView3.setVisibility(messageAuthorNameVisibility);
            this.simpledraweeIncomeMessageAuthorLogo.setVisibility(authorLogoVisibility);
        }
        // Only a full invalidation attaches the listeners, since no setter or property change sets
        // 0x200. The listener objects are fixed fields, so a single attachment serves every later
        // message.
        if((dirtyFlags & 0x200L) != 0) {
            this.incomingBubble.setOnClickListener(mCallback50);
            this.simpledraweeIncomeMessageAuthorLogo.setOnClickListener(mCallback49);
            this.textMessage.setOnClickListener(mCallback51);
            }
        if ((dirtyFlags & 0x209L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.incomingBubble, incomingBubblePaddingTop);
            this.linearAttachmentLayout.setVisibility(messageAttachmentsVisibility);
            BindingAdapters.bindLinearWidth(this.mboundView3, authorNameWidth);
        }
        if ((dirtyFlags & 0x211L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, messageAuthorName);
        }
        if ((dirtyFlags & 0x221L) != 0) {
            this.mboundView3.setTextColor(messageAuthorNameColor);
        }
        if ((dirtyFlags & 0x281L) != 0) {
            BindingAdapters.setTopMargin(this.mboundView6, mboundView6MarginTop);
            this.textMessage.setVisibility(textMessageVisibility);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, messageTime);
        }
        // The icon size and icon text size are read from resources each time authorProfile or the
        // message changes.
        if ((dirtyFlags & 0x205L) != 0) {
            BindingAdapters.setMessageAuthorIcon(this.simpledraweeIncomeMessageAuthorLogo, messageAuthorProfile,
                    this.simpledraweeIncomeMessageAuthorLogo.getResources().getDimension(R.dimen.mca_message_author_icon_size),
                    this.simpledraweeIncomeMessageAuthorLogo.getResources().getDimension(R.dimen.mca_message_author_icon_text_size));
        }
        if ((dirtyFlags & 0x241L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textMessage, messagePreparedMessage);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // adapter
        MessengerChatAdapter adapter = mAdapter;
        // message
        IncomingMessageItem message = mMessage;
        // adapter != null
        boolean adapterJavaLangObjectNull = false;



        switch(sourceId) {
            case 2: {
                adapterJavaLangObjectNull = (adapter) != (null);
                if (adapterJavaLangObjectNull) {
                            adapter.onClick(com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter.OnClickAction.OPEN_CONTEXT_MENU, message);
                }
                break;
            }
            case 3: {
                adapterJavaLangObjectNull = (adapter) != (null);
                if (adapterJavaLangObjectNull) {
                            adapter.onClick(com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter.OnClickAction.OPEN_CONTEXT_MENU, message);
                }
                break;
            }
            case 1: {
                adapterJavaLangObjectNull = (adapter) != (null);
                if (adapterJavaLangObjectNull) {
                            adapter.onClick(com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter.OnClickAction.OPEN_USER_PROFILE, message);
                }
                break;
            }
        }
    }
}
