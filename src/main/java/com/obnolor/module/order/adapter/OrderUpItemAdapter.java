/*
 * Shows a list of upload tiles built from OrderUpItemBean, sized like OrderShowImageAdapter as
 * square tiles a quarter of the width left after 75dp. Each tile is either a camera placeholder
 * (isMethod true) or an image tile. isShow then decides on its own whether the delete cross is
 * visible. The camera button, the delete cross and the image all report taps through the
 * item-child click listener, which tells them apart by view id.
 */
package com.obnolor.module.order.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.module.order.R;
import com.obnolor.module.order.entity.OrderUpItemBean;

import java.util.List;

public class OrderUpItemAdapter extends BaseQuickAdapter<OrderUpItemBean, BaseViewHolder> {
    private int width;
    public OrderUpItemAdapter(int layoutResId, @Nullable List<OrderUpItemBean> data) {
        super(layoutResId, data);

        // This uses the same width rule as the display list, (screen width - 75dp) / 4 in pixels,
        // computed once.
        width = (DimenUtil.getScreenWidth() - DimenUtil.dip2px(AppConf.getApplication(), 75f)) / 4;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderUpItemBean item) {
        // controller setting
        LinearLayoutCompat controllerParent = helper.getView(R.id.ll_wrap_show);

        ViewGroup.LayoutParams layoutParams = controllerParent.getLayoutParams();

        ViewGroup.MarginLayoutParams mParams;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            mParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            mParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        int bottom = DimenUtil.dip2px(AppConf.getApplication(), 5);
        int right = DimenUtil.dip2px(AppConf.getApplication(), 5);
        mParams.setMargins(0, 0, right, bottom);




        // Height is set to the same computed width, so every tile is square.
        controllerParent.getLayoutParams().width = controllerParent.getLayoutParams().height = width;




        // A camera tile shows the camera button and hides the image frame and delete cross, and an
        // image tile does the reverse. Only camera tiles register the camera click.
        if (item.isMethod()) {
            helper.setGone(R.id.iv_order_select_camera, true);
            helper.setGone(R.id.rl_order_image, false);
            helper.setGone(R.id.iv_order_delete, false);
            helper.addOnClickListener(R.id.iv_order_select_camera);//“相机”按钮的点击事件，用来打开相机
        } else {
            helper.setGone(R.id.iv_order_select_camera, false);
            helper.setGone(R.id.rl_order_image, true);
            helper.setGone(R.id.iv_order_delete, true);
        }

        // This overrides the delete visibility chosen above, so the cross depends solely on
        // isShow. For example, a camera tile with isShow true still shows it.
        if(item.isShow()) {
            helper.setGone(R.id.iv_order_delete, true);
        }
        else {
            helper.setGone(R.id.iv_order_delete, false);
        }

        // The load runs for camera tiles too, putting whatever getUrl returns into the image view
        // even when its frame is gone.
        GlideApp.with(mContext)
                .load(item.getUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into((ImageView) helper.getView(R.id.iv_order_image));

        // Both listeners are registered on every tile, but a GONE view gets no taps. The cross and
        // the image therefore react only where they are visible.
        helper.addOnClickListener(R.id.iv_order_delete);//"叉号"的点击事件，用来删除“当前的图片”
        helper.addOnClickListener(R.id.iv_order_image);//整个ImageLayout的点击事件，用来预览原图
    }
}
