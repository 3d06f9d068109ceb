/*
 * Backs one chat message row for data binding: it formats the message's creation time as hours and
 * minutes, builds and caches attachment preview views for its photos, and turns "@<digits>"
 * mentions into user names with profile links. Text comes from the attached MessageItem when that
 * has an id, otherwise from a locally set string, and both mention methods scan it with the shared
 * pattern. The time and the prepared text are computed lazily. The prepared text is built on a
 * background thread and announced through a property-change notification, so the first read
 * returns null.
 */
package com.garnetec.core.mvna.actorviews.adapters.dto;

import android.text.SpannableStringBuilder;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.Bindable;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.attachments.AttachmentsShowing;
import com.garnetec.core.attachments.AttachmentsShowingUtils;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

public class BaseMessageListItem extends BaseListItem implements AttachmentsShowing {
    private static final String TAG = BaseMessageListItem.class.getSimpleName();
    private static final int MAX_VISIBLE_ATTACHMENTS = 5;
    public static Pattern mentionUserPattern = Pattern.compile("@\\d+");
    private MessageItem messageItem;
    private String time;
    private String messageText;
    private SpannableStringBuilder preparedMessage;
    /**
     * Cache of built attachment views; once it holds any view, getAttachImageViews returns it
     * unchanged whatever parent or flags a later call passes.
     */
    private List<View> attachImageViews = new LinkedList<>();

    public MessageItem getMessageItem() {
        return messageItem;
    }

    @Bindable
    public String getTime() {
        // A null or empty cached value is recomputed on every read, so an item whose message has
        // no creation date returns null each time.
        if (time == null || time.isEmpty()) {
            time = parseTime(null);
        }
        return time;
    }

    public void setTime(String time) {
        this.time = time;
        notifyPropertyChanged(BR.time);
    }

    @Nullable
    protected String parseTime(String createDate) {
        // An explicit date wins; a null or empty argument falls back to the message's createdAt,
        // and null is returned when that is missing too. The result is the 24-hour "HH:mm" form,
        // e.g. 14:05, of what DateUtils.parseDate yields.
        if (createDate == null || createDate.isEmpty()) {
            if (getMessageItem() == null || getMessageItem().getCreatedAt() == null || getMessageItem().getCreatedAt().isEmpty()) {
                return null;
            }
            createDate = getMessageItem().getCreatedAt();
        }
        return new SimpleDateFormat("HH:mm").format(DateUtils.parseDate(createDate));
    }

    @Bindable
    public List<FileAttachment> getAttachments() {
        // Returns null rather than an empty list when there is no message or no attachment, so
        // callers must check for null.
        if (getMessageItem() != null && getMessageItem().getAttachments() != null && !getMessageItem().getAttachments().isEmpty()) {
            return getMessageItem().getAttachments();
        }

        return null;
    }

    @Override
    @Nullable
    public List<View> getAttachImageViews(LinearLayout parentLinearLayout, Boolean longClickable) {
        // Delegates with isCarousel false, so no long-click listeners are installed.
        return getAttachImageViews(parentLinearLayout, longClickable, false);
    }

