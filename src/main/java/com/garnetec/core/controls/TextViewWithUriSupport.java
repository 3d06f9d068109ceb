/*
 * Turns deeplinks with registered protocols, email addresses, web URLs and, if enabled, hashtags
 * into URLSpans whenever text is set. It then handles taps on those spans with its own movement
 * method. On a touch-down over a link, the handler records the URL and marks the next context menu
 * as a link menu. On the matching touch-up it opens the link. The caller's click and long-click
 * listeners are kept aside and attached to the base view only while touches land off a link.
 * onCreateContextMenu reads the state left by the last touch-down to build Open, Copy and Share
 * items for that URL. It also sets a flag so that the touch-up ending the long press does not open
 * the link as well.
 */
package com.garnetec.core.controls;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.garnetec.core.R;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.HashtagOpenController;
import com.garnetec.core.utilities.ExternalAppsManager;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;

import java.util.regex.Pattern;

import javax.annotation.Nonnull;

public class TextViewWithUriSupport extends AppCompatTextView {
    private static final String LOCALIZATION_CONTEXT_DEEPLINK_KEY = "ContextMenu.Deeplink";
    private static final String LOCALIZATION_OPEN_KEY = "Open";
    private static final String LOCALIZATION_COPY_KEY = "Copy";
    private static final String LOCALIZATION_SHARE_KEY = "Share";

    /**
     * Static, so it is built once, on the first non-empty setText of any instance, and then shared
     * by all instances. Protocols registered with UrlResolver after that point are not part of it.
     */
    private static Pattern deeplinkPattern;
    LinkMovementMethod linkMovementMethod;

    /**
     * The caller's click listener is held here instead of on the base view; see
     * setOnClickListener.
     */
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;

    /**
     * Set true by onCreateContextMenu and reset by the next touch-down, or by a touch-up that
     * lands off a link. While true, a touch-up over a link does not open it.
     */
    private boolean openingContextMenu;
    /**
     * True when the last touch-down hit a link; it decides whether onCreateContextMenu builds link
     * items or clears the menu.
     */
    private boolean isOverrideContextMenu;
    /**
     * URL under the last touch-down on a link; each menu action clears it after running, and an
     * off-link touch also clears it.
     */
    private String contextMenuUrl;

    /**
     * Read only from the hashtagsEnabled XML attribute (default false), so a view created in code
     * keeps hashtags off.
     */
    private boolean hashtagsEnabled;
    /**
     * Compiled on first use and shared by all instances.
     */
    private static Pattern hashtagsPattern;
    private HashtagOpenController hashtagOpenController;

