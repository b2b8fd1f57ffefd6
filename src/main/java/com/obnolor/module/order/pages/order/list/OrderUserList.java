/*
 * Shows the user's orders in a pull-to-refresh list and turns taps on each card's buttons into the
 * next step for that order's status and type. That step is either a page opened through ARouter
 * (detail, refund, cancel, evaluation, rebooking, top-up) or a RestClient request (appeal,
 * completion, accept/reject, payment). OrderUserListRefreshHandler owns the list and adapter. This
 * fragment wires its click callbacks and calls its initPage to reload after actions, after
 * EventBus string events and when started pages return. One AlertDialog and the window field are
 * reused by the payment sheets, and catNumber holds the cat-food balance fetched from the server.
 */
package com.obnolor.module.order.pages.order.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.app.ConfigKeys;
import com.obnolor.corelibrary.constant.CatConfig;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.net.callback.IError;
import com.obnolor.corelibrary.net.callback.ISuccess;
import com.obnolor.corelibrary.ui.loader.LatteLoader;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.FastPay;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.corelibrary.util.callback.CallbackManager;
import com.obnolor.corelibrary.util.callback.CallbackType;
import com.obnolor.corelibrary.util.callback.IAliPayResultListener;
import com.obnolor.corelibrary.util.callback.IGlobalCallback;
import com.obnolor.corelibrary.wechat.AppWeChat;
import com.obnolor.module.order.R;
import com.obnolor.module.order.entity.OrderItemBean;
import com.obnolor.module.order.modal.UserModal;
import com.obnolor.module.order.pages.evaluation.OrderUserEvaluationDelegate;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单列表
 */
public class OrderUserList extends Fragment{

    /**
     * Filled by the refresh handler; looked up in init from the inflated layout.
     */
    RecyclerView orderList;

    /**
     * Created in init; nearly every callback in this class calls its initPage, so init must run
     * before any click or response arrives.
     */
    public OrderUserListRefreshHandler orderListHandler;

    /**
     * Refresh header view handed to the refresh handler together with the list.
     */
    CommonRefreshHeader refresh;

    //上下文view
    private View rootView;
    //支付弹窗
    private AlertDialog DIALOG;
    //刷新type
    private final Integer REFRESH = 2;
    //搭子订单orderId
    private String orderId;
    //弹窗window
    private Window window;
    //优惠券id
    private String couponId = "";
    //优惠券name
    private String couponName = "";
    //付款金额
    private String orderAmt;
    //超时付款
    private String lateAmt;
    //猫粮付款
    private String catAmt;
    //支付方式 1.微信 2.支付宝 3. 猫粮
    private int payMethod = 2;
    /**
     * Set from the coupon info's integer "mark" in getCoupons.
     */
    private int mark;
    //猫粮数量
    private String catNumber;
    private OnItemClickListener clickListener;
    private OnItemChildClickListener onItemChildClickListener;

