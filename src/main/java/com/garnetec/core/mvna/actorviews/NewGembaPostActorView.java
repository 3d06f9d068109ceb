/*
 * Hosts the screen for creating or editing a Gemba post, either as a dialog or as an embedded
 * fragment, with its layout bound to the navigation actor that owns the post data. After the views
 * are looked up, the screen registers closures on the actor; the actor calls them back to update
 * previews, the save button, the attachment badge or the loaded content, and each closure moves
 * its work onto the UI thread. In edit mode the fields stay hidden behind a spinner until the
 * actor reports the post is loaded, and then a background task fills them in. The date is picked
 * only through a bounded DatePickerDialog and is stored on the actor as midnight UTC. An open
 * picker is rebuilt with its selection kept when the orientation changes.
 */
package com.garnetec.core.mvna.actorviews;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.dal.dto.GembaFeedPostItem;
import com.garnetec.core.databinding.FragmentNewGembaPostActorBinding;
import com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem;
import com.garnetec.core.mvna.actorviews.base.BaseDialogModeActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.NewGembaPostActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.Calendar;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Представление редактора новой записи стены Гэмба
 */
public class NewGembaPostActorView extends BaseDialogModeActorView<NewGembaPostActor> {

    /**
     * Holds whichever of the two toolbar items is visible for the current mode. It is assigned in
     * onCreateOptionsMenu, and changeSendButtonEnabledClosure reads it only once menu is non-null.
     */
    private MenuItem buttonItem;
    /**
     * Stays null until onCreateOptionsMenu runs, and serves as the guard that buttonItem is ready
     * to use.
     */
    private Menu menu;

    private EditText titleEditText;
    private EditText areaEditText;
    private EditText taskEditText;
    private EditText reportEditText;
    private EditText dateEditText;
    private RelativeLayout addAttachmentLayout;

    private LinearLayout attachPreviewContainer;
    private TextView attachCountText;
    private HorizontalScrollView scrollAttachPreviewContainer;


    /**
     * The picker built by the last showDatePicker call. It is reset to null once a date is set,
     * and showDatePicker checks it so that a second dialog is not opened while this one is
     * showing.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Year handed from onConfigurationChanged to the next showDatePicker call. That call clears
     * it, so it applies to one opening only.
     */
    private Integer yearToShow;

    @Override
    @Nullable
    protected String getToolbarTitle() {
        // Uses the same two strings as getScreenTitle, chosen by the actor's edit flag.
        return
                navigationActor.isEditMode()
                ? "Редактирование"
                : "Новая запись";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // The binding receives the actor so that layout expressions can read from it.
        FragmentNewGembaPostActorBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_new_gemba_post_actor, container, false);
        binding.setNavigationActor(navigationActor);
        View v = binding.getRoot();


        //разрешаем показывать кнопку меню в тулбаре
        setHasOptionsMenu(true);

        //проверяем находимся ли мы в диалоге или в фрагменте
        setIsDialogMode(getDialog() != null);

        //инициализируем поля и задаем обработчики
        getUiVariables(v);
        // Must follow getUiVariables, because both this call and the handler setup dereference the
        // view fields it assigns.
        setUiValues();
        setUiEventHandlers();
        // The closures touch the view fields, so they are registered only after those fields are
        // found.
        setNavigationActorClosures();

        setToolbar();