    @Override
    @Nullable
    public List<View> getAttachImageViews(final LinearLayout parentLinearLayout, Boolean longClickable, Boolean isCarousel) {
        // Only a non-empty cache short-circuits; a call that produced no views leaves the list
        // empty, and the layout is tried again next time.
        if (attachImageViews != null && attachImageViews.size() > 0) {
            return attachImageViews;
        }
        List<FileAttachment> displayAttachments = getAttachments();
        if (displayAttachments == null || displayAttachments.isEmpty()) {
            return null;
        }

        // Only photos with a non-empty file id are laid out; other attachment types are ignored
        // here, and if none qualify every branch below is skipped and an empty list is returned.
        List<FileAttachment> photoWithFileIdAttachments = ListUtils.select(displayAttachments, new Predicate<FileAttachment>() {
            @Override
            public boolean evaluate(FileAttachment fileAttachment) {
                return fileAttachment.getAttachmentType() == FileAttachment.FileAttachmentType.photo && fileAttachment.getFileId() != null && !fileAttachment.getFileId().isEmpty();
            }
        });

        // A single photo is sized from its ratio, read as width over height as the division shows.
        // E.g. with a 300 px landscape width and ratio 1.5, height is 300 / 1.5 = 200 px, then
        // clamped between the min and max heights; a ratio of 0.5 with a 400 px max height gives
        // width 200 px, clamped between the min and max widths.
        if (photoWithFileIdAttachments.size() == 1) {
            int maxHeight = parentLinearLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_max_height);
            int maxWidth = parentLinearLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_landscape_width);
            int minHeight = parentLinearLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_min_height);
            int minWidth = parentLinearLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_min_width);

            int height = maxHeight;
            int width;
            if (photoWithFileIdAttachments.get(0).getImageRatio() >= 1) {
                width = maxWidth;
                height = (int) (width / photoWithFileIdAttachments.get(0).getImageRatio());
                if (height > maxHeight) {
                    height = maxHeight;
                } else if (height < minHeight) {
                    height = minHeight;
                }
            } else {
                // portrait: full height, width follows the ratio within the limits
                width = (int) (height * photoWithFileIdAttachments.get(0).getImageRatio());
                if (width > maxWidth) {
                    width = maxWidth;
                } else if (width < minWidth) {
                    width = minWidth;
                }
            }

            attachImageViews.add(AttachmentsShowingUtils.getAttachImageView(parentLinearLayout,
                    photoWithFileIdAttachments,
                    photoWithFileIdAttachments.get(0),
                    height,
                    width,
                    longClickable,
                    longClickable));
        } else if (photoWithFileIdAttachments.size() == 2) {
            // If either of two photos is square or portrait, both go into one medium-square
            // preview of indices 0 and 1; two landscape photos get two landscape views, and only
            // the first gets the long-click flags.
            boolean isVertical = photoWithFileIdAttachments.get(0).getImageRatio() <= 1 || photoWithFileIdAttachments.get(1).getImageRatio() <= 1;
            if (isVertical) {
                attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(parentLinearLayout, photoWithFileIdAttachments,
                        parentLinearLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_medium_square_size),
                        longClickable,
                        new int[]{0, 1}));
            } else {
                int width = parentLinearLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_landscape_width);
                int height = parentLinearLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_landscape_height);

                attachImageViews.add(AttachmentsShowingUtils.getAttachImageView(parentLinearLayout,
                        photoWithFileIdAttachments,
                        photoWithFileIdAttachments.get(0),
                        height,
                        width,
                        longClickable,
                        longClickable));
                attachImageViews.add(AttachmentsShowingUtils.getAttachImageView(parentLinearLayout,
                        photoWithFileIdAttachments,
                        photoWithFileIdAttachments.get(1),
                        height,
                        width,
                        false,
                        false));
            }
        } else if (photoWithFileIdAttachments.size() < MAX_VISIBLE_ATTACHMENTS && photoWithFileIdAttachments.size() > 0) {
            // Three or four photos: the first is shown large, as a big square when its ratio is at
            // most 1 and at landscape size otherwise, then a preview of the rest follows. Three
            // gives medium squares of indices 1 and 2, four gives small squares of indices 1 to 3.
            int width, height;
            if (photoWithFileIdAttachments.get(0).getImageRatio() <= 1) {
                width = parentLinearLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_big_square_size);
                height = parentLinearLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_big_square_size);
            } else {
                width = parentLinearLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_landscape_width);
                height = parentLinearLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_landscape_height);
            }

            attachImageViews.add(AttachmentsShowingUtils.getAttachImageView(parentLinearLayout,
                    photoWithFileIdAttachments,
                    photoWithFileIdAttachments.get(0),
                    height,
                    width,
                    longClickable,
                    longClickable));
            if (photoWithFileIdAttachments.size() == 3) {
                attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(parentLinearLayout, photoWithFileIdAttachments,
                        parentLinearLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_medium_square_size),
                        false,
                        new int[]{1, 2}));
            } else {
                attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(parentLinearLayout, photoWithFileIdAttachments,
                        parentLinearLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_small_square_size),
                        false,
                        new int[]{1, 2, 3}));
            }
        } else if (photoWithFileIdAttachments.size() >= MAX_VISIBLE_ATTACHMENTS) {
            // Five or more photos: medium squares for indices 0 and 1, then small squares for 2 to
            // 4; that second call also receives the visible limit and a count text size.
            attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(parentLinearLayout, photoWithFileIdAttachments,
                    parentLinearLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_medium_square_size),
                    longClickable,
                    new int[]{0, 1}));
            attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(parentLinearLayout, photoWithFileIdAttachments,
                    parentLinearLayout.getResources().getDimensionPixelSize(R.dimen.mca_attachment_small_square_size),
                    false,
                    new int[]{2, 3, 4},
                    MAX_VISIBLE_ATTACHMENTS,
                    parentLinearLayout.getResources().getDimensionPixelSize(R.dimen.mca_attach_count_textSize)));
        }

        // Carousel mode walks every returned view and all its descendants, installing a long-click
        // listener on each.
        if (isCarousel != null && isCarousel && attachImageViews != null && !attachImageViews.isEmpty())
            setViewsLongClickable(this.attachImageViews, parentLinearLayout);

        return attachImageViews;
    }

    private void setViewsLongClickable(List<View> viewList, final LinearLayout parentLinearLayout) {
        for (int i = 0; i < viewList.size(); i++) {
            final View view = viewList.get(i);
            view.setLongClickable(true);
            final BaseMessageListItem thisItem = this;
            // The listener records this item as the chat adapter's context-menu item only when the
            // parent row is not itself long-clickable. It returns false, so the long click is not
            // consumed.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!parentLinearLayout.isLongClickable() && getChatAdapter() != null)
                        getChatAdapter().setContextMenuItem(thisItem);
                    return false;
                }
            });

            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                if (viewGroup.getChildCount() > 0)
                    setChildViewLongClickable(viewGroup, parentLinearLayout);
            }
        }
    }

    /**
     * Depth-first recursion that installs the same listener as setViewsLongClickable on every
     * descendant, stopping at leaves and empty groups.
     */
    private void setChildViewLongClickable(ViewGroup viewGroup, final LinearLayout parentLinearLayout) {
        for (int viewGroupChildC = 0; viewGroupChildC < viewGroup.getChildCount(); viewGroupChildC++) {
            View vg = viewGroup.getChildAt(viewGroupChildC);
            vg.setLongClickable(true);
            final BaseMessageListItem thisItem = this;
            vg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!parentLinearLayout.isLongClickable() && getChatAdapter() != null)
                        getChatAdapter().setContextMenuItem(thisItem);
                    return false;
                }
            });

            if (vg instanceof ViewGroup) {
                ViewGroup nextGroup = (ViewGroup) vg;
                if (nextGroup.getChildCount() > 0)
                    setChildViewLongClickable(nextGroup, parentLinearLayout);
            }
        }
    }

    @Nullable
    public String getMessageId() {
        return getMessageItem() != null ? getMessageItem().getId() : null;
    }

    public void setMessageItem(MessageItem messageItem) {
        this.messageItem = messageItem;
    }

    public String getMessageText() {
        // Uses the stored message's text only when the item has a message with an id; otherwise
        // returns the string given to setMessageText, which may be null.
        return getMessageId() != null && getMessageItem() != null ? getMessageItem().getMessage() : messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    @Bindable
    public SpannableStringBuilder getPreparedMessage() {
        // While nothing is prepared, each read schedules prepareMessage on a background thread and
        // returns null at once; the later notification makes the binding read again and get the
        // built text.
        if (preparedMessage == null) {
            final BaseMessageListItem item = this;

            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    item.prepareMessage();
                    item.notifyPropertyChanged(BR.preparedMessage);
                }
            });
        }
        return preparedMessage;
    }

    public void prepareMessage() {
        // Missing or empty text yields an empty builder rather than null, so getPreparedMessage
        // stops scheduling work for this item.
        if (getMessageText() == null || getMessageText().isEmpty()) {
            preparedMessage = SpannableStringBuilder.valueOf("");
            return;
        }

        SpannableStringBuilder spannableMessage = SpannableStringBuilder.valueOf(getMessageText());
        Matcher mentionMatcher = mentionUserPattern.matcher(spannableMessage.toString());
        int offset = 0;

        String mentionText;
        UserProfileItem userProfileItem;
        Integer mentionUserId;
        // The matcher runs over an unchanging copy of the original text while replacements go into
        // spannableMessage, which is why positions need the running offset.
        while (mentionMatcher.find()) {
            mentionText = mentionMatcher.group();
            mentionUserId = null;
            // A digit run too long for an int, e.g. "@99999999999", makes Integer.valueOf throw;
            // the error is logged and that mention stays as typed.
            try {
                mentionUserId = Integer.valueOf(mentionText.substring(1));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }

            if (mentionUserId != null) {
                userProfileItem = UserProfileManager.getInstance().getUserProfileFromCache(mentionUserId);
                // An uncached user gets a placeholder profile with the id and an empty object id,
                // so the name is substituted but no link is added.
                if (userProfileItem == null) {
                    userProfileItem = new UserProfileItem();
                    userProfileItem.setUserId(mentionUserId);
                    userProfileItem.setId("");
                }

                String title = userProfileItem.getNameText();
                // The match position in the original text is shifted by the length change of the
                // earlier replacements.
                int start = mentionMatcher.start() + offset;
                spannableMessage = spannableMessage.replace(start, start + mentionText.length(), title);
                // E.g. in "hi @12 and @7", if "@12" becomes "Anna" the offset grows by 4 - 3 = 1,
                // so "@7", found at 11 in the original, is replaced at 12.
                offset += title.length() - mentionText.length();

                // Only profiles with both an id and a collection name get a link. Linkify marks
                // every match of the literal name in the current text. The transform filter
                // ignores the match and builds an actor URL whose params JSON carries the id as
                // objectId and the collection name as schemaId.
                if (!userProfileItem.getId().isEmpty() && !userProfileItem.getCollectionName().isEmpty()) {
                    final UserProfileItem finalUserProfile = userProfileItem;
                    Linkify.addLinks(spannableMessage, Pattern.compile(Pattern.quote(title)), "", null, new Linkify.TransformFilter() {
                        @Override
                        public String transformUrl(Matcher match, String url) {
                            JsonObject params = new JsonObject();
                            params.addProperty("objectId", finalUserProfile.getId());
                            params.addProperty("schemaId", finalUserProfile.getCollectionName());
                            return "actor:ContactsPageActor?params=" + params.toString();
                        }
                    });
                }
            }
        }

        preparedMessage = spannableMessage;
    }

    public List<Integer> getMentionedUsers() {
        List<Integer> users = new ArrayList<>();
        String messageText = getMessageText();
        // Returns null, not an empty list, for missing or empty text; otherwise the ids come in
        // text order, with duplicates kept and mentions whose digits overflow an int skipped.
        if (messageText == null || messageText.isEmpty())
            return null;

        Matcher mentionMatcher = mentionUserPattern.matcher(messageText);
        String mentionText;
        Integer mentionUserId;
        while (mentionMatcher.find()) {
            mentionText = mentionMatcher.group();

            mentionUserId = null;
            try {
                mentionUserId = Integer.valueOf(mentionText.substring(1));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }

            if (mentionUserId != null) {
                users.add(mentionUserId);
            }
        }
        return users;
    }
}
