/*
 * Drives the screen for writing a new social feed post or editing an existing one, shown either as
 * a dialog or as an embedded fragment. The view holds the widgets, and the NewSocialPostActor
 * decides what happens: onCreateView hands the actor a set of closures, and the actor calls them
 * from any thread to add or clear attachment previews, recolour the attachment counter, enable the
 * send button, hide the keyboard or dismiss the screen. Each closure moves its UI work onto the
 * main thread. In edit mode the editor stays hidden behind a progress frame until the actor fires
 * onCollectionLoadedClosure, which fills in the text and attachments through setPageContent.
 * Sending or saving shows the progress frame and calls savePost; the frame is hidden again when
 * the actor reports through changeSendButtonEnabledClosure that no save is active.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.core.databinding.FragmentNewSocialPostActorBinding;
import com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem;
import com.garnetec.core.mvna.actorviews.base.BaseDialogModeActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.NewSocialPostActor;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;

import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NewSocialPostActorView extends BaseDialogModeActorView<NewSocialPostActor>
{
    private EditText messageEditText;
    private LinearLayout attachPreviewContainer;
    private TextView attachCountText;
    private HorizontalScrollView scrollAttachPreviewContainer;

    private MenuItem buttonItem;

    private Menu menu;

    private RelativeLayout addAttachmentLayout;

    /**
     * The actor may call this from a background thread, so the recolouring is posted to the UI
     * thread. True selects the actor's accent colour and false selects the neutral counter
     * background.
     */
    private ExecuteWithParamOnViewClosure<Boolean> changeAttachCountDrawableColorClosure = new ExecuteWithParamOnViewClosure<Boolean>() {
        @Override
        public void execute(@Nullable final Boolean accentColor)
        {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setAttachCountDrawableColor(accentColor);
                }
            });
        }
    };

    /**
     * The keyboard is hidden before dismissing so the soft input does not stay on screen after the
     * window closes.
     */
    private ExecuteOnViewClosure dismissClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute()
        {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideKeyboard();
                    dismiss();
                }
            });
        }
    };

    private ExecuteOnViewClosure hideKeyboardClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute()
        {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideKeyboard();
                }
            });
        }
    };

    /**
     * Updates the send or save menu item from the actor's state. The same call also clears the
     * progress frame that onOptionsItemSelected shows while a save is running.
     */
    private ExecuteOnViewClosure changeSendButtonEnabledClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute()
        {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean isButtonEnabled;

                    // The frame is hidden only once the actor reports that no save is in progress,
                    // so a call made during a save leaves the spinner up.
                    if (!navigationActor.isSavePostActive() && loadingProgressFrame.getVisibility() == View.VISIBLE) {
                        loadingProgressFrame.setVisibility(View.GONE);
                    }

                    // menu stays null until onCreateOptionsMenu has run. That method sets
                    // buttonItem whenever it stores a non-null menu, so buttonItem is usable
                    // inside this check.
                    if (menu != null) {
                        isButtonEnabled = isAdded() && navigationActor.savePostAvailable();
                        buttonItem.setEnabled(isButtonEnabled);

                        Drawable buttonIcon = buttonItem.getIcon();
                        if (buttonIcon != null) {
                            // mutate gives this item its own drawable state, so the alpha change
                            // does not spread to other users of the same icon resource.
                            buttonIcon.mutate();
                            // 255 shows the icon at full opacity when enabled, and 97 dims it to
                            // signal the disabled state.
                            buttonIcon.setAlpha(isButtonEnabled ? 255 : 97);
                        }
                    }
                }
            });
        }
    };

    private ExecuteOnViewClosure clearPreviewAttachClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute()
        {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    attachPreviewContainer.removeAllViews();
                }
            });
        }
    };

    /**
     * setPageContent is run on a background thread tied to the actor, so the attachment setup it
     * does stays off the UI thread. Its widget updates are posted back to the UI thread.
     */
    private ExecuteOnViewClosure onCollectionLoadedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute()
        {
            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                @Override
                public void run() {
                    setPageContent();
                }
            });
        }
    };

    /**
     * Creates one preview row per attachment the actor reports. The row is appended at the right
     * end of the horizontal strip, and the strip is scrolled so the newest preview is visible.
     */
    private ExecuteWithParamOnViewClosure addPreviewAttachClosure = new ExecuteWithParamOnViewClosure<AttachmentPreviewItem>() {
        @Override
        public void execute(@Nullable final AttachmentPreviewItem attachmentPreviewItem) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The row is inflated without attaching to the container, so it gets the
                    // container's layout params, and is then added explicitly below.
                    ViewDataBinding previewBinding = DataBindingUtil.inflate(getActivity().getLayoutInflater(), R.layout.partial_attachment_preview_item,
                            attachPreviewContainer, false);
                    previewBinding.setVariable(BR.attachmentPreviewItem, attachmentPreviewItem);
                    previewBinding.executePendingBindings();

                    final View attachPreviewView = previewBinding.getRoot();
                    attachPreviewContainer.addView(attachPreviewView);
                    // fullScroll has to wait until the new child has been measured, otherwise the
                    // scroll range does not yet include it. The listener removes itself so it
                    // fires only once per added preview.
                    attachPreviewView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            scrollAttachPreviewContainer.fullScroll(View.FOCUS_RIGHT);
                            attachPreviewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });

                    // The keyboard reopens only after the last attachment of a batch, or when
                    // there is no attachments manager, so it does not pop up between previews that
                    // are still loading.
                    if (isRealyVisibleActor() &&
                            messageEditText != null && (navigationActor.getAttachmentsManager() == null || navigationActor.getAttachmentsManager().isAllAttachmentAdded())) {
                        openKeyboard(messageEditText, true);
                    }
                }
            });
        }
    };

    @Override
    @Nullable
    protected String getToolbarTitle()
    {
        // The edit title is looked up with an extra "Edit" key segment ahead of "Title".
        if (navigationActor.isEditMode()) {
            return navigationActor.getActorLocalizedString("Edit", "Title");
        } else {
            return navigationActor.getActorLocalizedString("Title");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        FragmentNewSocialPostActorBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_new_social_post_actor, container, false);
        binding.setNavigationActor(navigationActor);
        View rootView = binding.getRoot();

        // Without this, onCreateOptionsMenu is never called and buttonItem and menu stay null.
        setHasOptionsMenu(true);

        // The mode must be known before setToolbar and onCreateOptionsMenu, which use it to decide
        // whether the menu lives in the internal toolbar.
        setIsDialogMode(getDialog() != null);

        // Order matters: setUiValues and the closures touch the widgets that getUiVariables looks
        // up, so the lookup must come first.
        getUiVariables(rootView);
        setUiValues();
        setNavigationActorClosures();
        setToolbar();

        // While editing, the message field and attachment controls stay hidden until
        // setPageContent has loaded the existing post and made them visible.
        if (navigationActor.isEditMode()) {
            loadingProgressFrame.setVisibility(View.VISIBLE);
            messageEditText.setVisibility(View.GONE);
            addAttachmentLayout.setVisibility(View.GONE);
        } else {
            loadingProgressFrame.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        setToolbarTitle();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        // Attachments picked in this session are dropped when the dialog closes, so a later open
        // starts empty.
        if (navigationActor != null) {
            navigationActor.clearAttachments();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (isRealyVisibleActor()) {
            // The keyboard is opened only when the field lacks window focus and no attachments are
            // still pending, which matches the rule used for previews.
            if (messageEditText != null && !messageEditText.hasWindowFocus() &&
                    (navigationActor.getAttachmentsManager() == null || navigationActor.getAttachmentsManager().isAllAttachmentAdded())) {
                // The 100 ms delay lets the window settle before the keyboard is requested.
                final Timer keyboardTimer = new Timer();
                keyboardTimer.schedule(new TimerTask(){
                    @Override
                    public void run(){
                        // Cancelling inside the task ends the Timer's thread after this single
                        // run.
                        keyboardTimer.cancel();
                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the UI thread because the fragment may have
                                // been paused or hidden during the delay.
                                if (isRealyVisibleActor() && isResumed()) {
                                    openKeyboard(messageEditText, true);
                                }
                            }
                        });
                    }
                }, 100);
            }
        }

        analyticsSendOpenScreen();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            analyticsSendOpenScreen();
            openKeyboard(messageEditText);
        } else {
            hideKeyboard();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            analyticsSendOpenScreen();
            openKeyboard(messageEditText);
        } else {
            hideKeyboard();
        }
    }

    @Override
    @Nonnull
    protected String getScreenTitle()
    {
        // Returns fixed strings rather than the localized actor strings used for the toolbar
        // title.
        return navigationActor.isEditMode() ? "Изменение записи" : "Новая запись";
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // In dialog mode the menu goes into the internal toolbar, and its clicks are routed back
        // to onOptionsItemSelected. Clearing first keeps repeated calls from duplicating items.
        if (isDialogMode()) {
            if (internalToolbar.getMenu() != null) {
                internalToolbar.getMenu().clear();
            }
            internalToolbar.inflateMenu(R.menu.menu_new_social_post);
            internalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    return onOptionsItemSelected(menuItem);
                }
            });
            // The parameter is replaced with the toolbar's menu, so the item setup below and the
            // stored field refer to the menu that is actually shown.
            menu = internalToolbar.getMenu();
        } else {
            inflater.inflate(R.menu.menu_new_social_post, menu);
        }

        if(menu != null) {
            MenuItem submitItem = menu.findItem(R.id.menu_submit_new_social_post);
            MenuItem saveItem = menu.findItem(R.id.menu_save_changed_social_post);

            // The resource holds both actions. Only the one for the current mode is visible, and
            // buttonItem remembers it for enabling and dimming later.
            if (navigationActor.isEditMode()) {
                submitItem.setVisible(false);
                saveItem.setVisible(true);
                buttonItem = saveItem;
            } else {
                submitItem.setVisible(true);
                saveItem.setVisible(false);
                buttonItem = submitItem;
            }

            Drawable buttonIcon = buttonItem.getIcon();
            if (buttonIcon != null) {
                buttonIcon.mutate();
                // SRC_IN tints the icon's opaque pixels with the panel foreground colour while
                // keeping its shape.
                buttonIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }
        }

        // Stored so changeSendButtonEnabledClosure can tell whether a menu exists to update.
        this.menu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Repeated taps are harmless because savePostAvailable is checked first. The analytics
        // event is sent only for new posts, and the click is consumed here.
        if (id == R.id.menu_submit_new_social_post) {
            if (isAdded() && navigationActor.savePostAvailable()) {
                hideKeyboard();
                loadingProgressFrame.setVisibility(View.VISIBLE);
                navigationActor.savePost();
                GoogleAnalyticsUtils.getInstance().sendEvent("SocialFeed", "Sent");
            }
            return true;
        } else if (id == R.id.menu_save_changed_social_post) {
            if (isAdded() && navigationActor.savePostAvailable()) {
                hideKeyboard();
                loadingProgressFrame.setVisibility(View.VISIBLE);
                navigationActor.savePost();
            }
        } else if (id == android.R.id.home && isDialogMode()) {
            hideKeyboard();
            dismiss();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void getUiVariables(@Nonnull View rootView)
    {
        super.getUiVariables(rootView);

        messageEditText = (EditText) rootView.findViewById(R.id.edittext_social_post_message);
        attachPreviewContainer = (LinearLayout) rootView.findViewById(R.id.linear_attach_preview_container);
        attachCountText = (TextView) rootView.findViewById(R.id.text_attach_count);
        scrollAttachPreviewContainer = (HorizontalScrollView) rootView.findViewById(R.id.scroll_attach_preview);
        addAttachmentLayout = (RelativeLayout) rootView.findViewById(R.id.relative_add_attachment_layout);
    }

    /**
     * Must run after getUiVariables, since it uses attachCountText and messageEditText. The
     * counter starts in the accent colour and the message field takes focus with the keyboard
     * open.
     */
    private void setUiValues()
    {
        setAttachCountDrawableColor(true);
        messageEditText.setFocusableInTouchMode(true);
        messageEditText.setFocusable(true);
        messageEditText.requestFocus();
        openKeyboard(messageEditText);
    }

    private void setAttachCountDrawableColor(boolean useAccentColor)
    {
        // getCurrent picks the drawable for the current state when the background is a container
        // drawable, and the cast expects it to be a GradientDrawable so its fill colour can
        // change.
        GradientDrawable drawable = (GradientDrawable) attachCountText.getBackground().getCurrent();
        if (useAccentColor) {
            drawable.setColor(navigationActor.getAccentColor());
        } else {
            drawable.setColor(getResources().getColor(R.color.nspa_attach_count_background));
        }
    }

    @Override
    protected void removeNavigationActorClosures()
    {
        // Mirrors setNavigationActorClosures, so the actor stops calling back into this view once
        // the link is removed.
        navigationActor.setAddPreviewAttachClosure(null);
        navigationActor.setClearPreviewAttachClosure(null);
        navigationActor.setChangeSendButtonEnabledClosure(null);
        navigationActor.setDismissClosure(null);
        navigationActor.setChangeAttachCountDrawableColorClosure(null);
        navigationActor.setOnCollectionLoadedClosure(null);
        navigationActor.setHideKeyboardClosure(null);
    }

    @Override
    protected void setNavigationActorClosures()
    {
        navigationActor.setAddPreviewAttachClosure(addPreviewAttachClosure);
        navigationActor.setClearPreviewAttachClosure(clearPreviewAttachClosure);
        navigationActor.setChangeSendButtonEnabledClosure(changeSendButtonEnabledClosure);
        navigationActor.setDismissClosure(dismissClosure);
        navigationActor.setChangeAttachCountDrawableColorClosure(changeAttachCountDrawableColorClosure);
        navigationActor.setOnCollectionLoadedClosure(onCollectionLoadedClosure);
        navigationActor.setHideKeyboardClosure(hideKeyboardClosure);
    }

    private void setPageContent()
    {
        // Runs on the background thread started by onCollectionLoadedClosure. A null item means
        // there is nothing to load, and only the keyboard request at the end runs.
        final SocialFeedPostItem socialFeedPostItem = navigationActor.getSocialFeedPostItem();
        if (socialFeedPostItem != null) {
            // Existing attachments are handed to the manager only when there are some and a
            // manager exists. The manager gets the preview size in pixels so it can build
            // thumbnails at that size.
            if (socialFeedPostItem.getAttachmentsList().size() > 0 && navigationActor.getAttachmentsManager() != null) {
                navigationActor.getAttachmentsManager().setAttachments(socialFeedPostItem.getAttachmentsList(),
                        getResources().getDimensionPixelSize(R.dimen.ap_image_preview_size));
            }
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messageEditText.setText(socialFeedPostItem.getText());
                    // Called on the UI thread, so the closure's own runOnUiThread runs at once and
                    // the button reflects the newly set text.
                    changeSendButtonEnabledClosure.execute();

                    messageEditText.setVisibility(View.VISIBLE);
                    addAttachmentLayout.setVisibility(View.VISIBLE);

                    loadingProgressFrame.setVisibility(View.GONE);
                }
            });
        }
        // Posted whether or not a post item was loaded, so the keyboard is requested in both
        // cases.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openKeyboard(messageEditText);
            }
        });
    }
}
