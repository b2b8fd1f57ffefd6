package com.obnolor.corelibrary.ui.rating;

import android.content.Context;
import android.util.AttributeSet;

import com.obnolor.corelibrary.R;

/**
 * Shows a score out of five as stars (4.5 shows four and a half stars).
 */
public class RatingShow extends StarRow {

    public RatingShow(Context context) {
        this(context, null);
    }

    public RatingShow(Context context, AttributeSet attrs) {
        super(context, attrs, R.styleable.RatingShow, R.styleable.RatingShow_rating_starSize,
                R.styleable.RatingShow_rating_starSpacing, R.styleable.RatingShow_rating_starColor,
                R.styleable.RatingShow_rating_starEmptyColor, 14, 2);
    }

    public void setView(float score) {
        showScore(score);
    }
}