    /**
     * Registers with EventBus before inflating so onEvent can receive strings. rootView must be
     * assigned before init, because init finds every view through it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        //绑定上下文
        rootView = inflater.inflate(R.layout.delegate_order_list_recyclerview,container,false);
        init(savedInstanceState);
        return rootView;
    }

    /**
     * Balances the register call in onCreateView; without it the bus would keep delivering events
     * to this fragment after its view is gone.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Looks up the views, creates the single shared dialog, builds the refresh handler with the
     * card layout and wires tap handling. It also starts a cat-food balance fetch so catNumber may
     * already be set when the cat-food sheet is first requested.
     */
    public void init(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderList = rootView.findViewById(R.id.rl_order_list_context);
        refresh = rootView.findViewById(R.id.rf_order_list_wrap);
        DIALOG = new AlertDialog.Builder(getContext()).create();
        //初始化
        orderListHandler = new OrderUserListRefreshHandler(refresh,orderList,R.layout.item_order_card);
        orderListHandler.setListener(new OrderUserListRefreshHandler.CallBackListener() {
            @Override
            public void click(BaseQuickAdapter adapter, View view, int position) {
                // Orders with orderType 3 open the pay-detail route, all others the plain detail
                // route. Request code 3 brings control back to onActivityResult, which reloads the
                // list.
                OrderItemBean itemBean = (OrderItemBean) adapter.getData().get(position);
                ARouter.getInstance().build(itemBean.getOrderType()==3?"/order/user/detail/pay":"/order/user/detail").withString("orderId",itemBean.getOrderId()).navigation(getActivity(),3);
            }

            @Override
            public void clickChild(BaseQuickAdapter adapter, View view, int position) {
                // The tapped order's id is kept in the field before dispatching, because
                // getCoupons and setCoupons read the field rather than take a parameter.
                OrderItemBean entity = (OrderItemBean) adapter.getItem(position);
                orderId = entity.getOrderId();
                userMethod(view,entity);
            }
        });
        getCatNumber();
    }

    /*点击方法*/
    private void userMethod(View view,OrderItemBean entity){
        // Dispatch depends on which button was tapped (method, confirm or cancel), the order
        // status and whether orderType is 3. The local orderId here shadows the field, but both
        // hold the same id after clickChild.
        int status = entity.getStatus();
        String orderId = entity.getOrderId();
        // The first two checks are separate ifs: a method tap on a status 2 or 3 order that is not
        // type 3 opens the refund page. Type 3 orders skip these and are handled further down.
        if (view.getId() == R.id.tv_item_order_method && status == 2 && entity.getOrderType() != 3){
            linkRefund(entity.getOrderId());
        }
        if (view.getId() == R.id.tv_item_order_method && status == 3 && entity.getOrderType() != 3){
            linkRefund(entity.getOrderId());
        }
        // Status 4 with the method button starts an if/else-if chain. Appealable orders get a
        // confirmation dialog that calls toAppeal; others go to refund.
        if (view.getId() == R.id.tv_item_order_method && status == 4 && entity.getOrderType() != 3){
            if (entity.isAppeal()){
                new android.app.AlertDialog.Builder(getContext()).setMessage("确认发起申诉？发起申诉后不可撤销，请配合客服协商解决！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //申诉
                        toAppeal(entity.getOrderId());
                    }
                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }else {
                linkRefund(entity.getOrderId());
            }
        }else if (view.getId() == R.id.tv_item_order_method && status == 1&&entity.getOrderType() == 3){
                    ARouter.getInstance().build("/order/to/apple").withString("orderId",entity.getOrderId()).navigation();
        } else if (view.getId() == R.id.tv_item_order_confirm && (status == 1 || status == 3)){
            showNewDialog(entity);
        } else if (view.getId() == R.id.tv_item_order_cancel && (status == 1 || status == 3)){
            ARouter.getInstance().build("/order/cancel").withString("orderId",entity.getOrderId()).navigation(getActivity(),5);
        }else if (view.getId() == R.id.tv_item_order_method && 2 == status && entity.getOrderType() == 3) {
            ARouter.getInstance().build("/order/cancel").withString("orderId",orderId).navigation(getActivity(),5);
        }else if (view.getId() == R.id.tv_item_order_confirm && status == 4){
            //确认服务成功
            confirmCompleted(orderId);
        }
        // Status 11 is checked outside the chain. The confirm button asks before accepting (type
        // 0), and the method button below asks before rejecting (type 1).
        if (view.getId() == R.id.tv_item_order_confirm && status == 11){
            new AlertDialog.Builder(getActivity()).setMessage("您确定要开始服务吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //接受服务
                    startService(orderId,0);
                }
            }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
        if (view.getId() == R.id.tv_item_order_method && status == 11){
            new AlertDialog.Builder(getActivity()).setTitle("订单操作").setMessage("您确定要拒绝此次服务吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //拒绝服务
                    startService(orderId,1);
                }
            }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
        // Evaluation opens only while isUserIsMark is false, so an already evaluated order's
        // method tap does nothing here.
        if (view.getId() == R.id.tv_item_order_method && status == 5&& !entity.isUserIsMark()){
            new OrderUserEvaluationDelegate();
            ARouter.getInstance().build("/order/user/evaluation").withString("orderId",orderId).navigation(getActivity(),3);
        }
        // Statuses 6, 8, 9 and 10 offer rebooking, which needs the service id rather than the
        // order id.
        if (view.getId() == R.id.tv_item_order_method && (status == 6 || status == 8 || status == 10||status==9)){
            recur(entity.getServiceId());
        }
    }

