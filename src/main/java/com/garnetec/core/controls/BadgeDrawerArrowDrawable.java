/*
 * Draws a navigation-drawer toggle icon with a count badge. The base class paints the icon first,
 * then an outlined rounded rectangle with centered count text is painted above and to the right of
 * the icon's center. setBadgesCount drives setEnabled, and that flag decides whether draw paints
 * the badge; setColorScheme swaps the three paint colors. Each setter calls invalidateSelf only
 * when a value actually changes, so repeated identical calls cause no redraw.
 */
package com.garnetec.core.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

import com.garnetec.core.R;

import javax.annotation.Nonnull;

public class BadgeDrawerArrowDrawable extends DrawerArrowDrawable {
    private final Paint strokePaint = new Paint();
    private final Paint backgroundPaint;
    private final Paint textPaint;

    /**
     * These pixel sizes are read once from dimension resources in the constructor and are final,
     * so different sizes need a new instance.
     */
    private final int  badgeBackgroundHorizontalPadding;
    private final int  badgeBackgroundSize;
    private final int  badgeBackgroundCornersRadius;
    private final int  badgeBackgroundStrokeWidth;

    /**
     * Changed only through setEnabled; setBadgesCount turns it on for counts above zero and off
     * for zero or negative counts.
     */
    private boolean enabled;
    private int     badgesCount;

    public BadgeDrawerArrowDrawable(Context context, int backgroundPaintColor, int strokePaintColor, int textPaintColor) {
        super(context);

        this.strokePaint.setColor(strokePaintColor);
        this.strokePaint.setAntiAlias(true);

        this.backgroundPaint = new Paint();
        this.backgroundPaint.setColor(backgroundPaintColor);
        this.backgroundPaint.setAntiAlias(true);

        this.textPaint = new Paint();
        this.textPaint.setColor(textPaintColor);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.menu_drawer_toggle_badge_textSize));

        this.badgeBackgroundHorizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.menu_drawer_toggle_badge_horizontalPadding);
        this.badgeBackgroundSize = context.getResources().getDimensionPixelSize(R.dimen.menu_drawer_toggle_badge_background_size);
        this.badgeBackgroundCornersRadius = context.getResources().getDimensionPixelSize(R.dimen.menu_badge_background_corners_radius);
        this.badgeBackgroundStrokeWidth = context.getResources().getDimensionPixelSize(R.dimen.menu_drawer_toggle_badge_stroke_width);
    }

    /**
     * Compares each new color with the paint's current one, so invalidateSelf runs at most once,
     * and only if at least one color differs.
     */
    public void setColorScheme(int backgroundPaintColor, int strokePaintColor, int textPaintColor) {
        boolean redraw = false;
        if(this.strokePaint.getColor() != strokePaintColor) {
            this.strokePaint.setColor(strokePaintColor);
            redraw = true;
        }
        if(this.backgroundPaint.getColor() != backgroundPaintColor) {
            this.backgroundPaint.setColor(backgroundPaintColor);
            redraw = true;
        }
        if(this.textPaint.getColor() != textPaintColor) {
            this.textPaint.setColor(textPaintColor);
            redraw = true;
        }
        if(redraw) invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The badge is drawn only while progress is zero, the plain menu state; once the toggle
        // starts animating toward the arrow, the badge disappears.
        if(this.isEnabled() && !(getProgress() > 0))
        {
            Rect bounds = getBounds();
            int centerX = bounds.centerX();
            int centerY = bounds.centerY();
            Rect textBounds = new Rect();
            String text = getBadgesCountText();
            this.textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // Width grows with the text but never drops below badgeBackgroundSize; for example,
            // text 20 px wide with padding 4 gives 28, which exceeds a size of 16, while a 6 px
            // digit gives 14 and is raised to 16.
            int computedBackgroundWidth = textBounds.width() + this.badgeBackgroundHorizontalPadding * 2;
            int backgroundWidth = computedBackgroundWidth < this.badgeBackgroundSize ? this.badgeBackgroundSize : computedBackgroundWidth;
            // The outline rectangle has its bottom-left corner at the icon's center and is larger
            // than the fill by twice the stroke width in each direction, so the fill drawn next
            // leaves a band of stroke color around it.
            RectF strokeRectF = new RectF(centerX, centerY - this.badgeBackgroundSize - badgeBackgroundStrokeWidth*2, centerX + backgroundWidth + badgeBackgroundStrokeWidth*2, centerY);
            canvas.drawRoundRect(strokeRectF, this.badgeBackgroundCornersRadius, this.badgeBackgroundCornersRadius, this.strokePaint);
            RectF rect = new RectF(centerX + badgeBackgroundStrokeWidth, centerY - badgeBackgroundStrokeWidth - this.badgeBackgroundSize, centerX + badgeBackgroundStrokeWidth + backgroundWidth, centerY - badgeBackgroundStrokeWidth);
            canvas.drawRoundRect(rect, this.badgeBackgroundCornersRadius, this.badgeBackgroundCornersRadius, this.backgroundPaint);
            // The baseline sits at the fill's vertical middle plus half the measured text height,
            // which roughly centers the glyphs; horizontal centering comes from the CENTER
            // alignment set in the constructor.
            canvas.drawText(text, centerX + badgeBackgroundStrokeWidth + backgroundWidth/2, centerY - badgeBackgroundStrokeWidth - this.badgeBackgroundSize + this.badgeBackgroundSize/2 + textBounds.height()/2, this.textPaint);
        }
    }

    public void setEnabled(boolean enabled) {
        if(this.enabled != enabled) {
            this.enabled = enabled;
            invalidateSelf();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A changed count both updates visibility and requests a redraw, so the new number is painted
     * even when the enabled flag stays the same.
     */
    public void setBadgesCount(int badgesCount) {
        if(this.badgesCount != badgesCount) {
            this.badgesCount = badgesCount;
            this.setEnabled(badgesCount > 0);
            invalidateSelf();
        }
        this.badgesCount = badgesCount;
    }

    @Nonnull
    private String getBadgesCountText() {
        // Counts above 99 collapse to "99+" to keep the badge short; zero and negative counts are
        // formatted as they are but are never drawn, because the enabled flag is off.
        return badgesCount > 99 ? "99+" : String.valueOf(badgesCount);
    }
}
