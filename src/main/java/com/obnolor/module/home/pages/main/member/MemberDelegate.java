/*
 * Member-center tab screen that loads the signed-in user's profile, real-name and face status, and
 * partner settings over REST. It fills the header, the counters, a role-dependent panel and a grid
 * menu, and routes taps to other screens through ARouter. lazyInit runs from both onStart and
 * loadData. It re-finds the views and fires the userInfo request, whose success handler chains
 * bindUserData, setUserProfile or auditPartner, initUserMenuData and initAccompany; initDataName
 * runs alongside and chains initDataFace. Response callbacks write the fields userProfileBean,
 * authc, game, isFace and state, and click handlers read them, so a tap before a response arrives
 * sees null or default values. EventBus is registered in lazyInit and unregistered in onStop, and
 * a RefreshUserInfoEventMsg re-runs the userInfo request.
 */
package com.obnolor.module.home.pages.main.member;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseImmersionFragment;
import com.obnolor.corelibrary.entity.UserProfileBean;
import com.obnolor.corelibrary.event.RefreshUserInfoEventMsg;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.CopyPropertiesUtil;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.wechat.AppWeChat;
import com.obnolor.module.home.R;
import com.obnolor.module.home.adapter.MemberCenterMenuAdapter;
import com.obnolor.module.home.entity.MemberMenuBean;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment for the member tab; it is also the single click listener for most header, wallet, order
 * and counter views wired in initView.
 */
public class MemberDelegate extends BaseImmersionFragment implements View.OnClickListener {

    /**
     * 弹出分享窗口
     */
    AlertDialog DIALOG;
    /**
     * Null until the first successful userInfo response, then replaced on every refresh; the click
     * handlers, menu and share actions read it.
     */
    UserProfileBean userProfileBean;
    /**
     * Set only by a successful findFaceStatus response and otherwise stays false; menu id 8
     * combines it with state.
     */
    private boolean isFace = false;
    /**
     * Real-name state string from the authced response, "0" until that arrives; only "1", together
     * with isFace, opens the pay-later completion route.
     */
    private String state = "0";
    private Window window;
    private View line;
    /**
     * Single cached fragment returned by getInstance and cleared in onDestroy.
     */
    public static MemberDelegate instance;
    private RoundedImageView mAvatar; // 用户头像
    private AppCompatTextView mNickName, mId;//昵称
    private AppCompatTextView mDescription; // 用户简介描述
    private AppCompatTextView mFocus; // 用户关注数量
    private AppCompatTextView mFootprint; // 用户足迹数量
    private AppCompatTextView mFans; // 用户粉丝数量
    private AppCompatTextView mRead; // 用户浏览数量
    private AppCompatTextView mMark;//消息小标
    private RecyclerView rvMenuList;
    private RelativeLayout llAverage_user;//普通用户列表
    private ConstraintLayout llAccompanyUser;//陪练用户列表
    private LinearLayoutCompat llWalletWrap, llMemberInfo; //陪练用户钱包
    private TextView tvIncome; //陪练用户钱包
    private LinearLayoutCompat orderList;
    private AppCompatTextView tvUserAge;//陪练用户年龄
    private AppCompatTextView skillsCount;//陪练用户技能接单数量
    private AppCompatTextView tvConstellation; // 用户星座
    /**
     * Both are copied from the profile's info on each userInfo success and stay null until then;
     * partner() returns early while authc is null.
     */
    private String authc, game; //申请陪练时接口返回的字段


    /**
     * Returns the cached fragment when one exists and ignores the new flag, so getInstance("a")
     * followed by getInstance("b") yields the same fragment whose arguments still hold "a".
     */
    public static MemberDelegate getInstance(String flag) {
        if (instance != null) {
            return instance;
        }
        MemberDelegate tabFragment = new MemberDelegate();
        //这里可以用getArguments()拿到上次的数据
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        tabFragment.setArguments(bundle);
        instance = tabFragment;
        return instance;
    }

    private AppCompatImageView mThemeAvatar; //主题头像装饰框
    private AppCompatTextView tvAuditText;//陪练申请文本
    private AppCompatTextView tvAuditTextTips;//陪练申请提示文本


    @Override
    protected int setLayout() {
        return R.layout.delegate_main_member;
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        // loadData and onStart both call lazyInit, so a visible fragment can issue the three
        // requests more than once; each run overwrites the same fields and views.
        lazyInit();
    }

