/*
 * Shows one order to the partner who takes it and drives the partner's side of the order. initData
 * fetches the order by the routed orderId and keeps it both as an OrderInfoBean and as raw JSON;
 * setData fills the views, then setOrderStatus picks buttons and sections from the numeric status,
 * and rightBarCall reads the same status for the top-bar action. Successful accept, refuse,
 * start-service and settle requests call initData again, and so does any return from a screen
 * opened with request code 3, so the page is redrawn from the server's state. Settling uses an
 * upload grid backed by uList, which the gallery picker feeds through onActivityResult,
 * uploadImage and showUpImage.
 */
package com.obnolor.module.order.pages.order.payDetails;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.UserViewInfo;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.ui.rating.RatingShow;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.kt.baselibrary.utils.nim.NeteaseUtil;
import com.obnolor.module.order.R;
import com.obnolor.module.order.R2;
import com.obnolor.module.order.adapter.OrderShowImageAdapter;
import com.obnolor.module.order.adapter.OrderUpItemAdapter;
import com.obnolor.module.order.entity.OrderInfoBean;
import com.obnolor.module.order.entity.OrderUpItemBean;
import com.previewlibrary.GPreviewBuilder;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered under this route path; callers pass the order id as the "orderId" extra, which the
 * companion injector copies into orderId.
 */
@Route(path = "/order/partner/detail/pay")
public class OrderDetailsPartnerPayDelegate extends BaseActivity {
    /**
     * Id of the shown order. It is sent as "id" when loading, accepting, refusing or starting, and
     * as "orderId" when settling, and it is forwarded to the refund, evaluation and apply screens.
     */
    @Autowired
    public String orderId;
    @BindView(R2.id.tv_content_order)
    RecyclerView recyclerViewImage;
    @BindView(R2.id.refresh)
    CommonRefreshHeader refresh;
    /**
     * The count section and the screenshot section. Both are shown for status 4 and for status 1
     * (with the +/- buttons hidden there), and hidden for statuses 9, 10 and 12.
     */
    @BindView(R2.id.ll_wrap_send_order)
    RelativeLayout llWrapSuccessOrder;
    @BindView(R2.id.ll_wrap_put_game)
    LinearLayoutCompat llWrapPutGame;
    @BindView(R2.id.tv_order_confirm_jia)
    AppCompatTextView jia;
    @BindView(R2.id.tv_order_confirm_jian)
    AppCompatTextView jian;
    @BindView(R2.id.tv_order_service_status)
    AppCompatTextView orderStatus;
    @BindView(R2.id.tv_order_user_name)
    AppCompatTextView username;
    @BindView(R2.id.tv_order_user_number)
    AppCompatTextView userId;
    @BindView(R2.id.tv_order_game_start_time)
    AppCompatTextView serviceTimer;
    @BindView(R2.id.tv_order_game_order_num)
    AppCompatTextView orderNum;
    @BindView(R2.id.tv_order_game_name)
    AppCompatTextView gameName;
    @BindView(R2.id.tv_order_game_skill_account)
    AppCompatTextView tvSkillName;
    @BindView(R2.id.tv_size_count)
    AppCompatTextView tvOrderCount;
    @BindView(R2.id.tv_order_note)
    AppCompatTextView orderNote;
    @BindView(R2.id.tv_order_success_number)
    AppCompatTextView tvOrderSuccessNumber;
    @BindView(R2.id.tv_order_image_number)
    AppCompatTextView tvOrderNumberImage;
    @BindView(R2.id.ll_game_wrap)
    RelativeLayout gameWrap;
    @BindView(R2.id.rl_wrap)
    LinearLayoutCompat payBtnWrap;
    /**
     * Main action button; setOrderStatus and OrderApply replace its text and click handler for
     * statuses 1 to 4.
     */
    @BindView(2131428334)
    AppCompatTextView payBtn;
    @BindView(R2.id.iv_order_game_pic)
    AppCompatImageView gameIcon;
    @BindView(R2.id.iv_user_order_image)
    RoundedImageView tvUserOrderImage;
    @BindView(R2.id.tv_pay_money)
    AppCompatTextView tvOrderPayMoney;
    @BindView(R2.id.tv_order_lt)
    AppCompatTextView tvOrderLt;
    @BindView(R2.id.tv_order_details_evaluation)
    RatingShow ratingScore;
    @BindView(R2.id.ll_details_comments)
    LinearLayoutCompat commentsWrap;
    @BindView(R2.id.tv_order_price)
    AppCompatTextView tvOrderPrice;
    @BindView(R2.id.tv_money_preferential)
    AppCompatTextView tvOrderPreferential;
    @BindView(R2.id.fragment_order)
    AppCompatTextView tvOrderPartnerText;
    @BindView(R2.id.iv_user_avatar)
    RoundedImageView avatar;
    @BindView(R2.id.tv_note)
    AppCompatEditText noteEdit;
    @BindView(R2.id.ll_order_pay_money)
    LinearLayoutCompat llOrderPayMoney;
    @BindView(R2.id.ll_order_pay_details)
    LinearLayoutCompat llOrderPayDetails;
    @BindView(R2.id.ll_wrap_order_details_details)
    LinearLayoutCompat llDetailsWrap;
    @BindView(R2.id.ll_details_pay)
    LinearLayoutCompat llDetailsPay;
    @BindView(R2.id.rl_get_note)
    LinearLayoutCompat noteWrap;
    @BindView(R2.id.iv_order_game_sex_pic)
    AppCompatImageView gender_2;

