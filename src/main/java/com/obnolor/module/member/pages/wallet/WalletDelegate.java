/*
 * Shows the member's wallet balance and a menu of wallet actions built from one server response.
 * onCreate sets full-screen layout, inflates the layout and creates a single AlertDialog reused
 * for tips. It then calls onBindView, which starts the /api/member/bc/walletInfo request and wires
 * the close and bill buttons. On success the response becomes a WalletBean: its balance fills the
 * price view and its data builds the menu list. Tapping a menu entry dispatches on the entry's id,
 * and id 3 opens the tips dialog.
 */
package com.obnolor.module.member.pages.wallet;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.module.member.R;
import com.obnolor.module.member.adapter.WalletMenuAdapter;
import com.obnolor.module.member.entity.WalletBean;
import com.obnolor.module.member.entity.WalletMenuBean;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/member/wallet")
public class WalletDelegate extends BaseActivity {

    private AppCompatTextView price;
    private RecyclerView walletList;
    private WalletBean walletBean;
    private AlertDialog DIALOG;
    private Window window;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout-fullscreen flag lets content draw behind the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.delegate_wallet);
        // Created once here so that showTips can show and reconfigure the same dialog on each
        // call.
        DIALOG = new AlertDialog.Builder(this).create();
        onBindView(savedInstanceState);
    }

    private void back(){
        finish();
    }

    private void linkToBill(){
        ARouter.getInstance()
                .build("/member/capital/subsidiary")
                .navigation();
    }

    public void onBindView(@Nullable Bundle savedInstanceState) {
        // The request starts before price and walletList are looked up. The success callback
        // writes to both, so it must not run before this method finishes.
        initData();
        price = findViewById(R.id.tv_wallet_price);
        walletList = findViewById(R.id.rv_wallet_list);
        findViewById(R.id.tv_wallet_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.tv_link_top_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linkTo();
            }
        });
        findViewById(R.id.tv_bill_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linkToBill();
            }
        });
    }
    private void linkTo(){

    }


    private void initData(){
        String token = AppConf.getToken();
        RestClient.builder()
                .url("/api/member/bc/walletInfo")
                .token(token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String s) {
                        Log.d("walletBean",s);
                        JSONObject data = JSON.parseObject(s);
                        if(data.get("code").equals(HttpCode.SUCCESS.getCode())){
                            // The data object is serialized back to text and parsed again to map
                            // it onto WalletBean. The value from getBalance goes into the price
                            // view unchanged.
                            JSONObject jsonObject = (JSONObject) data.get("data");
                            walletBean = JSON.parseObject(jsonObject.toJSONString(),WalletBean.class);
                            price.setText(walletBean.getBalance());
                            initMenuData(walletBean);
                        }
                    }
                })
                .build()
                .get();
    }


    private void initMenuData(WalletBean walletBean){
        final List<WalletMenuBean> beans = new ArrayList<>();
        try {
            // The role string is compared with the partner-training code converted to a string.
            // Only that role gets the entry with id 3, which carries getReceiveIn. Any exception
            // here, such as from absent user data, is logged and leaves the list empty, but the
            // adapter is still installed below.
            if(UserDataUtils.getUserData().getRole().equals(""+CatConst.Role.PARTNER_TRAINING.getCode())){
                beans.add(new WalletMenuBean(3, R.mipmap.bill,"",walletBean.getReceiveIn(),"接单收入","提现"));
            }
        }catch (Exception e){
            LogUtils.e(e.getMessage());
        }

        WalletMenuAdapter adapter = new WalletMenuAdapter(R.layout.item_wallet_menu, beans);
        adapter.openLoadAnimation();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks map the position to that bean's own id, so linkActivity receives an id,
                // not a list index.
                linkActivity(beans.get(position).getId());
            }
        });
        walletList.setLayoutManager(new LinearLayoutManager(this));
        walletList.setAdapter(adapter);
    }

    private void linkActivity(final int position){
        // Ids 1 and 2 have no action. Only 3, the entry added for the partner-training role, opens
        // the tips dialog.
        switch (position){
            case 1:
                break;
            case 2:
                break;
            case 3:
                showTips();
                break;
            default:break;
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showTips() {
        // The dialog is shown before its window is configured. The window's content view is
        // replaced on each call, so the confirm listener is set again every time.
        DIALOG.show();//显示对话框
        window = DIALOG.getWindow();//获取window对象
        if(window != null){
            window.setContentView(R.layout.lay_wallet_tips);//设置弹出框加载的布局
            window.setGravity(Gravity.CENTER);//设置弹出框的位置

            window.setWindowAnimations(R.style.anim_panel_up_from_bottom);     //添加动画

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // This assignment replaces every existing window flag with FLAG_DIM_BEHIND alone. A
            // dimAmount of 0.5 darkens what lies behind the dialog by half.
            lp.flags= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount=0.5f;

            window.setAttributes(lp);
            window.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DIALOG.dismiss();
                }
            });
        }
    }


}
