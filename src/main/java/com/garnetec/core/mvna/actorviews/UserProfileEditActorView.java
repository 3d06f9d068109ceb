/*
 * Shows a user profile for editing, either as a dialog or as an embedded fragment, with a
 * UserProfileEditActor loading and saving the data. onCreateView looks up the views, registers two
 * closures on the actor and then calls loadData. When loading finishes, setUiValues runs on the UI
 * thread: it paints the header photo and adds one input row per visible field. The save item
 * collects the rows whose text differs from the actor's values and passes them to
 * saveFieldChanges. Tapping the photo, when it is editable, asks for storage and then camera
 * permission, picks an image, crops it and hands the bitmap to the actor.
 */
package com.garnetec.core.mvna.actorviews;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.garnetec.core.R;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.controls.imagecropper.CropImage;
import com.garnetec.core.controls.imagecropper.CropImageView;
import com.garnetec.core.controls.smartimagepicker.ImagePicker;
import com.garnetec.core.controls.smartimagepicker.OnImagePickedListener;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.base.BaseDialogModeActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.UserProfileEditActor;
import com.garnetec.core.mvna.navigationactors.dto.UserProfileActorObjects;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.facebook.common.internal.Preconditions;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Typed to UserProfileEditActor, so navigationActor exposes the profile fields, the colors, the
 * editability and visibility checks, and the save operations used throughout.
 */
public class UserProfileEditActorView extends BaseDialogModeActorView<UserProfileEditActor> {

    /**
     * Key for the crop screen's button title. It is resolved through the actor's localized strings
     * in selectUserIcon, not through the core strings.
     */
    public static final String LOCALIZATION_CROP_BUTTON_TEXT_KEY = "CropButton";

    /**
     * Request codes passed to requestPermission, one for each of the two permission prompts
     * chained in selectUserIcon.
     */
    private static final int PERMISSION_STORAGE_REQUEST_CODE = 694;
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 696;
    /**
     * Core localization keys for the messages shown with the storage and camera permission
     * requests.
     */
    private static final String LOCALIZATION_WRITE_EXTERNAL_STORAGE_MESSAGE_KEY = "Attachments.WriteExternalStorage.Message";
    private static final String LOCALIZATION_CAMERA_MESSAGE_KEY = "Attachments.Camera.Message";

    /**
     * Width limit in pixels. A cropped bitmap wider than this is rescaled to a MAX_USER_PHOTO_SIZE
     * square in showCroppedUserIcon.
     */
    private static final int MAX_USER_PHOTO_SIZE = 500;

    private ImageView userProfileEditImage;
    private SimpleDraweeView userProfileImage;
    private LinearLayout userProfileFieldsLayout;
    private RelativeLayout userProfileImageLayout;
    private RelativeLayout userProfileHeaderLayout;
    private TextView userProfileTitle;
    private View progressView;
    /**
     * Field id of the profile photo. Its editability decides whether the photo is clickable and
     * whether the edit badge is shown.
     */
    private static final String FIELD_PHOTO_FILE_ID = "photoFileId";

    /**
     * Rebuilt from scratch on each save by prepareFieldsChanges, so it only ever holds the edits
     * of the latest save attempt.
     */
    private List<UserProfileActorObjects.ProfileField> changedProfileFields = new LinkedList<>();

