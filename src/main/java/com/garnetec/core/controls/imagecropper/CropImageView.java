package com.garnetec.core.controls.imagecropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Shows a bitmap with a crop window over it that the user moves by dragging its inside and resizes
 * by dragging its edges or corners (and, with multi-touch on, by pinching). The window always
 * stays on the visible part of the image; the rest of the view is shaded. getCroppedImage cuts the
 * window's part out of the bitmap.
 */
public class CropImageView extends View {

    public enum CropShape {
        RECTANGLE, OVAL
    }

    /**
     * When the lines that split the crop window into thirds are drawn.
     */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    /**
     * How the bitmap is placed in the view, as the ImageView scale types of the same names.
     */
    public enum ScaleType {
        FIT_CENTER, CENTER, CENTER_CROP, CENTER_INSIDE
    }

    private static final int OVERLAY_COLOR = 0xAA000000;
    private static final int GUIDELINE_COLOR = 0x88FFFFFF;
    private static final float BORDER_WIDTH_DP = 2;
    private static final float GUIDELINE_WIDTH_DP = 1;
    private static final float TOUCH_RADIUS_DP = 24;
    private static final float MIN_WINDOW_SIZE_DP = 40;
    /**
     * Share of the visible image left free on each side by a new crop window.
     */
    private static final float INITIAL_WINDOW_MARGIN = 0.1f;

    private static final int TARGET_NONE = 0;
    private static final int TARGET_LEFT = 1;
    private static final int TARGET_TOP = 2;
    private static final int TARGET_RIGHT = 4;
    private static final int TARGET_BOTTOM = 8;
    private static final int TARGET_MOVE = 16;

    private Bitmap bitmap;
    private CropShape cropShape = CropShape.RECTANGLE;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private boolean showCropOverlay = true;
    private boolean multiTouchEnabled = false;
    private boolean fixAspectRatio = false;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    /**
     * Where the bitmap lies in the view, at imageScale, and the part of it that is visible.
     */
    private final RectF imageRect = new RectF();
    private final RectF bounds = new RectF();
    private float imageScale = 1f;
    private final Matrix imageMatrix = new Matrix();

    /**
     * The crop window in view coordinates, always inside bounds.
     */
    private final RectF cropWindow = new RectF();

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint overlayPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint();
    private final Path overlayPath = new Path();

    private final float touchRadius;
    private final float minWindowSize;

    private final ScaleGestureDetector scaleGestureDetector;
    private int touchTarget = TARGET_NONE;
    private boolean touching;
    private float lastX;
    private float lastY;

    public CropImageView(@Nonnull Context context) {
        this(context, null);
    }

