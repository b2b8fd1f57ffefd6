/*
 * Activity that shows one order to the paying user and runs that user's actions on it. initData
 * fetches the order by orderId and keeps it twice, as the typed orderInfoBean and as the raw
 * orderData JSON. setData then fills the views and, by status, sets the pay button and the
 * right-hand top bar action, which rightBarCall later dispatches. Each successful load also
 * fetches the balance into catNumber and any first-order coupon info into firstPlayOrderInfoBean,
 * and pay() relies on both. Pull-to-refresh, successful actions, most activity results and the
 * "orderUserRefund" event all call initData again, so the page redraws from fresh server data.
 */
package com.obnolor.module.order.pages.order.payDetails;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.CatConfig;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.UserViewInfo;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.ui.rating.RatingShow;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.callback.CallbackManager;
import com.obnolor.corelibrary.util.callback.CallbackType;
import com.obnolor.corelibrary.util.callback.IGlobalCallback;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.kt.baselibrary.utils.nim.NeteaseUtil;
import com.obnolor.module.order.R;
import com.obnolor.module.order.R2;
import com.obnolor.module.order.entity.FirstPlayOrderInfoBean;
import com.obnolor.module.order.entity.OrderInfoBean;
import com.previewlibrary.GPreviewBuilder;

import io.reactivex.annotations.Nullable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// @Route 编译时注解，作用：界面的路由跳转，类似startActivity这样
@Route(path = "/order/user/detail/pay")
public class OrderDetailsUserPayDelegate extends BaseActivity {

    @Nullable
    @BindView(R2.id.ll_order_pay_details)
    LinearLayoutCompat llOrderPayDetails;
    @Nullable
    @BindView(R2.id.ll_order_pay_money)
    LinearLayoutCompat llOrderPayMoney;
    /**
     * Set from the "orderId" intent extra by the generated injector. It is the id sent to the info
     * request, shown as the order number, and passed to every action and route on this page.
     */
    @Nullable
    @Autowired //作用：参数传递
    public String orderId;

    @Nullable
    @BindView(R2.id.payBtnWrap)
    LinearLayoutCompat payBtnWrap;
    @Nullable
    @BindView(R2.id.pay_btn)
    AppCompatTextView payBtn;
    @Nullable
    @BindView(R2.id.refresh)
    CommonRefreshHeader refresh;
    @Nullable
    @BindView(R2.id.comments_wrap)
    LinearLayoutCompat commentsWrap;

    // 订单编号
    @Nullable
    @BindView(R2.id.orderNum)
    AppCompatTextView orderNum;

    // 游戏订单截图整体UI布局（截图：游戏结算截图）
    @Nullable
    @BindView(R2.id.gameWrap)
    RelativeLayout gameWrap;

    // 保存所有的订单信息
    @Nullable
    private JSONObject orderData;
    // 用户头像
    @Nullable
    @BindView(R2.id.avatar)
    RoundedImageView avatar;

    @Nullable
    @BindView(R2.id.tv_user_order_image)
    RoundedImageView tvUserOrderImage;

    // 确认游戏订单截图个数
    @Nullable
    @BindView(R2.id.tv_order_number_image)
    AppCompatTextView tvOrderNumberImage;

    // 订单数量
    @Nullable
    @BindView(R2.id.tv_order_success_number)
    AppCompatTextView tvOrderSuccessNumber;

    // 订单状态
    @Nullable
    @BindView(R2.id.orderStatus)
    AppCompatTextView orderStatus;

    // 优惠价格
    @Nullable
    @BindView(R2.id.tv_order_preferential)
    AppCompatTextView tvOrderPreferential;

    // 订单价格
    @Nullable
    @BindView(R2.id.tv_order_price)
    AppCompatTextView tvOrderPrice;

    // 服务类型
    @Nullable
    @BindView(R2.id.tv_order_type)
    AppCompatTextView tvOrderType;

    // 游戏名称
    @Nullable
    @BindView(R2.id.gameName)
    AppCompatTextView gameName;

    // 订单的游戏昵称
    @Nullable
    @BindView(R2.id.tv_order_skill_name)
    AppCompatTextView tvOrderSkillName;

    // 跟订单自己相关的对象信息：用户信息或者作者信息
    @Nullable
    @BindView(R2.id.username)
    AppCompatTextView username;
    @Nullable
    @BindView(R2.id.id)
    AppCompatTextView userId;