    @Override
    public void onStart() {
        super.onStart();
        lazyInit();
    }

    @Override
    public void onStop() {
        // Pairs with the register call at the end of lazyInit, so refresh events are only handled
        // between start and stop.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Clears the cache only when this object is the cached one, so destroying an older
        // fragment leaves a newer cached one in place.
        if (instance == this) instance = null;
        super.onDestroy();
    }


    /**
     * 懒加载-数据加载
     */
    public void lazyInit() {
        // Views must be bound before the requests start, because their callbacks write into these
        // fields; the isRegistered guard is needed because this method runs repeatedly.
        initView();
        initUserData();
        initDataName();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

    }

    @Override
    protected void initView() {
        try {
            // A new dialog object is created on every initView call; showShareDialog shows
            // whichever one was created last. A failure here is only logged, and the view binding
            // below still runs.
            DIALOG = new AlertDialog.Builder(mContext).create();
        } catch (Exception error) {
            LogUtils.e(error.getMessage());
        }

        // Views are looked up and listeners set again on each lazyInit; setting a listener
        // replaces the earlier one, so repeated runs do not stack handlers.
        llAverage_user = fvbi(R.id.ll_member_average_user);
        llAccompanyUser = fvbi(R.id.ll_member_accompany_user);
        llWalletWrap = fvbi(R.id.ll_member_accompany_wallet_wrap);
        llMemberInfo = fvbi(R.id.ll_member_info);
        tvIncome = fvbi(R.id.tv_member_price);
        tvUserAge = fvbi(R.id.tv_user_age);
        orderList = fvbi(R.id.rl_member_order);
        skillsCount = fvbi(R.id.tv_member_skills_count);
        tvConstellation = fvbi(R.id.tv_constellation);
        mAvatar = fvbi(R.id.civ_member_center_avatar);
        mThemeAvatar = fvbi(R.id.iv_member_theme_avatar);
        mNickName = fvbi(R.id.tv_member_center_nickname);
        mDescription = fvbi(R.id.tv_member_center_description);
        mFocus = fvbi(R.id.tv_member_center_focus);
        mRead = fvbi(R.id.tv_member_center_read);
        mMark = fvbi(R.id.tv_member_number);
        mFootprint = fvbi(R.id.tv_member_center_footprint);
        mFans = fvbi(R.id.tv_member_center_fans);
        mId = fvbi(R.id.tv_member_center_id);
        rvMenuList = fvbi(R.id.rv_member_center_menu_list);
        tvAuditText = fvbi(R.id.tv_audit_text);
        tvAuditTextTips = fvbi(R.id.tv_audit_text_tips);

        fvbi(R.id.tv_accompany_wallet_text).setOnClickListener(this);
        fvbi(R.id.iv_accompany_wallet).setOnClickListener(this);
        fvbi(R.id.iv_member_order_center).setOnClickListener(this);
        fvbi(R.id.tv_member_order_center_text).setOnClickListener(this);

        fvbi(R.id.civ_member_center_avatar).setOnClickListener(this);
        fvbi(R.id.ll_member_info).setOnClickListener(this);
        fvbi(R.id.ll_member_center_focus).setOnClickListener(this);
        fvbi(R.id.ll_member_center_fans).setOnClickListener(this);
        fvbi(R.id.ll_member_center_read).setOnClickListener(this); //浏览
        fvbi(R.id.ll_member_center_foot).setOnClickListener(this); //足迹
        fvbi(R.id.ll_link_to_order).setOnClickListener(this); //订单
        fvbi(R.id.iv_member_order_center).setOnClickListener(this);
        fvbi(R.id.tv_member_order_center_text).setOnClickListener(this);
        fvbi(R.id.ll_link_to_walk).setOnClickListener(this); //金币
        fvbi(R.id.ll_my_wallet_link).setOnClickListener(this);
        fvbi(R.id.iv_accompany_wallet).setOnClickListener(this);
        fvbi(R.id.tv_accompany_wallet_text).setOnClickListener(this);
        fvbi(R.id.ll_skill_wrap).setOnClickListener(this);

        llAccompanyUser.setOnClickListener(this);//陪练申请
        // The plain-user panel bypasses onClick and goes straight to the partner-application
        // logic.
        llAverage_user.setOnClickListener(view -> partner());//普通用户申请陪练

    }

