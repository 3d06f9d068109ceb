/*
 * Runs a feedback form screen, from filling the fields to sending the feedback and showing the
 * result. On creation it inflates the form, fills labels, hints and colors from the navigation
 * actor, registers two closures on the actor and asks it to load the form fields. When the load
 * closure fires, the name and email fields are prefilled from the user profile. Tapping the
 * toolbar submit item validates the fields, hides the item and shows a progress frame while the
 * actor saves. The save closure then either restores the item or replaces the form with a success
 * panel whose send-again button reloads the form. Both closures re-post their work to the UI
 * thread, and the menu captured in onCreateOptionsMenu is reused by the save and send-again paths.
 */
package com.garnetec.core.mvna.actorviews;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.FeedbackFormActor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Bound to a FeedbackFormActor through the base class's navigationActor field, which supplies
 * texts, colors, the required-field collection and the user profile, and performs the load and
 * save.
 */
public class FeedbackFormActorView extends BaseNavigationActorView<FeedbackFormActor> {

    /**
     * Captured when the options menu is created; onDataSavedClosure and the send-again handler
     * call findItem on it, so they rely on the menu having been created before they run.
     */
    private Menu optionsMenu;
    private FrameLayout feedbackFormHeader;
    private TextView feedbackFormHeaderTitle;
    private LinearLayout feedbackFormFieldsLayout;

    private TextView lastNameTitle;
    private TextView firstNameTitle;
    private TextView emailTitle;
    private TextView messageTitle;
    private EditText lastNameEditText;
    private EditText firstNameEditText;
    private EditText emailEditText;
    private EditText messageEditText;
    private TextView lastNameError;
    private TextView firstNameError;
    private TextView emailError;
    private TextView messageError;
    /**
     * Three colors come from resources and the accent color from the actor. All are resolved in
     * getUiVariables, so setUiValues and the focus handlers must run after it.
     */
    private int defaultTitleColor;
    private int defaultHighlightColor;
    private int accentColor;
    private int errorColor;

    /**
     * Success panel shown in place of the header and the fields once the actor reports a saved
     * feedback.
     */
    private FrameLayout feedbackSendedFrame;
    private ImageView feedbackSendedImage;
    private TextView feedbackSendAgainButton;
    private TextView feedbackSendedText;

    /**
     * Set inside the runnable that shows the dialog; the dialog's close button dismisses through
     * this field.
     */
    private Dialog errorDialog;
    /**
     * Keys looked up in the actor's required-field collection; the submitted map writes the same
     * three strings out literally.
     */
    private static String FIELD_EMAIL_NAME_KEY = "email";
    private static String FIELD_FIRST_NAME_KEY = "firstName";
    private static String FIELD_LAST_NAME_KEY = "lastName";

    /**
     * Keys passed to the actor's localized-string lookups, sometimes as pairs, such as FieldTitle
     * with LastName for the last-name label.
     */
    public static final String LOCALIZATION_ALERT_KEY = "Alert";
    public static final String LOCALIZATION_FIRST_NAME_KEY = "FirstName";
    public static final String LOCALIZATION_LAST_NAME_KEY = "LastName";
    public static final String LOCALIZATION_EMAIL_KEY = "Email";
    public static final String LOCALIZATION_REQUIRED_FIELD_ERROR_KEY = "RequiredFieldErrorMessage";
    public static final String LOCALIZATION_FIELD_ERROR_MESSAGE_KEY = "FieldErrorMessage";
    public static final String LOCALIZATION_EMAIL_FORMAT_ERROR_KEY = "EmailFormatError";
    public static final String LOCALIZATION_FIELD_TITLE_KEY = "FieldTitle";
    public static final String LOCALIZATION_SEND_ANOTHER_BUTTON_KEY = "SendAnotherButton";
    public static final String LOCALIZATION_SEND_ANOTHER_BUTTON_TITLE_KEY = "Title";
    public static final String LOCALIZATION_CLOSE_BUTTON_KEY = "CloseButton";
    public static final String LOCALIZATION_SUCCESSFUL_SEND_MESSAGE_KEY = "SuccessfullySentMessage";