    // 订单的备注部分：订单备注、补充订单备注
    @Nullable
    @BindView(R2.id.noteWrap)
    LinearLayoutCompat noteWrap;
    @Nullable
    @BindView(R2.id.note_edit)
    AppCompatEditText noteEdit;
    @Nullable
    @BindView(R2.id.orderNote)
    AppCompatTextView orderNote;

    // 评分
    @Nullable
    @BindView(R2.id.ratingScore)
    RatingShow ratingScore;
    @Nullable
    @BindView(R2.id.service_timer)
    AppCompatTextView serviceTimer;

    // 订单总价格
    @Nullable
    @BindView(R2.id.tv_order_pay_money)
    AppCompatTextView tvOrderPayMoney;
    @Nullable
    @BindView(R2.id.tv_order_lt)
    AppCompatTextView tvOrderLt;
    @Nullable
    @BindView(R2.id.tv_order_pay_desc)
    AppCompatTextView tvOrderPayDesc;
    @Nullable
    @BindView(R2.id.tv_order_details_text)
    AppCompatTextView tvOrderDetailsText;


    // 游戏图标、性别图标
    @Nullable
    @BindView(R2.id.gameIcon)
    AppCompatImageView gameIcon;
    @Nullable
    @BindView(R2.id.gender_2)
    AppCompatImageView gender_2;

    // 当前用户的猫粮余额
    private String catNumber;

    private String catAmt;
    private String lateAmt;
    private int mark;
    private String orderAmt;
    private String couponId = "";
    private String couponName = "";

    // 顶部标题栏
    private TopBar topbar;

    // 创建一个对话框
    @Nullable
    private AlertDialog DIALOG;

    // 该订单id对应的所有数据
    @Nullable
    private OrderInfoBean orderInfoBean;

    // 当前状态
    @Nullable
    private Integer status;

    // 窗口视图
    private Window window;

    @Nullable
    @BindView(R2.id.ll_details_wrap)
    LinearLayoutCompat llDetailsWrap;

    // 首次下单优惠券有关
    private FirstPlayOrderInfoBean firstPlayOrderInfoBean;

    /**
     * Both copy targets share this handler and are told apart by view id. The toast shows only
     * when CommonUtil.copy returns true. The nickname comes from the last loaded orderInfoBean.
     */
    @OnClick({R2.id.tv_order_number_copy, R2.id.tv_order_skill_name_copy})
    void copy(View v) {
        if (v.getId() == R.id.tv_order_number_copy) {
            if (CommonUtil.copy(this, orderId)) {
                ToastUtil.showToast(this, "复制成功");
            }
        }
        if (v.getId() == R.id.tv_order_skill_name_copy) {
            if (CommonUtil.copy(this, orderInfoBean.getGameNickname())) {
                ToastUtil.showToast(this, "复制成功");
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_order_details_user_pay);

        // initView runs after setContentView because it looks views up by id. It also starts the
        // first data load.
        initView();

        // A single dialog is created here and reused by every pay() call, which fills its window
        // with the payment layout each time.
        DIALOG = new AlertDialog.Builder(this).create();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // 初始化加载视图
    private void initView() {
        topbar = findViewById(R.id.top_bar_order_detail);
        // The left button closes the page. The right button's label is set per status in
        // setUserOrderStatus, and rightBarCall decides its action from the same status field.
        topbar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                rightBarCall();
            }
        });

