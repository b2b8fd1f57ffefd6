package com.obnolor.corelibrary.ui.rating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obnolor.corelibrary.R;

/**
 * Five stars to rate with: a tap on the n-th star gives n stars. Starts at none.
 */
public class RatingLayout extends StarRow {

    private int startCount = 0;

    public RatingLayout(Context context) {
        this(context, null);
    }

    public RatingLayout(Context context, AttributeSet attrs) {
        super(context, attrs, R.styleable.RatingLayout, R.styleable.RatingLayout_rating_starSize,
                R.styleable.RatingLayout_rating_starSpacing, R.styleable.RatingLayout_rating_starColor,
                R.styleable.RatingLayout_rating_starEmptyColor, 26, 8);
        for (int i = 0; i < STAR_COUNT; i++) {
            final int count = i + 1;
            starViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCount = count;
                    showScore(count);
                }
            });
        }
    }

    /** The number of stars chosen, 0 to 5. */
    public int getStartCount() {
        return startCount;
    }
}
