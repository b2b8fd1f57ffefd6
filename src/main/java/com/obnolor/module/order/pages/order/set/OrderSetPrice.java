/*
 * A screen where a provider sets the price and discount of one skill, identified by skillId. On
 * creation it requests the list of selectable prices and the current pricing state. Once the
 * current price arrives, it requests the discount options and shows them in a two-column grid.
 * Tapping a discount previews the discounted price, and the bottom-sheet dialog picks a new base
 * price from the price list. The save button then posts the chosen price and discount. The server
 * flags isPrice and isDiscount control what may change, and each save path refuses to run while
 * the flags and lists it reads are still null.
 */
package com.obnolor.module.order.pages.order.set;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.unit.Unit;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.order.R;
import com.obnolor.module.order.adapter.DiscountListAdapter;
import com.obnolor.module.order.adapter.OrderPriceListAdapter;
import com.obnolor.module.order.entity.DiscountListBean;
import com.obnolor.module.order.entity.PriceListBean;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

@Route(path = "/order/set/price")
public class OrderSetPrice extends BaseActivity {
    @Autowired
    public String skillId;
    private TopBar topBar;
    private AppCompatTextView setPrice; //设定价格
    private  AppCompatTextView original_price; //原始价格
    private  AppCompatTextView price_unit; //用于原始价格的单位显示
    private  AppCompatTextView order_desc; //订单描述
    private  AppCompatTextView finalPrice ;  //计算单价后的价格
    private  AppCompatTextView finalUnit;    //最终价格单位
    private  AppCompatTextView price_save; //保存折扣
    private LinearLayoutCompat ll_wrap;
    /**
     * The base price as the server's string: set by getCurrentPrice, replaced by a price chosen in
     * the dialog, and used by the discount list request, the preview and the save request.
     */
    private  String price;
    private  String descUnit; //商品描述单位
    private String priceAfterDiscount;
    /**
     * Both flags stay null until getCurrentPrice succeeds; the save methods check for null before
     * unboxing them.
     */
    private  Boolean isDiscount; //是否允许设置折扣
    private  Boolean isPrice;    //是否允许设置价格
    /**
     * One dialog reused for every opening of the price picker; its window is kept so setPrice can
     * restyle it each time.
     */
    private AlertDialog DIALOG;
    private Window window;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewList;
    private DiscountListAdapter adapter; //折扣列表adapter
    private OrderPriceListAdapter pAdapter; //价格列表adapter
    private List<DiscountListBean> list; //折扣列表list
    private List<PriceListBean> pList; //价格列表List
    /**
     * Set when a discount is tapped, but savePrice reads the selected flags in list instead of
     * this field.
     */
    private DiscountListBean discountListBean = null; //已选择的折扣列表
    private PriceListBean priceListBean = null; //已选择的价格列表
    /**
     * The rounded discounted price from the last preview; it is only displayed, never sent.
     */
    private Long endPrice;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_order_set_price);
        // initView wires the views and starts loading the price list; the current price is
        // requested afterwards, and its success in turn triggers the discount list.
        initView();
        DIALOG=new AlertDialog.Builder(this).create();
        this.window=DIALOG.getWindow();
        getCurrentPrice();
    }
    private void initView(){
        topBar = findViewById(R.id.top_bar_price);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                // The help page receives the skill id as a query parameter.
                ARouter.getInstance().build("/home/web").withString("url", "https://web.example/wap/h5_price.html?skillId=" + skillId).navigation();
            }
        });
        setPrice = findViewById(R.id.tv_order_set_price);
        setPrice.setOnClickListener(v->setPrice());
        original_price = findViewById(R.id.tv_order_original_price); //原始价格
        order_desc = findViewById(R.id.tv_order_desc); //订单描述
        price_unit = findViewById(R.id.tv_order_price_desc); //订单单位
        ll_wrap = findViewById(R.id.ll_wrap);
        finalPrice = findViewById(R.id.tv_order_total_price);  //计算单价后的价格
        finalUnit = findViewById(R.id.tv_order_total_unit);  //最终价格单位
        price_save = findViewById(R.id.tv_order_save); //保存增加折扣
        price_save.setOnClickListener(v->savePrice());
        recyclerView = findViewById(R.id.rl_order_discount);
        getPriceList();
    }

    /**
     * 调整价格
     */
    private void setPrice(){
        DIALOG.show();
        DIALOG.setCancelable(true);
        // The layout is set after show() and its views are looked up from the window, so every
        // opening inflates a fresh sheet and rebinds its buttons.
        window.setContentView(R.layout.item_dialog_set_price);
        window.setGravity(Gravity.BOTTOM);
        //设置dialog的动画效果，显示和消失的时候的动画
        window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
        // 设置dialog背景色，默认为黑色，这里为透明
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // dialog后面的内容变暗
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.5f; // 后面内容的变暗程度
        //将属性设置给窗体p
        window.setAttributes(p);
        window.findViewById(R.id.iv_order_diss).setOnClickListener(v->DIALOG.dismiss());
        recyclerViewList = window.findViewById(R.id.rl_order_price_list);
        window.findViewById(R.id.tv_order_submit).setOnClickListener(v->saveDialogPrice());
        //设置布局
        this.recyclerViewList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        // Uses the adapter that getPriceList created, so the sheet shows whatever price list has
        // loaded by the time it opens.
        this.recyclerViewList.setAdapter(pAdapter);
    }

    /**
     * 获取当前定价参数
     */
    private void  getCurrentPrice(){
        RestClient.builder()
                .url("api/service/b/afterFoldingPrice")
                .token(AppConf.getToken())
                .params("id",skillId)
                .success(response -> {
                    JSONObject responseJson = JSON.parseObject(response);
                    // Any code other than success is ignored silently, leaving the labels and both
                    // flags unset.
                    if (responseJson.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject data = responseJson.getJSONObject("data");
                        price = data.getString("price"); //当前定价
                        String unit = data.getString("unit");  //当前定价单位
                        data.getBoolean("firstPrice").booleanValue();  //是否首次进行定价
                        isPrice = data.getBoolean("settingPrice");
                        isDiscount = data.getBoolean("settingDiscount"); //是否可调整折扣
                        // Unit.getUnit turns the server's unit code into the text shown after
                        // every price on this screen.
                        descUnit = Unit.getUnit(unit);
                        String priceAfterDiscount = data.getString("priceAfterDiscount"); //最终价格
                        original_price.setText(price);
                        price_unit.setText(descUnit);
                        finalPrice.setText(priceAfterDiscount);
                        finalUnit.setText(descUnit);
                        String order = data.getString("order");  //还差几单可以提价
                        String uPrice = data.getString("uPrice");  //可提价到的价格
                        String orderNum;
                        // An order count of "0" means no further raise is possible; otherwise, for
                        // example, order "3" and uPrice "120" read as needing 3 more orders to
                        // reach 120 per unit.
                        if (!order.equals("0")){
                            orderNum = "还差"+order+"单就可以提价到"+uPrice+descUnit;
                        }else {
                            orderNum = "价格已达到上限";
                        }
                        order_desc.setText(orderNum);
                        // The discount list is requested only from here, because its request sends
                        // price, which is known only at this point.
                        getDiscountList();
                    }
                })
                .error(error -> ToastUtil.showToast(this, "加载失败，请稍后重试"))
                .build()
                .get();
    }

    /**
     * 获取折扣比例数据
     */
    private void getDiscountList(){
        RestClient.builder()
                .url("/api/service/b/discountList")
                .token(AppConf.getToken())
                .params("price",price)
                .params("id",skillId)
                .success(response -> {
                    JSONObject responseJson = JSON.parseObject(response);
                    if (responseJson.get("code").equals(HttpCode.SUCCESS.getCode())){
                        // The data array is serialized back to text and parsed again to get typed
                        // DiscountListBean items.
                        list = JSON.parseArray(responseJson.getJSONArray("data").toJSONString(), DiscountListBean.class);
                        adapter = new DiscountListAdapter(R.layout.item_delegate_order_set_price,list);
                        //关闭item刷新动画
                        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                        adapter.setOnItemChildClickListener((adapter, view, position) -> {
                            DiscountListBean data = (DiscountListBean)adapter.getData().get(position);
                            // Selection is single: every item is cleared, then the tapped one is
                            // marked and stored, the list is redrawn, and the preview is
                            // recalculated. When discounts are locked, nothing changes and a
                            // centered toast explains why.
                            if (isDiscount){
                                //清除其他选中状态
                                for (DiscountListBean item : list){
                                    item.setSelected(false);
                                }
                                this.discountListBean = list.get(position);
                                list.get(position).setSelected(true);
                                adapter.replaceData(list);
                                showPrice(adapter, view, position);
                            }else {
                                Toast toast =Toast.makeText(this,"喵！每天只能修改一次折扣哦~", 1);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        });
                        //设置布局
                        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                        recyclerView.setAdapter(adapter);
                    }
                })
                .error(error -> {})
                .build()
                .get();
    }
    /**
     * 获取价格列表
     */
    private void getPriceList(){
        RestClient.builder()
                .url("/api/service/b/findPrice")
                .token(AppConf.getToken())
                .params("id",skillId)
                .success(response -> {
                    JSONObject responseJson = JSON.parseObject(response);
                    if (responseJson.get("code").equals(HttpCode.SUCCESS.getCode())){
                        pList = JSON.parseArray(responseJson.getJSONArray("data").toJSONString(), PriceListBean.class);
                        pAdapter = new OrderPriceListAdapter(R.layout.item_delegate_set_list,pList);
                        // Single selection works as with discounts but without any permission
                        // check; isPrice is checked only when the dialog is submitted.
                        pAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                            for (PriceListBean item : pList){
                                item.setSelected(false);
                            }
                            this.priceListBean = pList.get(position);
                            pList.get(position).setSelected(true);
                            pAdapter.replaceData(pList);
                        });
                    }
                })
                .error(error -> {})
                .build()
                .get();
    }

    /**
     * 获取折扣列表后算出折扣价格
     */

    private void showPrice(BaseQuickAdapter adapter, View view, int position){
        DiscountListBean data = (DiscountListBean) adapter.getData().get(position);
        // BigDecimal parses price directly, so price must be a plain numeric string by the time a
        // discount is tapped.
        BigDecimal p = new BigDecimal(price);
        // A unit of "0" marks the no-discount option, which shows the base price unchanged.
        if (data.getUnit().equals("0")){
            finalPrice.setText(price);
        }else {
            // The discount string is read as the digits after "0.": price 100 with discount "85"
            // gives 100 × 0.85 = 85, while discount "5" gives 100 × 0.5 = 50. With price 99 and
            // "85", 84.15 rounds half-up to 84.
            endPrice = p.multiply(new BigDecimal("0."+data.getDiscount()))  .setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
            finalPrice.setText(endPrice+"");
        }
        finalUnit.setText(descUnit);
    }

    /**
     * 保存价格
     */
    private void saveDialogPrice(){
        // Every value read below must be loaded; otherwise the sheet closes with a retry toast.
        if (isPrice == null || pList == null || list == null){
            DIALOG.dismiss();
            ToastUtil.showToast(this, "数据未加载完成，请稍后重试");
            return;
        }
        // Only the local price and its labels change here, and nothing is sent until savePrice.
        // Because selection is single, the one selected entry supplies the new price, and if none
        // is selected the old price stays.
        if (isPrice){
            for (PriceListBean item : pList){
                if (item.isSelected()){
                    price  = item.getPrice();
                    original_price.setText(item.getPrice());
                    finalPrice.setText(item.getPrice());
                }
            }
            // After a base price change, the discount selection falls back to the no-discount
            // entries, so the final price shown matches the new price.
            for(int i=0;i<list.size();i++){
                if (list.get(i).getUnit().equals("0")){
                    list.get(i).setSelected(true);
                }else {
                    list.get(i).setSelected(false);
                }
                adapter.replaceData(list);
            }
            DIALOG.dismiss();
        }else {
            Toast toast =Toast.makeText(this,"喵！每天只能修改一次价格哦~", 1);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            DIALOG.dismiss();
        }
    }
    /**
     * 保存 价格折扣
     */
    private void savePrice(){
        // list, isPrice and isDiscount are all read below, so saving before the loads finish only
        // shows a toast.
        if (isPrice == null || isDiscount == null || list == null){
            ToastUtil.showToast(this, "数据未加载完成，请稍后重试");
            return;
        }

        // Saving is allowed if either change is permitted, and the request always carries the
        // current price together with a discount value.
        if (isPrice || isDiscount){
            String val="";
            //保存价格逻辑
            for (int i = 0; i<list.size();i++){
                if (list.get(i).isSelected()) {
                    if (!list.get(i).getUnit().equals("0")){
                        val = list.get(i).getDiscount();
                    }
                }
            }
            // Sent as a raw body, unlike the query parameters of the GET requests above.
            HashMap params = new HashMap<>();
            params.put("id",skillId);
            params.put("price",price);
            params.put("discount",val);

            RestClient.builder()
                    .url("/api/service/b/addPrice")
                    .token(AppConf.getToken())
                    .raw(params)
                    .success(response -> {
                        JSONObject responseJson = JSON.parseObject(response);
                        if (responseJson.get("code").equals(HttpCode.SUCCESS.getCode())){
                            // The screen closes only on the success code, but the server's message
                            // is shown whichever code comes back.
                            finish();
                        }
                        ToastUtil.showToast(this, responseJson.getString("message"));
                    })
                    .error(error -> ToastUtil.showToast(this, "保存失败，请稍后重试"))
                    .build()
                    .post();

        }else {
            // Both flags are false, so nothing is sent.
            Toast toast =Toast.makeText(this,"喵！每天只能修改一次哦~", 1);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }


    }



}