    @Nullable
    @Override
    protected String getToolbarTitle(){
        // Taken straight from the actor and may be null; getScreenTitle adds the fallback.
        return navigationActor.getTitle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        // setUiValues reads the views and colors fetched by getUiVariables, so that call must come
        // first. The closures are registered before loadFormFields so the actor already holds the
        // load closure when it reports back.
        View view = inflater.inflate(R.layout.fragment_feedback_actor, container, false);
        // When the actor does not declare an options menu itself, the submit menu is requested
        // only while the screen is visible to the user.
        if(!navigationActor.isHasOptionsMenu()){
            setHasOptionsMenu(isVisibleToUser());
        }
        getUiVariables(view);
        setUiValues();
        setNavigationActorClosures();
        setUiEventHandlers();
        setToolbar();
        navigationActor.loadFormFields();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Title is applied after the base class has finished its own view setup.
        setToolbarTitle();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Open-screen analytics is sent from three entry points: on resume, when the fragment is
        // un-hidden, and when the visible hint turns true.
        analyticsSendOpenScreen();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if(!hidden){
            analyticsSendOpenScreen();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible)
    {
        super.setUserVisibleHint(visible);
        if(visible){
            analyticsSendOpenScreen();
        }
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        // Falls back to "-" when the actor title is null or empty, so the @Nonnull contract holds.
        return navigationActor.getTitle() != null && !navigationActor.getTitle().isEmpty() ? navigationActor.getTitle() : "-";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_feedback_form, menu);
        if (menu != null) {
            // mutate() gives this menu icon its own drawable state, so the panel-foreground tint
            // does not carry over to other uses of the same drawable resource.
            Drawable icon = menu.findItem(R.id.menu_submit_feedback).getIcon();
            if (icon != null){
                icon.mutate();
                icon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }
        }
        // Kept so the submit item can be shown again after a failed save or a send-again tap.
        optionsMenu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // A null map means validation failed: the item stays visible and nothing is sent.
        // Otherwise the item is hidden and progress shown until onDataSavedClosure runs. The event
        // is consumed in both cases.
        if (id == R.id.menu_submit_feedback) {
            hideKeyboard();

            Map<String, String> feedbackValues = prepareFeedbackSave();
            if (feedbackValues != null) {
                item.setVisible(false);
                loadingProgressFrame.setVisibility(View.VISIBLE);
                navigationActor.saveFeedback(feedbackValues);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setToolbar(){
        super.setToolbar();
        // Hides the current toolbar's shadow, then shows the shadow view returned by
        // getToolbarShadow.
        hideCurrentToolbarShadow();
        getToolbarShadow().setVisibility(View.VISIBLE);
    }

    @Override
    protected void getUiVariables(@Nonnull View view){
        super.getUiVariables(view);
        feedbackFormHeader = (FrameLayout) view.findViewById(R.id.frame_feedback_header);
        feedbackFormHeaderTitle = (TextView) view.findViewById(R.id.text_feedback_header_title);
        feedbackFormFieldsLayout = (LinearLayout) view.findViewById(R.id.linear_feedback_form_fields);

        lastNameTitle = (TextView) view.findViewById(R.id.text_feedback_form_last_name_title);
        firstNameTitle = (TextView) view.findViewById(R.id.text_feedback_form_first_name_title);
        emailTitle = (TextView) view.findViewById(R.id.text_feedback_form_email_title);
        messageTitle = (TextView) view.findViewById(R.id.text_feedback_form_message_title);
        lastNameEditText = (EditText) view.findViewById(R.id.text_feedback_form_last_name_value);
        firstNameEditText = (EditText) view.findViewById(R.id.text_feedback_form_first_name_value);
        emailEditText = (EditText) view.findViewById(R.id.text_feedback_form_email_value);
        messageEditText = (EditText) view.findViewById(R.id.text_feedback_form_message_value);
        lastNameError = (TextView) view.findViewById(R.id.text_feedback_form_last_name_error);
        firstNameError = (TextView) view.findViewById(R.id.text_feedback_form_first_name_error);
        emailError = (TextView) view.findViewById(R.id.text_feedback_form_email_error);
        messageError = (TextView) view.findViewById(R.id.text_feedback_form_message_error);

        feedbackSendedFrame = (FrameLayout) view.findViewById(R.id.frame_feedback_sended);
        feedbackSendedImage = (ImageView) view.findViewById(R.id.image_feedback_sended);
        feedbackSendAgainButton = (TextView) view.findViewById(R.id.text_feedback_send_again);
        feedbackSendedText = (TextView) view.findViewById(R.id.text_feedback_sended);

        // Colors are resolved here once and reused by validation, setUiValues and the focus
        // handlers.
        defaultTitleColor = ResourcesCompat.getColor(getResources(), R.color.ffa_field_title_color, null);
        defaultHighlightColor = ResourcesCompat.getColor(getResources(), R.color.ffa_field_highlight_color, null);
        accentColor = navigationActor.getAccentColor();
        errorColor = ResourcesCompat.getColor(getResources(), R.color.ffa_field_error_color, null);

        // Success image and send-again button take the actor's accent color once at setup.
        feedbackSendedImage.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        feedbackSendAgainButton.setTextColor(accentColor);
    }

    @Nullable
    private Map<String, String> prepareFeedbackSave() {
        boolean firstNameValid = true;
        boolean lastNameValid = true;
        boolean emailValid = true;
        boolean messageValid = true;
        boolean showError = false;
        // Read once from the actor; together with the fields' enabled state it decides whether
        // name and email are checked.
        boolean editable = navigationActor.isContactEditable();
        final String feedbackMessage = messageEditText.getText().toString();
        final String firstName = firstNameEditText.getText().toString();
        final String lastName = lastNameEditText.getText().toString();
        final String email = emailEditText.getText().toString();

        // An anonymous HashMap subclass filled in its initializer; it is built before validation
        // and returned as is when every check passes.
        Map<String, String> feedbackValues = new HashMap<String, String>() {{
            put("firstName", firstName);
            put("lastName", lastName);
            put("email", email);
            put("message", feedbackMessage);
        }};
        // When contacts are not editable and no contact field was re-enabled, the name and email
        // fields are not checked at all. Their current text, usually prefilled from the profile,
        // is still sent in the map.
        if(editable || firstNameEditText.isEnabled() || lastNameEditText.isEnabled() || emailEditText.isEnabled()){
            // An empty field that is not in the required set matches neither branch, so its
            // underline, title color and error text are left as they were.
            if (navigationActor.getRequiredFields().contains(FIELD_FIRST_NAME_KEY) && firstName.isEmpty()) {
                firstNameEditText.setBackground(createEditTextHighlightBackground(errorColor, getResources().getDimensionPixelSize(R.dimen.ffa_field_title_highlight_height)));
                firstNameError.setVisibility(View.VISIBLE);
                firstNameError.setText(navigationActor.getActorLocalizedString(LOCALIZATION_REQUIRED_FIELD_ERROR_KEY));
                firstNameTitle.setTextColor(errorColor);
                firstNameValid = false;
                showError = true;
            }
            else if(!firstName.isEmpty()) {
                firstNameEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor, getResources().getDimensionPixelSize(R.dimen.ffa_field_title_highlight_height)));
                firstNameError.setVisibility(View.GONE);
                firstNameTitle.setTextColor(defaultTitleColor);
            }

            if (navigationActor.getRequiredFields().contains(FIELD_LAST_NAME_KEY) && lastName.isEmpty()) {
                lastNameEditText.setBackground(createEditTextHighlightBackground(errorColor, getResources().getDimensionPixelSize(R.dimen.ffa_field_title_highlight_height)));
                lastNameError.setVisibility(View.VISIBLE);
                lastNameError.setText(navigationActor.getActorLocalizedString(LOCALIZATION_REQUIRED_FIELD_ERROR_KEY));
                lastNameTitle.setTextColor(errorColor);
                lastNameValid = false;
                showError = true;
            }
            else if(!lastName.isEmpty()) {
                lastNameEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor, getResources().getDimensionPixelSize(R.dimen.ffa_field_title_highlight_height)));
                lastNameError.setVisibility(View.GONE);
                lastNameTitle.setTextColor(defaultTitleColor);
            }

            if (navigationActor.getRequiredFields().contains(FIELD_EMAIL_NAME_KEY) && email.isEmpty()) {
                emailEditText.setBackground(createEditTextHighlightBackground(errorColor, getResources().getDimensionPixelSize(R.dimen.ffa_field_title_highlight_height)));
                emailError.setVisibility(View.VISIBLE);
                emailError.setText(navigationActor.getActorLocalizedString(LOCALIZATION_REQUIRED_FIELD_ERROR_KEY));
                emailTitle.setTextColor(errorColor);
                emailValid = false;
                showError = true;
            }
            else if(!email.isEmpty()) {
                if (!(email.matches("^[^@]+@[^@]+\\.[^@]+"))) {
                    emailEditText.setBackground(createEditTextHighlightBackground(errorColor, getResources().getDimensionPixelSize(R.dimen.ffa_field_title_highlight_height)));
                    emailError.setVisibility(View.VISIBLE);
                    emailError.setText(navigationActor.getActorLocalizedString(LOCALIZATION_EMAIL_FORMAT_ERROR_KEY));
                    emailTitle.setTextColor(errorColor);
                    emailValid = false;
                }
                else {
                    emailError.setVisibility(View.GONE);
                    emailEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor, getResources().getDimensionPixelSize(R.dimen.ffa_field_title_highlight_height)));
                    emailTitle.setTextColor(defaultTitleColor);
                }
            }
        }
        // The message is checked whatever the editability or required set say: an empty message
        // always fails.
        if (feedbackMessage.isEmpty()) {
            messageEditText.setBackground(createEditTextHighlightBackground(errorColor, getResources().getDimensionPixelSize(R.dimen.ffa_field_title_highlight_height)));
            messageError.setVisibility(View.VISIBLE);
            messageError.setText(navigationActor.getActorLocalizedString(LOCALIZATION_REQUIRED_FIELD_ERROR_KEY));
            messageTitle.setTextColor(errorColor);
            messageValid = false;
            showError = true;
        }
        else {
            messageEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor, getResources().getDimensionPixelSize(R.dimen.ffa_field_title_highlight_height)));
            messageError.setVisibility(View.GONE);
            messageTitle.setTextColor(defaultTitleColor);
        }

        // Flags start as true, so fields skipped above count as valid.
        if (messageValid && firstNameValid && lastNameValid && emailValid) {
            return feedbackValues;
        }

        if (showError) {
            showError(navigationActor.getActorLocalizedString(LOCALIZATION_FIELD_ERROR_MESSAGE_KEY));
        }
        return null;
    }

    /**
     * Builds a dialog from a custom layout holding the message and a close button tinted with the
     * accent color. The layout is inflated with a null parent because the dialog supplies its own.
     */
    private void showError(String message) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") View errorDialogView = layoutInflater.inflate(R.layout.dialog_feedback_form_error, null);

        final AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(getContext());

        TextView errorText = (TextView) errorDialogView.findViewById(R.id.text_feedback_error_dialog_message);
        TextView errorButton = (TextView) errorDialogView.findViewById(R.id.text_feedback_error_dialog_button);
        errorButton.setTextColor(accentColor);
        // Close label comes from the core strings, group Alert, key CloseButton, rather than the
        // actor's own strings.
        errorButton.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY));

        errorText.setText(message);

        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
            }
        });

        errorDialogBuilder.setView(errorDialogView);
        // show() creates and shows the dialog and returns it; storing it in errorDialog lets the
        // close listener dismiss this instance.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                errorDialogBuilder.create();
                errorDialog = errorDialogBuilder.show();
            }
        });
    }

    /**
     * Applies static texts and colors before any data is loaded; the contact fields start enabled
     * or read-only according to isContactEditable.
     */
    private void setUiValues() {
        feedbackSendAgainButton.setText(navigationActor.getActorLocalizedString(LOCALIZATION_SEND_ANOTHER_BUTTON_KEY, LOCALIZATION_SEND_ANOTHER_BUTTON_TITLE_KEY));
        feedbackSendedText.setText(navigationActor.getActorLocalizedString(LOCALIZATION_SUCCESSFUL_SEND_MESSAGE_KEY));
        feedbackFormHeader.setBackgroundColor(navigationActor.getPanelBackgroundColor());
        feedbackFormHeader.setVisibility(View.VISIBLE);
        // Header title is shown only for non-empty form text; the colored header frame is shown
        // either way.
        if(navigationActor.getFormText() != null && !navigationActor.getFormText().isEmpty()) {
            feedbackFormHeaderTitle.setText(navigationActor.getFormText());
            feedbackFormHeaderTitle.setTextColor(navigationActor.getPanelForegroundColor());
            feedbackFormHeaderTitle.setVisibility(View.VISIBLE);
        }
        else {
            feedbackFormHeaderTitle.setVisibility(View.GONE);
        }
        lastNameTitle.setText(navigationActor.getActorLocalizedString(LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_LAST_NAME_KEY));
        lastNameEditText.setHint(navigationActor.getActorLocalizedString(LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_LAST_NAME_KEY));
        lastNameEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor, getResources().getDimensionPixelSize(R.dimen.ffa_field_title_highlight_height)));
        setEditTextColors(lastNameEditText, accentColor);
        firstNameTitle.setText(navigationActor.getActorLocalizedString(LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_FIRST_NAME_KEY));
        firstNameEditText.setHint(navigationActor.getActorLocalizedString(LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_FIRST_NAME_KEY));
        firstNameEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor, getResources().getDimensionPixelSize(R.dimen.ffa_field_title_highlight_height)));
        setEditTextColors(firstNameEditText, accentColor);
        emailTitle.setText(navigationActor.getActorLocalizedString(LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_EMAIL_KEY));
        emailEditText.setHint(navigationActor.getActorLocalizedString(LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_EMAIL_KEY));
        emailEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor, getResources().getDimensionPixelSize(R.dimen.ffa_field_title_highlight_height)));
        setEditTextColors(emailEditText, accentColor);
        // Message label and hint come from the actor's message-field title, not from the
        // localization keys used for the contact fields.
        messageTitle.setText(navigationActor.getMessageFieldTitle());
        messageEditText.setHint(navigationActor.getMessageFieldTitle());
        messageEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor, getResources().getDimensionPixelSize(R.dimen.ffa_field_title_highlight_height)));
        setEditTextColors(messageEditText, accentColor);
        // The enabled state set here is what prepareFeedbackSave checks later; setLoadedUiValues
        // may re-enable a required field that has no profile value.
        if(navigationActor.isContactEditable()) {
            lastNameEditText.setEnabled(true);
            lastNameEditText.setFocusable(true);
            lastNameEditText.setFocusableInTouchMode(true);
            firstNameEditText.setEnabled(true);
            firstNameEditText.setFocusable(true);
            firstNameEditText.setFocusableInTouchMode(true);
            emailEditText.setEnabled(true);
            emailEditText.setFocusable(true);
            emailEditText.setFocusableInTouchMode(true);
        }
        else {
            lastNameEditText.setEnabled(false);
            lastNameEditText.setFocusable(false);
            lastNameEditText.setFocusableInTouchMode(false);
            firstNameEditText.setEnabled(false);
            firstNameEditText.setFocusable(false);
            firstNameEditText.setFocusableInTouchMode(false);
            emailEditText.setEnabled(false);
            emailEditText.setFocusable(false);
            emailEditText.setFocusableInTouchMode(false);
        }
    }

    @Override
    protected void removeNavigationActorClosures(){
        // Unregisters both closures from the actor, undoing setNavigationActorClosures.
        navigationActor.setOnDataLoadedClosure(null);
        navigationActor.setOnDataSavedClosure(null);
    }

    @Override
    protected void setNavigationActorClosures(){
        navigationActor.setOnDataLoadedClosure(onDataLoadedClosure);
        navigationActor.setOnDataSavedClosure(onDataSavedClosure);
    }

    /**
     * Runs the profile prefill, then reveals the fields and hides the progress frame, all posted
     * to the UI thread. The send-again path relies on this to show the form again.
     */
    private ExecuteOnViewClosure onDataLoadedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setLoadedUiValues();
                    feedbackFormFieldsLayout.setVisibility(View.VISIBLE);
                    loadingProgressFrame.setVisibility(View.GONE);
                }
            });
        }
    };

    /**
     * For each contact field, a profile value that is non-null, non-empty and not the literal text
     * "null" is written into the field and its title shown. Otherwise a required field is enabled
     * so the user can type it. Example: contacts not editable, email required, profile email
     * "null": the email field is enabled, so prepareFeedbackSave validates it because
     * emailEditText.isEnabled() is true.
     */
    private void setLoadedUiValues() {
        UserProfileItem profileItem = navigationActor.getUserProfileItem();

        // A prefilled field keeps the enabled state from setUiValues, so with non-editable
        // contacts it stays read-only.
        if (profileItem != null && profileItem.getLastName() != null && !profileItem.getLastName().isEmpty() && !profileItem.getLastName().equals("null")) {
            lastNameEditText.setText(navigationActor.getUserProfileItem().getLastName());
            lastNameTitle.setVisibility(View.VISIBLE);
        }
        else if (navigationActor.getRequiredFields().contains(FIELD_LAST_NAME_KEY)) {
            {
                lastNameEditText.setEnabled(true);
                lastNameEditText.setFocusable(true);
                lastNameEditText.setFocusableInTouchMode(true);
            }
        }

        if (profileItem != null && profileItem.getFirstName() != null && !profileItem.getFirstName().isEmpty() && !profileItem.getFirstName().equals("null")) {
            firstNameEditText.setText(navigationActor.getUserProfileItem().getFirstName());
            firstNameTitle.setVisibility(View.VISIBLE);
        }
        else if (navigationActor.getRequiredFields().contains(FIELD_FIRST_NAME_KEY)) {
            {
                firstNameEditText.setEnabled(true);
                firstNameEditText.setFocusable(true);
                firstNameEditText.setFocusableInTouchMode(true);
            }
        }

        if (profileItem != null && profileItem.getEmail() != null && !profileItem.getEmail().isEmpty() && !profileItem.getEmail().equals("null")) {
            emailEditText.setText(navigationActor.getUserProfileItem().getEmail());
            emailTitle.setVisibility(View.VISIBLE);
        }
        else if (navigationActor.getRequiredFields().contains(FIELD_EMAIL_NAME_KEY)) {
            {
                emailEditText.setEnabled(true);
                emailEditText.setFocusable(true);
                emailEditText.setFocusableInTouchMode(true);
            }
        }
    }

    /**
     * On false the submit item is shown again and the form keeps what was typed, so the user can
     * retry. On true the header and fields are hidden and the success panel is shown. The progress
     * frame is hidden in both cases.
     */
    private ExecuteWithParamOnViewClosure<Boolean> onDataSavedClosure = new ExecuteWithParamOnViewClosure<Boolean>() {
        @Override
        public void execute(@Nonnull final Boolean feedbackSaved) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!feedbackSaved) {
                        optionsMenu.findItem(R.id.menu_submit_feedback).setVisible(true);
                    } else {
                        feedbackFormHeader.setVisibility(View.GONE);
                        feedbackFormFieldsLayout.setVisibility(View.GONE);
                        feedbackSendedFrame.setVisibility(View.VISIBLE);
                    }
                    loadingProgressFrame.setVisibility(View.GONE);
                }
            });
        }
    };

    /**
     * Gives each field a floating-label behaviour. Focus clears the hint, shows the title and
     * colors title and underline with the accent color. Losing focus with empty text hides the
     * title and restores the hint, and always resets title and underline to the default colors. A
     * visible error text is left in place.
     */
    private void setUiEventHandlers(){
        lastNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastNameEditText.setHint(null);
                    lastNameEditText.setBackground(createEditTextHighlightBackground(accentColor, getResources().getDimensionPixelSize(R.dimen.ffa_field_title_highlight_height)));
                    lastNameTitle.setTextColor(accentColor);
                    lastNameTitle.setVisibility(View.VISIBLE);
                }
                else {
                    if(lastNameEditText.getText().toString().isEmpty()) {
                        lastNameTitle.setVisibility(View.GONE);
                        lastNameEditText.setHint(navigationActor.getActorLocalizedString(LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_LAST_NAME_KEY));
                    }
                    lastNameTitle.setTextColor(defaultTitleColor);
                    lastNameEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor, getResources().getDimensionPixelSize(R.dimen.ffa_field_title_highlight_height)));
                }
            }
        });

        firstNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    firstNameEditText.setHint(null);
                    firstNameEditText.setBackground(createEditTextHighlightBackground(accentColor, getResources().getDimensionPixelSize(R.dimen.ffa_field_title_highlight_height)));
                    firstNameTitle.setTextColor(accentColor);
                    firstNameTitle.setVisibility(View.VISIBLE);
                }
                else {
                    if(firstNameEditText.getText().toString().isEmpty()) {
                        firstNameTitle.setVisibility(View.GONE);
                        firstNameEditText.setHint(navigationActor.getActorLocalizedString(LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_FIRST_NAME_KEY));
                    }
                    firstNameTitle.setTextColor(defaultTitleColor);
                    firstNameEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor, getResources().getDimensionPixelSize(R.dimen.ffa_field_title_highlight_height)));
                }
            }
        });

        emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emailEditText.setHint(null);
                    emailEditText.setBackground(createEditTextHighlightBackground(accentColor, getResources().getDimensionPixelSize(R.dimen.ffa_field_title_highlight_height)));
                    emailTitle.setTextColor(accentColor);
                    emailTitle.setVisibility(View.VISIBLE);
                }
                else {
                    if(emailEditText.getText().toString().isEmpty()) {
                        emailTitle.setVisibility(View.GONE);
                        emailEditText.setHint(navigationActor.getActorLocalizedString(LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_EMAIL_KEY));
                    }
                    emailTitle.setTextColor(defaultTitleColor);
                    emailEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor, getResources().getDimensionPixelSize(R.dimen.ffa_field_title_highlight_height)));
                }
            }
        });

        messageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    messageEditText.setHint(null);
                    messageEditText.setBackground(createEditTextHighlightBackground(accentColor, getResources().getDimensionPixelSize(R.dimen.ffa_field_title_highlight_height)));
                    messageTitle.setTextColor(accentColor);
                    messageTitle.setVisibility(View.VISIBLE);
                }
                else {
                    if(messageEditText.getText().toString().isEmpty()) {
                        messageTitle.setVisibility(View.GONE);
                        // The message hint is restored from the actor's message-field title,
                        // matching setUiValues.
                        messageEditText.setHint(navigationActor.getMessageFieldTitle());
                    }
                    messageTitle.setTextColor(defaultTitleColor);
                    messageEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor, getResources().getDimensionPixelSize(R.dimen.ffa_field_title_highlight_height)));
                }
            }
        });

        // Only the message is cleared; name and email keep their text. The fields layout stays
        // hidden behind the progress frame until loadFormFields triggers onDataLoadedClosure,
        // which shows it again.
        feedbackSendAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingProgressFrame.setVisibility(View.VISIBLE);
                        feedbackSendedFrame.setVisibility(View.GONE);
                        feedbackFormHeader.setVisibility(View.VISIBLE);
                        optionsMenu.findItem(R.id.menu_submit_feedback).setVisible(true);
                        messageEditText.setText(null);
                        messageEditText.requestFocus();
                        navigationActor.loadFormFields();
                    }
                });
            }
        });
    }
}
