/*
 * Shows an agreement page in a WebView and keeps the next button locked for a countdown before the
 * user can go on to OpenAfterPlayingPay's route. A Timer started in onCreate ticks once a second
 * and moves each tick onto the UI thread to update the button text. It cancels itself once the
 * countdown passes zero, and onDestroy cancels it too.
 */
package com.obnolor.module.order.pages.playingPay;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.order.R;

import io.reactivex.annotations.Nullable;

import java.util.Timer;
import java.util.TimerTask;

@Route(path = "/order/open/play/pay")
public class OpenPlayingPay extends BaseActivity {
    @BindView(R.id.wv_agreement)
    WebView mWv;
    private TopBar topBar;
    @BindView(R.id.tv_order_open)
    AppCompatTextView tvNextButton;
    private Timer mTimer;
    /**
     * Seconds left; changed only on the UI thread, one step per tick.
     */
    private int TIMER = 10;
    /**
     * Set once the countdown ends; link ignores clicks until then.
     */
    private boolean isLink = false;

    @OnClick(R.id.tv_order_open)
    void link() {
        if (isLink) {
            ARouter.getInstance().build("/order/open/after/play/pay").navigation();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_open_play_pay);
        initView();
        timer();
    }

    private void initView() {
        //初始化标题
        topBar = findViewById(R.id.top_bar_open_play_pay);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });
        //加载需要显示的网页
        mWv.loadUrl("https://web.vendor.example/wap/argeen.html?type=6");
        mWv.setScrollContainer(true);
        //设置支持javaScript脚本
        mWv.getSettings().setJavaScriptEnabled(true);
        // Every link followed inside the page loads in this same WebView rather than an outside
        // browser, because the override loads it here and returns true.
        mWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void timer() {
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so the view and the counter are touched
                // only inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tvNextButton != null) {
                            // The first tick runs at once and shows 9. The tick at about 9 s shows
                            // 0, and the one at about 10 s takes TIMER to -1 and unlocks the
                            // button.
                            TIMER--;
                            tvNextButton.setText("还有" + TIMER + "秒进入下一步");
                            // Once TIMER is negative, the countdown text is overwritten at once
                            // and the timer stops.
                            if (TIMER < 0) {
                                tvNextButton.setText("我已同意协议并进入下一步");
                                tvNextButton.setTextColor(Color.parseColor("#333333"));
                                isLink = true;
                                mTimer.cancel();
                            }
                        }
                    }
                });
            }
        };
        mTimer.schedule(task, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
