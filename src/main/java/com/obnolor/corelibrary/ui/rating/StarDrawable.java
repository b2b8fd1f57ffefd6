/*
 * Draws a five-pointed star that is filled from the left by a fraction. onBoundsChange builds the
 * star outline from the current bounds. draw paints the whole star in the empty colour, then clips
 * to the left part of the bounds and paints it again in the filled colour. StarRow sets the
 * fraction for each star through setFill.
 */
package com.obnolor.corelibrary.ui.rating;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

/**
 * A five-pointed star, filled from the left by a fraction (0 empty, 1 full).
 */
class StarDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int onColor;
    private final int offColor;
    private final int size;
    /**
     * Always between 0 and 1, because setFill clamps it; it starts at 0, an empty star.
     */
    private float fill;

    StarDrawable(int onColor, int offColor, int size) {
        this.onColor = onColor;
        this.offColor = offColor;
        this.size = size;
        paint.setStyle(Paint.Style.FILL);
    }

    void setFill(float fill) {
        // For example, a fill of 1.5 becomes 1 and -0.5 becomes 0.
        float value = Math.max(0f, Math.min(1f, fill));
        // Redraws only when the clamped value changes.
        if (value != this.fill) {
            this.fill = value;
            invalidateSelf();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        path.reset();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // Uses the shorter side, so the star fits inside bounds that are not square.
        float outer = Math.min(bounds.width(), bounds.height()) / 2f;
        // The inner radius sets how deep the notches between the points are.
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten vertices, 36° (π/5) apart, alternating outer and inner; the -π/2 offset puts
            // vertex 0 straight up. Vertex 1 is an inner one at -54°.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        paint.setColor(offColor);
        canvas.drawPath(path, paint);
        if (fill > 0f) {
            // Saving and then restoring to this count keeps the clip from affecting anything drawn
            // later on the same canvas.
            int save = canvas.save();
            // For bounds 40 px wide and a fill of 0.5, the clip ends at left + 20, so only the
            // left half of the star gets the filled colour.
            canvas.clipRect(bounds.left, bounds.top, bounds.left + bounds.width() * fill, bounds.bottom);
            paint.setColor(onColor);
            canvas.drawPath(path, paint);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the area outside the star is left unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
