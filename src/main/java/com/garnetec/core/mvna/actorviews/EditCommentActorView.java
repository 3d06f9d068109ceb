/*
 * Lets the user edit one comment, either as a dialog with its own toolbar or embedded under the
 * activity's app bar. onCreateView fills the text field with the actor's current comment and opens
 * the keyboard. A text watcher enables the save item only when the text is non-empty and differs
 * from that original. Save passes the text to the actor's saveComment and dismisses when it
 * returns true, and screen-open analytics are sent on resume, on unhide and when the view becomes
 * visible.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.base.BaseDialogModeActorView;
import com.garnetec.core.mvna.navigationactors.EditCommentActor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class EditCommentActorView extends BaseDialogModeActorView<EditCommentActor>
{
    /**
     * Menu that holds the save item: the internal toolbar's menu in dialog mode, the options menu
     * otherwise. It is null until onCreateOptionsMenu runs.
     */
    private Menu menu;
    private MenuItem saveCommentButton;
    private EditText commentEditText;

    @Nullable
    @Override
    protected String getToolbarTitle()
    {
        return navigationActor.getLocalizedString("Comments", "Comment");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_edit_comment_actor, container, false);

        setHasOptionsMenu(true);
        // Dialog mode depends on whether this fragment was shown as a dialog, and it decides where
        // the menu is inflated later.
        setIsDialogMode(getDialog() != null);

        getUiVariables(rootView);
        setUiValues();
        setUiEventHandlers();
        setToolbar();

        loadingProgressFrame.setVisibility(View.GONE);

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
    }

    @Override
    public void onResume()
    {
        super.onResume();

        analyticsSendOpenScreen();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        if (!hidden)
        {
            analyticsSendOpenScreen();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisible)
    {
        super.setUserVisibleHint(isVisible);

        if (isVisible)
        {
            analyticsSendOpenScreen();
        }
    }

    /**
     * The actor needs no callbacks from this view, so both closure hooks are empty.
     */
    @Override
    protected void setNavigationActorClosures()
    {
    }

    @Override
    protected void removeNavigationActorClosures()
    {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // In dialog mode the menu is inflated into internalToolbar, whose clicks go to
        // onOptionsItemSelected so both modes share one handler. The local menu variable is
        // switched to the toolbar's menu before it is stored in the field.
        if (isDialogMode())
        {
            if (internalToolbar.getMenu() != null)
            {
                internalToolbar.getMenu().clear();
            }

            internalToolbar.inflateMenu(R.menu.menu_edit_comment);

            internalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    return onOptionsItemSelected(item);
                }
            });

            menu = internalToolbar.getMenu();
        }
        else
        {
            inflater.inflate(R.menu.menu_edit_comment, menu);
        }

        if (menu != null)
        {
            saveCommentButton = menu.findItem(R.id.menu_save_changed_comment);

            Drawable saveIconDrawable = saveCommentButton.getIcon();

            if (saveIconDrawable != null)
            {
                saveIconDrawable.mutate();
                saveIconDrawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }
        }

        this.menu = menu;

        // The save item starts disabled until the text watcher sees a change.
        changeSaveButton(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.menu_save_changed_comment)
        {
            if (isAdded())
            {
                hideKeyboard();

                loadingProgressFrame.setVisibility(View.VISIBLE);

                // saveComment runs on this thread and its boolean result decides whether to
                // dismiss. The progress frame is hidden again either way, so a failed save leaves
                // the editor open.
                boolean result = navigationActor.saveComment(commentEditText.getText().toString());

                if (result)
                {
                    dismiss();
                }

                loadingProgressFrame.setVisibility(View.GONE);
            }
        }
        else if (id == android.R.id.home && isDialogMode())
        {
            dismiss();
        }

        // Every item also reaches the base handler, even after being handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void getUiVariables(@Nonnull View rootView)
    {
        super.getUiVariables(rootView);

        commentEditText = rootView.findViewById(R.id.edittext_comment);
    }

    private void setUiValues()
    {
        commentEditText.setText(navigationActor.getCommentText());
        commentEditText.setFocusableInTouchMode(true);
        commentEditText.setFocusable(true);
        commentEditText.requestFocus();

        // Keyboard is requested right after focus so typing can start at once.
        InputMethodManager imm = (InputMethodManager)getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentEditText, 0);
    }

    private void setUiEventHandlers()
    {
        commentEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // With an original comment of "ok", typing "ok!" enables save, and going back to
                // "ok" or to an empty field disables it.
                if (commentEditText.getText() != null && commentEditText.getText().length() > 0 && !commentEditText.getText().toString().equals(navigationActor.getCommentText()))
                {
                    changeSaveButton(true);
                }
                else
                {
                    changeSaveButton(false);
                }
            }
        });
    }

    private void changeSaveButton(final boolean enabled)
    {
        // Posted to the UI thread. Calls made before the menu exists do nothing, and
        // onCreateOptionsMenu then disables the item itself.
        getCurrentActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (menu != null)
                {
                    saveCommentButton.setEnabled(enabled);

                    Drawable saveIconDrawable = saveCommentButton.getIcon();

                    if (saveIconDrawable != null)
                    {
                        saveIconDrawable.mutate();
                        // Alpha 97 of 255 (about 38 percent) dims the icon of a disabled item; 255
                        // makes it fully opaque again.
                        saveIconDrawable.setAlpha(enabled ? 255 : 97);
                    }
                }
            }
        });
    }

    @Nonnull
    @Override
    protected String getScreenTitle()
    {
        // A fixed, non-localized screen name, unlike the toolbar title, which comes from the
        // actor's localized strings.
        return "Изменение комментария";
    }
}
