/*
 * Builds a placeholder entirely in code: a centred vertical layout with a frame-animated loading
 * image and a waiting message below it. The animation starts as soon as the view is constructed.
 */
package com.obnolor.module.order.pages.quickOrder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolor.corelibrary.R;
import com.obnolor.corelibrary.util.dimen.DimenUtil;

public class QuickOrderListEmpty extends LinearLayoutCompat {

    private ImageView mHeaderLoading;
    private AnimationDrawable loadingDrawable;
    private Context context;

    public QuickOrderListEmpty(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void initView() {
        // The view fills its parent and is lifted by a bottom margin of 300. This margin is raw
        // pixels, not dp, so its visible size changes with screen density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = 300;
        setLayoutParams(layoutParams);

        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);

        mHeaderLoading = new ImageView(context);
        mHeaderLoading.setImageResource(R.drawable.loading_animlist);
        // The cast holds only while loading_animlist is an animation-list drawable; otherwise it
        // throws ClassCastException while the view is being built.
        loadingDrawable = (AnimationDrawable) mHeaderLoading.getDrawable();

        // The image area is 180 by 80 dp, converted to pixels for the current screen.
        addView(mHeaderLoading, DimenUtil.dip2px(context, 180), DimenUtil.dip2px(context, 80));
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText("等待哟，正在呼叫...");

        addView(textView);
        loadingDrawable.start();
        mHeaderLoading.animate().alpha(1).scaleX(1).scaleY(1).setDuration(200).start();
    }
}
