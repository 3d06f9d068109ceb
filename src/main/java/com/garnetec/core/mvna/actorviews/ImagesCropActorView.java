/*
 * Presents a list of encoded images held by the navigation actor so the user can rotate and crop
 * them, one image per page in a swipeable pager with a horizontal thumbnail strip below. Both the
 * pager adapter and the thumbnail adapter read the list returned by the actor's getImagesFileBody.
 * The rotate and crop handlers replace entries in that list by index on a background thread, then
 * refresh the matching thumbnail on the UI thread. Entering crop mode animates the toolbar and the
 * thumbnail strip to zero height and swaps the rotate button for apply and cancel buttons; leaving
 * it runs the reverse. The apply menu item keeps the edited list, while the back key, the home
 * item and the toolbar navigation button replace it with an empty list before dismissing.
 */
package com.garnetec.core.mvna.actorviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garnetec.core.R;
import com.garnetec.core.controls.ControlSwipesViewPager;
import com.garnetec.core.controls.imagecropper.CropImageView;
import com.garnetec.core.mvna.actorviews.base.BaseDialogModeActorView;
import com.garnetec.core.mvna.navigationactors.ImagesCropActor;
import com.garnetec.core.utilities.ImageUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import javax.annotation.Nonnull;

public class ImagesCropActorView extends BaseDialogModeActorView<ImagesCropActor> {
    private static final String TAG = ImagesCropActorView.class.getSimpleName();

    /**
     * Length in milliseconds shared by every animator in the crop-mode show and hide sets.
     */
    public static final int ANIMATION_DURATION = 300;

    /**
     * Keys passed to the actor's getCoreLocalizedString to fetch the texts of the crop cancel and
     * apply buttons.
     */
    public static final String LOCALIZATION_CROP_CANCEL_BUTTON_KEY = "CancelButton";
    public static final String LOCALIZATION_CROP_DONE_BUTTON_KEY = "DoneButton";

    private CropImagesAdapter cropImagesAdapter;
    private ImagesPreviewAdapter imagesPreviewAdapter;

    /**
     * Holds the most recent show or hide animation set; showCropUi and hideCropUi both return
     * early while it is running, so taps during a transition are ignored.
     */
    private AnimatorSet cropUiAnimator;

    private int lastOrientation;

    private ControlSwipesViewPager pagerImagesView;
    private LinearLayout linearEditButtons;
    private ImageView rotateButton;
    private ImageView cropButton;
    private TextView cropCancelButton;
    private TextView cropApplyButton;
    private RecyclerView recyclerImagesPreview;

    @Override
    protected void removeNavigationActorClosures() {

    }