    //监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event){
        //判断是否为评论成功刷新
        if (event.equals("orderUserEvaluation")){
            // Both "orderUserEvaluation" and "orderUserRefund" lead to the same reload; any other
            // string is ignored. MAIN thread mode makes initPage run on the UI thread.
            orderListHandler.initPage();
        }else if (event.equals("orderUserRefund")){//退款刷新
            orderListHandler.initPage();
        }
    }

    //活动再启
    private void recur(String serviceId){
        // Opens the order-confirm page for the same service, with request code 3 so the list
        // reloads on return.
        ARouter.getInstance().build("/order/confirm").withString("serviceId",serviceId).navigation(getActivity(),3);
    }
    //申诉
    private void toAppeal(String orderId){
        // Sends {"id": orderId} as a raw JSON body with PUT. Only a SUCCESS code shows the server
        // message and reloads the list; other codes stay silent.
        HashMap<String,Object> params = new HashMap<>();
        params.put("id",orderId);
        String raw = JSON.toJSONString(params);
        RestClient.builder()
                .url("/api/order/c/appeal")
                .token(AppConf.getToken())
                .raw(raw)
                .success(response -> {
                    JSONObject object = JSON.parseObject(response);
                    if (object.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                        ToastUtil.showToast(getActivity(),object.getString("message"));
                        orderListHandler.initPage();
                    }
                })
                .error(response -> {
                    // On error the body is parsed as JSON, and a toast appears only when it
                    // carries a message.
                    JSONObject object = JSON.parseObject(response);
                    if (object.getString("message")!=null){
                        ToastUtil.showToast(getActivity(),object.getString("message"));
                    }
                })
                .build()
                .put();
    }

    //退款
    private void linkRefund(String orderId){
        // Request code 3 makes onActivityResult reload the list once the refund page returns.
        ARouter.getInstance().build("/order/apply/refund").withString("orderId",orderId).navigation(getActivity(),3);
    }

    //确认服务成功
    private void confirmCompleted(String orderId){
        // No request is sent unless the user confirms. The body is, for example,
        // {"id":"A1","status":6}, posted to the action endpoint; the SUCCESS code reloads the
        // list.
        new AlertDialog.Builder(getContext()).setTitle("订单操作").setMessage("您确定已完成服务吗").setPositiveButton("确定", (dialog, which) -> {
            //关闭服务
            HashMap<String,Object> params = new HashMap<>();
            params.put("id",orderId);
            params.put("status",6);
            String raw = JSON.toJSONString(params);
            RestClient.builder()
                    .url("/api/order/c/action")
                    .token(AppConf.getToken())
                    .raw(raw)
                    .success(response -> {
                        JSONObject object = JSON.parseObject(response);
                        if (object.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                            ToastUtil.showToast(object.getString("message"));
                            orderListHandler.initPage();
                        }
                    })
                    .error(response -> {
                        JSONObject object = JSON.parseObject(response);
                        if (object.getString("message")!=null){
                            ToastUtil.showToast(object.getString("message"));
                        }
                    })
                    .build()
                    .post();
        }).setNegativeButton("返回",null).show();
    }
    //支付
    private void confirmPay(String orderId){
        // The payment sheet closes before the request starts. The item type code is turned into a
        // string with +"", while payType carries payMethod as chosen in the sheet (1 WeChat, 2
        // Alipay).
        DIALOG.dismiss();
        HashMap<String,Object> params = new HashMap<>();
        params.put("itemId",orderId);
        params.put("itemType",CatConst.ItemType.PLAY_WITH.getCode()+"");
        params.put("payFlat",1);
        params.put("payType",payMethod);
        String raw = JSON.toJSONString(params);
        String token = AppConf.getToken();
        RestClient.builder()
                .url("/api/pay/bc/unifiedPay")
                .token(token)
                .raw(raw)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The "data" field is read as a string and parsed again. payMethod picks
                        // the SDK flow; any value other than 1 or 2 does nothing after a
                        // successful response.
                        JSONObject object = JSON.parseObject(response);
                        if (object.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                            JSONObject info = JSON.parseObject(object.getString("data"));
                            if (payMethod == 1){
                                wxPay(info,orderId);
                            }else if (payMethod == 2){
                                aliPay(info,orderId);
                            }
                        } else if (object.getInteger("code").equals(HttpCode.TOKEN_FAILURE.getCode())){
                            // A TOKEN_FAILURE code starts the WeChat sign-in check instead of a
                            // toast.
                            wxPayCheck();
                        }else {
                            ToastUtil.showToast(getActivity(),object.getString("message"));
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String response) {
                        ToastUtil.showToast(getActivity(),"支付失败");
                    }
                })
                .build()
                .post();
    }


    private void wxPayCheck(){
        // Sign-in through WeChat starts only when the stored openId is null, and the returned info
        // is saved via UserModal. With an openId present nothing happens and no message is shown.
        String openId = UserDataUtils.getUserData().getOpenId();
        if (openId==null){
            AppWeChat.getInstance().onSignSuccess(info -> UserModal.saveWxInfo(info)).signIn();
        }
    }
    //接受或者拒绝服务
    private void startService(String orderId,int type){
        // type 0 accepts and type 1 rejects the service. A SUCCESS code shows the message and
        // reloads; other codes only show the message; a network error shows a fixed text and
        // reloads as well.
        HashMap<String,Object> params = new HashMap<>();
        params.put("type",type);
        params.put("id",orderId);
        String raw = JSON.toJSONString(params);
        String token = AppConf.getToken();
        RestClient.builder()
                .url("/api/order/b/allow")
                .token(token)
                .raw(raw)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        if (object.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                            ToastUtil.showToast(getActivity(),object.getString("message"));
                            orderListHandler.initPage();
                        }else {
                            ToastUtil.showToast(getActivity(),object.getString("message"));
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(String response) {
                        ToastUtil.showToast(getActivity(),"操作失败");
                        orderListHandler.initPage();
                    }
                })
                .build()
                .post();
    }
    //支付回调监听
    private void onListenCallback(){
        // Registers a global ORDER_BACK callback that reloads the list whatever Boolean it
        // receives.
        CallbackManager.getInstance().addCallback(CallbackType.ORDER_BACK, new IGlobalCallback<Boolean>() {
            @Override
            public void executeCallback(Boolean args) {
                orderListHandler.initPage();
            }
        });
    }
    //显示支付方式弹窗
    private void showDialog(OrderItemBean entity){
        // The dialog is shown before its window is configured, so setContentView replaces the
        // dialog's content with the payment layout each time it opens.
        DIALOG.show();
        window = DIALOG.getWindow();
        if (window != null){
            //绑定布局
            window.setContentView(R.layout.lay_order_payment);
            //设置窗口位置
            window.setGravity(Gravity.BOTTOM);
            //设置窗口动画
            window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
            // The transparent background lets the layout's own shape show, and FLAG_DIM_BEHIND
            // with 0.5 dims the screen behind the bottom sheet.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //设置属性
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.5f;
            window.setAttributes(params);
            //绑定数据
            AppCompatTextView jiaoQianPrice = window.findViewById(R.id.tv_lay_price_count);
            // The amount gets ".00" appended as text, so an amount of 50 shows as "50.00".
            jiaoQianPrice.setText(entity.getAmount()+".00");
            // Each button sets payMethod and redraws the radio images; confirmPay reads payMethod
            // only when the submit button is tapped.
            window.findViewById(R.id.iv_order_confirm_ali_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payMethod = 2;
                    setCurrentSelect();
                }
            });
            window.findViewById(R.id.iv_order_confirm_wx_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payMethod = 1;
                    setCurrentSelect();
                }
            });
            window.findViewById(R.id.tv_close_wind).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DIALOG.dismiss();
                }
            });
            window.findViewById(R.id.tv_sub_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmPay(entity.getOrderId());
                }
            });
            // payMethod keeps its value between openings (starting at 2, Alipay), so the radios
            // are drawn to match it right away.
            setCurrentSelect();
        }
    }
    //猫粮支付方式
    private void showNewDialog(OrderItemBean entity){
        // The balance request is started, but the check below reads catNumber as it stands. It
        // stays null until some earlier success response has set it, and then the sheet is not
        // shown.
        getCatNumber();//获取猫粮数量
        if (catNumber == null){
            ToastUtil.showToast(getActivity(),"获取猫粮数量失败，请稍后重试");
            return;
        }
        DIALOG.show();
        window = DIALOG.getWindow();
        if (window != null){
            //绑定布局
            window.setContentView(R.layout.lay_order_pay_way);
            //设置窗口位置
            window.setGravity(Gravity.BOTTOM);
            //设置窗口动画
            window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //设置属性
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.5f;
            window.setAttributes(params);
            //绑定数据
            AppCompatTextView tv_order_pay_cat = window.findViewById(R.id.tv_order_pay_cat);
            // Shows the balance in parentheses, for example "（120猫粮)".
            tv_order_pay_cat.setText("（"+catNumber+"猫粮)");
            AppCompatTextView jiaoQianPrice = window.findViewById(R.id.tv_lay_price_count);
            jiaoQianPrice.setText(entity.getAmount());
            //返回
            window.findViewById(R.id.iv_order_pay_cancel).setOnClickListener(v->{
                DIALOG.dismiss();
            });
            //判断支付方式
            int compareResult = new BigDecimal(catNumber).compareTo(new BigDecimal(entity.getAmount().toString()));
            AppCompatTextView tv_sub_confirm = window.findViewById(R.id.tv_sub_confirm);
            AppCompatImageView iv_order_pay_select = window.findViewById(R.id.iv_order_pay_select);
            AppCompatTextView tv_order_pay_text = window.findViewById(R.id.tv_order_pay_text);
            // With too little balance the option is greyed out and the button offers a top-up;
            // otherwise it is shown as selected and the button offers payment.
            if (compareResult==-1){
                tv_order_pay_text.setTextColor(Color.parseColor("#D7D7D7"));
                tv_order_pay_cat.setTextColor(Color.parseColor("#D7D7D7"));
                iv_order_pay_select.setImageResource(R.mipmap.radio_nomal);
                tv_sub_confirm.setText("立即充值");
            }else {
                tv_order_pay_text.setTextColor(Color.parseColor("#333333"));
                tv_order_pay_cat.setTextColor(Color.parseColor("#999999"));
                iv_order_pay_select.setImageResource(R.mipmap.order_select_cat);
                tv_sub_confirm.setText("立即支付");
            }

            // compareResult is captured when the sheet opens. A short balance opens the top-up
            // page with request code 8, whose return refreshes catNumber in onActivityResult.
            window.findViewById(R.id.tv_sub_confirm).setOnClickListener(v->{
                if (compareResult==-1){
                    DIALOG.dismiss();
                    ARouter.getInstance().build("/member/cat/top/up").navigation(getActivity(),8);
                }else {
                    DIALOG.dismiss();
                    catPay(entity);
                }
            });
        }
    }
    //猫粮支付
    private void catPay(OrderItemBean entity){
        // A second tap within the fast-click window returns without sending another payment.
        if (CommonUtil.isFastClick()){
            return;
        }
        // Same body as confirmPay, but payType is the cat-food code and itemAmt carries the order
        // amount.
        HashMap<String,Object> params = new HashMap<>();
        params.put("itemId",entity.getOrderId());
        params.put("itemType",CatConst.ItemType.PLAY_WITH.getCode()+"");
        params.put("payFlat",1);
        params.put("payType",CatConfig.PayType.CATPAY.getCode());
        params.put("itemAmt",entity.getAmount());
        String raw = JSON.toJSONString(params);
        String token = AppConf.getToken();
        RestClient.builder()
                .url("/api/pay/bc/unifiedPay")
                .token(token)
                .raw(raw)
                .success(response -> {
                    JSONObject object = JSON.parseObject(response);
                    // The list reloads only on success; any other code shows the server
                    // message.
                    if (object.get("code").equals(HttpCode.SUCCESS.getCode())){
                        ToastUtil.showToast(getActivity(),"支付成功");
                        orderListHandler.initPage();
                    }else {
                        ToastUtil.showToast(getActivity(),object.getString("message"));
                    }
                })
                .error(response -> {
                    ToastUtil.showToast(getActivity(),"支付失败");
                })
                .build()
                .post();
    }
    /**
     * 获取猫粮数量
     */
    private void getCatNumber(){
        // Fetches the balance with GET and stores data.catAmt as a string. A non-success code or
        // an error keeps the previous value, which may still be null.
        RestClient.builder()
                .url("/api/member/bill/bc/find")
                .token(AppConf.getToken())
                .success(response -> {
                    JSONObject object = JSON.parseObject(response);
                    if (object.get("code").equals(HttpCode.SUCCESS.getCode())){
                        catNumber = object.getJSONObject("data").getString("catAmt");
                    }
                })
                .error(response -> {

                })
                .build()
                .get();
    }
    /**
     * 获取优惠券金额
     */
    private void getCoupons(){
        // Queries coupon availability for the order id stored by clickChild. Only when "exist" is
        // true are the coupon id, name and the three amounts copied; otherwise the earlier values
        // remain.
        WeakHashMap<String,Object> params = new WeakHashMap<>();
        params.put("orderId",orderId);
        RestClient.builder()
                .url("/api/v2/order/c/exist")
                .token(AppConf.getToken())
                .params(params)
                .success(response -> {
                    JSONObject object = JSON.parseObject(response);
                    if (object.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                        JSONObject jsonObject = object.getJSONObject("data");
                        Boolean exist = jsonObject.getBoolean("exist");
                        //存在优惠券
                        if (exist){
                            JSONObject info = jsonObject.getJSONObject("info");
                            couponId = info.getString("couponId");
                            couponName = info.getString("couponName");
                            orderAmt = info.getString("orderAmt");
                            lateAmt = info.getString("lateAmt");
                            catAmt = info.getString("catAmt");
                            mark = info.getInteger("mark");
                        }
                    }
                })
                .error(response -> {

                })
                .build()
                .get();

    }
    //支付金额填充
    private void setCoupons(){
        // Asks the server for the payable amount after applying couponId. It writes the result
        // into the current dialog window, so a payment sheet with tv_coupons_text must be showing
        // when the response arrives.
        WeakHashMap<String,Object> params = new WeakHashMap<>();
        params.put("orderId",orderId);
        params.put("couponId",couponId);
        RestClient.builder()
                .url("/api/coupon/c/budget")
                .token(AppConf.getToken())
                .params(params)
                .success(response -> {
                    JSONObject object = JSON.parseObject(response);
                    if (object.getInteger("code").equals(HttpCode.SUCCESS.getCode())){
                        //支付金额
                        orderAmt = object.getJSONObject("data").getString("payAmount");
                        AppCompatTextView jiaoQianPrice = window.findViewById(R.id.tv_lay_price_count);
                        AppCompatTextView coupon_text = window.findViewById(R.id.tv_coupons_text);
                        jiaoQianPrice.setText(""+orderAmt);
                        coupon_text.setText(couponName);
                    }else {
                        ToastUtil.showToast(getActivity(),object.getString("message"));
                    }

                })
                .build()
                .get();
    }
    /**
     * 切换支付方式
     */
    private void setCurrentSelect(){
        // Only values 1 and 2 change the images. window must already be set by a shown sheet, or
        // the findViewById calls fail.
        if (payMethod == 1){
            window.findViewById(R.id.iv_order_confirm_wx_btn).setBackgroundResource(R.mipmap.radio_checked);
            window.findViewById(R.id.iv_order_confirm_ali_btn).setBackgroundResource(R.mipmap.radio_nomal);
        }else if (payMethod == 2){
            window.findViewById(R.id.iv_order_confirm_wx_btn).setBackgroundResource(R.mipmap.radio_nomal);
            window.findViewById(R.id.iv_order_confirm_ali_btn).setBackgroundResource(R.mipmap.radio_checked);
        }
    }
    //支付宝支付
    private void aliPay(JSONObject info,String orderId){
        // Passes the server's "orderStr" to the Alipay flow. Success reloads the list and toasts;
        // failure and cancel only toast; in-progress and connection-error callbacks do nothing.
        FastPay.creat(getActivity()).setPayResultListener(new IAliPayResultListener() {
            @Override
            public void onPaySuccess() {
                orderListHandler.initPage();
                ToastUtil.showToast(getActivity(),"支付成功");
            }
            @Override
            public void onPayFail() {
                ToastUtil.showToast(getActivity(),"支付失败");
            }
            @Override
            public void onPayIng() {
            }
            @Override
            public void onPayCancel() {
                ToastUtil.showToast(getActivity(),"支付取消");
            }
            @Override
            public void onPayConnectError() {
            }
        }).alipay(info.getString("orderStr"));
    }
    //微信支付
    private void wxPay(JSONObject info,String orderId){
        // Registers the configured WeChat app id, then copies the server's prepay fields into a
        // PayReq. The package value arrives under the key "package_".
        IWXAPI api = AppWeChat.getInstance().getWXAPI();
        final String appId = AppConf.getConfiguration(ConfigKeys.WE_CHAT_APP_ID);
        api.registerApp(appId);
        final String prePayId = info.getString("prePayId");
        final String partnerId = info.getString("partnerId");
        final String packageValue = info.getString("package_");
        final String timeStamp = info.getString("timeStamp");
        final String nonceStr = info.getString("nonceStr");
        final String paySign = info.getString("paySign");
        final PayReq payReq = new PayReq();
        payReq.appId = appId;
        payReq.prepayId = prePayId;
        payReq.partnerId = partnerId;
        payReq.packageValue = packageValue;
        payReq.timeStamp = timeStamp;
        payReq.nonceStr = nonceStr;
        payReq.sign = paySign;
        // The loading indicator is stopped before WeChat takes over the screen.
        LatteLoader.stopLoading();
        // The success callback reloads the list so the paid order shows its new status.
        AppWeChat.getInstance()
                .onSuccess(() -> orderListHandler.initPage())
                .weixinPay(payReq);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returning page reloads the list, whatever the request and result codes. Code 8
        // comes from the cat-food top-up page, so the balance is fetched again too.
        super.onActivityResult(requestCode, resultCode, data);
        orderListHandler.initPage();
        if (requestCode == 8){
            getCatNumber();//获取猫粮
        }
    }
}