    @Override
    public void onClick(View view) {
        // The checks are independent ifs, and each id matches at most one group, so a tap triggers
        // one action.
        int viewId = view.getId();

        // Avatar review status decides the skill tap: 1 opens skill detail, 2 or -1 offers to
        // resubmit the avatar with the member id, and 0 shows an under-review notice; any other
        // value does nothing. The tap is ignored until the profile has loaded, and getInfo() must
        // be non-null.
        if (viewId == R.id.ll_skill_wrap && userProfileBean != null) {
            Integer icon = userProfileBean.getInfo().getIcon();
            if (icon.equals(1)) {
                // Request code 3 is used for most navigations from this screen, so results come
                // back to the hosting activity.
                ARouter.getInstance().build("/partner/manager/skill/detail").navigation(getActivity(), 3);
            } else if (icon.equals(2) || icon.equals(-1)) {
                new AlertDialog.Builder(getActivity())
                        .setMessage("您的头像审核未通过，请根据头像规范重新提交")
                        .setPositiveButton("去提交", (di, i) -> ARouter.getInstance().build("/member/edit/partner")
                                .withString("memberId", userProfileBean.getId()).navigation(getActivity(), 3))
                        .setNegativeButton("返回", null).show();
            } else if (icon.equals(0)) {
                new AlertDialog.Builder(getActivity())
                        .setMessage("您的头像正在审核中，审核通过后就可以开始接单啦")
                        .setPositiveButton("我知道了", null).show();
            }
        }
        // 收益明细
        if (viewId == R.id.ll_my_wallet_link) {
            linkToDetails();
        }
        // 我的钱包
        if (viewId == R.id.ll_link_to_walk || viewId == R.id.iv_accompany_wallet || viewId == R.id.tv_accompany_wallet_text) {
            linkToWallet();
        }
        // 订单
        if (viewId == R.id.ll_link_to_order || viewId == R.id.iv_member_order_center || viewId == R.id.tv_member_order_center_text) {
            linkToOrder();
        }
        // 编辑信息
        if (viewId == R.id.civ_member_center_avatar || viewId == R.id.ll_member_info) {
            linkEdit();
        }
        // 关注
        if (viewId == R.id.ll_member_center_focus) {
            linkToFocus();
        }
        // 粉丝
        if (viewId == R.id.ll_member_center_fans) {
            linkToFans();
        }
        // 浏览
        if (viewId == R.id.ll_member_center_read) {
            linkToRead();
        }
        // 足迹
        if (viewId == R.id.ll_member_center_foot) {
            linkToFoot();
        }

    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(false).init();
    }

    /**
     * 初始化陪练申请菜单提示文本
     */
    private void auditPartner() {
        //判断是否通过认证
        String role = userProfileBean.getRole();
        // A missing role shows a re-login toast and leaves the audit texts unchanged.
        if (role == null) {
            ToastUtil.showToast(getActivity(), "用户状态错误请重新登录");
            return;
        }
        //普通用户
        if (role.equals("1")) {
            // For role "1", either field being "0" shows the submitted/under-review texts. For
            // example, authc "1" with game "0" shows review submitted, and authc "1" with game "1"
            // shows the apply prompt. Both fields must already be set by the userInfo callback.
            if (authc.equals("0") || game.equals("0")) {//申请陪练已提交
                tvAuditText.setText("申请成为夜猫子审核已提交");
                tvAuditTextTips.setText("审核中");
            } else {//申请陪练页面
                tvAuditText.setText("成为夜猫子去接单");
                tvAuditTextTips.setText("GO >");
            }
        }
    }

    /**
     * 申请陪练
     */
    private void partner() {

        // Traced outcomes: authc "1" with game "-1" or "0" opens the apply page; authc "1" with
        // game "1" shows the wait toast; authc "0" shows the wait toast whatever game is; any
        // other authc, such as "-1", opens the apply page.
        if (authc == null) return;
        if (authc.equals("0") || authc.equals("1")) {
            if (game.equals("-1") && authc.equals("-1")) {
                ARouter.getInstance().build("/partner/apply/detail").navigation(getActivity(), 3);
            } else if (authc.equals("1") && !game.equals("1")) {
                ARouter.getInstance().build("/partner/apply/detail").navigation(getActivity(), 3);
            } else if (authc.equals("1") && game.equals("0")) {
                ARouter.getInstance().build("/partner/apply/detail").navigation(getActivity(), 3);
            } else {

                ToastUtil.showToast(getContext(), "审核中请耐心等待");
            }
        } else {
            ARouter.getInstance().build("/partner/apply/detail").navigation(getActivity(), 3);
        }
    }