    /**
     * Its right-hand text is set per status, and a tap on it goes to rightBarCall, which must
     * agree with that text.
     */
    private TopBar topBar;
    private OrderShowImageAdapter OrderShowImageAdapter;
    /**
     * Null until the first load that returns a success code; setData and the handlers installed
     * there read it.
     */
    private OrderInfoBean orderInfoBean;
    private OrderUpItemAdapter imageAdapter;
    /**
     * Raw "data" object from the same response as orderInfoBean; it is read for memberId and for
     * the partnerIsMark flag.
     */
    private JSONObject orderData;
    /**
     * Latest order status, copied from the bean in setData. setOrderStatus and rightBarCall both
     * switch on it, so their case numbers must stay in step.
     */
    private Integer status;
    /**
     * Values sent as "type" to the receive endpoint: 0 accepts the order and 1 refuses it.
     */
    private static final Integer AGREE_TYPE = 0;
    private static final Integer REFUSED_TYPE = 1;
    /**
     * Backing list of the settle upload grid. Uploaded images are inserted at index 0, so the
     * url-less add tile created in showImage stays last.
     */
    private List<OrderUpItemBean> uList;
    /**
     * Order count sent as "num" when settling; onClickSum keeps it between 1 and 20.
     */
    private int count = 1;

    @OnClick({R2.id.tv_order_confirm_jia, R2.id.tv_order_confirm_jian})
    void onClickSum(View view) {
        if (view.getId() == R.id.tv_order_confirm_jia) {
            if (count < 20) {
                count += 1;
                tvOrderCount.setText(count + "");
            } else {
                ToastUtil.showToast(this, "最多只能选择20单");
            }
        }
        if (view.getId() == R.id.tv_order_confirm_jian) {
            if (count > 1) {
                count -= 1;
                tvOrderCount.setText(count + "");
            } else {
                ToastUtil.showToast(this, "提交最少一单");
            }
        }
    }

