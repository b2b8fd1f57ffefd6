/*
 * Placeholder view built entirely in its constructor: it reads an image resource and a caption
 * from XML attributes, then stacks a fixed-size image above a gray, centered caption, both
 * centered in a layout that fills its parent.
 */
package com.obnolor.corelibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obnolor.corelibrary.R;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.corelibrary.util.glide.GlideApp;

public class EmptyView extends LinearLayoutCompat {
    private int mipmap;
    private String text;


    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The TypedArray must be recycled after reading; an absent mip attribute yields 0, and an
        // absent text yields null, which the TextView shows as empty.
        TypedArray ta=context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
        mipmap = ta.getResourceId(R.styleable.EmptyView_mip, 0);
        text = ta.getString(R.styleable.EmptyView_text);
        ta.recycle();

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);

        ImageView icon=new ImageView(context);
        // 300 by 250 dp is converted to pixels, so the image keeps the same physical size on every
        // screen density; centerCrop fills that box and crops any overflow.
        icon.setLayoutParams(new LayoutParams(DimenUtil.dip2px(context,300),
                DimenUtil.dip2px(context,250)));
        GlideApp.with(context)
                .load(mipmap)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .centerCrop()
                .into(icon);
        // The view is vertical, so the image is added first to sit above the caption.
        addView(icon);

        AppCompatTextView tv=new AppCompatTextView(context);
        tv.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#999999"));
        addView(tv);
    }
}
