/*
 * Lays out five stars in a row. The subclass passes its styleable and attribute indices along with
 * default sizes in dp. The constructor reads size, spacing and both colours, then gives each star
 * its own ImageView and StarDrawable. starViews and stars are kept in the same order, so index i
 * refers to the same star in both lists. showScore sets each star's fill from the score.
 */
package com.obnolor.corelibrary.ui.rating;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnolor.corelibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of five stars, shared by RatingLayout and RatingShow.
 */
abstract class StarRow extends LinearLayout {

    static final int STAR_COUNT = 5;

    final List<ImageView> starViews = new ArrayList<>();
    final List<StarDrawable> stars = new ArrayList<>();

    StarRow(Context context, AttributeSet attrs, int[] styleable, int sizeIndex, int spacingIndex,
            int colorIndex, int emptyColorIndex, float defaultSizeDp, float defaultSpacingDp) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, styleable);
        // A missing attribute falls back to the default in dp times density; for example, 26 dp at
        // density 2 gives 52 px.
        int size = ta.getDimensionPixelSize(sizeIndex, (int) (defaultSizeDp * density));
        int spacing = ta.getDimensionPixelSize(spacingIndex, (int) (defaultSpacingDp * density));
        int on = ta.getColor(colorIndex, ContextCompat.getColor(context, R.color.widgets_star_on));
        int off = ta.getColor(emptyColorIndex, ContextCompat.getColor(context, R.color.widgets_star_off));
        ta.recycle();
        for (int i = 0; i < STAR_COUNT; i++) {
            StarDrawable star = new StarDrawable(on, off, size);
            ImageView view = new ImageView(context);
            view.setImageDrawable(star);
            LayoutParams lp = new LayoutParams(size, size);
            // Only the stars after the first get a left margin, so the row is 5 × size + 4 ×
            // spacing wide.
            if (i > 0) {
                lp.leftMargin = spacing;
            }
            addView(view, lp);
            starViews.add(view);
            stars.add(star);
        }
    }

    /** Fills the stars for a score out of five; fractions fill part of a star. */
    void showScore(float score) {
        for (int i = 0; i < STAR_COUNT; i++) {
            // For a score of 3.5, star 3 gets 0.5, star 4 gets -0.5 (clamped to empty), and stars
            // 0 to 2 get values above 1 (clamped to full).
            stars.get(i).setFill(score - i);
        }
    }
}
