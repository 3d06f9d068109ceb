/*
 * Lets RecyclerView rows be swiped left to reveal a row of buttons drawn behind them, which react
 * to taps and then slide the row closed. While a swipe is drawn, onChildDraw asks the subclass for
 * that row's buttons once per position, caches them in buttonsBuffer, shrinks the row's
 * translation to the buttons' total width and paints them. onSwiped records the open row, queues
 * the previously open row for recovery and keeps that row's buttons for tap handling. A touch
 * listener on the RecyclerView forwards taps inside the open row to a gesture detector, which
 * offers each single tap to the buttons. A button that accepts the tap notifies its listener and
 * queues its row to be swiped back.
 */
package com.garnetec.core.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.annotation.Nonnull;

public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {
    private List<UnderlayButton> buttons;
    private RecyclerView recyclerView;

    /**
     * Adapter position of the row currently held open, or -1 when none is open; the touch listener
     * ignores all events while it is negative.
     */
    private int currentSwipedPosition = -1;
    private GestureDetector gestureDetector;

    /**
     * Positions waiting to be swiped back closed; recoverSwipedItem drains it.
     */
    private Queue<Integer> recoverQueue;
    /**
     * Buttons built per adapter position while drawing, so instantiateUnderlayButton runs once per
     * position until onSwiped clears the map.
     */
    private Map<Integer, List<UnderlayButton>> buttonsBuffer;

    private ItemTouchHelper itemTouchHelper;
    /**
     * Last dX handled, used to tell a row moving open (dX falling) from one moving back (dX
     * rising).
     */
    private float previousDx;
    private int buttonWidth;

    public SwipeHelper(Context context, RecyclerView recyclerView, int buttonWidth) {
        // No drag directions, and swiping only to the left.
        super(0, ItemTouchHelper.LEFT);
        setParams(context, recyclerView, buttonWidth);

        // Queue that ignores positions already waiting to be recovered
        this.recoverQueue = new LinkedList<Integer>() {
            @Override
            public boolean add(Integer e) {
                if (contains(e))
                    return false;
                return super.add(e);
            }
        };
    }

    /**
     * The RecyclerView must already have an adapter, because the adapter is fetched here and told
     * its data changed. gestureListener is a field initializer, so it is already set when this
     * runs from the constructor.
     */
    public void setParams(Context context, RecyclerView recyclerView, int buttonWidth) {
        this.buttonWidth = buttonWidth;

        this.recyclerView = recyclerView;
        this.buttons = new ArrayList<>();
        this.gestureDetector = new GestureDetector(context, gestureListener);
        this.recyclerView.setOnTouchListener(new SwipeOnTouchListener());
        this.buttonsBuffer = new HashMap<>();

        attachSwipe();

        this.recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int pos = viewHolder.getAdapterPosition();

        // Swiping a different row queues the previously open one for closing; when no row was
        // open, -1 is queued and later skipped.
        if (pos != currentSwipedPosition) {
            recoverQueue.add(currentSwipedPosition);
            currentSwipedPosition = pos;
        }

        // The buttons that receive taps are the ones built for this position while it was drawn;
        // with no cached entry the list is emptied, so taps match nothing.
        if (buttonsBuffer.containsKey(currentSwipedPosition))
            buttons = buttonsBuffer.get(currentSwipedPosition);
        else
            buttons.clear();

        // Emptying the cache makes later draws rebuild buttons for every row.
        buttonsBuffer.clear();
        recoverSwipedItem();
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int pos = viewHolder.getAdapterPosition();
        float realDX = dX;

        View itemView = viewHolder.itemView;

        // Only swipe drawing is altered; other states reach the default drawing with dX unchanged.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            List<UnderlayButton> buttons = new ArrayList<>();

            if (!buttonsBuffer.containsKey(pos)) {
                instantiateUnderlayButton(viewHolder, buttons);
                buttonsBuffer.put(pos, buttons);
            } else {
                buttons = buttonsBuffer.get(pos);
            }

            // The item is translated only as far as the width of its buttons
            if (dX <= 0 && dX <= previousDx) {
                // Scales the finger offset to the buttons' width. With 2 buttons, buttonWidth 200
                // and an item 1000 wide, dX -500 gives 2 * -500 * 200 / 1000 = -200, and a full
                // -1000 gives -400, exactly the two buttons.
                float factor = buttons.size() * dX * buttonWidth / itemView.getWidth();
                drawButtons(c, itemView, buttons, pos, factor);
                realDX = factor;
                previousDx = dX;
            } else if (dX <= 0 && dX > previousDx) {
                if (dX == 0) {
                    if (currentSwipedPosition == pos)
                        currentSwipedPosition = -1;
                } else {
                    float factor = buttons.size() * dX * buttonWidth / itemView.getWidth();
                    drawButtons(c, itemView, buttons, pos, factor);
                    realDX = factor;
                }
                previousDx = dX;
            }
        }

        // The scaled realDX, not the finger offset, is what translates the item view.
        super.onChildDraw(c, recyclerView, viewHolder, realDX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Holds the helper's monitor while draining the queue. Each close is posted to the main
     * thread, and a row with no view, such as one scrolled off screen, is skipped.
     */
    private synchronized void recoverSwipedItem() {
        while (!recoverQueue.isEmpty()) {
            final int pos = recoverQueue.poll();
            if (pos > -1) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        View itemView = recyclerView.getLayoutManager().findViewByPosition(pos);
                        if (itemView == null)
                            return;
                        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
                        itemTouchHelper.startSwipe(viewHolder);
                        itemTouchHelper.onChildViewDetachedFromWindow(itemView);
                    }
                });
            }
        }
    }

    private void drawButtons(Canvas canvas, View itemView, List<UnderlayButton> buttons, int pos, float dX) {
        float right = itemView.getRight();
        // Each button gets an equal share of the revealed width, placed from the item's right edge
        // leftwards, so the first listed button is rightmost. With dX -400 and 2 buttons, each is
        // 200 wide.
        float dButtonWidth = (-1) * dX / buttons.size();

        for (UnderlayButton button : buttons) {
            float left = right - dButtonWidth;
            button.onDraw(canvas, new RectF(left, itemView.getTop(), right, itemView.getBottom()), pos);

            right = left;
        }
    }

    /**
     * A confirmed single tap goes to the buttons in list order and stops at the first whose last
     * drawn region contains it.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            for (UnderlayButton button : buttons)
                if (button.onClick(e.getX(), e.getY()))
                    break;
            return true;
        }
    };

    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    private class SwipeOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent e) {
            // With no open row, events pass straight through.
            if (currentSwipedPosition < 0)
                return false;

            // Raw screen coordinates match the screen-based rectangle from getGlobalVisibleRect.
            Point point = new Point((int)e.getRawX(), (int)e.getRawY());
            RecyclerView.ViewHolder swipedViewHolder = recyclerView.findViewHolderForAdapterPosition(currentSwipedPosition);

            if (swipedViewHolder != null) {
                View swipedItem = swipedViewHolder.itemView;
                Rect rect = new Rect();

                swipedItem.getGlobalVisibleRect(rect);

                if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_MOVE) {
                    // Only the vertical band of the open row is tested, so any tap across its full
                    // height reaches the detector.
                    if (rect.top < point.y && rect.bottom > point.y)
                        gestureDetector.onTouchEvent(e);
                }

                view.performClick();
            }

            // Always returns false so the RecyclerView and ItemTouchHelper still receive every
            // event.
            return false;
        }
    }

    public abstract class UnderlayButton {
        /**
         * Set only by onDraw; until a button is first drawn it stays null and onClick rejects
         * every tap.
         */
        protected RectF clickRegion;
        protected UnderlayButtonClickListener clickListener;
        protected int pos;
        protected int backgroundColor;

        public boolean onClick(float x, float y) {
            if (clickRegion == null || !clickRegion.contains(x, y))
                return false;

            // The listener runs before the row is queued to close, using the position stored at
            // the last draw.
            clickListener.onClick(this.pos);

            recoverQueue.add(this.pos);

            recoverSwipedItem();

            return true;
        }

        public abstract void onDraw(Canvas canvas, RectF clickRegion, int pos);

    }

    public class UnderlayTextButton extends UnderlayButton {
        private String text;
        private int textSize;
        private int textColor;

        public UnderlayTextButton(String text, int textSize, int textColor, int backgroundColor, UnderlayButtonClickListener clickListener) {
            this.text = text;
            this.textSize = textSize;
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
            this.clickListener = clickListener;
        }

        @Override
        public void onDraw(Canvas canvas, RectF clickRegion, int pos) {
            Paint paint = new Paint();
            paint.setColor(backgroundColor);

            canvas.drawRect(clickRegion, paint);

            paint.setColor(this.textColor);
            paint.setTextSize(textSize);

            Rect rect = new Rect();

            float height = clickRegion.height();
            float width = clickRegion.width();
            paint.setTextAlign(Paint.Align.LEFT);
            paint.getTextBounds(text, 0, text.length(), rect);
            // Centres the glyph bounds inside the region: for a 200x100 region, bounds 80 wide and
            // 30 high with left 2 and bottom 6, x = 100 - 40 - 2 = 58 and the baseline y = 50 + 15
            // - 6 = 59.
            float x = width / 2f - rect.width() / 2f - rect.left;
            float y = height / 2f + rect.height() / 2f - rect.bottom;
            canvas.drawText(text, clickRegion.left + x, clickRegion.top + y, paint);

            this.clickRegion = clickRegion;
            this.pos = pos;
        }

    }

    public interface UnderlayButtonIconBitmapSelector {
        Bitmap selectIconBitmap(int pos);
    }

    public class UnderlayIconButton extends UnderlayButton {
        private Bitmap buttonIconBitmap;
        private UnderlayButtonIconBitmapSelector iconBitmapSelector;

        /**
         * Draws the given bitmap at its own size.
         */
        public UnderlayIconButton(@Nonnull Bitmap buttonIconBitmap, int backgroundColor, UnderlayButtonClickListener clickListener) {
            this.buttonIconBitmap = buttonIconBitmap;
            this.backgroundColor = backgroundColor;
            this.clickListener = clickListener;
        }

        public UnderlayIconButton(@Nonnull Bitmap buttonIconBitmap, int iconSize, int backgroundColor, UnderlayButtonClickListener clickListener) {
            // The icon is rescaled to iconSize so the pixels and the size used for centring agree.
            this.buttonIconBitmap = Bitmap.createScaledBitmap(buttonIconBitmap, iconSize, iconSize, true);
            this.backgroundColor = backgroundColor;
            this.clickListener = clickListener;
        }

        /**
         * Lets the icon be chosen per adapter position on each draw.
         */
        public UnderlayIconButton(@Nonnull UnderlayButtonIconBitmapSelector iconBitmapSelector, int backgroundColor, UnderlayButtonClickListener clickListener) {
            this.iconBitmapSelector = iconBitmapSelector;
            this.backgroundColor = backgroundColor;
            this.clickListener = clickListener;
        }

        @Override
        public void onDraw(Canvas canvas, RectF clickRegion, int pos) {
            Paint paint = new Paint();
            paint.setColor(backgroundColor);

            canvas.drawRect(clickRegion, paint);

            Bitmap buttonIcon = this.buttonIconBitmap;

            // A selector, when present, overrides any fixed bitmap.
            if(this.iconBitmapSelector != null)
                buttonIcon = iconBitmapSelector.selectIconBitmap(pos);

            int w = buttonIcon.getWidth();
            int h = buttonIcon.getHeight();
            // Centres the icon: a 48x48 icon in a 200x100 region sits at x = 76, y = 26 from the
            // region's corner.
            float x = (clickRegion.width() - w) / 2f;
            float y = (clickRegion.height() - h) / 2f;

            canvas.drawBitmap(buttonIcon, clickRegion.left + x, clickRegion.top + y, new Paint());

            this.clickRegion = clickRegion;
            this.pos = pos;
        }

    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }

    /**
     * The ItemTouchHelper is created once and reused, so calling setParams again reattaches the
     * same instance.
     */
    public void attachSwipe() {
        if (itemTouchHelper == null) {
            itemTouchHelper = new ItemTouchHelper(this);
        }
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }
}
