/*
 * Shows an order evaluation screen. onCreate inflates the layout, then initView looks up each view
 * and attaches click handlers. The copy button puts the order-number text onto the system
 * clipboard. The submit and message buttons only write to the log, and the top bar's left button
 * closes the activity.
 */
package com.obnolor.module.order.pages.orderEvaluation;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.ui.rating.RatingLayout;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.order.R;

@Route(path = "/order/partner/details")
public class OrderDetailsEvaluation extends BaseActivity {
    private AppCompatTextView copy_order_no;
    private AppCompatTextView sendMassage;
    private AppCompatTextView order_number;
    private RatingLayout ratingLayout;
    private AppCompatEditText evaluation_content;
    private RoundedImageView avatar;
    private AppCompatTextView submitEvaluation;
    private TopBar topBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, since every findViewById there searches it
        // and would otherwise return null.
        setContentView(R.layout.delegate_order_details_evaluation);
        initView();
    }

    private void initView() {
        this.copy_order_no = findViewById(R.id.tv_order_number_copy);
        // The copy listener reads order_number, which is looked up only a few lines below; this
        // works because the field is read at click time, not when the listener is created.
        copy_order_no.setOnClickListener(new copyOrderNo());

        this.sendMassage = findViewById(R.id.tv_send_massage);
        sendMassage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMassageOnclick();
            }
        });

        this.order_number = findViewById(R.id.tv_order_number);
        this.ratingLayout = findViewById(R.id.rl_rating_proficiency);
        this.evaluation_content = findViewById(R.id.et_order_evaluation_content);
        this.avatar = findViewById(R.id.rv_user_portrait);
        this.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.submitEvaluation = findViewById(R.id.tv_order_submit_evaluation);
        submitEvaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEvaluationOnclick();
            }
        });
        topBar = findViewById(R.id.top_bar_order_detail);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                // The left top-bar button finishes the activity and returns to whatever screen
                // opened it.
                finish();
            }

            @Override
            public void rightClick() {
            }
        });
    }

    /**
     * An inner (non-static) class, so it can reach the activity's order_number field and call
     * getSystemService.
     */
    class copyOrderNo implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String order_Number = order_number.getText().toString();
            LogUtils.i(order_Number);
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("copy order number", order_Number));
            // The toast shows only when the clipboard reports a clip right after the write.
            if (cm.getPrimaryClip() != null) {
                Toast.makeText(OrderDetailsEvaluation.this, "复制成功", Toast.LENGTH_LONG).show();
            }
        }
    }

    //提交评价
    private void submitEvaluationOnclick() {
        // Reads the typed evaluation text and the star count from the rating layout and writes
        // both to the log; submitting does nothing else.
        Log.i("提交评价", "=======");
        Log.i("评价内容", evaluation_content.getText().toString());
        LogUtils.e(ratingLayout.getStartCount() + "");
    }

    //发送消息
    private void sendMassageOnclick() {
        // Only logs a line; the message button has no other effect.
        LogUtils.e("发送消息");
    }

}