    public CropImageView(@Nonnull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        float density = getResources().getDisplayMetrics().density;
        touchRadius = TOUCH_RADIUS_DP * density;
        minWindowSize = MIN_WINDOW_SIZE_DP * density;

        overlayPaint.setColor(OVERLAY_COLOR);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(BORDER_WIDTH_DP * density);
        guidelinePaint.setColor(GUIDELINE_COLOR);
        guidelinePaint.setStrokeWidth(GUIDELINE_WIDTH_DP * density);

        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleCropWindow(detector.getScaleFactor());
                return true;
            }
        });
    }

    public synchronized void setImageBitmap(@Nullable Bitmap bitmap) {
        this.bitmap = bitmap;
        updateImageRect();
        resetCropWindow();
        invalidate();
    }

    public void setCropShape(@Nonnull CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    public void setGuidelines(@Nonnull Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public synchronized void setScaleType(@Nonnull ScaleType scaleType) {
        this.scaleType = scaleType;
        updateImageRect();
        resetCropWindow();
        invalidate();
    }

    public void setShowCropOverlay(boolean showCropOverlay) {
        this.showCropOverlay = showCropOverlay;
        invalidate();
    }

    public void setMultiTouchEnabled(boolean multiTouchEnabled) {
        this.multiTouchEnabled = multiTouchEnabled;
    }

    /**
     * The width to height ratio kept by the crop window while fixAspectRatio is on.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        if (fixAspectRatio) {
            resetCropWindow();
            invalidate();
        }
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        resetCropWindow();
        invalidate();
    }

    /**
     * The part of the bitmap under the crop window, at the bitmap's own resolution, or the whole
     * bitmap while the crop window is hidden. Null without a bitmap. Reads state only, so it may
     * run off the UI thread.
     */
    @Nullable
    public Bitmap getCroppedImage() {
        Bitmap source;
        int x;
        int y;
        int width;
        int height;
        synchronized (this) {
            source = bitmap;
            if (source == null || !showCropOverlay || cropWindow.isEmpty()) {
                return source;
            }

            x = clamp(Math.round((cropWindow.left - imageRect.left) / imageScale), 0, source.getWidth() - 1);
            y = clamp(Math.round((cropWindow.top - imageRect.top) / imageScale), 0, source.getHeight() - 1);
            width = clamp(Math.round(cropWindow.width() / imageScale), 1, source.getWidth() - x);
            height = clamp(Math.round(cropWindow.height() / imageScale), 1, source.getHeight() - y);
        }

        return Bitmap.createBitmap(source, x, y, width, height);
    }

    /**
     * Turns the bitmap by degrees (negative is counterclockwise), shows the turned bitmap with a
     * new crop window and returns it. It may be called off the UI thread: the view then takes the
     * new bitmap on the UI thread. Null without a bitmap.
     */
    @Nullable
    public Bitmap rotateImage(int degrees) {
        Bitmap source = bitmap;
        if (source == null) {
            return null;
        }

        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        final Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), rotation, true);

        if (Looper.myLooper() == Looper.getMainLooper()) {
            setImageBitmap(rotated);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    setImageBitmap(rotated);
                }
            });
        }
        return rotated;
    }

    @Override
    protected synchronized void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageRect();
        resetCropWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);

        if (!showCropOverlay) {
            return;
        }

        overlayPath.reset();
        overlayPath.setFillType(Path.FillType.EVEN_ODD);
        overlayPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (cropShape == CropShape.OVAL) {
            overlayPath.addOval(cropWindow, Path.Direction.CW);
        } else {
            overlayPath.addRect(cropWindow, Path.Direction.CW);
        }
        canvas.drawPath(overlayPath, overlayPaint);

        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            float thirdWidth = cropWindow.width() / 3;
            float thirdHeight = cropWindow.height() / 3;
            for (int i = 1; i <= 2; i++) {
                canvas.drawLine(cropWindow.left + thirdWidth * i, cropWindow.top, cropWindow.left + thirdWidth * i, cropWindow.bottom, guidelinePaint);
                canvas.drawLine(cropWindow.left, cropWindow.top + thirdHeight * i, cropWindow.right, cropWindow.top + thirdHeight * i, guidelinePaint);
            }
        }

        if (cropShape == CropShape.OVAL) {
            canvas.drawOval(cropWindow, borderPaint);
        } else {
            canvas.drawRect(cropWindow, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!showCropOverlay || bitmap == null) {
            return super.onTouchEvent(event);
        }

        if (multiTouchEnabled) {
            scaleGestureDetector.onTouchEvent(event);
            if (scaleGestureDetector.isInProgress() || event.getPointerCount() > 1) {
                lastX = event.getX();
                lastY = event.getY();
                return true;
            }
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchTarget = findTouchTarget(event.getX(), event.getY());
                if (touchTarget == TARGET_NONE) {
                    return false;
                }
                touching = true;
                lastX = event.getX();
                lastY = event.getY();
                // Keeps a surrounding pager from taking the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchTarget == TARGET_NONE) {
                    return false;
                }
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                if (touchTarget == TARGET_MOVE) {
                    moveCropWindow(dx, dy);
                } else {
                    resizeCropWindow(dx, dy);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchTarget = TARGET_NONE;
                touching = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                invalidate();
                return true;
        }
        return false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Places the bitmap in the view by the scale type, centred.
     */
    private void updateImageRect() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            imageRect.setEmpty();
            bounds.setEmpty();
            return;
        }

        float widthScale = getWidth() / (float) bitmap.getWidth();
        float heightScale = getHeight() / (float) bitmap.getHeight();
        switch (scaleType) {
            case CENTER:
                imageScale = 1f;
                break;
            case CENTER_CROP:
                imageScale = Math.max(widthScale, heightScale);
                break;
            case CENTER_INSIDE:
                imageScale = Math.min(1f, Math.min(widthScale, heightScale));
                break;
            case FIT_CENTER:
            default:
                imageScale = Math.min(widthScale, heightScale);
                break;
        }

        float imageWidth = bitmap.getWidth() * imageScale;
        float imageHeight = bitmap.getHeight() * imageScale;
        float left = (getWidth() - imageWidth) / 2;
        float top = (getHeight() - imageHeight) / 2;
        imageRect.set(left, top, left + imageWidth, top + imageHeight);

        imageMatrix.setScale(imageScale, imageScale);
        imageMatrix.postTranslate(left, top);

        bounds.set(Math.max(0, imageRect.left), Math.max(0, imageRect.top),
                Math.min(getWidth(), imageRect.right), Math.min(getHeight(), imageRect.bottom));
    }

    /**
     * A new window in the middle of the visible image, a margin away from its sides, with the
     * aspect ratio when it is fixed.
     */
    private synchronized void resetCropWindow() {
        if (bounds.isEmpty()) {
            cropWindow.setEmpty();
            return;
        }

        float width = bounds.width() * (1 - 2 * INITIAL_WINDOW_MARGIN);
        float height = bounds.height() * (1 - 2 * INITIAL_WINDOW_MARGIN);
        if (fixAspectRatio) {
            float ratio = getAspectRatio();
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        cropWindow.set(bounds.centerX() - width / 2, bounds.centerY() - height / 2,
                bounds.centerX() + width / 2, bounds.centerY() + height / 2);
    }

    /**
     * The edges near the touch (within the touch radius), else moving when inside the window,
     * else nothing.
     */
    private int findTouchTarget(float x, float y) {
        boolean withinVertical = y > cropWindow.top - touchRadius && y < cropWindow.bottom + touchRadius;
        boolean withinHorizontal = x > cropWindow.left - touchRadius && x < cropWindow.right + touchRadius;

        int target = TARGET_NONE;
        if (withinVertical && Math.abs(x - cropWindow.left) < touchRadius) {
            target |= TARGET_LEFT;
        } else if (withinVertical && Math.abs(x - cropWindow.right) < touchRadius) {
            target |= TARGET_RIGHT;
        }
        if (withinHorizontal && Math.abs(y - cropWindow.top) < touchRadius) {
            target |= TARGET_TOP;
        } else if (withinHorizontal && Math.abs(y - cropWindow.bottom) < touchRadius) {
            target |= TARGET_BOTTOM;
        }

        if (target == TARGET_NONE && cropWindow.contains(x, y)) {
            target = TARGET_MOVE;
        }
        return target;
    }

    private synchronized void moveCropWindow(float dx, float dy) {
        dx = Math.max(bounds.left - cropWindow.left, Math.min(bounds.right - cropWindow.right, dx));
        dy = Math.max(bounds.top - cropWindow.top, Math.min(bounds.bottom - cropWindow.bottom, dy));
        cropWindow.offset(dx, dy);
    }

    private synchronized void resizeCropWindow(float dx, float dy) {
        float left = cropWindow.left;
        float top = cropWindow.top;
        float right = cropWindow.right;
        float bottom = cropWindow.bottom;

        if ((touchTarget & TARGET_LEFT) != 0) {
            left = clamp(left + dx, bounds.left, right - minWindowSize);
        } else if ((touchTarget & TARGET_RIGHT) != 0) {
            right = clamp(right + dx, left + minWindowSize, bounds.right);
        }
        if ((touchTarget & TARGET_TOP) != 0) {
            top = clamp(top + dy, bounds.top, bottom - minWindowSize);
        } else if ((touchTarget & TARGET_BOTTOM) != 0) {
            bottom = clamp(bottom + dy, top + minWindowSize, bounds.bottom);
        }

        if (!fixAspectRatio) {
            cropWindow.set(left, top, right, bottom);
            return;
        }

        // With a fixed ratio a dragged side edge decides the width, otherwise the dragged top or
        // bottom decides the height. The edges opposite the dragged ones stay, and on an axis
        // without a dragged edge the window keeps its centre. The size is then cut to what fits.
        float ratio = getAspectRatio();
        boolean widthLeads = (touchTarget & (TARGET_LEFT | TARGET_RIGHT)) != 0;
        float width = widthLeads ? right - left : (bottom - top) * ratio;

        float availableWidth = (touchTarget & TARGET_LEFT) != 0 ? cropWindow.right - bounds.left
                : (touchTarget & TARGET_RIGHT) != 0 ? bounds.right - cropWindow.left
                : 2 * Math.min(cropWindow.centerX() - bounds.left, bounds.right - cropWindow.centerX());
        float availableHeight = (touchTarget & TARGET_TOP) != 0 ? cropWindow.bottom - bounds.top
                : (touchTarget & TARGET_BOTTOM) != 0 ? bounds.bottom - cropWindow.top
                : 2 * Math.min(cropWindow.centerY() - bounds.top, bounds.bottom - cropWindow.centerY());

        width = Math.max(width, Math.max(minWindowSize, minWindowSize * ratio));
        width = Math.min(width, Math.min(availableWidth, availableHeight * ratio));
        float height = width / ratio;

        float newLeft = (touchTarget & TARGET_LEFT) != 0 ? cropWindow.right - width
                : (touchTarget & TARGET_RIGHT) != 0 ? cropWindow.left
                : cropWindow.centerX() - width / 2;
        float newTop = (touchTarget & TARGET_TOP) != 0 ? cropWindow.bottom - height
                : (touchTarget & TARGET_BOTTOM) != 0 ? cropWindow.top
                : cropWindow.centerY() - height / 2;
        cropWindow.set(newLeft, newTop, newLeft + width, newTop + height);
    }

    /**
     * Scales the window about its centre, keeping its ratio, within the minimum size and the
     * visible image, then moves it back onto the image if it left it.
     */
    private synchronized void scaleCropWindow(float factor) {
        float width = cropWindow.width();
        float height = cropWindow.height();
        if (width <= 0 || height <= 0) {
            return;
        }

        float maxFactor = Math.min(bounds.width() / width, bounds.height() / height);
        float minFactor = Math.max(minWindowSize / width, minWindowSize / height);
        factor = Math.max(Math.min(factor, maxFactor), Math.min(minFactor, maxFactor));

        float centerX = cropWindow.centerX();
        float centerY = cropWindow.centerY();
        cropWindow.set(centerX - width * factor / 2, centerY - height * factor / 2,
                centerX + width * factor / 2, centerY + height * factor / 2);
        moveCropWindow(0, 0);
        invalidate();
    }

    private float getAspectRatio() {
        return aspectRatioX / (float) aspectRatioY;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