    @Override
    protected void setNavigationActorClosures() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_images_crop, container, false);

        // Dialog mode must be known before setUiEventHandlers runs, because the back-key listener
        // is installed only in dialog mode.
        setIsDialogMode(getDialog() != null);

        // Fields are looked up first because the event handlers and setUiVariables dereference
        // them.
        getUiVariables(view);
        setUiEventHandlers();
        setUiVariables();
        setToolbar();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle();
        hideKeyboard();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Menu optionsMenu;
        // In dialog mode the menu is inflated into the internal toolbar rather than the host menu,
        // and its item clicks are routed back to onOptionsItemSelected so both modes share one
        // handler.
        if (isDialogMode()) {
            if (internalToolbar.getMenu() != null) {
                // Clearing first keeps repeated calls from stacking duplicate items on the
                // toolbar.
                internalToolbar.getMenu().clear();
            }
            internalToolbar.inflateMenu(R.menu.menu_crop_images);
            internalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    return ImagesCropActorView.this.onOptionsItemSelected(menuItem);
                }
            });
            optionsMenu = internalToolbar.getMenu();
        } else {
            optionsMenu = menu;
        }

        MenuItem menuItem = optionsMenu.getItem(0);
        if (menuItem != null && menuItem.getIcon() != null) {
            // mutate gives this icon its own drawable state, so the color filter does not tint
            // other users of the same drawable resource.
            menuItem.getIcon().mutate();
            menuItem.getIcon().setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Apply closes without touching the list, so the actor keeps every rotation and crop made
        // so far.
        if (id == R.id.menu_crop_images_apply) {
            hideKeyboard();
            dismiss();
            return true;
        } else if (id == android.R.id.home && isDialogMode()) {
            hideKeyboard();
            // An empty list is how every cancel path in this view signals that the edits are
            // discarded.
            navigationActor.setImagesFileBody(new LinkedList<byte[]>());
            dismiss();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);

        pagerImagesView = view.findViewById(R.id.pager_images_view);
        linearEditButtons = view.findViewById(R.id.linear_edit_buttons);
        rotateButton = view.findViewById(R.id.image_rotate_button);
        cropButton = view.findViewById(R.id.image_crop_button);
        cropCancelButton = view.findViewById(R.id.text_crop_cancel_button);
        cropApplyButton = view.findViewById(R.id.text_crop_apply_button);
        recyclerImagesPreview = view.findViewById(R.id.recycler_images_preview);
    }

    private void setUiEventHandlers() {
        // The key listener needs a real dialog; outside dialog mode there is none to attach it to.
        if (isDialogMode() && getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        navigationActor.setImagesFileBody(new LinkedList<byte[]>());
                        dismiss();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

        pagerImagesView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Empty
            }

            @Override
            public void onPageSelected(int position) {
                // Forces getItemOffsets to run again for every thumbnail, which moves the
                // highlight stroke to the newly selected page.
                recyclerImagesPreview.invalidateItemDecorations();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Empty
            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled until the background work finishes, so a second tap cannot start an
                // overlapping rotation.
                rotateButton.setEnabled(false);
                loadingProgressFrame.setVisibility(View.VISIBLE);

                // Position and view are captured on the UI thread before the work is submitted, so
                // switching pages meanwhile still updates the image that was tapped.
                final int currentItemImagePosition = pagerImagesView.getCurrentItem();
                final CropImageView currentImageView = (CropImageView) pagerImagesView.getChildAt(currentItemImagePosition);

                ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                    @Override
                    public void run() {
                        // Rotates the shown image by -90 degrees, and the returned bitmap is
                        // re-encoded into the list slot at the same index.
                        final Bitmap bitmapAfterRotation = currentImageView.rotateImage(-90);

                        navigationActor.getImagesFileBody().set(currentItemImagePosition, ImageUtils.bitmapToByteArray(bitmapAfterRotation));

                        // Adapter updates and view changes must happen on the UI thread, so the
                        // thumbnail refresh and the re-enabling of the button are posted back to
                        // it.
                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imagesPreviewAdapter.notifyItemChanged(currentItemImagePosition);
                                loadingProgressFrame.setVisibility(View.GONE);
                                rotateButton.setEnabled(true);
                            }
                        });
                    }
                });
            }
        });
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCropUi();
            }
        });
        cropApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like rotate, the crop is taken and encoded off the UI thread, with the loading
                // frame covering the screen meanwhile.
                loadingProgressFrame.setVisibility(View.VISIBLE);

                final int currentItemImagePosition = pagerImagesView.getCurrentItem();
                final CropImageView currentImageView = (CropImageView) pagerImagesView.getChildAt(currentItemImagePosition);

                ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap croppedBitmap = currentImageView.getCroppedImage();

                        navigationActor.getImagesFileBody().set(currentItemImagePosition, ImageUtils.bitmapToByteArray(croppedBitmap));

                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The page view gets the cropped bitmap directly, so it needs no
                                // fresh decode from the new bytes.
                                currentImageView.setImageBitmap(croppedBitmap);
                                // Crop mode is left only after the result is stored, and then the
                                // thumbnail at the same index is rebound.
                                hideCropUi();
                                imagesPreviewAdapter.notifyItemChanged(currentItemImagePosition);
                                loadingProgressFrame.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }
        });
        cropCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideCropUi();
            }
        });
    }

    private void setUiVariables() {
        loadingProgressFrame.setVisibility(View.GONE);

        // Both adapters are built from the list the actor returns at this point.
        cropImagesAdapter = new CropImagesAdapter(navigationActor.getImagesFileBody());
        pagerImagesView.setAdapter(cropImagesAdapter);
        // The off-screen limit equals the image count, so the pager keeps pages within that
        // distance of the current one instead of destroying them while the user swipes.
        pagerImagesView.setOffscreenPageLimit(navigationActor.getImagesFileBody().size());

        imagesPreviewAdapter = new ImagesPreviewAdapter(navigationActor.getImagesFileBody());
        recyclerImagesPreview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerImagesPreview.setAdapter(imagesPreviewAdapter);
        recyclerImagesPreview.addItemDecoration(new ImagesPreviewItemDecoration());

        cropApplyButton.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_CROP_DONE_BUTTON_KEY));
        cropCancelButton.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_CROP_CANCEL_BUTTON_KEY));
    }

    @Override
    protected void setToolbar() {
        super.setToolbar();

        // The toolbar's navigation button cancels just like the back key: the list is emptied,
        // then the view is dismissed.
        internalToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                navigationActor.setImagesFileBody(new LinkedList<byte[]>());
                dismiss();
            }
        });
    }

    /**
     * Enters crop mode: the fades and size changes run first, and the listener applies the layout
     * changes and shows the crop overlay once they end.
     */
    private void showCropUi() {
        if (cropUiAnimator != null && cropUiAnimator.isRunning()) {
            return;
        }

        // Swiping is locked so the crop overlay stays on the page it was opened for.
        pagerImagesView.setIsSwipeEnabled(false);

        cropApplyButton.setVisibility(View.VISIBLE);
        // Apply and cancel become visible at zero alpha so the buttons animator can fade them in
        // from fully transparent.
        cropApplyButton.setAlpha(0F);
        cropCancelButton.setVisibility(View.VISIBLE);
        cropCancelButton.setAlpha(0F);
        // The crop button stops taking clicks while in crop mode, so showCropUi cannot be started
        // again from it.
        cropButton.setClickable(false);
        cropButton.setFocusable(false);

        cropUiAnimator = new AnimatorSet();
        cropUiAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                rotateButton.setVisibility(View.GONE);
                internalToolbar.setVisibility(View.GONE);

                // Once the toolbar and the strip are gone, the edit buttons are re-anchored from
                // above the strip to the bottom of the parent.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearEditButtons.getLayoutParams();
                params.alignWithParent = true;
                params.removeRule(RelativeLayout.ABOVE);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                linearEditButtons.setLayoutParams(params);

                recyclerImagesPreview.setVisibility(View.GONE);
                final int currentItemImagePosition = pagerImagesView.getCurrentItem();
                CropImageView currentImageView = (CropImageView) pagerImagesView.getChildAt(currentItemImagePosition);
                currentImageView.setShowCropOverlay(true);
            }
        });
        cropUiAnimator.setInterpolator(new LinearInterpolator());
        // All five animators run together over one duration; false shrinks or hides and true grows
        // or shows, except the two crop-button animators, where true means entering crop mode.
        cropUiAnimator.playTogether(getToolbarAnimator(false), getPreviewAnimator(false), getCropButtonColorAnimator(true), getCropButtonsAnimator(true), getRotateButtonAnimator(false));
        cropUiAnimator.setDuration(ANIMATION_DURATION);
        cropUiAnimator.start();
    }

    /**
     * Leaves crop mode: views are made visible and re-anchored first, so the toolbar and strip can
     * grow from zero height in view.
     */
    private void hideCropUi() {
        if (cropUiAnimator != null && cropUiAnimator.isRunning()) {
            return;
        }

        rotateButton.setVisibility(View.VISIBLE);
        internalToolbar.setVisibility(View.VISIBLE);
        recyclerImagesPreview.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearEditButtons.getLayoutParams();
        params.alignWithParent = false;
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Puts the edit buttons back above the thumbnail strip, reversing the bottom alignment set
        // in showCropUi.
        params.addRule(RelativeLayout.ABOVE, recyclerImagesPreview.getId());
        linearEditButtons.setLayoutParams(params);

        cropUiAnimator = new AnimatorSet();
        cropUiAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Swiping, the crop button and the hidden apply and cancel buttons are restored
                // only after the animation, so the user cannot act mid-transition.
                pagerImagesView.setIsSwipeEnabled(true);
                cropApplyButton.setVisibility(View.GONE);
                cropCancelButton.setVisibility(View.GONE);
                cropButton.setClickable(true);
                cropButton.setFocusable(true);

                final int currentItemImagePosition = pagerImagesView.getCurrentItem();
                CropImageView currentImageView = (CropImageView) pagerImagesView.getChildAt(currentItemImagePosition);
                currentImageView.setShowCropOverlay(false);
            }
        });

        cropUiAnimator.setInterpolator(new LinearInterpolator());
        cropUiAnimator.playTogether(getToolbarAnimator(true), getPreviewAnimator(true), getCropButtonColorAnimator(false), getCropButtonsAnimator(false), getRotateButtonAnimator(true));
        cropUiAnimator.setDuration(ANIMATION_DURATION);
        cropUiAnimator.start();
    }

    /**
     * Builds an int animator between zero and the toolbar height; true grows the toolbar, false
     * collapses it. With the linear interpolator and a 300 ms duration, at 150 ms the height is
     * half of toolbar_height.
     */
    private ValueAnimator getToolbarAnimator(boolean showAnimation) {
        int from;
        int to;
        if (showAnimation) {
            from = 0;
            to = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        } else {
            from = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
            to = 0;
        }

        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final int animatedValue = (int) valueAnimator.getAnimatedValue();
                // Both the layout height and the minimum height are set, since a minimum height
                // left at full size would keep the toolbar from shrinking.
                internalToolbar.getLayoutParams().height = animatedValue;
                internalToolbar.setMinimumHeight(animatedValue);
            }
        });

        return animator;
    }

    /**
     * Same zero-to-full height pattern as the toolbar animator, applied to the thumbnail strip's
     * layout height.
     */
    private ValueAnimator getPreviewAnimator(boolean showAnimation) {
        int from;
        int to;
        if (showAnimation) {
            from = 0;
            to = getResources().getDimensionPixelSize(R.dimen.ica_recycler_image_preview_height);
        } else {
            from = getResources().getDimensionPixelSize(R.dimen.ica_recycler_image_preview_height);
            to = 0;
        }

        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final int animatedValue = (int) valueAnimator.getAnimatedValue();
                recyclerImagesPreview.getLayoutParams().height = animatedValue;
            }
        });
        return animator;
    }

    /**
     * Blends the crop button tint between white and the thumbnail stroke color; ArgbEvaluator
     * interpolates each color channel separately, so halfway through each channel sits midway
     * between its two values.
     */
    private ValueAnimator getCropButtonColorAnimator(boolean showAnimation) {
        Integer from;
        Integer to;
        if (showAnimation) {
            from = Color.WHITE;
            to = getResources().getColor(R.color.ica_image_preview_stroke_color);
        } else {
            from = getResources().getColor(R.color.ica_image_preview_stroke_color);
            to = Color.WHITE;
        }

        // ofObject is used because ArgbEvaluator yields boxed Integer colors, which is why from
        // and to are declared as Integer.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                cropButton.setColorFilter((Integer) valueAnimator.getAnimatedValue());
            }
        });

        return animator;
    }

    /**
     * Fades the apply and cancel buttons together from transparent to opaque (true) or back
     * (false).
     */
    private ValueAnimator getCropButtonsAnimator(boolean showAnimation) {
        Float from;
        Float to;

        if (showAnimation) {
            from = 0F;
            to = 1F;
        } else {
            from = 1F;
            to = 0F;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                cropApplyButton.setAlpha((Float) valueAnimator.getAnimatedValue());
                cropCancelButton.setAlpha((Float) valueAnimator.getAnimatedValue());
            }
        });

        return animator;
    }

    /**
     * Fades the rotate button, the reverse of the crop buttons in each mode; in showCropUi it also
     * becomes GONE after the fade ends.
     */
    private ValueAnimator getRotateButtonAnimator(boolean showAnimation) {
        Float from;
        Float to;

        if (showAnimation) {
            from = 0F;
            to = 1F;
        } else {
            from = 1F;
            to = 0F;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                rotateButton.setAlpha((Float) valueAnimator.getAnimatedValue());
            }
        });

        return animator;
    }

    @Override
    public void setLastOrientation(int lastOrientation) {
        this.lastOrientation = lastOrientation;
    }

    @Override
    public int getLastOrientation() {
        return lastOrientation;
    }

    @Override
    protected String getToolbarTitle() {
        return "";
    }

    /**
     * Pager adapter that turns each encoded image into a CropImageView and keeps removed views on
     * a stack for reuse, so scrolling does not build a new view for every page.
     */
    class CropImagesAdapter extends PagerAdapter {
        private List<byte[]> imagesFileBody;
        private Stack<CropImageView> imageViews = new Stack<CropImageView>();

        public CropImagesAdapter(@Nonnull List<byte[]> imagesFileBody) {
            this.imagesFileBody = imagesFileBody;
        }

        @Override
        public int getCount() {
            return imagesFileBody.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = reuseOrCreateItemView(position);
            container.addView(view);
            return view;
        }

        /**
         * A new view is configured once, with the overlay hidden, no guidelines, a rectangle shape
         * and single touch; a popped view keeps its settings and only gets a new bitmap.
         */
        private View reuseOrCreateItemView(int pagerPosition) {
            CropImageView cropImageView;
            if (imageViews.isEmpty()) {
                cropImageView = new CropImageView(getContext());

                cropImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                cropImageView.setScaleType(CropImageView.ScaleType.CENTER_INSIDE);
                cropImageView.setGuidelines(CropImageView.Guidelines.OFF);
                cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
                cropImageView.setShowCropOverlay(false);
                cropImageView.setMultiTouchEnabled(false);
            } else {
                cropImageView = imageViews.pop();
            }
            // Each page bitmap is decoded from the bytes at the pager's current measured width and
            // height.
            cropImageView.setImageBitmap(ImageUtils.decodeBitmapFromFileBody(imagesFileBody.get(pagerPosition),
                    pagerImagesView.getMeasuredWidth(),
                    pagerImagesView.getMeasuredHeight()));

            return cropImageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            CropImageView cropImageView = (CropImageView) object;

            // The view is detached and pushed onto the stack, so the next instantiateItem call
            // pops it instead of creating one.
            container.removeView(cropImageView);
            imageViews.push(cropImageView);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so a page matches when the
            // view and the key are equal.
            return view.equals(object);
        }
    }

    /**
     * Recycler adapter for the thumbnail strip: one rounded square image per entry in the same
     * list, and a tap on it selects that page in the pager.
     */
    class ImagesPreviewAdapter extends RecyclerView.Adapter<ImagesPreviewAdapter.ImagePreviewViewHolder> {
        private List<byte[]> imagesFileBody;

        public ImagesPreviewAdapter(List<byte[]> imagesFileBody) {
            this.imagesFileBody = imagesFileBody;
        }

        @NonNull
        @Override
        public ImagePreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ShapeableImageView shapeableImageView = new ShapeableImageView(getContext());
            // Width and height both use the preview size, so each thumbnail is square, and
            // CENTER_CROP fills it by trimming the longer side.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.ica_image_preview_size),
                    getResources().getDimensionPixelSize(R.dimen.ica_image_preview_size));
            shapeableImageView.setLayoutParams(params);
            shapeableImageView.setScaleType(ShapeableImageView.ScaleType.CENTER_CROP);
            shapeableImageView.setShapeAppearanceModel(shapeableImageView.getShapeAppearanceModel()
                    .toBuilder()
                    .setAllCornerSizes(getResources().getDimensionPixelSize(R.dimen.ica_image_preview_cornerRadius))
                    .build());

            return new ImagePreviewViewHolder(shapeableImageView);
        }

        @Override
        public void onBindViewHolder(@NonNull ImagePreviewViewHolder holder, int position) {
            // Thumbnails are decoded at preview size, not full size, and rebinding after
            // notifyItemChanged picks up rotated or cropped bytes.
            holder.imagePreview.setImageBitmap(ImageUtils.decodeBitmapFromFileBody(imagesFileBody.get(position),
                    getResources().getDimensionPixelSize(R.dimen.ica_image_preview_size),
                    getResources().getDimensionPixelSize(R.dimen.ica_image_preview_size)));

            holder.imagePreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selecting a page fires onPageSelected, which redraws the decorations and
                    // moves the highlight to the tapped thumbnail.
                    pagerImagesView.setCurrentItem(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return imagesFileBody.size();
        }

        class ImagePreviewViewHolder extends RecyclerView.ViewHolder {
            public ImageView imagePreview;

            public ImagePreviewViewHolder(View itemView) {
                super(itemView);

                imagePreview = (ImageView) itemView;
            }
        }
    }

    /**
     * Spaces the thumbnails and also styles them: only the thumbnail of the pager's current page
     * gets the stroke.
     */
    private class ImagesPreviewItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            final int itemAdapterPosition = parent.getChildAdapterPosition(view);

            // The view has no adapter position (e.g. it is being removed)
            if (itemAdapterPosition == RecyclerView.NO_POSITION) {
                return;
            }

            outRect.top = view.getResources().getDimensionPixelSize(R.dimen.ica_image_preview_vertical_margin);
            outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.ica_image_preview_vertical_margin);
            // Every item gets a left margin and only the last gets a right one, so gaps never
            // double: three items of margin m give four gaps of m each, counting both ends.
            outRect.left = view.getResources().getDimensionPixelSize(R.dimen.ica_image_preview_horizontal_margin);
            if (itemAdapterPosition == parent.getAdapter().getItemCount() - 1) {
                outRect.right = view.getResources().getDimensionPixelSize(R.dimen.ica_image_preview_horizontal_margin);
            }

            // Styling is done here because this runs for every visible item when decorations are
            // invalidated on a page change.
            if (itemAdapterPosition == pagerImagesView.getCurrentItem()) {
                ShapeableImageView shapeableImageView = (ShapeableImageView) view;
                shapeableImageView.setStrokeWidthResource(R.dimen.ica_image_preview_stroke_width);
                shapeableImageView.setStrokeColorResource(R.color.ica_image_preview_stroke_color);
            } else {
                ShapeableImageView shapeableImageView = (ShapeableImageView) view;
                // A zero width and a null color remove any stroke left from when this recycled
                // view was the selected thumbnail.
                shapeableImageView.setStrokeWidth(0);
                shapeableImageView.setStrokeColor(null);
            }
        }
    }
}