    /**
     * 初始化用户数据
     */
    private void initUserData() {
        RestClient.builder()
                .url("/api/member/bc/userInfo")
                .token(AppConf.getToken())
                .success(result -> {

                    // Only responses whose code equals the success code are handled; there is no
                    // error callback, so a failed request leaves the previous profile and views as
                    // they were.
                    JSONObject object = JSON.parseObject(result);
                    if (object.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        userProfileBean = JSON.parseObject(object.getJSONObject("data").toJSONString(), UserProfileBean.class);
                        // New server fields are copied onto the locally stored user data and saved
                        // again; a copy or save failure is printed, and the screen still updates
                        // from the fresh bean.
                        UserProfileBean userData = UserDataUtils.getUserData();
                        try {
                            //对象属性拷贝
                            CopyPropertiesUtil.copyProperties(userProfileBean, userData);
                            //重新保存用户数据
                            UserDataUtils.saveUserData(userData);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // These must be set before the role handling below, because auditPartner
                        // reads both.
                        game = userProfileBean.getInfo().getGame();
                        authc = userProfileBean.getInfo().getAuthc();
                        //用户数据绑定
                        bindUserData();
                        //用户角色显示栏
                        String role = userProfileBean.getRole();
                        if (role != null) {
                            // The role string must be numeric, because Integer.parseInt throws on
                            // anything else. A null role goes to auditPartner, which shows the
                            // re-login toast.
                            setUserProfile(Integer.parseInt(role));
                        } else {
                            auditPartner();
                        }
                        //用户列表数据
                        initUserMenuData();
                        //陪练数据
                        initAccompany();

                    }
                }).build().get();
    }

    /**
     * 初始化用户列表数据
     */
    private void initUserMenuData() {
        // Each item's id, not its grid position, picks the target in linkPage. Without admin
        // rights the first cell is id 7 and the second is id 2; id 1 is added in front only for
        // admins.
        List<MemberMenuBean> list = new LinkedList<>();
        if (userProfileBean.isAdmin()) {
            list.add(new MemberMenuBean().setId(1).setTitle("我的房间").setIcon(R.mipmap.member_menu_home).setDescription(""));
        }
        list.add(new MemberMenuBean().setId(7).setTitle("会员中心").setIcon(R.mipmap.member_menu_vip).setDescription(""));
        list.add(new MemberMenuBean().setId(2).setTitle("优惠券").setIcon(R.mipmap.member_icon_voucher).setDescription(""));
        list.add(new MemberMenuBean().setId(3).setTitle("个性装扮").setIcon(R.mipmap.member_menu_dress).setDescription(""));
        list.add(new MemberMenuBean().setId(8).setTitle("先玩后付").setIcon(R.mipmap.menber_menu_fukuan).setDescription(""));
        list.add(new MemberMenuBean().setId(4).setTitle("意见反馈").setIcon(R.mipmap.member_menu_talk).setDescription(""));
        list.add(new MemberMenuBean().setId(5).setTitle("帮助").setIcon(R.mipmap.member_menu_help).setDescription(""));
        list.add(new MemberMenuBean().setId(9).setTitle("在线客服").setIcon(R.mipmap.member_menu_service).setDescription(""));
        list.add(new MemberMenuBean().setId(6).setTitle("设置").setIcon(R.mipmap.member_menu_setting).setDescription(""));
        //绑定用户列表数据到UI控制
        intUserMenu(list);
    }

    /**
     * 绑定用户列表数据到UI控制
     *
     * @param list
     */
    private void intUserMenu(List<MemberMenuBean> list) {
        MemberCenterMenuAdapter adapter = new MemberCenterMenuAdapter(R.layout.delegate_member_menu, list);
        adapter.closeLoadAnimation();
        //子项点击事件
        adapter.setOnItemClickListener((adapter1, view, i) -> {
            // The lambda captures this list, so position i is mapped back to the bean's id before
            // dispatch.
            linkPage(list.get(i).getId());
        });
        // Four columns per row: 8 items fill two rows, and the admin list of 9 adds a third row
        // holding one item.
        rvMenuList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rvMenuList.setAdapter(adapter);
    }

    /**
     * 子项点击事件
     *
     * @param position
     */
    private void linkPage(int position) {
        // The argument is a menu id from MemberMenuBean, not an adapter position.
        switch (position) {
            case 1:
                //我的房间
                ARouter.getInstance().build("/room/chat/collection/list").navigation();
                break;
            case 2:
                //优惠券
                ARouter.getInstance().build("/member/coupons/list").navigation(getActivity(), 3);
                break;
            case 3:
                //个性装扮 vip主题页
                ARouter.getInstance().build("/vip/theme/delegate").withString("mAvatar", userProfileBean.getIcon()).withString("mUserName", userProfileBean.getNickname()).navigation();
                break;
            case 4:
                //意见反馈
                ARouter.getInstance().build("/member/feedback").navigation();
                break;
            case 5:
                //帮助
                ARouter.getInstance().build("/member/help/list").navigation();
                break;
            case 6:
                //设置
                ARouter.getInstance().build("/member/setting").navigation(getActivity(), 3);
                break;
            case 7:
                ARouter.getInstance().build("/vip/level/delegate").navigation();//会员中心
                break;
            case 8:
                // Both values come from asynchronous requests, so until both succeed the defaults
                // (false and "0") send the user to the play-pay route.
                if (isFace && state.equals("1")) {//是否实名认证
                    ARouter.getInstance().build("/order/open/complete").navigation();//先玩后付
                } else {
                    ARouter.getInstance().build("/order/play/pay").navigation();
                }
                break;
            case 9:
                // Only shows a not-yet-available toast; no navigation happens.
                ToastUtil.showToast("该功能暂未开放，请耐心等待");//在线客服
                break;
            default:
        }
    }

    /**
     * 检查是否成功人脸识别
     */
    private void initDataFace() {
        RestClient.builder()
                .url("/api/v2/check/findFaceStatus")
                .token(AppConf.getToken())
                .success(result -> {
                    JSONObject object = JSON.parseObject(result);
                    // A failed request is ignored, so isFace keeps its previous value.
                    if (object.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        isFace = object.getBoolean("data");
                    }
                }).error(error -> {

        }).build().get();
    }

    /**
     * 检测是否实名验证
     */
    private void initDataName() {
        RestClient.builder()
                .url("/api/member/bc/authced")
                .token(AppConf.getToken())
                .success(result2 -> {
                    JSONObject object2 = JSON.parseObject(result2);
                    // The face check is chained here, so it runs only after a successful real-name
                    // response has set state.
                    if (object2.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        JSONObject jsonObject = object2.getJSONObject("data");
                        state = jsonObject.getString("state");
                        initDataFace();
                    }

                }).error(error2 -> {

        }).build().get();
    }

    /**
     * 绑定用户数据到UI控制
     */
    private void bindUserData() {
        //用户年龄
        tvUserAge.setText(userProfileBean.getAge() + "岁");
        //头像展示
        try {
            // Any exception from either image load is caught and logged as a missing context, and
            // the text fields below are still bound.
            GlideApp.with(mContext)
                    .load(userProfileBean.getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.placeholder)
                    .error(R.mipmap.err)
                    .dontAnimate()
                    .centerCrop()
                    .into(mAvatar);
            //头像主题框
            GlideApp.with(mContext).load(userProfileBean.getView().getImage()).into(mThemeAvatar);
        } catch (Exception e) {
            LogUtils.e("用户中心context对象空");
        }
        mNickName.setText(userProfileBean.getNickname());
        String personalizedSignature = userProfileBean.getPersonalizedSignature();
        // A signature is shown only when it is longer than three characters; a null signature or
        // one like "abc" shows the not-set prompt instead.
        if (personalizedSignature != null && personalizedSignature.length() > 3) {
            mDescription.setText(personalizedSignature);
        } else {
            mDescription.setText("您还没有设置个性签名");
        }
        // Concatenating with "" turns the numeric counters into strings for setText.
        mId.setText(userProfileBean.getNo() + "");
        mFocus.setText(userProfileBean.getCollectNum() + "");
        //用户星座
        tvConstellation.setText(userProfileBean.getConstellation());
        mRead.setText(userProfileBean.getBrowseMeNum() + "");
        //显示消息通知数量
        if (userProfileBean.getSubscript() == 0) {
            mMark.setVisibility(View.GONE);
        } else if (userProfileBean.getSubscript() >= 99) {
            mMark.setText("+99");
            mMark.setVisibility(View.VISIBLE);
        } else {
            mMark.setText("+" + userProfileBean.getSubscript());
            mMark.setVisibility(View.VISIBLE);
        }
        mFootprint.setText(userProfileBean.getBrowseHeNum() + "");
        mFans.setText(userProfileBean.getFansNum() + "");
    }

    /**
     * 设置用户显示数据列表
     *
     * @param integer
     */
    private void setUserProfile(Integer integer) {
        // The partner-training role shows the partner panel and hides the plain panel; every other
        // role does the reverse and refreshes the application texts.
        if (integer.equals(CatConst.Role.PARTNER_TRAINING.getCode())) {
            llAccompanyUser.setVisibility(View.VISIBLE);
            llAverage_user.setVisibility(View.GONE);
        } else {
            llAccompanyUser.setVisibility(View.GONE);
            llAverage_user.setVisibility(View.VISIBLE);
            auditPartner();
        }
    }

    /**
     * 初始化陪练信息
     */
    private void initAccompany() {
        RestClient.builder()
                .token(AppConf.getToken())
                .url("/api/member/bc/setting")
                .success(result -> {
                    JSONObject object = JSON.parseObject(result);
                    // Only a success code updates the panel; failures leave the previous income
                    // and skill icons.
                    if (object.getInteger("code").equals(HttpCode.SUCCESS.getCode())) {
                        accompanyPanel(object.getJSONObject("data"));
                    }
                }).build().get();
    }

    /**
     * 陪练信息面板
     *
     * @param jsonObject
     */
    private void accompanyPanel(JSONObject jsonObject) {
        //获取陪练数据
        JSONArray jsonArray = jsonObject.getJSONArray("classes");//陪练技能
        String income = jsonObject.getString("income");//陪练收入
        // The income string is shown exactly as returned.
        tvIncome.setText(income);
        //登过技能的陪练
        if (jsonArray != null) {
            int size = jsonArray.size();
            skillsCount.setText(size + "个技能接单中");
            // Clearing first keeps repeated refreshes from appending a second copy of each skill
            // icon.
            orderList.removeAllViews();//避免调用该方法会出现重复数据，先清空
            //针对不同用户进行相应的数据显示
            for (int i = 0; i < size; i++) {
                String pic = jsonArray.getJSONObject(i).getString("pic");
                // One icon is added per skill entry, so three classes show "3个技能接单中" and three
                // images. Each image is a square of 25 dp converted by DimenUtil, with a 5 dp left
                // margin, and is loaded with the application context.
                RoundedImageView result = new RoundedImageView(AppConf.getApplication());
                int solidY = DimenUtil.dip2px(AppConf.getApplication(), 25);
                int radius = DimenUtil.dip2px(AppConf.getApplication(), 5);
                LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(solidY, solidY);
                params.leftMargin = radius;
                result.setLayoutParams(params);
                GlideApp.with(AppConf.getApplication()).load(pic).into(result);
                orderList.addView(result);
            }
        } else {
            //没有陪练的显示
            skillsCount.setText("0个技能接单中");
        }
    }


    /**
     * 进入用户预览页面
     */
    private void linkEdit() {
        // Taps before the profile has loaded, or for a profile without an id, do nothing.
        if (userProfileBean != null && userProfileBean.getId() != null) {
            ARouter.getInstance().build("/member/user/preview").withString("memberId", userProfileBean.getId()).navigation(getActivity(), 3);
        }
    }

    /**
     * 进入关注列表
     */
    private void linkToFocus() {
        // The focus and fans lists share one route; index 0 selects focus and index 1 selects
        // fans.
        ARouter.getInstance().build("/member/fans/list").withInt("index", 0).navigation(getActivity(), 3);
    }

    /**
     * 进入粉丝列表
     */
    private void linkToFans() {
        ARouter.getInstance().build("/member/fans/list").withInt("index", 1).navigation(getActivity(), 3);
    }

    /**
     * 进入谁看过我
     */
    private void linkToRead() {
        // The history screen is shared; index 2 opens who viewed me and index 1 opens my
        // footprints.
        ARouter.getInstance().build("/member/history/record").withInt("index", 2).navigation(getActivity(), 3);
    }

    /**
     * 进入我的足迹
     */
    private void linkToFoot() {
        ARouter.getInstance().build("/member/history/record").withInt("index", 1).navigation(getActivity(), 3);
    }

    /**
     * 进入会员钱包
     */
    private void linkToWallet() {
        // Three different views lead here, all opening the wallet with index 2.
        ARouter.getInstance().build("/member/me/wallet").withInt("index", 2).navigation(getActivity(), 3);
    }

    /**
     * 进入订单
     */
    private void linkToOrder() {
        ARouter.getInstance().build("/order/list").navigation(getActivity(), 3);
    }


    /**
     * 进入收益明细
     */
    private void linkToDetails() {
        // Navigates without an activity or request code, so no result is routed back through this
        // screen.
        ARouter.getInstance().build("/member/earnings/details").withInt("type", 0).navigation();
    }


    /**
     * Runs on the main thread so initUserData's callbacks can touch views; events only arrive
     * while registered between lazyInit and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshUserInfo(RefreshUserInfoEventMsg msg) {
        // 收到刷新事件后重新加载用户数据
        initUserData();
    }


    private void showShareDialog() {
        // The dialog is shown before its window is configured, so the content view and attributes
        // apply to the displayed window.
        DIALOG.show();
        window = DIALOG.getWindow();
        if (window != null) {
            window.setContentView(R.layout.lay_share);
            window.setGravity(Gravity.BOTTOM); // 设置dialog显示在底部
            window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
            window.setBackgroundDrawable(new ColorDrawable(0)); // 将window的背景设置为透明
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度填充父窗口
            // Assigning flags replaces every existing window flag with the dim flag; the dim
            // amount of 0.5 only works because this flag is set.
            attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;  // 设置WindowManager.LayoutParams.FLAG_DIM_BEHIND,如果不设置背景不会变暗
            attributes.dimAmount = 0.5f; // 设置背景变暗程度为0.5
            window.setAttributes(attributes);

            //微信聊天
            window.findViewById(R.id.iv_share_wx).setOnClickListener(view -> {
                // The share waits for the logo bitmap to load, then dismisses the dialog and
                // shares an invite link built from the user's number and nickname, using the
                // "session" scene. userProfileBean must be loaded by then.
                SimpleTarget<Bitmap> simpleTarget = GlideApp.with(mContext)
                        .asBitmap()
                        .load(R.mipmap.logo)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                DIALOG.dismiss();
                                AppWeChat.getInstance().shareWeb(getActivity(), "https://web.invite-host.example/wap/registered.html?memberId=" + userProfileBean.getNo() + "&name=" + userProfileBean.getNickname(), "邀请好友赢现金,上不封顶等你拿", "找陪练，来夜猫 \n主播、御姐、二次元随你挑", resource, "session");
                            }
                        });

            });
            //微信朋友圈
            window.findViewById(R.id.iv_share_circle).setOnClickListener(view -> {
                // Same flow as the chat share, except the "timeline" scene is passed.
                SimpleTarget<Bitmap> simpleTarget = GlideApp.with(mContext)
                        .asBitmap()
                        .load(R.mipmap.logo)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                DIALOG.dismiss();
                                AppWeChat.getInstance().shareWeb(getActivity(), "https://web.invite-host.example/wap/registered.html?memberId=" + userProfileBean.getNo() + "&name=" + userProfileBean.getNickname(), "邀请好友赢现金,上不封顶等你拿", "找陪练，来夜猫 \n主播、御姐、二次元随你挑", resource, "timeline");
                            }
                        });
            });
            //复制口令
            window.findViewById(R.id.iv_share_copy).setOnClickListener(view -> {
                // Copies the same invite link to the clipboard; the dialog stays open afterwards.
                CommonUtil.setClipboard(getActivity(), "https://web.invite-host.example/wap/registered.html?memberId=" + userProfileBean.getNo() + "&name=" + userProfileBean.getNickname());
                ToastUtil.showToast(getActivity(), "复制成功，快去邀请好友吧");
            });
            //取消
            window.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                // Cancel only closes the dialog, and the same dialog object can be shown again.
                DIALOG.dismiss();
            });
        }
    }


}