    /**
     * Builds the same movement method as the XML constructors but reads no attributes, so hashtags
     * stay disabled.
     */
    public TextViewWithUriSupport(Context context) {
        super(context);

        // Replaces LinkMovementMethod's own touch logic entirely; its super.onTouchEvent is never
        // called.
        linkMovementMethod = new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                int action = event.getAction();

                // Only down and up matter: down records link state for a possible long press, up
                // performs the tap.
                if (action == MotionEvent.ACTION_UP ||
                        action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Converts view coordinates to layout coordinates by removing padding and
                    // adding scroll. Example: x=120 with total left padding 16 and scrollX 0 gives
                    // layout x=104.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    // Finds the line under y, then the character offset nearest x on that line.
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // A zero-length range returns the URLSpans that cover that single offset.
                    ClickableSpan[] link = buffer.getSpans(off, off, URLSpan.class);

                    if (link.length != 0) {
                        // A touch-up that ends a long press which opened the context menu is
                        // ignored here.
                        if (action == MotionEvent.ACTION_UP && !openingContextMenu) {
                            // Detaches the caller's click listener so tapping a link does not also
                            // fire the view's click.
                            setBaseOnClickListener(null);

                            // Only URLSpans, such as those Linkify added in setText, are looked
                            // up above.
                            String url = ((URLSpan) link[0]).getURL();
                            // The whole URL must match the hashtag pattern. Because setText links
                            // hashtags with an empty prefix, the URL is the tag text itself, e.g.
                            // "#news". With no controller set, the tap does nothing.
                            if (isHashtagsEnabled() && getHashtagsPattern().matcher(url).matches()) {
                                if (TextViewWithUriSupport.this.hashtagOpenController != null) {
                                    TextViewWithUriSupport.this.hashtagOpenController.navigateToHashtag(url);
                                }
                            }
                            else if (UrlResolver.getRegisteredProtocol(url) != null) {
                                UrlResolver.openUrl(url);
                            } else {
                                UrlResolver.openUrl("http://" + url);
                            }
                        } else if (action == MotionEvent.ACTION_DOWN) {
                            // Detaches the caller's long-click listener so a long press on a link
                            // goes to the link context menu instead.
                            setBaseOnLongClickListener(null);

                            TextViewWithUriSupport.this.isOverrideContextMenu = true;
                            TextViewWithUriSupport.this.openingContextMenu = false;
                            TextViewWithUriSupport.this.setContextMenuUrl(((URLSpan) link[0]).getURL());
                        }
                    } else {
                        // Off a link, the caller's listeners are reattached and all link-menu
                        // state is reset, so a long press here gets an empty menu.
                        setBaseOnClickListener(TextViewWithUriSupport.this.onClickListener);
                        setBaseOnLongClickListener(TextViewWithUriSupport.this.onLongClickListener);

                        TextViewWithUriSupport.this.isOverrideContextMenu = false;
                        TextViewWithUriSupport.this.openingContextMenu = false;
                        TextViewWithUriSupport.this.setContextMenuUrl(null);
                    }
                }
                // Returning false leaves the event unconsumed by this method.
                return false;
            }
        };
        setMovementMethod(linkMovementMethod);
    }

    /**
     * XML constructor: same touch handling as above, plus the hashtagsEnabled attribute.
     */
    public TextViewWithUriSupport(Context context, AttributeSet attrs) {
        super(context, attrs);

        linkMovementMethod = new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP ||
                        action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] link = buffer.getSpans(off, off, URLSpan.class);

                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP && !openingContextMenu) {
                            setBaseOnClickListener(null);

                            String url = ((URLSpan) link[0]).getURL();
                            if (isHashtagsEnabled() && getHashtagsPattern().matcher(url).matches()) {
                                if (TextViewWithUriSupport.this.hashtagOpenController != null) {
                                    TextViewWithUriSupport.this.hashtagOpenController.navigateToHashtag(url);
                                }
                            }
                            else if (UrlResolver.getRegisteredProtocol(url) != null) {
                                UrlResolver.openUrl(url);
                            } else {
                                UrlResolver.openUrl("http://" + url);
                            }
                        } else if (action == MotionEvent.ACTION_DOWN) {
                            setBaseOnLongClickListener(null);

                            TextViewWithUriSupport.this.isOverrideContextMenu = true;
                            TextViewWithUriSupport.this.openingContextMenu = false;
                            TextViewWithUriSupport.this.setContextMenuUrl(((URLSpan) link[0]).getURL());
                        }
                    } else {
                        setBaseOnClickListener(TextViewWithUriSupport.this.onClickListener);
                        setBaseOnLongClickListener(TextViewWithUriSupport.this.onLongClickListener);

                        TextViewWithUriSupport.this.isOverrideContextMenu = false;
                        TextViewWithUriSupport.this.openingContextMenu = false;
                        TextViewWithUriSupport.this.setContextMenuUrl(null);
                    }
                }
                return false;
            }
        };

        // Attributes are read with no default style attribute or resource, so only the XML
        // attributes decide hashtagsEnabled. The array is recycled in finally even if reading
        // fails.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextViewWithUriSupport, 0, 0);
        try {
            boolean hashtagsEnabled = a.getBoolean(R.styleable.TextViewWithUriSupport_hashtagsEnabled, false);
            this.setHashtagsEnabled(hashtagsEnabled);
        } finally {
            a.recycle();
        }

        setMovementMethod(linkMovementMethod);
    }

    /**
     * Passes defStyleAttr to the base view, but hashtagsEnabled is still read with no default
     * style, as in the two-argument constructor.
     */
    public TextViewWithUriSupport(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        linkMovementMethod = new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP ||
                        action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] link = buffer.getSpans(off, off, URLSpan.class);

                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP && !openingContextMenu) {
                            setBaseOnClickListener(null);

                            String url = ((URLSpan) link[0]).getURL();
                            if (isHashtagsEnabled() && getHashtagsPattern().matcher(url).matches()) {
                                if (TextViewWithUriSupport.this.hashtagOpenController != null) {
                                    TextViewWithUriSupport.this.hashtagOpenController.navigateToHashtag(url);
                                }
                            }
                            else if (UrlResolver.getRegisteredProtocol(url) != null) {
                                UrlResolver.openUrl(url);
                            } else {
                                UrlResolver.openUrl("http://" + url);
                            }
                        } else if (action == MotionEvent.ACTION_DOWN) {
                            setBaseOnLongClickListener(null);

                            TextViewWithUriSupport.this.isOverrideContextMenu = true;
                            TextViewWithUriSupport.this.openingContextMenu = false;
                            TextViewWithUriSupport.this.setContextMenuUrl(((URLSpan) link[0]).getURL());
                        }
                    } else {
                        setBaseOnClickListener(TextViewWithUriSupport.this.onClickListener);
                        setBaseOnLongClickListener(TextViewWithUriSupport.this.onLongClickListener);

                        TextViewWithUriSupport.this.isOverrideContextMenu = false;
                        TextViewWithUriSupport.this.openingContextMenu = false;
                        TextViewWithUriSupport.this.setContextMenuUrl(null);
                    }
                }
                return false;
            }
        };

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextViewWithUriSupport, 0, 0);
        try {
            boolean hashtagsEnabled = a.getBoolean(R.styleable.TextViewWithUriSupport_hashtagsEnabled, false);
            this.setHashtagsEnabled(hashtagsEnabled);
        } finally {
            a.recycle();
        }

        setMovementMethod(linkMovementMethod);
    }

    /**
     * Runs on a long press after the touch-down has set isOverrideContextMenu and contextMenuUrl.
     */
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        // Set first so the touch-up that ends this long press is skipped by the movement method.
        openingContextMenu = true;

        super.onCreateContextMenu(menu);

        if (isOverrideContextMenu) {
            // Drops any items the base TextView added, so only the link items below remain.
            menu.clear();

            // Group 4, item id 0, order 0. Items are added right after clear, so getItem(0) is
            // this Open item, and later getItem(1) and getItem(2) follow their add order.
            menu.add(4,
                    0,
                    0,
                    LocalizationManager.getLocalizedString(LOCALIZATION_CONTEXT_DEEPLINK_KEY, LOCALIZATION_OPEN_KEY));
            menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (TextViewWithUriSupport.this.getContextMenuUrl() != null &&
                            !TextViewWithUriSupport.this.getContextMenuUrl().isEmpty()) {
                        if (isHashtagsEnabled() && getHashtagsPattern().matcher(getContextMenuUrl()).matches()) {
                            if (TextViewWithUriSupport.this.hashtagOpenController != null) {
                                TextViewWithUriSupport.this.hashtagOpenController.navigateToHashtag(getContextMenuUrl());
                            }
                        }
                        else if (UrlResolver.getRegisteredProtocol(getContextMenuUrl()) != null) {
                            UrlResolver.openUrl(getContextMenuUrl());
                        } else {
                            UrlResolver.openUrl("http://" + getContextMenuUrl());
                        }

                        TextViewWithUriSupport.this.setContextMenuUrl(null);
                    }
                    // Returning false does not consume the click, so the menu's default item
                    // handling still runs.
                    return false;
                }
            });

            // When external apps are not allowed, the menu keeps only the Open item.
            if (!ExternalAppsManager.getInstance().isAllowExternalApps())
                return;

            menu.add(5,
                    0,
                    1,
                    LocalizationManager.getLocalizedString(
                            LOCALIZATION_CONTEXT_DEEPLINK_KEY,
                            LOCALIZATION_COPY_KEY));
            menu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (TextViewWithUriSupport.this.getContextMenuUrl() != null &&
                            !TextViewWithUriSupport.this.getContextMenuUrl().isEmpty()) {
                        // If the clipboard service is unavailable, nothing is copied, but the URL
                        // is still cleared.
                        ClipboardManager clipboard = (ClipboardManager) TextViewWithUriSupport.this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard != null) {
                            // The URL is copied as plain text with an empty label.
                            ClipData clip = ClipData.newPlainText("", TextViewWithUriSupport.this.getContextMenuUrl());
                            clipboard.setPrimaryClip(clip);
                        }

                        TextViewWithUriSupport.this.setContextMenuUrl(null);
                    }
                    return false;
                }
            });

            menu.add(6,
                    0,
                    2,
                    LocalizationManager.getLocalizedString(
                            LOCALIZATION_CONTEXT_DEEPLINK_KEY,
                            LOCALIZATION_SHARE_KEY));
            menu.getItem(2).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (TextViewWithUriSupport.this.getContextMenuUrl() != null &&
                            !TextViewWithUriSupport.this.getContextMenuUrl().isEmpty()) {
                        // The share intent is started through the ApplicationLifecycleManager
                        // resolved from GarnetecIoC, with "Select one" passed as the chooser
                        // title.
                        ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);

                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
                        intent.putExtra(Intent.EXTRA_TEXT, TextViewWithUriSupport.this.getContextMenuUrl());
                        applicationLifecycleManager.startIntent(intent, "Select one");

                        TextViewWithUriSupport.this.setContextMenuUrl(null);
                    }
                    return false;
                }
            });
        } else {
            // A long press off a link produces an empty menu.
            menu.clear();
        }
    }

    /**
     * Only stores the listener; it reaches the base view on the next touch that lands off a link.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Same as setOnClickListener: stored here and attached by the movement method on an off-link
     * touch.
     */
    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.onLongClickListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text passes through without a span builder.
        if (text == null || text.length() <= 0) {
            super.setText(text, type);
        } else {
            SpannableStringBuilder spannableStringBuilder;
            // An incoming SpannableStringBuilder is linkified in place, so the caller's object
            // gains the spans; any other CharSequence is copied into a new builder.
            if (text instanceof SpannableStringBuilder) {
                spannableStringBuilder = (SpannableStringBuilder) text;
            } else {
                spannableStringBuilder = SpannableStringBuilder.valueOf(text);
            }

            // Order: deeplinks, then emails with a "mailto:" prefix, then web URLs through the
            // filter, then hashtags. An empty prefix keeps the matched text as the URL.
            Linkify.addLinks(spannableStringBuilder, getDeeplinkPattern(),"");
            Linkify.addLinks(spannableStringBuilder, Patterns.EMAIL_ADDRESS, "mailto:");
            // The filter rejects web matches right after '#', so in "#example.com" only the
            // hashtag can link, and it applies the Cyrillic rules.
            Linkify.addLinks(spannableStringBuilder, Patterns.WEB_URL, "", new LinkifyMatchFilter(), null);
            if (isHashtagsEnabled()) {
                Linkify.addLinks(spannableStringBuilder, getHashtagsPattern(), "");
            }

            super.setText(spannableStringBuilder, type);
        }
    }

    public HashtagOpenController getHashtagOpenController() {
        return hashtagOpenController;
    }

    public void setHashtagOpenController(HashtagOpenController hashtagOpenController) {
        this.hashtagOpenController = hashtagOpenController;
    }

    /**
     * Matches '#' followed by one or more characters that are not whitespace, quotes, brackets,
     * '-', '\\', '#' or the listed punctuation and symbols. Example: in "#news, today" the match
     * is "#news".
     */
    private Pattern getHashtagsPattern() {
        if (hashtagsPattern == null) {
            hashtagsPattern = Pattern.compile("#[^\\s\"\\[\\]\\-\\\\#”`’',.:;?!@+=%^&*()~/<>{}—]+");
        }

        return hashtagsPattern;
    }

    private Pattern getDeeplinkPattern() {
        if (deeplinkPattern == null) {
            deeplinkPattern = generateDeeplinkPattern();
        }

        return deeplinkPattern;
    }

    /**
     * Builds "(p1|p2|...):" followed by non-space characters. Example: protocols "app" and "shop"
     * give "(app|shop):[^\s]+", which matches "app:home/1".
     */
    @Nonnull
    private Pattern generateDeeplinkPattern() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("(");
        // Protocol names are inserted unescaped, so any regex characters in them act as regex
        // syntax.
        for (String protocol : UrlResolver.getRegisteredProtocols()) {
            stringBuilder.append(protocol).append("|");
        }

        // remove last | char
        stringBuilder.delete(stringBuilder.lastIndexOf("|"), stringBuilder.length());
        stringBuilder.append(")");
        stringBuilder.append(":");
        stringBuilder.append("[^\\s]+");

        return Pattern.compile(stringBuilder.toString());
    }

    /**
     * Calls the View implementation directly, bypassing this class's storing override.
     */
    private void setBaseOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
    }

    private void setBaseOnLongClickListener(View.OnLongClickListener listener) {
        super.setOnLongClickListener(listener);
    }

    private void setContextMenuUrl(String url) {
        this.contextMenuUrl = url;
    }

    private String getContextMenuUrl() {
        return contextMenuUrl;
    }

    private void setHashtagsEnabled(boolean enabled) {
        this.hashtagsEnabled = enabled;
    }

    private boolean isHashtagsEnabled() {
        return this.hashtagsEnabled;
    }

    /**
     * Applied to each Patterns.WEB_URL match in setText.
     */
    private static class LinkifyMatchFilter implements Linkify.MatchFilter {
        private static final String CYRILLIC_CHARS = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя";
        private static final String CYRILLIC_DOMAINS = "москва|испытание|қаз|католик|онлайн|сайт|срб|бг|бел|орг|дети|мкд|ею|ком|укр|мон|рус|рф";
        /**
         * Anchored at both ends, so every character of the lowercased match must be outside the
         * listed Cyrillic letters.
         */
        private static final Pattern NOT_CYRILLIC_PATTERN = Pattern.compile("^[^" + CYRILLIC_CHARS + "]+$"); // no cyrillic chars
        /**
         * Accepts Cyrillic letters, digits and dots followed by one of the listed Cyrillic
         * top-level domains, then anything. Example: "сайт.рф/страница" passes.
         */
        private static final Pattern CYRILLIC_DOMAINS_PATTERN = Pattern.compile("^[" + CYRILLIC_CHARS + "\\d\\.]+\\.(" + CYRILLIC_DOMAINS + ").*$"); // cyrillic text with cyrillic domain

        @Override
        public boolean acceptMatch(CharSequence s, int start, int end) {
            // Lowercased first so uppercase Cyrillic letters are tested against the lowercase
            // list.
            String s1 = s.subSequence(start, end).toString().toLowerCase();
            if (start != 0 && s.subSequence(start - 1, start).toString().equals("#"))
                return false;
            // Accepts only a fully non-Cyrillic match or a Cyrillic host on a Cyrillic domain.
            // Example: "example.com/путь" fails both tests and is not linked.
            return NOT_CYRILLIC_PATTERN.matcher(s1).find() || CYRILLIC_DOMAINS_PATTERN.matcher(s1).find();
        }
    }
}