        // In edit mode, onCollectionLoadedClosure later triggers setPageContent, which makes these
        // fields visible again and hides the spinner.
        if (navigationActor.isEditMode()) {
            //Отображаем спинер и прячем поля, пока тянем данные по записи в режиме редактирования
            loadingProgressFrame.setVisibility(View.VISIBLE);
            titleEditText.setVisibility(View.GONE);
            areaEditText.setVisibility(View.GONE);
            taskEditText.setVisibility(View.GONE);
            reportEditText.setVisibility(View.GONE);
            dateEditText.setVisibility(View.GONE);
            addAttachmentLayout.setVisibility(View.GONE);
        } else {
            loadingProgressFrame.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the actor's attachments on close so that a later opening starts without them. The
        // null check covers the case where the actor is already absent.
        if (navigationActor != null)
            navigationActor.clearAttachments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen-open analytics is also sent when the fragment is unhidden and when its page
        // becomes visible to the user. The two opposite transitions hide the keyboard instead.
        analyticsSendOpenScreen();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            analyticsSendOpenScreen();
        else
            hideKeyboard();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
            analyticsSendOpenScreen();
        else
            hideKeyboard();
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        return navigationActor.isEditMode()
                ? "Редактирование"
                : "Новая запись";
    }


    //меню тулбара
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu file holds both a submit item and a save-changes item, and exactly one of them
        // is shown depending on the mode.
        inflater.inflate(R.menu.menu_new_social_post, menu);
        if (menu != null) {

            MenuItem miSubmit = menu.findItem(R.id.menu_submit_new_social_post);
            MenuItem miChange = menu.findItem(R.id.menu_save_changed_social_post);
            if (navigationActor.isEditMode()) {
                miSubmit.setVisible(false);
                miChange.setVisible(true);
                buttonItem = miChange;
            } else {
                miSubmit.setVisible(true);
                miChange.setVisible(false);
                buttonItem = miSubmit;
            }
            Drawable submitButtonIcon = buttonItem.getIcon();
            if (submitButtonIcon != null) {
                // mutate() gives this icon its own drawable state, so the color filter does not
                // tint other users of the same icon resource.
                submitButtonIcon.mutate();
                submitButtonIcon.setColorFilter(
                    navigationActor.getPanelForegroundColor(),
                    PorterDuff.Mode.SRC_IN);
            }

        }
        // Storing the menu tells changeSendButtonEnabledClosure that buttonItem can now be
        // updated.
        this.menu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both items trigger the same save, and only when the fragment is attached and the actor
        // allows saving. The spinner shown here is hidden later by changeSendButtonEnabledClosure
        // once the actor reports no save is active.
        if (id == R.id.menu_submit_new_social_post) {
            if (isAdded() && navigationActor.savePostAvailable()) {
                hideKeyboard();
                loadingProgressFrame.setVisibility(View.VISIBLE);
                navigationActor.savePost();
            }
            return true;
        }
        // Unlike the submit branch, this branch does not return true directly and falls through to
        // the superclass handler.
        if (id == R.id.menu_save_changed_social_post) {
            if (isAdded() && navigationActor.savePostAvailable()) {
                hideKeyboard();
                loadingProgressFrame.setVisibility(View.VISIBLE);
                navigationActor.savePost();
            }
        }
        return super.onOptionsItemSelected(item);
    }



    //инициализация полей
    @Override
    protected void getUiVariables(@Nonnull View v) {
        super.getUiVariables(v);
        titleEditText = (EditText) v.findViewById(R.id.edittext_gemba_post_title);
        areaEditText = (EditText) v.findViewById(R.id.edittext_gemba_post_area);
        taskEditText = (EditText) v.findViewById(R.id.edittext_gemba_post_task);
        reportEditText = (EditText) v.findViewById(R.id.edittext_gemba_post_report);
        dateEditText = (EditText) v.findViewById(R.id.edittext_gemba_post_date);
        attachPreviewContainer = (LinearLayout) v.findViewById(R.id.linear_attach_preview_container);
        attachCountText = (TextView) v.findViewById(R.id.text_attach_count);
        scrollAttachPreviewContainer = (HorizontalScrollView) v.findViewById(R.id.scroll_attach_preview);
        addAttachmentLayout = (RelativeLayout) v.findViewById(R.id.relative_add_attachment_layout);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only when the orientation really changed while the picker was open, comparing
        // against the base class's last recorded orientation.
        if (newConfig.orientation != getLastOrientation()
                && datePickerDialog != null
                && datePickerDialog.isShowing()) {
            // Day, month and year are carried over. The open dialog has to be dismissed first, or
            // showDatePicker would return early while it is still showing.
            yearToShow = datePickerDialog.getDatePicker().getYear();
            int dayToShow = datePickerDialog.getDatePicker().getDayOfMonth();
            int monthToShow = datePickerDialog.getDatePicker().getMonth();
            datePickerDialog.dismiss();
            GarnetecLogger.logInfo("NGPA", "Request DatePicker from onConfigurationChanged");
            showDatePicker(dayToShow, monthToShow);
        }
    }


    //установка значений в поля вью
    private void setUiValues() {
        // The attachment count badge starts with the actor's accent color.
        setAttachCountDrawableColor(true);
        // TYPE_NULL stops the soft keyboard from opening for the date field, so the picker is the
        // only way to edit it.
        dateEditText.setInputType(InputType.TYPE_NULL);


    }

    //установка обработчиков событий вью
    private void setUiEventHandlers() {
        // Both a click and gaining focus request the picker. The isShowing guard in showDatePicker
        // stops the two events together from opening two dialogs.
        dateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GarnetecLogger.logInfo("NGPA", "Request DatePicker from onClick");
                showDatePicker();
            }
        });
        dateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    GarnetecLogger.logInfo("NGPA", "Request DatePicker from onFocusChange");
                    showDatePicker();
                }
            }
        });

    }


    private void setAttachCountDrawableColor(boolean setAccentColor) {
        // getCurrent() resolves a state-based background to the drawable for the current state.
        // The cast expects that drawable to be a GradientDrawable.
        GradientDrawable attachCountTextDrawable =
                (GradientDrawable) attachCountText.getBackground().getCurrent();

        if (setAccentColor) {
            // Passing true paints the badge with the actor's accent color. Passing false paints it
            // with the fixed color resource.
            attachCountTextDrawable.setColor(navigationActor.getAccentColor());
        } else {
            attachCountTextDrawable.setColor(
                    getResources().getColor(R.color.nspa_attach_count_background));
        }
    }


    /* NAVIGATION ACTOR CLOSURES */


    @Override
    protected void removeNavigationActorClosures() {
        // Clears exactly the seven closures that setNavigationActorClosures registers, so the
        // actor stops calling into this view.
        navigationActor.setAddPreviewAttachClosure(null);
        navigationActor.setClearPreviewAttachClosure(null);
        navigationActor.setChangeSendButtonEnabledClosure(null);
        navigationActor.setDismissClosure(null);

        navigationActor.setChangeAttachCountDrawableColorClosure(null);
        navigationActor.setOnCollectionLoadedClosure(null);
        navigationActor.setHideKeyboardClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        // The closures are instance fields initialised when the fragment is constructed, so they
        // already exist when they are registered here.
        navigationActor.setAddPreviewAttachClosure(addPreviewAttachClosure);
        navigationActor.setClearPreviewAttachClosure(clearPreviewAttachClosure);
        navigationActor.setChangeSendButtonEnabledClosure(changeSendButtonEnabledClosure);
        navigationActor.setDismissClosure(dismissClosure);

        navigationActor
                .setChangeAttachCountDrawableColorClosure(changeAttachCountDrawableColorClosure);
        navigationActor.setOnCollectionLoadedClosure(onCollectionLoadedClosure);
        navigationActor.setHideKeyboardClosure(hideKeyboardClosure);
    }

    //Заполняем страницу данными элемента коллекции из навигационного актора.
    private void setPageContent() {
        // Runs on a background thread started from onCollectionLoadedClosure. Attachments are
        // handed to the attachments manager together with the preview size in pixels, and the view
        // updates are then posted back to the UI thread.
        final GembaFeedPostItem gembaFeedPostItem = navigationActor.getGembaFeedPostItem();
        if (gembaFeedPostItem != null) {
            // The attachments manager is not called when the post has no attachments or no manager
            // exists.
            if (gembaFeedPostItem.getAttachmentsList().size() > 0
                    && navigationActor.getAttachmentsManager() != null) {
                navigationActor.getAttachmentsManager().setAttachments(
                        gembaFeedPostItem.getAttachmentsList(),
                        getResources().getDimensionPixelSize(R.dimen.ap_image_preview_size)
                );
            }

            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleEditText.setText(gembaFeedPostItem.getTitle());
                    areaEditText.setText(gembaFeedPostItem.getArea());
                    taskEditText.setText(gembaFeedPostItem.getTask());
                    reportEditText.setText(gembaFeedPostItem.getReport());
                    dateEditText.setText(gembaFeedPostItem.getDateString());
                    titleEditText.setVisibility(View.VISIBLE);
                    areaEditText.setVisibility(View.VISIBLE);
                    taskEditText.setVisibility(View.VISIBLE);
                    reportEditText.setVisibility(View.VISIBLE);
                    dateEditText.setVisibility(View.VISIBLE);
                    // Re-evaluates the save button now that the loaded content may make saving
                    // possible. The spinner is hidden just below in any case.
                    changeSendButtonEnabledClosure.execute();
                    addAttachmentLayout.setVisibility(View.VISIBLE);
                    loadingProgressFrame.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * Passes the flag straight to setAttachCountDrawableColor: true gives the accent color and
     * false gives the resource color.
     */
    private ExecuteWithParamOnViewClosure<Boolean> changeAttachCountDrawableColorClosure
            = new ExecuteWithParamOnViewClosure<Boolean>() {
        @Override
        public void execute(@Nullable final Boolean setAccentColor) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setAttachCountDrawableColor(setAccentColor);
                }
            });
        }
    };

    private ExecuteOnViewClosure dismissClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideKeyboard();
                    // The keyboard is hidden before dismissing so that it does not stay up after
                    // the screen is gone.
                    dismiss();
                }
            });
        }
    };

    private ExecuteOnViewClosure hideKeyboardClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideKeyboard();
                }
            });
        }
    };

    /**
     * Recomputes the save state on the UI thread. It is called by the actor, after a date is
     * chosen and after the content loads.
     */
    private ExecuteOnViewClosure changeSendButtonEnabledClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // While a save is still running the spinner is kept visible. It is removed
                    // only once the actor reports the save is no longer active.
                    if (!navigationActor.isSavePostActive()
                            && loadingProgressFrame.getVisibility() == View.VISIBLE)
                        loadingProgressFrame.setVisibility(View.GONE);
                    if (menu != null) {
                        buttonItem.setEnabled(
                                isAdded() && navigationActor.savePostAvailable());
                        Drawable submitButtonIcon = buttonItem.getIcon();
                        if (submitButtonIcon != null) {
                            submitButtonIcon.mutate();
                            // Drawable alpha ranges from 0 to 255, so 255 shows the icon fully
                            // opaque, while 97 dims it to about 38% (97/255 ≈ 0.38) when saving is
                            // unavailable.
                            submitButtonIcon.setAlpha(
                                    isAdded() && navigationActor.savePostAvailable()
                                            ? 255
                                            : 97);
                        }
                    }
                }
            });
        }
    };

    private ExecuteOnViewClosure clearPreviewAttachClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removes every attachment preview view currently in the container.
                    attachPreviewContainer.removeAllViews();
                }
            });
        }
    };

    private ExecuteOnViewClosure onCollectionLoadedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            // setPageContent is run through the executor with the actor passed in, off the UI
            // thread. setPageContent posts its own view changes back to the UI thread.
            ThreadExecutorManager
                    .getInstance()
                    .submitBackgroundThread(navigationActor, new Runnable() {
                        @Override
                        public void run() {
                            setPageContent();
                        }
                    });
        }
    };

    /**
     * Each call inflates one preview item, binds the given item to it and appends it at the end of
     * the row.
     */
    private ExecuteWithParamOnViewClosure addPreviewAttachClosure
            = new ExecuteWithParamOnViewClosure<AttachmentPreviewItem>() {
        @Override
        public void execute(@Nullable final AttachmentPreviewItem param) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewDataBinding itemBinding = DataBindingUtil.inflate(
                            getActivity().getLayoutInflater(),
                            R.layout.partial_attachment_preview_item,
                            attachPreviewContainer,
                            false);
                    itemBinding.setVariable(BR.attachmentPreviewItem, param);
                    itemBinding.executePendingBindings();
                    final View attachPreviewView = itemBinding.getRoot();
                    attachPreviewContainer.addView(attachPreviewView);
                    // Scrolling waits for the next layout pass so that the scroll view knows the
                    // new width. It then jumps to the right end, where the newest preview sits.
                    // The listener removes itself, so it runs once per added item.
                    attachPreviewView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    scrollAttachPreviewContainer.fullScroll(View.FOCUS_RIGHT);
                                    attachPreviewView.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                }
                            }
                    );
                }
            });
        }
    };



    //пикер даты
    private void showDatePicker() {
        // Gives no day or month override. A yearToShow left by onConfigurationChanged would still
        // apply.
        showDatePicker(null, null);
    }
    private void showDatePicker(Integer dayToShow, Integer monthToShow) {
        // Returns without doing anything while a dialog is showing, which is why
        // onConfigurationChanged dismisses the open one before calling here.
        if (datePickerDialog != null && datePickerDialog.isShowing())
            return;
        GarnetecLogger.logInfo("NGPA", "Open DatePicker");
        final TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // The initial selection uses UTC, the same zone the chosen date is stored in (see
        // onDateSet).
        Calendar calendar = Calendar.getInstance(timeZone);
        // The initial selection is the actor's date, or the current time if it has none, and is
        // then overridden by any carried-over values. For example, with an actor date in month 3
        // and a picker rotated while showing day 20 of month 4, the new dialog opens on day 20 of
        // month 4.
        if (navigationActor.getDate() != null)
            calendar.setTime(navigationActor.getDate());
        // Year, then month, then day. All come from the picker that was open before rotation.
        if (yearToShow != null)
            calendar.set(Calendar.YEAR, yearToShow);
        // Cleared every time, so a carried-over year never reaches a later, unrelated opening.
        yearToShow = null;
        if (monthToShow != null)
            calendar.set(Calendar.MONTH, monthToShow);
        if (dayToShow != null)
            calendar.set(Calendar.DAY_OF_MONTH, dayToShow);

        datePickerDialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // A fresh UTC calendar set to the chosen day at 00:00:00.000 UTC, so the
                        // stored Date is the same instant whatever the device zone is.
                        Calendar calendar = Calendar.getInstance(timeZone);
                        calendar.set(year, month, dayOfMonth);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);

                        navigationActor.setDate(calendar.getTime());
                        // The field shows the actor's formatted string rather than formatting the
                        // date here, so the display follows the actor's format.
                        dateEditText.setText(navigationActor.getDateString());
                        changeSendButtonEnabledClosure.execute();
                        // Dropping the reference lets the next click or focus build a new dialog.
                        datePickerDialog = null;
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // The bounds use a local-zone calendar. Calendar months are zero-based, so 6
        // and 5 are the seventh and sixth months.
        calendar = Calendar.getInstance(TimeZone.getDefault());
        // The lower bound is the first instant of the minimum day in the device's default zone.
        calendar.set(2019, 6, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // setMinDate takes epoch milliseconds, hence getTime() on the Date.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTime().getTime());
        calendar.set(2020, 5, 30);
        // The upper bound is set to the last millisecond of the maximum day, so that whole day
        // stays selectable.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTime().getTime());
        // Any open keyboard is closed before the dialog appears over the form.
        hideKeyboard();
        datePickerDialog.show();
    }
}