    /**
     * Passed to the actor as its data-loaded callback. It posts setUiValues to the UI thread, so
     * the view work happens there whichever thread the actor calls from.
     */
    private ExecuteOnViewClosure onDataLoadedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setUiValues();
                }
            });
        }
    };

    /**
     * Passed to the actor as its data-saved callback. It does nothing once the fragment has no
     * activity. Otherwise it hides the progress view in both outcomes and dismisses only when the
     * save succeeded. dismissAllowingStateLoss lets the dismiss go through even after the state
     * has been saved.
     */
    private ExecuteWithParamOnViewClosure<Boolean> onDataSavedClosure = new ExecuteWithParamOnViewClosure<Boolean>() {
        @Override
        public void execute(@Nonnull final Boolean profileSaved) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setVisibility(View.GONE);
                        if (profileSaved) {
                            dismissAllowingStateLoss();
                        }
                    }
                });
            }
        }
    };

    /**
     * Not cancelable, so the back key and outside touches do not close it. It is closed by the
     * home item in dialog mode or by a successful save.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(false);
        setStyle(STYLE_NO_FRAME, R.style.GarnetecBaseTheme);
    }

    @Override
    protected String getToolbarTitle() {
        return "";
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        return "Редактирование профиля пользователя";
    }

    /**
     * Attaches the loaded and saved callbacks. removeNavigationActorClosures clears them, so the
     * actor stops calling into this view.
     */
    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setOnDataLoadedClosure(onDataLoadedClosure);
        navigationActor.setOnDataSavedClosure(onDataSavedClosure);
    }

    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setOnDataLoadedClosure(null);
        navigationActor.setOnDataSavedClosure(null);
    }

    /**
     * The order matters here. The views are looked up before the handlers and setUiValues touch
     * them, and the closures are registered before loadData so the loaded callback has a listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile_edit_actor, container, false);

        // Dialog mode means the fragment is shown as a dialog. It changes where the menu is
        // inflated and what the home item does.
        setIsDialogMode(getDialog() != null);

        getUiVariables(view);
        setUiEventHandlers();

        setNavigationActorClosures();

        setToolbar();

        navigationActor.loadData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The open-screen analytics event is sent on resume, when the fragment is unhidden and
        // when it becomes visible to the user.
        analyticsSendOpenScreen();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            analyticsSendOpenScreen();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            analyticsSendOpenScreen();
        }
    }

    /**
     * In dialog mode the menu goes into internalToolbar. The toolbar menu is cleared first so
     * items are not added twice, and clicks are forwarded to onOptionsItemSelected. Reassigning
     * menu makes the tinting below apply to the toolbar's menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (isDialogMode()) {
            if (internalToolbar.getMenu() != null) {
                internalToolbar.getMenu().clear();
            }
            internalToolbar.inflateMenu(R.menu.menu_user_profile_edit);

            internalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return onOptionsItemSelected(item);
                }
            });

            menu = internalToolbar.getMenu();
        } else {
            inflater.inflate(R.menu.menu_user_profile_edit, menu);
        }

        // Tints the icon of the first menu item with the panel foreground color. mutate() keeps
        // the color filter from changing other users of the same drawable.
        MenuItem item = menu.getItem(0);
        Drawable icon = item.getIcon();
        if (icon != null) {
            icon.mutate();
            icon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * A save request made while a save is already running is not handled here and goes to super.
     * The home item dismisses only in dialog mode.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_user_profile_save) {
            if (!navigationActor.isProfileSavingProcess()) {
                progressView.setVisibility(View.VISIBLE);

                prepareFieldsChanges();
                navigationActor.saveFieldChanges(changedProfileFields);
                return true;
            }
        } else if (itemId == android.R.id.home) {
            if (isDialogMode()) {
                this.dismiss();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancels a save that is still running whenever the dialog closes, so the actor does not
        // finish a save for a closed view.
        if (navigationActor.isProfileSavingProcess()) {
            navigationActor.cancelProfileSaveProcess();
        }

        super.onDismiss(dialog);
    }

    /**
     * Walks the field rows and reads each EditText's tag, which createFieldLayout sets to the
     * field id, then finds the actor field with that id. The text is passed through the field's
     * formatter if it has one and compared with the stored value. For example, stored "Ann" with
     * text "Ann" is skipped, while "Anna" is added. Rows without a matching field are ignored.
     * Hidden fields have no row, so they are never included.
     */
    private void prepareFieldsChanges() {
        changedProfileFields = new LinkedList<>();
        for (int i = 0; i < userProfileFieldsLayout.getChildCount(); i++) {
            View child = userProfileFieldsLayout.getChildAt(i);
            final EditText valueEditText = child.findViewById(R.id.text_user_profile_edit_field_value);

            if (valueEditText != null) {
                final String fieldId = (String) valueEditText.getTag();

                UserProfileActorObjects.ProfileField field = IterableUtils.find(navigationActor.getProfileFields(), new Predicate<UserProfileActorObjects.ProfileField>() {
                    @Override
                    public boolean evaluate(UserProfileActorObjects.ProfileField profileField) {
                        return profileField.getFieldId().equals(fieldId);
                    }
                });

                if (field != null) {
                    String fieldValueText;
                    if (field.getFieldValueFormatter() != null)
                        fieldValueText = field.getFieldValueFormatter().formatFieldValue(valueEditText.getText().toString());
                    else
                        fieldValueText = valueEditText.getText().toString();

                    // The comparison uses the formatted text, so input that formats to the stored
                    // value does not count as a change.
                    if (!field.getValue().equals(fieldValueText)) {

                        final String finalFieldValueText = fieldValueText;
                        // The change record is a new ProfileField that holds only the field id and
                        // the new value. Its value is set in an instance initializer.
                        UserProfileActorObjects.ProfileField changedField = new UserProfileActorObjects.ProfileField(fieldId) {{
                            setValue(finalFieldValueText);
                        }};
                        changedProfileFields.add(changedField);
                    }
                }
            }
        }
    }

    /**
     * Caches the header, photo, field container and progress views. It must run before
     * setUiEventHandlers and setUiValues.
     */
    @Override
    protected void getUiVariables(@Nonnull View fragmentView) {
        super.getUiVariables(fragmentView);

        userProfileImage = fragmentView.findViewById(R.id.image_user_profile_icon);
        userProfileEditImage = fragmentView.findViewById(R.id.image_user_profile_edit_icon);
        userProfileImageLayout = fragmentView.findViewById(R.id.relative_user_profile_icon);
        userProfileHeaderLayout = fragmentView.findViewById(R.id.relative_user_profile_header);
        userProfileTitle = fragmentView.findViewById(R.id.text_title_user_profile);
        userProfileFieldsLayout = fragmentView.findViewById(R.id.linear_user_profile_fields);
        progressView = fragmentView.findViewById(R.id.progress_user_profile_edit);
    }

    /**
     * The click handler is attached only when the photo field is editable. Otherwise tapping the
     * photo does nothing.
     */
    private void setUiEventHandlers() {
        if (navigationActor.fieldIsEditable(FIELD_PHOTO_FILE_ID)) {
            userProfileImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    selectUserIcon();
                }
            });
        }
    }

    /**
     * Requests the photo URI at the header icon width. With a photo, it is shown center-cropped
     * with a border. Without one, a camera icon is shown over an overlay-rounded, dimmed
     * background and the edit badge is hidden. Rows are then appended for the visible fields in
     * the actor's order, and the progress view is hidden.
     */
    private void setUiValues() {
        userProfileHeaderLayout.setBackgroundColor(navigationActor.getPanelBackgroundColor());

        int width = getView().getResources().getDimensionPixelSize(R.dimen.up_header_icon_width);

        Uri profilePhotoUri = UserProfileManager.getInstance().getCurrentUserProfilePhotoUri(width);

        if (profilePhotoUri != null) {
            userProfileImage.setImageURI(profilePhotoUri);
            userProfileImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            setUserIconParams();
        } else {
            userProfileImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER);
            userProfileImage.setActualImageResource(R.drawable.ic_photo_camera_white_48dp);

            // checkNotNull fails fast if the drawee hierarchy has no rounding params set, because
            // the camera icon needs them for the overlay color.
            RoundingParams cameraIconRoundingParams = Preconditions.checkNotNull(userProfileImage.getHierarchy().getRoundingParams());
            cameraIconRoundingParams.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR);
            cameraIconRoundingParams.setOverlayColor(navigationActor.getPanelBackgroundColor());
            userProfileImage.getHierarchy().setRoundingParams(cameraIconRoundingParams);
            // The background is the panel background passed through ColorUtils.manipulateColor
            // with a factor of 0.8.
            userProfileImage.setBackgroundColor(ColorUtils.manipulateColor(navigationActor.getPanelBackgroundColor(), 0.8f));
            userProfileImage.setAlpha(127);
            userProfileEditImage.setVisibility(View.GONE);
        }

        for (int i = 0; i < navigationActor.getProfileFields().size(); i++) {
            UserProfileActorObjects.ProfileField field = navigationActor.getProfileFields().get(i);
            if (navigationActor.fieldIsVisible(field.getFieldId())) {
                userProfileFieldsLayout.addView(createFieldLayout(field));
            }
        }

        setToolbarTitle();

        progressView.setVisibility(View.GONE);
    }

    /**
     * Gives the photo a 3-pixel border in the panel accent color. When the photo is editable, the
     * edit badge is shown with its icon tinted in the panel background color and its background in
     * the accent color. Otherwise the badge is hidden.
     */
    private void setUserIconParams() {
        userProfileImage.setAlpha(225);
        RoundingParams userIconRoundingParams = Preconditions.checkNotNull(userProfileImage.getHierarchy().getRoundingParams());
        userIconRoundingParams.setBorder(navigationActor.getPanelAccentColor(), 3);
        userProfileImage.getHierarchy().setRoundingParams(userIconRoundingParams);
        if (navigationActor.fieldIsEditable(FIELD_PHOTO_FILE_ID)) {
            userProfileEditImage.setVisibility(View.VISIBLE);
            userProfileEditImage.setColorFilter(navigationActor.getPanelBackgroundColor(), PorterDuff.Mode.SRC_IN);
            userProfileEditImage.getBackground().getCurrent().setColorFilter(navigationActor.getPanelAccentColor(), PorterDuff.Mode.SRC_IN);
        } else {
            userProfileEditImage.setVisibility(View.GONE);
        }
    }

    /**
     * The two activity-result handlers are registered with the lifecycle manager before
     * permissions are asked, so later picker and crop results reach this view. Storage permission
     * comes first, and only when it is granted is camera permission asked. The picker then opens
     * either way, with the camera option only if that second grant is true. If storage is denied,
     * nothing happens.
     */
    private void selectUserIcon() {
        final ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);

        final ImagePicker imagePicker = new ImagePicker(getActivity(), null, new OnImagePickedListener() {
            @Override
            public void onImagePicked(Uri imageUri) {
                // The picked image goes straight to the cropper, which is fixed to a 1:1 oval and
                // started from the activity. Its result therefore comes back through the crop
                // request code.
                CropImage
                        .activity(imageUri)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setCropMenuCropButtonTitle(navigationActor.getActorLocalizedString(LOCALIZATION_CROP_BUTTON_TEXT_KEY))
                        .setAspectRatio(1, 1)
                        .setFixAspectRatio(true)
                        .setActivityMenuIconColor(Color.WHITE)
                        .start(getActivity());
            }
        });

        // image picker request
        lifecycleManager.awaitActivityResult(ImagePicker.PICK_IMAGE_REQUEST_CODE, new ExecuteWithParamsOnViewClosure<Intent, Boolean>() {
            @Override
            public void execute(Intent data, Boolean resultOnFragment) {
                // Results flagged as not meant for this fragment are ignored. The picker is always
                // told RESULT_OK with the picker request code.
                if (resultOnFragment) {
                    imagePicker.handleActivityResult(Activity.RESULT_OK, ImagePicker.PICK_IMAGE_REQUEST_CODE, data);
                }
            }
        });
        // crop activity request
        lifecycleManager.awaitActivityResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, new ExecuteWithParamsOnViewClosure<Intent, Boolean>() {
            @Override
            public void execute(Intent data, Boolean resultOnFragment) {
                if (resultOnFragment) {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    // When no crop result can be read, the icon stays as it was. Otherwise the
                    // cropped image is shown fit-centered with the border and badge.
                    if (result != null) {
                        showCroppedUserIcon(result);
                        userProfileImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                        setUserIconParams();
                    }
                }
            }
        });

        lifecycleManager.requestPermission(LocalizationManager.getCoreLocalizedString(LOCALIZATION_WRITE_EXTERNAL_STORAGE_MESSAGE_KEY), Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_STORAGE_REQUEST_CODE, new ExecuteWithParamOnViewClosure<Boolean>() {
            @Override
            public void execute(Boolean granted) {
                if (granted != null && granted) {
                    lifecycleManager.requestPermission(LocalizationManager.getCoreLocalizedString(LOCALIZATION_CAMERA_MESSAGE_KEY), Manifest.permission.CAMERA, PERMISSION_CAMERA_REQUEST_CODE, new ExecuteWithParamOnViewClosure<Boolean>() {
                        @Override
                        public void execute(Boolean isCameraPermissionGranted) {
                            imagePicker.choosePicture(isCameraPermissionGranted != null ? isCameraPermissionGranted.booleanValue() : false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Uses the in-memory bitmap if the result has one, else decodes the file at the result URI's
     * path. Only the width is checked, which works because the crop is fixed to 1:1: a 1200×1200
     * crop becomes 500×500, while 400×400 is kept.
     */
    private void showCroppedUserIcon(CropImage.ActivityResult result) {
        Bitmap croppedUserIconBitmap = result.getBitmap() != null
                ? result.getBitmap()
                : BitmapFactory.decodeFile(result.getUri().getEncodedPath());

        if (croppedUserIconBitmap.getWidth() > MAX_USER_PHOTO_SIZE)
            croppedUserIconBitmap = Bitmap.createScaledBitmap(croppedUserIconBitmap, MAX_USER_PHOTO_SIZE, MAX_USER_PHOTO_SIZE, false);

        // The bitmap is set as the placeholder, the background and the actual image.
        // setImageURI("") replaces the earlier photo URI so those drawables show, and the bitmap
        // is then stored on the actor for saving.
        userProfileImage.getHierarchy().setPlaceholderImage(new BitmapDrawable(getResources(), croppedUserIconBitmap), ScalingUtils.ScaleType.FIT_CENTER);
        userProfileImage.getHierarchy().setBackgroundImage(new BitmapDrawable(getResources(), croppedUserIconBitmap));
        userProfileImage.setImageURI("");
        userProfileImage.getHierarchy().setImage(new BitmapDrawable(getResources(), croppedUserIconBitmap), 1f, true);

        navigationActor.setSavingUserIconBitmap(croppedUserIconBitmap);
    }

    /**
     * Inflates a row without attaching it, and the caller adds it. The title is invisible but
     * still takes space while the value is empty, and the hint shows it instead. The text listener
     * is added before setText, so it also sees the initial value. The tag holds the field id read
     * back by prepareFieldsChanges. The input type is applied only when the field has one.
     */
    @Nonnull
    private View createFieldLayout(@Nonnull UserProfileActorObjects.ProfileField profileField) {
        final int accentColor = navigationActor.getAccentColor();

        View fieldLayout = LayoutInflater.from(userProfileFieldsLayout.getContext()).inflate(R.layout.partial_user_profile_edit_field, userProfileFieldsLayout, false);

        final TextView fieldTitle = fieldLayout.findViewById(R.id.text_user_profile_edit_field_title);
        final EditText fieldValue = fieldLayout.findViewById(R.id.text_user_profile_edit_field_value);

        fieldTitle.setText(profileField.getTitle());
        if (profileField.getValue().isEmpty()) {
            fieldTitle.setVisibility(View.INVISIBLE);
        }
        if (profileField.getTextChangedListener() != null) {
            fieldValue.addTextChangedListener(profileField.getTextChangedListener());
        }
        fieldValue.setText(profileField.getValue());
        fieldValue.setHint(profileField.getTitle());
        fieldValue.setTag(profileField.getFieldId());

        if (profileField.getInputType() != null)
            fieldValue.setInputType(profileField.getInputType());

        // A read-only field is disabled and unfocusable and gets no focus listener.
        if (!navigationActor.fieldIsEditable(profileField.getFieldId())) {
            fieldValue.setFocusableInTouchMode(false);
            fieldValue.setFocusable(false);
            fieldValue.setEnabled(false);
        } else {
            // The views are found through the focused view's parent. Gaining focus clears the
            // hint, shows the title in the accent color and thickens the highlight in the accent
            // color. Losing focus restores the hint and hides the title only if the text is empty,
            // then resets the title color and the highlight height and color.
            fieldValue.setOnFocusChangeListener(
                    new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            ViewGroup fieldLayout = (ViewGroup) v.getParent();
                            TextView fieldTitle = fieldLayout.findViewById(R.id.text_user_profile_edit_field_title);
                            EditText fieldValue = fieldLayout.findViewById(R.id.text_user_profile_edit_field_value);
                            View fieldHighlight = fieldLayout.findViewById(R.id.text_user_profile_edit_field_highlight);

                            setEditTextColors(fieldValue, accentColor);

                            if (hasFocus) {
                                fieldValue.setHint(null);
                                fieldTitle.setVisibility(View.VISIBLE);
                                fieldTitle.setTextColor(accentColor);

                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fieldHighlight.getLayoutParams();
                                lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                lp.height = getResources().getDimensionPixelSize(R.dimen.upea_field_highlight_active_height);
                                fieldHighlight.setLayoutParams(lp);
                                fieldHighlight.setBackgroundColor(accentColor);
                            } else {
                                if (fieldValue.getText().toString().isEmpty()) {
                                    fieldTitle.setVisibility(View.INVISIBLE);
                                    fieldValue.setHint(fieldTitle.getText());
                                }
                                fieldTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.up_field_title_color));

                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fieldHighlight.getLayoutParams();
                                lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                lp.height = getResources().getDimensionPixelSize(R.dimen.upea_field_highlight_height);
                                fieldHighlight.setLayoutParams(lp);
                                fieldHighlight.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.up_field_highlight_color));
                            }
                        }
                    });
        }

        return fieldLayout;
    }
}
