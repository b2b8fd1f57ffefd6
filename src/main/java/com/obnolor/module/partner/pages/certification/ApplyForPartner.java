/*
 * Shows the partner-agreement cover page and, on request, the full agreement in a bottom dialog.
 * The cover image is sized from the screen width and a fixed height ratio. The dialog loads the
 * agreement in a WebView. Agreeing there opens the skill-application route, while closing just
 * dismisses it. While alive, the page subscribes to EventBus so that a
 * FinishApplyForPartnerEventMsg posted elsewhere closes it.
 */
package com.obnolor.module.partner.pages.certification;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.event.FinishApplyForPartnerEventMsg;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.partner.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/partner/apply/detail")
public class ApplyForPartner extends BaseActivity {
    private AppCompatImageView coverPic;
    /**
     * Height-to-width ratio applied to the cover image.
     */
    private double proportion = 2.157;
    private TopBar topBar;
    /**
     * One dialog is created in initView and reused; each showAgreement call reconfigures its
     * window and reloads the page.
     */
    private AlertDialog DIALOG;
    private Window window;
    private Boolean isArgeen = false;
    /**
     * Sent as the type query parameter of the agreement page.
     */
    private int type = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_apply_for_partner);
        // Paired with the unregister in onDestroy, which keeps EventBus from holding this activity
        // after it is gone.
        EventBus.getDefault().register(this);
        initView();
        setCoverPic();
        topBar = findViewById(R.id.top_bar_skill_detail_back);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                ARouter.getInstance()
                        .build("/partner/strategy")
                        .navigation();
            }
        });
    }

    private void initView() {
        coverPic = findViewById(R.id.iv_partner_agreement);
        DIALOG = new AlertDialog.Builder(this).create();
        window = DIALOG.getWindow();
        findViewById(R.id.tv_link_next)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        linkToAgreement();
                    }
                });
    }

    private void linkToAgreement() {
        showAgreement();
    }

    private void setCoverPic() {
        int screenWidth = CommonUtil.getScreenWidth();

        int width = CommonUtil.getScreenWidth();
        // Example: a 1080px-wide screen gives a height of (int)(1080 * 2.157) = 2329px.
        int height = (int) (screenWidth * proportion);

        ViewGroup.LayoutParams params = coverPic.getLayoutParams();
        params.width = width;
        params.height = height;

        coverPic.setLayoutParams(params);

        GlideApp.with(this)
                .load(R.mipmap.partner_agreement_pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(coverPic);
    }

    /**
     * 用页面显示的形式加载协议
     */
    private void showAgreement() {
        // show() comes before the window setup, so the layout set below replaces the one the
        // dialog installs when it is shown.
        DIALOG.show();
        window = DIALOG.getWindow();
        if (window != null) {
            window.setContentView(R.layout.partner_lay_partner_agreement);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams windowAttributes = window.getAttributes();
            windowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowAttributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Assigning flags outright leaves only the dim flag set; dimAmount 0.5 darkens the
            // area behind the dialog by half.
            windowAttributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            windowAttributes.dimAmount = 0.5f;
            window.setAttributes(windowAttributes);
            final WebView webView = window.findViewById(R.id.wv_url_load);
            // JavaScript is enabled so the agreement page can run its scripts.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("https://web.example/wap/argeen.html?type=" + type);

            window.findViewById(R.id.tv_close_agreement).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DIALOG.dismiss();
                }
            });
            window.findViewById(R.id.tv_read_agreement).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DIALOG.dismiss();
                    // Continues to the route declared by ApplyLateNight.
                    ARouter.getInstance().build("/partner/skill/apply").navigation();
                }
            });
        }
    }

    /**
     * Delivered on the main thread, so finish() runs on the UI thread wherever the event was
     * posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FinishApplyForPartner(FinishApplyForPartnerEventMsg event) {
        LogUtils.e(event.getMessage());
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