        // 初始化加载数据
        initData();
    }

    // 界面首次加载的时候，需要进行发送网络请求，获取所需要的订单信息
    private void initData() {
        RestClient
                .builder()
                .url("/api/order/c/info")
                .token(AppConf.getToken())
                .params("id", orderId)
                .success((response) -> {
                    JSONObject jsonObject = JSON.parseObject(response);
                    // The server's numeric code is compared with HttpCode.SUCCESS. On any other
                    // code nothing on the page changes, but the refresh indicator is still stopped
                    // below.
                    if (jsonObject.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        // 对应的是订单详情的所有数据：订单id对应的所有数据
                        orderInfoBean = JSON.parseObject(jsonObject.getString("data"), OrderInfoBean.class);
                        // The raw JSON is kept alongside the bean because later code reads
                        // "userIsMark" and "amount" straight from it.
                        orderData = jsonObject.getJSONObject("data");
                        setData();
                        // 首次下单/累次下单放在一起初始化
                        getCtaNumber();
                        getCoupons();
                    }
                    // Runs whatever the code was, and the error branch does the same, so a
                    // pull-to-refresh always ends its spinner.
                    refresh.finishRefresh(true);
                })
                .error((error) -> {
                    refresh.finishRefresh(true);
                }).build().get();
    }

    // 界面UI设置显示数据
    private void setData() {
        // 保存用户id或者作者id信息（根据不同的角色信息获取订单信息返回不同的对象信息：用户id或者作者id）
        final String memberId = orderInfoBean.getMemberId();
        // 点击用户头像进入用户详情界面：作者id/用户id
        avatar.setOnClickListener(v -> {
            // 用户/作者头像
            ARouter.getInstance().build("/member/user/profile")
                    .withString("memberId", memberId)
                    .navigation(this, 0x03);
        });
        // 发起会话-私聊
        findViewById(R.id.tv_send_massage).setOnClickListener(v -> {
            // 单聊
            NeteaseUtil.INSTANCE.chatSingle(this, memberId);
        });

        // 退款原因的补充原因说明
        String comments = orderInfoBean.getComments().getContent();
        // The supplementary note is shown in a disabled edit field, so it is read-only here.
        noteEdit.setEnabled(false);
        // Text must be longer than one character to count. A single-character note like "a" hides
        // the block, the same as null or empty.
        if ((comments != null) && comments.length() > 1) {
            noteWrap.setVisibility(View.VISIBLE);
            noteEdit.setText(comments); //补充退款原因
        } else {
            noteWrap.setVisibility(View.GONE);
        }
        // The same length rule applies, but nothing is hidden or cleared otherwise, so orderNote
        // keeps whatever text it had before.
        String note = orderInfoBean.getNote();
        // 如果退款原因有进行订单备注
        if ((note != null) && note.length() > 1) {

            orderNote.setText(note); //(新增)填写的退款原因

        }

        // 订单状态，订单状态的说明描述
        orderStatus.setText(orderInfoBean.getText()); //text展示订单状态的说明描述
        // 用户/作者昵称
        username.setText(orderInfoBean.getNickname());
        // 用户/作者编号
        userId.setText(orderInfoBean.getNo());
        // 服务时长说明
        serviceTimer.setText(orderInfoBean.getServiceTime());
        // 订单编号
        orderNum.setText(orderId);
        // 游戏名称
        gameName.setText(orderInfoBean.getName());
        // 游戏昵称
        tvOrderSkillName.setText(orderInfoBean.getGameNickname());

        // 设置用户头像
        String icon = orderInfoBean.getIcon();
        // Glide caches every variant on disk and shows the placeholder while loading and the err
        // image on failure. The same setup is used for the gender and game icons below.
        GlideApp.with(this)
                .load(icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.err)
                .dontAnimate()
                .centerCrop()
                .into(avatar);

        // 根据性别进行分类：设置图标
        int gender = orderInfoBean.getGender();
        // The int gender is boxed and compared with the MALE code. Any other value, including an
        // unknown one, shows the female icon.
        GlideApp.with(this)
                .load(CatConst.gender.MALE.getCode().equals(gender) ? R.mipmap.male : R.mipmap.female)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.placeholder) // 占位符
                .error(R.mipmap.err) // 错误占位符
                .dontAnimate()
                .centerCrop()
                .into(gender_2);

        // 设置游戏图标
        GlideApp.with(this)
                .load(orderInfoBean.getPic())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.err)
                .dontAnimate()
                .centerCrop()
                .into(gameIcon);


        // 状态
        status = orderInfoBean.getStatus();

        // 订单数量
        tvOrderSuccessNumber.setText(orderInfoBean.getOrderNum() + "");

        // 获取某一个订单信息的截图大小（显示首张图片）
        if (orderInfoBean.getSettleImages().size() != 0) {
            // With a non-empty list, the count label uses the full list size and the thumbnail
            // shows the first entry. An empty list hides the whole screenshot block.
            gameWrap.setVisibility(View.VISIBLE);
            // 截图为大于0的数量：根据实际生成的图标个数显示
            tvOrderNumberImage.setText("共" + orderInfoBean.getSettleImages().size() + "张");
            GlideApp
                    .with(this)
                    .load(orderInfoBean.getSettleImages().get(0))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(tvUserOrderImage);

            // 预览截图
            tvUserOrderImage.setOnClickListener((v) -> {
                // The preview list is rebuilt on each tap from the bean as it is then. For images
                // [a, null, b], the label reads "共3张" but temp holds only a and b, so the preview
                // opens on a with two pages.
                List<UserViewInfo> url = new ArrayList<>();
                final List<String> temp = new ArrayList<>();
                // 过滤异常参数
                for (int i = 0; i < orderInfoBean.getSettleImages().size(); i++) {
                    if (orderInfoBean.getSettleImages().get(i) != null) {
                        temp.add(orderInfoBean.getSettleImages().get(i));
                    }
                }
                // 添加到视图中去
                for (int i = 0; i < temp.size(); i++) {
                    // Each entry gets an empty Rect as its bounds, so the preview has no thumbnail
                    // position to animate from.
                    Rect rect = new Rect();
                    UserViewInfo view = new UserViewInfo(temp.get(i));
                    view.setBounds(rect);
                    url.add(view);
                }

                // 打开图片预览
                GPreviewBuilder.from(this)
                        .setData(url)
                        .setCurrentIndex(0)
                        .setSingleFling(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            });
        } else {
            // 没有截图时隐藏
            gameWrap.setVisibility(View.GONE);
        }

        // 获取订单金额、优惠券、滞纳款等信息
        final String lateAmount = orderInfoBean.getLateAmount();
        // Amounts are shown as the server's strings, with no formatting or arithmetic.
        tvOrderPayMoney.setText(orderInfoBean.getAmount());
        tvOrderLt.setText("(包含滞纳金:" + lateAmount + "猫粮)");
        tvOrderPrice.setText("订单价格:" + orderInfoBean.getShouldAmount() + "猫粮");
        tvOrderPreferential.setText("优惠价格" + orderInfoBean.getFavAmount() + "猫粮");

        // 刷新监听保持展示状态
        setRefresh();
        // 设置订单状态展示按钮(用户/作者不同情况下的订单状态展示按钮的处理)
        setUserOrderStatus(status);
        // 设置评分（用户评论）
        setComment();
    }

    /**
     * Called on every successful load, so the same listener is set again each time. Load-more is
     * turned off because this page shows a single record.
     */
    private void setRefresh() {
        // 设置是否已启用在滑动时自动加载更多 不启用
        refresh.setEnableLoadMore(false);
        refresh.setOnRefreshListener((refreshLayout) -> {
            initData();
        });
    }

    //设置订单状态
    private void setUserOrderStatus(Integer status) {
        // Only the pay button wrapper, its text and the right title are reset before the switch.
        // The other visibility changes below persist across reloads.
        payBtnWrap.setVisibility(View.GONE);
        payBtn.setText("");
        topbar.setRight("");
        final Integer flag = orderInfoBean.getFlag();
        // status is unboxed here. Statuses not listed fall to default and keep just the reset
        // state above.
        switch (status) {
            case 1: // 待支付
                payBtnWrap.setVisibility(View.VISIBLE);
                payBtn.setText("确认结算并支付");
                // In the pending-payment case, a flag of 3 leaves the appeal title blank. Every
                // other flag shows "订单申诉".
                if (flag == 3) {
                    topbar.setRight("");
                } else {
                    topbar.setRight("订单申诉");
                }
                llOrderPayMoney.setVisibility(View.VISIBLE);
                tvOrderPayDesc.setVisibility(View.VISIBLE);
                tvOrderDetailsText.setVisibility(View.GONE);
                llOrderPayDetails.setVisibility(View.VISIBLE);
                tvOrderPayDesc.setText("请在7天内进行支付，否则将会产生滞纳金");
                // The click listener is replaced on each load, so only the latest pay handler is
                // active.
                payBtn.setOnClickListener((v) -> {
                    // 点击事件，进行支付操作
                    pay();
                });
                break;
            case 2:// 待接单;
                // Pending acceptance changes only the description and offers cancellation through
                // the top bar.
                tvOrderPayDesc.setText("对方同意后即可先享受服务后付款，请在对方完成订单后的7天内付款哦~");
                topbar.setRight("取消订单");
                break;
            // Statuses 5 and 6 show the same payment views. The evaluate label appears only while
            // the server reports the user has not rated.
            case 5: // 已完成
                llOrderPayMoney.setVisibility(View.VISIBLE);
                tvOrderPayDesc.setVisibility(View.VISIBLE);
                tvOrderDetailsText.setVisibility(View.GONE);
                llOrderPayDetails.setVisibility(View.VISIBLE);
                tvOrderPrice.setVisibility(View.VISIBLE);
                tvOrderPreferential.setVisibility(View.VISIBLE);
                if (orderData.getBoolean("userIsMark")) {
                    // 已评价
                } else {
                    topbar.setRight("去评价");
                }
                break;
            case 6:
                llOrderPayMoney.setVisibility(View.VISIBLE);
                tvOrderPayDesc.setVisibility(View.VISIBLE);
                tvOrderDetailsText.setVisibility(View.GONE);
                llOrderPayDetails.setVisibility(View.VISIBLE);
                tvOrderPreferential.setVisibility(View.VISIBLE);
                tvOrderPrice.setVisibility(View.VISIBLE);
                if (orderData.getBoolean("userIsMark")) {
                    // 已评价
                } else {
                    topbar.setRight("去评价");
                }
                break;
            case 11:// 待开始
                payBtnWrap.setVisibility(View.VISIBLE);
                tvOrderPayDesc.setText("请在对方完成订单后的7天内付款哦~ 否则可能产生滞纳金");
                payBtn.setText("确认开始服务");
                topbar.setRight("拒绝服务");
                // A confirm dialog guards the start. Confirming sends type 0 (agree) through
                // startService.
                payBtn.setOnClickListener((v) -> {
                    //Alert dialog 提醒
                    new AlertDialog.Builder(this)
                            .setTitle("订单操作")
                            .setMessage("确认开始服务吗？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", (dialog, which) -> {
                                startService(orderId, 0);
                            }).show();
                });
                break;
            // A cancelled order hides the payment breakdown and the details wrapper.
            case 12:// 已取消
                // 隐藏支付详情
                llOrderPayDetails.setVisibility(View.GONE);
                llDetailsWrap.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }

    // 右上角按钮点击
    private void rightBarCall() {

        // The action depends on the status from the last load: 11 asks to refuse the service, 1
        // opens the appeal route, 5 opens evaluation if the order is unrated, and 2 asks to
        // cancel. No other status has an action here.
        if (status.equals(11)) { // 待开始
            // If CommonUtil.isFastClick reports a rapid repeat, the tap is dropped before any
            // dialog or route opens.
            if (CommonUtil.isFastClick()) { //防止快速点击屏幕”拒绝服务“
                return;
            }
            new AlertDialog.Builder(this)
                    .setTitle("订单操作")
                    .setMessage("您确定要拒绝此次服务吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", (dialog1, which1) -> {
                        startService(orderId, 1);
                    }).show();
        }

        if (status.equals(1)) { //待支付
            if (CommonUtil.isFastClick()) {
                return;
            }
            // Request code 4 is not 3, so returning from the appeal screen reloads the order in
            // onActivityResult.
            ARouter.getInstance()
                    .build("/order/to/apple")
                    .withString("orderId", orderId)
                    .navigation(this, 0x04);
        }

        // For a rated order the tap does nothing. The fast-click check runs only on the unrated
        // path.
        if (status.equals(5)) { //已完结
            if (orderData.getBoolean("userIsMark")) {
                // 已评价

            } else {
                if (CommonUtil.isFastClick()) {
                    return;
                }
                ARouter.getInstance()
                        .build("/order/user/evaluation")
                        .withString("orderId", orderId)
                        .navigation(this, 0x05);
            }
        }

        if (status.equals(2)) { //待接单/待确认
            if (CommonUtil.isFastClick()) {
                return;
            }
            new AlertDialog.Builder(this)
                    .setTitle("订单操作")
                    .setMessage("您确定要取消该订单吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", (dialog, which) -> {
                        cancelOrder();
                    }).show();
        }
    }

    /**
     * 同意/拒绝开始服务
     *
     * @param id   订单id
     * @param type 0同意 1拒绝
     */
    private void startService(String id, int type) {
        // Unlike the GET calls, this posts the id and type as a raw JSON body.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type); // 接单类型: 0.同意，1.拒绝
        map.put("id", id); // 订单id
        final String data = JSON.toJSONString(map);
        final String token = AppConf.getToken();
        RestClient.builder()
                .url("/api/order/b/allow")
                .token(token)
                .raw(data)
                .success((response) -> {
                    // 刷新界面的数据
                    JSONObject json = JSON.parseObject(response);
                    // Only a success code reloads the order. The server's message is shown as a
                    // toast for any parsed response, and network errors are ignored.
                    if (json.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        initData();
                    }
                    ToastUtil.showToast(this, json.getString("message"));
                })
                .error((error) -> {

                }).build().post();
    }

    // 设置订单评论的评分显示
    private void setComment() {
        // The rating block is shown only when the user has rated. Otherwise the score is read but
        // not used.
        final float score = (float) orderInfoBean.getScore();
        boolean userIsMark = orderInfoBean.isUserIsMark();
        if (userIsMark) {
            commentsWrap.setVisibility(View.VISIBLE);
            ratingScore.setView(score);
        } else {
            commentsWrap.setVisibility(View.GONE);
        }
    }

    /**
     * 支付弹框
     */
    private void pay() {
        // Paying needs the balance. If it has not arrived, the user is told, a new fetch starts,
        // and they must tap again.
        if (catNumber == null) {
            ToastUtil.showToast(this, "猫粮余额获取失败，请稍后重试");
            getCtaNumber();
            return;
        }
        // The dialog is shown before its window is customised. setContentView then replaces the
        // dialog's content with the payment layout.
        DIALOG.show();
        window = DIALOG.getWindow();
        if (window != null) {
            window.setContentView(R.layout.lay_order_pay_way);
            window.setGravity(Gravity.BOTTOM);
            //设置动画
            window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The flags are assigned, not added to, so FLAG_DIM_BEHIND is the only flag left on
            // the window, with the background dimmed to half.
            attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            attributes.dimAmount = 0.5f;
            window.setAttributes(attributes);

            // 取消
            window.findViewById(R.id.iv_order_pay_cancel).setOnClickListener((v) -> DIALOG.dismiss());

            // 当前猫粮数量
            AppCompatTextView catNumber_2 = window.findViewById(R.id.tv_order_pay_cat);
            // The total comes from payAmount, so it reflects a coupon price once setCoupons has
            // updated the bean.
            catNumber_2.setText("（" + catNumber + "猫粮)");
            ((AppCompatTextView) window.findViewById(R.id.tv_lay_price_count)).setText(payAmount()); // 订单总价

            // 猫粮余额与订单金额比较
            int balance = new BigDecimal(catNumber).compareTo(new BigDecimal(payAmount()));
            // 3.4 确认按钮
            AppCompatTextView tvSubConfirm = window.findViewById(R.id.tv_sub_confirm);
            // 3.5 选中图标
            AppCompatImageView ivOrderPaySelect = window.findViewById(R.id.iv_order_pay_select);
            // 3.6 猫粮描述
            AppCompatTextView tvOrderPayText = window.findViewById(R.id.tv_order_pay_text);

            // 猫粮不足
            if (balance == -1) {
                // BigDecimal.compareTo gives -1 only when the balance is below the total shown
                // above. For example, balance "30"
                // against a total of "45.5" gives -1, so the row is greyed and the button becomes
                // recharge. Equal values give 0 and count as enough.
                tvOrderPayText.setTextColor(Color.parseColor("#D7D7D7"));
                catNumber_2.setTextColor(Color.parseColor("#D7D7D7"));
                ivOrderPaySelect.setImageResource(R.mipmap.radio_nomal);
                tvSubConfirm.setText("立即充值");
            } else {
                tvOrderPayText.setTextColor(Color.parseColor("#333333"));
                catNumber_2.setTextColor(Color.parseColor("#999999"));
                ivOrderPaySelect.setImageResource(R.mipmap.order_select_check);
                tvSubConfirm.setText("立即支付");
            }

            // 确定（猫粮充足：支付|充值）
            window.findViewById(R.id.tv_sub_confirm).setOnClickListener((v) -> {
                // 猫粮不足：充值
                if (balance == -1) {
                    // Recharge uses request 8 and payment reloads on success, so both paths end
                    // with fresh order data.
                    DIALOG.dismiss();
                    ARouter.getInstance().build("/member/cat/top/up").navigation(this, 0x08);
                } else {
                    DIALOG.dismiss();
                    catPay();// 猫粮支付
                }
            });

            // 优惠券有关
            if (firstPlayOrderInfoBean != null && firstPlayOrderInfoBean.getMark() == 1) {
                // The coupon row appears only when the first-order info exists and its mark is 1.
                // A null or empty coupon name shows the "no coupon" text in grey.
                window.findViewById(R.id.tv_ll_coupons).setVisibility(View.VISIBLE);
                AppCompatTextView tvcoupons_text = window.findViewById(R.id.tv_coupons_text);
                if (firstPlayOrderInfoBean.getCouponName() == null || firstPlayOrderInfoBean.getCouponName().isEmpty()) {
                    tvcoupons_text.setText("无可用优惠券");
                    tvcoupons_text.setTextColor(Color.parseColor("#D7D7D7"));
                } else {
                    tvcoupons_text.setTextColor(Color.parseColor("#f60f60"));
                    tvcoupons_text.setText(firstPlayOrderInfoBean.getCouponName());
                }
                // 点击跳转到优惠券的选择列表
                window.findViewById(R.id.tv_ll_coupons).setOnClickListener((v) -> ARouter
                        .getInstance()
                        .build("/member/coupons/choose")
                        .withString("orderId", orderInfoBean.getOrderId())
                        .withString("couponId", firstPlayOrderInfoBean.getCouponId())
                        .withString("couponName", firstPlayOrderInfoBean.getCouponName())
                        .navigation(this, 0x03));
            } else {
                window.findViewById(R.id.tv_ll_coupons).setVisibility(View.GONE);
            }

        }
    }

    // 应付金额
    private String payAmount() {
        // Once getCoupons has stored first-order info, that bean's amount is used even if it
        // differs from the order's "amount". For example, an order amount of "50" and a bean
        // amount of "40" give "40". Without the bean, "50" is used.
        return firstPlayOrderInfoBean != null ? firstPlayOrderInfoBean.getOrderAmt() : orderData.getString("amount");
    }

    //获取猫粮金额
    private void getCtaNumber() {
        // 获取当前用户的猫粮余额
        RestClient
                .builder()
                .url("/api/member/bill/bc/find")
                .token(AppConf.getToken())
                .loader(this)
                .success((response) -> {
                    // On a success code the balance is kept as the server's string. On a
                    // non-success code catNumber keeps its previous value, which may still be
                    // null.
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        catNumber = jsonObject.getJSONObject("data").getString("catAmt");
                    }
                })
                .error((error) -> {
                    ToastUtil.showToast(this, "猫粮余额获取失败");
                }).build().get();
    }

    // 猫粮充足，进行支付
    private void catPay() {
        // A rapid second tap is dropped so the payment request is not sent twice.
        if (CommonUtil.isFastClick()) {
            return;
        }

        // 订单请求参数（第一次下单可优惠）
        Map<String, Object> map = new HashMap<>();
        // The order id is sent as the pay item id. couponId is null when no first-order info
        // exists.
        map.put("itemId", orderId); // 订单id

        // 猫粮支付参数
        map.put("itemType", CatConst.ItemType.PLAY_WITH.getCode() + ""); // 支付项目类型
        map.put("payFlat", 1);
        map.put("payType", CatConfig.PayType.CATPAY.getCode()); // 支付方式
        // 优惠券，首次下单
        map.put("couponId", firstPlayOrderInfoBean != null ? firstPlayOrderInfoBean.getCouponId() : null);
        // Both values come from firstPlayOrderInfoBean when it is set, so after a coupon is chosen
        // the amount sent is the one repriced by setCoupons.
        map.put("itemAmt", payAmount());
        // 上传订单数据，下单操作
        String data = JSON.toJSONString(map);
        final String token = AppConf.getToken();
        RestClient.builder()
                .url("/api/pay/bc/unifiedPay")
                .token(token)
                .raw(data)
                .success((response) -> {
                    // 刷新界面的数据
                    JSONObject json = JSON.parseObject(response);
                    // A success code confirms payment and reloads, so the status and buttons move
                    // on from pending payment.
                    if (json.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        ToastUtil.showToast(this, "支付成功");
                        initData();
                    } else {
                        ToastUtil.showToast(this, json.getString("message"));
                    }
                })
                .error((error) -> {
                    // On a network error the payment outcome is unknown, so the order is reloaded
                    // to show the server's current state.
                    ToastUtil.showToast(this, "支付请求失败，请刷新订单查看支付状态");
                    initData();
                }).build().post();
    }

    // 首次下单优惠券（分情况）
    private void getCoupons() {
        // 通过订单id获取优惠券信息
        Map<String, Object> map = new WeakHashMap<>();
        // The check is keyed by the order id from the loaded bean.
        map.put("orderId", orderInfoBean.getOrderId());
        RestClient.builder()
                .url("/api/v2/order/c/exist") // 第一次下单优惠
                .token(AppConf.getToken())
                .params(map)
                .success((String response) -> {
                    JSONObject json = JSON.parseObject(response);
                    if (json.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject jsonObject = json.getJSONObject("data");
                        // The bean is set only when "exist" is true. It is never cleared, so a
                        // bean from an earlier load stays in place.
                        if (jsonObject.getBoolean("exist")) {
                            // 首次下单/累次下单
                            firstPlayOrderInfoBean = JSON.parseObject(jsonObject.getString("info"), FirstPlayOrderInfoBean.class);
                        }
                    }
                })
                .error((error) -> {

                }).build().get();
    }

    /**
     * Reprices the order for the coupon just chosen. It uses firstPlayOrderInfoBean and the window
     * stored by pay(), so it depends on the coupon row having been opened from the payment dialog.
     */
    private void setCoupons() {
        Map<String, Object> map = new WeakHashMap<>();
        map.put("orderId", orderInfoBean.getOrderId());
        map.put("couponId", firstPlayOrderInfoBean.getCouponId());
        RestClient.builder()
                .url("/api/coupon/c/budget")
                .token(AppConf.getToken())
                .params(map)
                .success((response) -> {
                    // 刷新界面的数据
                    JSONObject json = JSON.parseObject(response);
                    if (json.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        final JSONObject jsonObject = json.getJSONObject("data");
                        // The new "payAmount" overwrites the bean's amount, so payAmount and
                        // catPay use the repriced total from here on.
                        firstPlayOrderInfoBean.setOrderAmt(jsonObject.getString("payAmount"));
                        // These views live in the payment dialog's layout, so they are looked up
                        // through its window.
                        AppCompatTextView tvLayPriceCount = window.findViewById(R.id.tv_lay_price_count); // 订单总价
                        AppCompatTextView tvcoupons_text = window.findViewById(R.id.tv_coupons_text);
                        tvLayPriceCount.setText(firstPlayOrderInfoBean.getOrderAmt() + "");
                        tvcoupons_text.setText(firstPlayOrderInfoBean.getCouponName());
                    } else {
                        ToastUtil.showToast(this, json.getString("message"));
                    }
                })
                .build().get();
    }

    //取消订单
    private void cancelOrder() {
        // Cancellation happens on another screen. Request 5 makes its return reload the order.
        ARouter.getInstance().build("/order/cancel")
                .withString("orderId", orderId)
                .navigation(this, 0x05);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IGlobalCallback callback = CallbackManager
                .getInstance()
                .getCallback(CallbackType.ORDER_BACK);
        // If a callback is registered for ORDER_BACK, it is told the page closed by being passed
        // true.
        if (callback != null) {
            callback.executeCallback(true);
        }
    }

    /**
     * Called on the main thread. Only the exact string "orderUserRefund" reloads the order; any
     * other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String str) {
        // 监听订单返回
        if (str.equals("orderUserRefund")) {
            initData(); // 刷新该订单的信息数据
        }
    }

    // 支付完成，或者下单完成之后，需要刷新界面的数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 优惠券选择返回
        if (requestCode == 3) {
            // Request 3 is also used by the avatar's profile route, so a result from either lands
            // here. Nothing changes unless the result carries extras.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The returned id and name replace the bean's coupon, and setCoupons then
                    // fetches the new price.
                    firstPlayOrderInfoBean.setCouponId(bundle.getString("couponId"));
                    firstPlayOrderInfoBean.setCouponName(bundle.getString("couponName"));
                    setCoupons();
                }
            }
        } else {
            // Every request code other than 3 reloads the order, whatever the result code.
            initData();
        }
    }
}
