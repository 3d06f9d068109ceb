/*
 * An edit text that keeps each user mention in two forms: the stored "@<digits>" form and a
 * displayed "@<name>" form marked with a UserMentionSpan. On each text change,
 * detectChangeMentions first removes or restores a mention the user edited. Then
 * detectInputMention starts or cancels a member search through the onSearchMembers and
 * onCancelSearchMembers callbacks. Growing edits also go through transformUserMention, which turns
 * typed or pasted "@<digits>" into names. A picked member is inserted by replaceInputMention, and
 * getOriginalText turns displayed names back into the stored form; the inputMentionMode flag is
 * shared by these paths and records whether a search is open.
 */
package com.garnetec.core.controls.mentionusers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.garnetec.core.R;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextWithMentionUser extends AppCompatEditText {

    private static final String TAG = EditTextWithMentionUser.class.getSimpleName();

    public static Pattern mentionUserPattern = Pattern.compile("@\\d+");
    public static Pattern inputMentionUserPattern = Pattern.compile("(?:^|\\s)@(?:[^0-9\\s]+|\\s|$)");
    /**
     * True while the cursor sits in a typed mention and a search was requested; cleared when
     * detection finds none or replaceInputMention finishes. It decides whether deletions that
     * empty the text and cursor moves re-run detection.
     */
    boolean inputMentionMode = false;

    /**
     * Run on a background thread with the text typed between "@" and the cursor.
     */
    private ExecuteWithParamOnViewClosure<String> onSearchMembers;
    /**
     * Run on a background thread when an open mention search ends without a pick.
     */
    private ExecuteOnViewClosure onCancelSearchMembers;

    /**
     * Color given to every UserMentionSpan created after it is set; spans already in the text keep
     * their color.
     */
    private int accentColor;

    public EditTextWithMentionUser(Context context) {
        super(context);
    }

    public EditTextWithMentionUser(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads accentColor from the theme; the other two leave it at 0
        // until setAccentColor is called.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.MentionUserControl, 0, 0);
        try {
            setAccentColor(a.getInt(R.styleable.MentionUserControl_accentColor, 0xFFFFFFFF));
        }
        finally {
            a.recycle();
        }
    }

    public EditTextWithMentionUser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Colors a displayed "@<name>" and remembers the "@<digits>" it replaced. getOriginalText uses
     * this to map the name back, and detectChangeMentions compares the covered text with the
     * stored name to tell whether it was edited.
     */
    public static class UserMentionSpan extends ForegroundColorSpan {

        public UserMentionSpan(String originalUserMentionString, String replacedUserMentionString) {
            super(Color.RED);
            this.originalUserMentionString = originalUserMentionString;
            this.replacedUserMentionString = replacedUserMentionString;
        }

        public UserMentionSpan(String originalUserMentionString, String replacedUserMentionString, @ColorInt int color) {
            super(color);
            this.originalUserMentionString = originalUserMentionString;
            this.replacedUserMentionString = replacedUserMentionString;
        }

        public UserMentionSpan(String originalUserMentionString, String replacedUserMentionString, @NonNull Parcel src) {
            super(src);
            this.originalUserMentionString = originalUserMentionString;
            this.replacedUserMentionString = replacedUserMentionString;
        }

        private final String originalUserMentionString;
        private final String replacedUserMentionString;

        public String getOriginalUserMentionString() {
            return originalUserMentionString;
        }
        public String getReplacedUserMentionString() {
            return replacedUserMentionString;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (text == null || text.length() <= 0) {
            if (lengthBefore > lengthAfter && inputMentionMode) {
                detectInputMention((SpannableStringBuilder) text, false);
            }
            else {
                super.onTextChanged(text, start, lengthBefore, lengthAfter);
            }
        }
        else {
            SpannableStringBuilder spannableStringBuilder = ((SpannableStringBuilder) text);
            // Edited mentions are repaired first, so input detection sees the repaired text and
            // spans.
            detectChangeMentions(text, lengthBefore, lengthAfter, spannableStringBuilder);
            detectInputMention((SpannableStringBuilder) text, false);
            // Only growing edits (typing, pasting) can add a new "@<digits>", so only they reach
            // transformUserMention, and they skip super.onTextChanged.
            if (lengthBefore < lengthAfter) {
                transformUserMention(spannableStringBuilder);
            } else {
                super.onTextChanged(text, start, lengthBefore, lengthAfter);
            }
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Cursor moves re-check only while a search is open. selChange is true, so the search is
        // not re-sent but is cancelled once the cursor leaves the mention.
        if (inputMentionMode) {
            detectInputMention((SpannableStringBuilder) getText(), true);
        }
    }

    // Replaces "@<userId>" mentions with "@<name>" and marks them with a UserMentionSpan
    private void transformUserMention(SpannableStringBuilder spannableStringBuilder) {
        // Matching runs on the snapshot off the UI thread; each replacement is applied on the main
        // thread to the live builder, whose offsets may differ.
        final String textSnapshot = spannableStringBuilder.toString();
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                Matcher matcher = mentionUserPattern.matcher(textSnapshot);
                while (matcher.find()) {
                    final String matchedUserMention = matcher.group();

                    Integer userId = null;
                    try {
                        // substring(1) drops the "@"; a digit run too long for an Integer throws,
                        // is logged and that match is skipped.
                        userId = Integer.valueOf(matchedUserMention.substring(1));
                    } catch (Exception e) {
                        GarnetecLogger.logError(TAG, e);
                    }

                    if (userId != null) {
                        UserProfileItem userProfileItem = UserProfileManager.getInstance().getUserProfileFromCache(userId);

                        // A user missing from the cache gets a placeholder profile holding only
                        // the id, so getNameText still yields a display name.
                        if (userProfileItem == null) {
                            userProfileItem = new UserProfileItem();
                            userProfileItem.setUserId(userId);
                            userProfileItem.setId("");
                        }
                        final String replacedUserMentionString = "@" + userProfileItem.getNameText();
                        // The latch makes the background loop wait for each main-thread
                        // replacement before handling the next match.
                        final CountDownLatch mentionReplacedSignal = new CountDownLatch(1);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Only the first live occurrence equal to the matched text is
                                // converted. With "@7 @7", the first pass converts the first "@7";
                                // the second pass finds the other one, since the first already
                                // reads "@<name>".
                                Matcher currentMatcher = mentionUserPattern.matcher(spannableStringBuilder);
                                while (currentMatcher.find()) {
                                    if (!currentMatcher.group().equals(matchedUserMention)) continue;
                                    final int mentionStartPosition = currentMatcher.start();
                                    spannableStringBuilder.replace(mentionStartPosition, mentionStartPosition + matchedUserMention.length(), replacedUserMentionString);
                                    // The span covers exactly the name, and
                                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge
                                    // outside it.
                                    spannableStringBuilder.setSpan(new UserMentionSpan(matchedUserMention, replacedUserMentionString, getAccentColor()), mentionStartPosition, mentionStartPosition + replacedUserMentionString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    break;
                                }
                                // Counted down after the loop, so the waiting thread is released
                                // even when the mention is no longer in the text.
                                mentionReplacedSignal.countDown();
                            }
                        });
                        try {
                            // A timeout only ends the wait; the loop goes on to the next match.
                            mentionReplacedSignal.await(30, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            GarnetecLogger.logError(TAG, e);
                        }
                    }
                }
            }
        });
    }

    // Looks for a mention being typed at the cursor and starts or cancels the member search
    private void detectInputMention(SpannableStringBuilder spannableStringBuilder, boolean selChange) {
        Matcher matcher = inputMentionUserPattern.matcher(spannableStringBuilder);
        boolean formatedState = false;

        String matchedInputUserMention = "";
        while (matcher.find()) {
            // trim drops the whitespace the pattern may capture on either side, so " @an" becomes
            // "@an" and " @ " becomes "@".
            matchedInputUserMention = matcher.group().trim();

            int indexOfStartSelection = getSelectionStart();
            // The search starts one character before where the token would begin if it ended at
            // the cursor. In "hi @an" with the cursor at 6, the token "@an" is searched from 2 and
            // found at 3, ending at 6; String.indexOf treats a negative start as 0.
            int inputMentionStartPosition = spannableStringBuilder.toString().indexOf(matchedInputUserMention, indexOfStartSelection - matchedInputUserMention.length() - 1);
            int inputMentionEndPosition = inputMentionStartPosition + matchedInputUserMention.length();

            boolean mentionTransformed = false;
            // A cursor inside an existing UserMentionSpan means the "@name" is a finished mention,
            // not one being typed.
            for (UserMentionSpan umSpan : spannableStringBuilder.getSpans(inputMentionStartPosition - 1, spannableStringBuilder.length(), UserMentionSpan.class)) {
                int spanStart = spannableStringBuilder.getSpanStart(umSpan);
                int spanEnd = spannableStringBuilder.getSpanEnd(umSpan);
                if (indexOfStartSelection >= spanStart && indexOfStartSelection <= spanEnd) {
                    mentionTransformed = true;
                    break;
                }
            }

            // The cursor must be after the "@" and no later than the token end; the first such
            // token wins.
            if (!mentionTransformed && indexOfStartSelection > inputMentionStartPosition && indexOfStartSelection <= inputMentionEndPosition) {
                formatedState = true;

                if (!selChange) {
                    if (matchedInputUserMention.length() > 1) {
                        try {
                            // Only the text between "@" and the cursor is searched. In "hi @anna"
                            // with the cursor at 6, substring(1, 3) gives "an". If substring
                            // throws, the full token is kept.
                            matchedInputUserMention = matchedInputUserMention.substring(1, indexOfStartSelection - inputMentionStartPosition);
                        } catch (Exception e) {
                            GarnetecLogger.logInfo("MENTION_DBG", e.getMessage());
                        }
                    } else {
                        // A bare "@" searches with an empty string.
                        matchedInputUserMention = "";
                    }
                }
                break;
            }
        }


        // A found mention opens or refreshes the search, with the request sent only on text
        // changes. Otherwise an open search is cancelled once and the mode is left.
        if (formatedState) {
            if (onSearchMembers != null && !selChange) {
                String finalMatchedInputUserMention = matchedInputUserMention;
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        onSearchMembers.execute(finalMatchedInputUserMention);
                    }
                });
            }
            inputMentionMode = true;
        }
        else if (inputMentionMode) {
            if (onCancelSearchMembers != null) {
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        onCancelSearchMembers.execute();
                    }
                });
            }
            inputMentionMode = false;
        }
    }

    // Removes a mention edited by deletion, or restores its text after any other edit
    private void detectChangeMentions(final CharSequence text, int lengthBefore, int lengthAfter, SpannableStringBuilder spannableStringBuilder) {
        // The first span that contains or touches the cursor and no longer reads its stored name
        // is treated as the edited mention; other spans are left alone.
        UserMentionSpan[] userMentionSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), UserMentionSpan.class);
        int indexOfStartSelection = getSelectionStart();
        if (userMentionSpans != null && userMentionSpans.length > 0) {
            for (UserMentionSpan userMentionSpan : userMentionSpans) {
                final int spanStart = spannableStringBuilder.getSpanStart(userMentionSpan);
                final int spanEnd = spannableStringBuilder.getSpanEnd(userMentionSpan);
                String subString = spannableStringBuilder.subSequence(spanStart, spanEnd).toString();

                if (indexOfStartSelection >= spanStart && indexOfStartSelection <= spanEnd && !subString.equals(userMentionSpan.getReplacedUserMentionString())) {

                    if (lengthAfter < lengthBefore) {
                        // A deletion inside a mention erases the whole remaining name. For
                        // example, backspacing "@Anna" to "@Ann" removes all four remaining
                        // characters.
                        spannableStringBuilder.removeSpan(userMentionSpan);
                        spannableStringBuilder.replace(spanStart, spanEnd, "");
                    }
                    else {
                        // Other edits restore the stored name and re-attach the same span, so
                        // characters typed inside it are discarded.
                        spannableStringBuilder.removeSpan(userMentionSpan);
                        spannableStringBuilder.replace(spanStart, spanEnd, userMentionSpan.getReplacedUserMentionString());
                        spannableStringBuilder.setSpan(userMentionSpan, spanStart, spanStart + userMentionSpan.getReplacedUserMentionString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                }
            }
        }
        else {
            // With no spans, the normal handling runs, using the cursor position as the change
            // start.
            super.onTextChanged(text, indexOfStartSelection, lengthBefore, lengthAfter);
        }
    }

    @Override
    public Editable getText() {
        return super.getText();
    }

    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        super.setText(text, type);
    }

    /**
     * Text with every displayed name turned back into "@<userId>". Only text covered by a
     * UserMentionSpan is converted. Returns "" without an editable.
     */
    public String getOriginalText() {
        Editable editable = getText();

        if (editable == null) return "";

        final SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) editable;

        String result = spannableStringBuilder.toString();

        UserMentionSpan[] userMentionSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), UserMentionSpan.class);
        if (userMentionSpans != null && userMentionSpans.length > 0) {
            // Spans are sorted by descending start so each replacement leaves earlier offsets
            // valid, since stored and displayed forms differ in length. In "@Anna @Bob", the span
            // at 6 is replaced before the span at 0.
            Arrays.sort(userMentionSpans, new Comparator<UserMentionSpan>() {
                @Override
                public int compare(UserMentionSpan a, UserMentionSpan b) {
                    return spannableStringBuilder.getSpanStart(b) - spannableStringBuilder.getSpanStart(a);
                }
            });
            StringBuilder originalText = new StringBuilder(result);
            for (UserMentionSpan userMentionSpan : userMentionSpans) {
                int spanStart = spannableStringBuilder.getSpanStart(userMentionSpan);
                int spanEnd = spannableStringBuilder.getSpanEnd(userMentionSpan);
                // A span whose text no longer equals the stored name is left as typed.
                if (originalText.substring(spanStart, spanEnd).equals(userMentionSpan.getReplacedUserMentionString())) {
                    originalText.replace(spanStart, spanEnd, userMentionSpan.getOriginalUserMentionString());
                }
            }
            result = originalText.toString();
        }
        return result;
    }

    public void replaceInputMention(final String searchString, final UserProfileItem userProfileItem) {
        final SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) getText();
        int indexOfStartSelection = getSelectionStart();

        final int inputMentionStartPosition = spannableStringBuilder.toString().indexOf("@" + searchString, indexOfStartSelection - searchString.length() - 1);

        if (inputMentionStartPosition >= 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String replacedUserMentionString = "@" + userProfileItem.getNameText() ;
                    spannableStringBuilder.replace(inputMentionStartPosition, inputMentionStartPosition + searchString.length() + 1, replacedUserMentionString + " ");
                    spannableStringBuilder.setSpan(new UserMentionSpan("@" + userProfileItem.getUserId(), replacedUserMentionString, getAccentColor()), inputMentionStartPosition, inputMentionStartPosition + replacedUserMentionString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inputMentionMode = false;
                }
            });
        }

    }

    public void setOnSearchMembers(ExecuteWithParamOnViewClosure<String> onSearchMembers) {
        this.onSearchMembers = onSearchMembers;
    }

    public void setOnCancelSearchMembers(ExecuteOnViewClosure cancelSearchMembers) {
        this.onCancelSearchMembers = cancelSearchMembers;
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }

    public int getAccentColor() {
        return accentColor;
    }
}