    @OnClick({R2.id.tv_order_number_copy, R2.id.tv_order_skill_copy})
    void copy(View view) {
        if (view.getId() == R.id.tv_order_number_copy) {
            if (CommonUtil.copy(this, this.orderId)) {
                ToastUtil.showToast(this, "复制成功");
            }
        }
        if (view.getId() == R.id.tv_order_skill_copy) {
            if (CommonUtil.copy(this, orderInfoBean.getGameNickname())) {
                ToastUtil.showToast(this, "复制成功");
            }
        }

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_order_details_partner_pay);
        initView();
    }

    private void initView() {
        // The left button closes the page. The right button's action depends on the current status
        // through rightBarCall.
        topBar = findViewById(R.id.top_bar_order_detail);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                rightBarCall();
            }
        });
        initData();
        setRefresh();
        uList = new ArrayList<>();
    }

    private void initData() {
        // Loads the order with a GET request. On a success code it stores the response data twice
        // and redraws through setData. The refresh header finishes as successful for any parsed
        // response, even one with a non-success code, and as failed only in the error callback.
        RestClient.builder()
                .url("/api/order/c/take/info")
                .token(AppConf.getToken())
                .params("id", orderId)
                .success(response -> {
                    JSONObject data = JSON.parseObject(response);
                    if (data.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        orderInfoBean = JSON.parseObject(data.getString("data"), OrderInfoBean.class);
                        orderData = data.getJSONObject("data");
                        setData();
                    }
                    refresh.finishRefresh(true);
                })
                .error(response -> {
                    refresh.finishRefresh(false);
                })
                .build()
                .get();
    }


    private void setData() {
        // memberId is captured by both listeners. The avatar opens the profile with request code
        // 3, so coming back reloads the order; the message button opens a one-to-one chat with
        // that member.
        final String memberId = orderData.getString("memberId");
        avatar.setOnClickListener(view ->
                ARouter.getInstance().build("/member/user/profile").withString("memberId", memberId).navigation(this, 3));
        findViewById(R.id.tv_send_massage).setOnClickListener(view -> NeteaseUtil.INSTANCE.chatSingle(OrderDetailsPartnerPayDelegate.this, memberId));
        orderStatus.setText(orderInfoBean.getText());
        username.setText(orderInfoBean.getNickname());
        userId.setText(orderInfoBean.getNo());
        serviceTimer.setText(orderInfoBean.getServiceTime());
        orderNum.setText(orderId);
        gameName.setText(orderInfoBean.getName());
        tvSkillName.setText(orderInfoBean.getGameNickname());
        tvOrderCount.setText(count + "");
        String note = orderInfoBean.getNote();
        // A note of length 0 or 1 is not shown, and the view keeps whatever text it already had.
        if (note != null && note.length() > 1) {
            orderNote.setText(note);
        }
        String content = orderInfoBean.getComments().getContent();
        // The comment box only displays text. Its wrapper is shown only when the comment content
        // has more than one character.
        noteEdit.setEnabled(false);
        if (content != null && content.length() > 1) {
            noteWrap.setVisibility(View.VISIBLE);
            noteEdit.setText(content);
        } else {
            noteWrap.setVisibility(View.GONE);
        }
        tvOrderSuccessNumber.setText(orderInfoBean.getOrderNum() + "");
        // Settlement screenshots: the first one is loaded as a thumbnail, and the label shows the
        // count, so three images give "共3张". Tapping the thumbnail opens a numbered preview of
        // every non-null URL, starting at the first.
        if (orderInfoBean.getSettleImages().size() != 0) {
            gameWrap.setVisibility(View.VISIBLE);
            tvOrderNumberImage.setText("共" + orderInfoBean.getSettleImages().size() + "张");
            GlideApp
                    .with(this)
                    .load(orderInfoBean.getSettleImages().get(0))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(tvUserOrderImage);
            tvUserOrderImage.setOnClickListener(
                    v -> {
                        List<UserViewInfo> datas = new ArrayList();
                        ArrayList<String> imgs = new ArrayList<>();
                        for (int i = 0; i < orderInfoBean.getSettleImages().size(); i++) {
                            if (orderInfoBean.getSettleImages().get(i) != null) {
                                imgs.add(orderInfoBean.getSettleImages().get(i));
                            }
                        }
                        for (int i = 0; i < imgs.size(); i++) {
                            Rect bounds = new Rect();
                            UserViewInfo info = new UserViewInfo(imgs.get(i));
                            info.setBounds(bounds);
                            datas.add(info);
                        }
                        GPreviewBuilder.from(this)
                                .setData(datas)
                                .setCurrentIndex(0)
                                .setSingleFling(true)
                                .setType(GPreviewBuilder.IndicatorType.Number)
                                .start();
                    }
            );
        } else {
            gameWrap.setVisibility(View.GONE);
        }
        // Amounts are shown as the returned strings with the unit appended; no number formatting
        // is done here.
        String lateAmount = orderInfoBean.getLateAmount();
        tvOrderPayMoney.setText(orderInfoBean.getAmount());
        tvOrderLt.setText("(包含滞纳金:" + lateAmount + "猫粮)");
        tvOrderPrice.setText("订单价格:" + orderInfoBean.getShouldAmount() + "猫粮");
        tvOrderPreferential.setText("优惠价格" + orderInfoBean.getFavAmount() + "猫粮");
        String icon = orderInfoBean.getIcon();
        GlideApp.with(this).load(icon).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.placeholder).error(R.mipmap.err).dontAnimate().centerCrop().into(avatar);
        // The male icon is used only when the MALE code equals this int; any other value, unknown
        // ones included, gets the female icon.
        int gender = orderInfoBean.getGender();
        GlideApp.with(this)
                .load(CatConst.gender.MALE.getCode().equals(gender) ? R.mipmap.male : R.mipmap.female)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.placeholder).error(R.mipmap.err).dontAnimate()
                .centerCrop().into(gender_2);
        GlideApp.with(this).load(orderInfoBean.getPic()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.placeholder).error(R.mipmap.err).dontAnimate().centerCrop().into(gameIcon);
        GlideApp.with(this).load(orderInfoBean.getPic()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.placeholder).error(R.mipmap.err).dontAnimate().centerCrop().into(gameIcon);

        status = orderInfoBean.getStatus();
        LogUtils.e("==============" + status);
        // settleImages must be set before setOrderStatus runs, because the status-1 branch
        // (OrderApply) reads it to build its read-only image grid.
        settleImages = orderInfoBean.getSettleImages();
        setOrderStatus();
        setComment();
    }

    private void setComment() {
        // The score is cast to float for RatingShow, and the rating row is shown only once the
        // partner has marked the order.
        float score = (float) orderInfoBean.getScore();
        boolean partnerIsMark = orderInfoBean.isPartnerIsMark();
        if (partnerIsMark) {
            commentsWrap.setVisibility(View.VISIBLE);
            ratingScore.setView(score);
        } else {
            commentsWrap.setVisibility(View.GONE);
        }
    }

    /**
     * Screenshot URLs from the last load. OrderApply's preview listener reads this field at tap
     * time, so a reload changes what the preview shows.
     */
    private ArrayList<String> settleImages;

    private void setOrderStatus() {
        // Only the button wrapper and the top-bar text are reset before the switch. Any other
        // visibility that a case changes stays as it is across later reloads.
        payBtnWrap.setVisibility(View.GONE);
        topBar.setRight("");
        switch (status) {
            // Status 1: a read-only summary with a compensation button, set up by OrderApply.
            case 1:
                tvOrderPartnerText.setText("温馨提示：谎报订单量将会对自己口碑造成影响，失去用户信任，且平台会冻结收入甚至封号措施，请确认后填写！");
                OrderApply();
                break;
            // Status 2: the button accepts the order and the top bar's "拒绝接单" refuses it; both go
            // through receive.
            case 2:
                payBtnWrap.setVisibility(View.VISIBLE);
                payBtn.setText("接单");
                topBar.setRight("拒绝接单");
                payBtn.setOnClickListener(view -> receive(orderId, AGREE_TYPE));
                break;
            // Status 3: the button asks for confirmation and then starts the service.
            case 3:
                payBtnWrap.setVisibility(View.VISIBLE);
                payBtn.setText("开始服务");
                payBtn.setOnClickListener(view -> startService(orderId));
                break;
            // Status 4: an editable count and a fresh upload grid from showImage, with settling
            // through submit. The top bar's "终止服务" opens the refund screen through termination.
            case 4:
                payBtnWrap.setVisibility(View.VISIBLE);
                llWrapSuccessOrder.setVisibility(View.VISIBLE);
                llWrapPutGame.setVisibility(View.VISIBLE);
                showImage();
                payBtn.setText("结算订单");
                topBar.setRight("终止服务");
                tvOrderPartnerText.setText("温馨提示：谎报订单量将会对自己口碑造成影响，失去用户信任，且平台会冻结收入甚至封号措施，请确认后填写！");
                payBtn.setOnClickListener(view -> submit());
                break;
            // Statuses 5 and 6 show the paid details and hide the price breakdown and the late-fee
            // note. Status 5 also offers evaluation while partnerIsMark is false, matching
            // rightBarCall.
            case 5:
                llDetailsPay.setVisibility(View.GONE);
                tvOrderPrice.setVisibility(View.GONE);
                tvOrderPreferential.setVisibility(View.GONE);
                llOrderPayDetails.setVisibility(View.VISIBLE);
                llDetailsWrap.setVisibility(View.VISIBLE);
                llOrderPayMoney.setVisibility(View.VISIBLE);
                tvOrderLt.setVisibility(View.GONE);
                if (!orderData.getBoolean("partnerIsMark")) {
                    topBar.setRight("去评价");
                }
                break;
            case 6:
                llDetailsPay.setVisibility(View.GONE);
                tvOrderPrice.setVisibility(View.GONE);
                tvOrderPreferential.setVisibility(View.GONE);
                llDetailsWrap.setVisibility(View.VISIBLE);
                llOrderPayDetails.setVisibility(View.VISIBLE);
                llOrderPayMoney.setVisibility(View.VISIBLE);
                tvOrderLt.setVisibility(View.GONE);
                break;
            // Statuses 12, 9 and 10 only hide sections; no action button is shown.
            case 12:
                llWrapSuccessOrder.setVisibility(View.GONE);
                llWrapPutGame.setVisibility(View.GONE);
                llDetailsPay.setVisibility(View.GONE);
                llDetailsPay.setVisibility(View.GONE);
                llOrderPayDetails.setVisibility(View.GONE);
                break;
            case 9:
            case 10:
                llWrapSuccessOrder.setVisibility(View.GONE);
                llWrapPutGame.setVisibility(View.GONE);
                llDetailsPay.setVisibility(View.GONE);
                break;
            // Any other status gets only the reset: no action button and an empty top-bar text.
            default:
                break;
        }
    }

    /**
     * 接单或拒绝接单
     */
    private void receive(String id, int type) {
        // Asks for confirmation, then sends the map {id, type} as a raw POST. type is compared
        // with AGREE_TYPE after unboxing to pick the dialog text. On a success code the order
        // reloads; the server message is toasted in every success response, and in the error path
        // only when it has one.
        new AlertDialog
                .Builder(this)
                .setTitle("订单操作")
                .setMessage(type == AGREE_TYPE ? "是否确认接单?接单后不可取消" : "您确定拒绝该笔订单吗？")
                .setPositiveButton("确定", (dialogInterface, i) -> {
                    HashMap<String, Object> command = new HashMap<>();
                    command.put("id", id);
                    command.put("type", type);
                    RestClient.builder()
                            .url("/api/order/c/receive")
                            .token(AppConf.getToken())
                            .raw(command)
                            .success(response -> {
                                JSONObject result = JSON.parseObject(response);
                                if (result.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                                    initData();
                                }
                                ToastUtil.showToast(this, result.getString("message"));
                            })
                            .error(response -> {
                                JSONObject result = JSON.parseObject(response);
                                if (result.getString("message") != null) {
                                    ToastUtil.showToast(this, result.getString("message"));
                                }
                            })
                            .build()
                            .post();
                })
                .setNegativeButton("返回", (dialogInterface, i) -> {
                })
                .show();
    }

    /**
     * 开始服务
     */
    private void startService(String id) {
        new AlertDialog
                .Builder(this)
                .setTitle("订单操作")
                .setMessage("您确定开始服务该笔订单?")
                .setPositiveButton("确定", (dialogInterface, i) -> {
                    // After confirmation, sends {"id": id} as a JSON string with PUT. A success
                    // code reloads the order, and the server message is toasted in both callbacks.
                    HashMap<String, String> command = new HashMap<>();
                    command.put("id", id);
                    String commandStr = JSON.toJSONString(command);
                    String token = AppConf.getToken();
                    RestClient.builder()
                            .url("/api/order/c/run")
                            .token(token)
                            .raw(commandStr)
                            .success(response -> {
                                JSONObject result = JSON.parseObject(response);
                                if (result.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                                    initData();
                                }
                                ToastUtil.showToast(this, result.getString("message"));
                            })
                            .error(response -> ToastUtil.showToast(this, JSON.parseObject(response).getString("message")))
                            .build()
                            .put();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 根据订单状态处理
     */
    private void rightBarCall() {
        // Each case matches a status for which setOrderStatus gave the right button a text: 2
        // refuses the order, 4 opens the refund screen, and 5 opens evaluation while partnerIsMark
        // is false. Every other status does nothing, in step with its empty text.
        switch (status) {
            case 2:
                receive(orderId, REFUSED_TYPE);
                break;
            case 4:
                termination(orderId);
                break;
            case 5:
                if (!orderData.getBoolean("partnerIsMark")) {
                    ARouter.getInstance().build("/order/partner/evaluation").withString("orderId", orderId).navigation(this, 3);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 终止服务
     */
    private void termination(String orderId) {
        // The refund screen is opened with request code 3, so returning from it reloads the order
        // in onActivityResult.
        ARouter.getInstance().build("/order/refund").withString("orderId", orderId).navigation(this, 3);
    }

    private void showImage() {
        // Rebuilds the upload grid from scratch: uList is emptied down to one url-less tile
        // flagged with setMethod(true), and a new adapter replaces the old one. Screenshots
        // uploaded before a reload are therefore dropped from the grid.
        OrderUpItemBean upItemBean = new OrderUpItemBean();
        uList.clear();
        uList.add(0, upItemBean);
        upItemBean.setMethod(true);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        recyclerViewImage.setLayoutManager(layoutManager);
        imageAdapter = new OrderUpItemAdapter(R.layout.delegate_order_show_image, uList);
        //拍照
        imageAdapter.setOnItemChildClickListener((curAdapter, view, position) -> {
            if (view.getId() == R.id.iv_order_select_camera) {
                chooseAvatar();
            }

            //查看图片
            if (view.getId() == R.id.iv_order_image) {
                // The preview list keeps only entries that have a URL. Because uploads are
                // inserted in front of the tile, a tapped image's position equals its index here:
                // with the grid [b, a, tile], tapping a at position 1 opens imgs[1], which is a.
                List<UserViewInfo> datas = new ArrayList();
                ArrayList<String> imgs = new ArrayList<>();
                for (int i = 0; i < this.uList.size(); i++) {
                    if (this.uList.get(i).getUrl() != null) {
                        imgs.add(this.uList.get(i).getUrl());
                    }
                }
                for (int i = 0; i < imgs.size(); i++) {
                    Rect bounds = new Rect();
                    UserViewInfo info = new UserViewInfo(imgs.get(i));
                    info.setBounds(bounds);
                    datas.add(info);
                }

                GPreviewBuilder.from(this)
                        .setData(datas)
                        .setCurrentIndex(position)
                        .setSingleFling(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            }
            //删除图片
            if (view.getId() == R.id.iv_order_delete) {
                showDeleteImage(curAdapter, view, position);
            }
        });
        recyclerViewImage.setAdapter(imageAdapter);
    }

    private void chooseAvatar() {
        // An action sheet with a single option; position 0 is the album entry, which opens the
        // gallery picker.
        new AlertView(null, null, "取消", null, new String[]{"相册"}, this, AlertView.Style.ActionSheet,
                (o, position) -> {
                    if (position == 0) {
                        openPhoto();
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 comes from openPhoto. Each picked file is uploaded separately, preferring
        // the cropped path, then the compressed one, then the original.
        if (requestCode == 2 && data != null) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < selectList.size(); i++) {
                LocalMedia localMedia = selectList.get(i);
                if (localMedia.isCut()) {
                    uploadImage(localMedia.getCutPath());
                } else if (localMedia.isCompressed()) {
                    uploadImage(localMedia.getCompressPath());
                } else {
                    uploadImage(localMedia.getPath());
                }
            }
        }
        // Request code 3 comes from the profile, evaluation, refund and apply screens, and it
        // reloads the order whatever the result code is.
        if (requestCode == 3) {
            initData();
        }
    }

    private void openPhoto() {
        // Results arrive in onActivityResult with request code 2. The picker allows 12 images,
        // while the cap in showUpImage also counts images already in the grid.
        PictureSelector.create(OrderDetailsPartnerPayDelegate.this)
                .openGallery(PictureMimeType.ofImage())// 只选图片
                .theme(R.style.picture_default_style)
                .maxSelectNum(12)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(2)// 多选
                .previewImage(true)// 是否可预览图片 true or false
                .imageFormat(".png")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小比例
                .compress(true)// 是否压缩 true or false
                .minimumCompressSize(1024)// 小于多少kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(2);//结果回调onActivityResult code
    }

    private void uploadImage(String uri) {
        // Uploads one file. On a success code, the URL in data.url is added to the grid through
        // showUpImage.
        RestClient.builder()
                .url("/api/file/bc/uploadImage")
                .file(uri)
                .token(AppConf.getToken())
                .success(response -> {
                    JSONObject result = JSONObject.parseObject(response);
                    Integer code = result.getInteger("code");
                    if (code.equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject url = result.getJSONObject("data");
                        showUpImage(url.getString("url"));
                    }
                })
                .error(response -> {

                })
                .build()
                .upload();
    }

    private void showUpImage(String url) {
        // uList holds the images plus the trailing tile. A new image is inserted at index 0 only
        // while the list has 1 to 12 entries. Once the list exceeds 12, a toast shows and the last
        // entry gets both flags cleared. For example, 11 images plus the tile make 12 entries; one
        // more upload makes 13, so that image is kept and the tile's flags are cleared at once,
        // while a further upload is not inserted and only repeats the toast.
        OrderUpItemBean upItemBean = new OrderUpItemBean();
        if (uList.size() <= 12 && uList.size() != 0) {
            uList.add(0, upItemBean);
            upItemBean.setUrl(url);
        }
        if (uList.size() > 12) {
            ToastUtil.showToast(this, "一次性最多只能上传12张截图");
            OrderUpItemBean addTile = imageAdapter.getData().get(uList.size() - 1);
            addTile.setMethod(false);
            addTile.setShow(false);
            imageAdapter.setData(uList.size() - 1, addTile);

        }
        upItemBean.setMethod(false);
        //多一张添加图片
        imageAdapter.replaceData(uList);
    }

    private void showDeleteImage(BaseQuickAdapter adapter, View view, int position) {
        // Removes the tapped entry, then sets setMethod(true) again on the last entry. The last
        // index comes from uList.size(), so this relies on the adapter's data and uList holding
        // the same entries.
        imageAdapter.remove(position);
        OrderUpItemBean upItemBean = imageAdapter.getData().get(uList.size() - 1);
        upItemBean.setMethod(true);
        imageAdapter.setData(uList.size() - 1, upItemBean);
    }

    private void setRefresh() {
        // Load-more is turned off. Each pull calls initData, which finishes the refresh in its
        // callbacks.
        refresh.setEnableLoadMore(false);
        refresh.setOnRefreshListener(refreshLayout -> initData());
    }

    /**
     * 提交
     */
    private void submit() {
        // Builds the body before the dialog. num is count, and images is a comma-joined list of
        // the grid's URLs with the trailing comma cut: URLs b and a give "b,a," and then "b,a",
        // and with no URLs the value stays empty. The add tile has no URL, so it is skipped.
        // imageAdapter exists here only because showImage ran for status 4.
        HashMap<String, Object> command = new HashMap<>();
        List<OrderUpItemBean> data = imageAdapter.getData();
        command.put("num", count);
        command.put("orderId", orderId);
        String image = "";
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUrl() != null) {
                image = image + data.get(i).getUrl() + ",";
            }
        }
        command.put("images", "".equals(image) ? image : image.substring(0, image.length() - 1));
        new AlertDialog
                .Builder(this)
                .setTitle("订单操作")
                .setMessage("确定结算订单？请认真检查单数,结算后不可修改")
                .setPositiveButton("确定", (dialogInterface, i) -> {
                    // On success the order is reloaded. Both outcomes are logged; a failure
                    // shows the server message.
                    RestClient.builder()
                            .url("/api/v2/order/b/settle")
                            .token(AppConf.getToken())
                            .raw(command)
                            .success(response -> {
                                LogUtils.e("======" + response);
                                JSONObject result = JSON.parseObject(response);
                                if (result.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                                    initData();
                                } else {
                                    ToastUtil.showToast(this, result.getString("message"));
                                }
                            })
                            .error(response -> {
                                LogUtils.e("错误" + response);
                                ToastUtil.showToast(this, JSON.parseObject(response).getString("message"));
                            })
                            .build()
                            .post();
                })
                .setNegativeButton("取消", (dialogInterface, i) -> {
                })
                .show();
    }


    private void OrderApply() {
        // flag is read once here and captured by the click listener, so it reflects the load that
        // built this view. The count comes from the server, with the +/- buttons hidden.
        Integer flag = orderInfoBean.getFlag();
        llWrapSuccessOrder.setVisibility(View.VISIBLE);
        jia.setVisibility(View.GONE);
        jian.setVisibility(View.GONE);
        llWrapPutGame.setVisibility(View.GONE);
        payBtn.setText("申请赔付");
        topBar.setRight("");
        // The compensation button is hidden for sub-status 1, 2 or 3 and shown for any other
        // value.
        if (orderInfoBean.getSubStatus() == 1 || orderInfoBean.getSubStatus() == 2 || orderInfoBean.getSubStatus() == 3) {
            payBtnWrap.setVisibility(View.GONE);
        } else {
            payBtnWrap.setVisibility(View.VISIBLE);
        }
        tvOrderCount.setText(orderInfoBean.getOrderNum() + "");
        // Screenshots are shown read-only through OrderShowImageAdapter. The preview starts at the
        // tapped position within the list of non-null URLs.
        if (settleImages.size() != 0) {
            llWrapPutGame.setVisibility(View.VISIBLE);
            OrderShowImageAdapter = new OrderShowImageAdapter(R.layout.delegate_order_show_image, settleImages);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(OrderDetailsPartnerPayDelegate.this);
            recyclerViewImage.setLayoutManager(layoutManager);
            recyclerViewImage.setAdapter(OrderShowImageAdapter);
            OrderShowImageAdapter.setOnItemChildClickListener((curAdapter, view, position) -> {
                //查看图片
                if (view.getId() == R.id.iv_order_image) {
                    List<UserViewInfo> datas = new ArrayList();
                    ArrayList<String> imgs = new ArrayList<>();
                    for (int i = 0; i < settleImages.size(); i++) {
                        if (settleImages.get(i) != null) {
                            imgs.add(settleImages.get(i));
                        }
                    }
                    for (int i = 0; i < imgs.size(); i++) {
                        Rect bounds = new Rect();
                        UserViewInfo info = new UserViewInfo(imgs.get(i));
                        info.setBounds(bounds);
                        datas.add(info);
                    }

                    GPreviewBuilder.from(OrderDetailsPartnerPayDelegate.this)
                            .setData(datas)
                            .setCurrentIndex(position)
                            .setSingleFling(true)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start();
                }
            });
        }
        payBtn.setOnClickListener(view -> {
            // Only flag 3 opens the apply screen, with request code 3 so the order reloads on
            // return. Any other value shows a toast with the waiting condition.
            if (flag == 3) {
                ARouter.getInstance().build("/order/to/apply").withString("orderId", orderId).navigation(this, 3);
            } else {
                ToastUtil.showToast(this, "对方7天未付款才可以申请先行赔付哦");
            }
        });
    }


}
