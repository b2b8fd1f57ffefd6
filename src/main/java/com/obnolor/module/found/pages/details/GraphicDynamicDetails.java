/*
 * Shows one picture-and-text post with its comments and replies, and lets the user act on it:
 * follow the author, like, open the profile or skill page, order, share, report, delete, and write
 * comments or replies. The post list comes from DynamicGraphicListHandle, whose child-click
 * callback sends each tapped view to its handler here. One AlertDialog is reused for both the
 * bottom share menu and the comment sheet, and each opener swaps the window content. In the
 * comment sheet, a mode field set by taps and by EventBus messages decides which request the send
 * button makes. Tapping your own comment or reply opens a delete confirmation instead.
 */
package com.obnolor.module.found.pages.details;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.config.AppConfig;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.UserProfileBean;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.found.R;
import com.obnolor.module.found.adapter.DynamicCommentsListAdapter;
import com.obnolor.module.found.adapter.DynamicGraphicListAdapter;
import com.obnolor.module.found.entity.DynamicCommentsListBean;
import com.obnolor.module.found.entity.DynamicListBean;
import com.obnolor.module.found.eventBus.FoundReplyEventMsg;
import com.obnolor.module.found.pages.comment.DynamicCommentsListHandle;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述 图文动态详情 评论回复
 */
@Route(path = "/found/activity/dynamic/graphic/details")
public class GraphicDynamicDetails extends BaseActivity {

    private TopBar topBar;

    /**
     * Post id read from the "trendId" intent extra; null when the extra is missing, and passed
     * as-is to the list handle in initData.
     */
    private String id_2;

    /**
     * The "tag" intent extra, 0 when absent, forwarded unchanged to DynamicGraphicListHandle.
     */
    private int tag;

    private RecyclerView recyclerView;
    private RecyclerView dialogRecyclerView;//dialog里的recyclerView

    /**
     * Comment-list position of the comment that holds a tapped reply; set by replyClickEvent and
     * read by dynamicResponseAply and deleteReply to update that one row.
     */
    private int positionComments;
    /**
     * Comment-list position of the comment picked in dynamicResponse; getDynamicResponse appends
     * the new reply to this row.
     */
    private int positions;
    private DynamicCommentsListAdapter adapterComments;
    private DynamicGraphicListAdapter adapter;
    /**
     * Rebuilt each time the comment sheet opens for a post; its dialogAdapter is the list that the
     * reply and delete callbacks edit by position.
     */
    private DynamicCommentsListHandle refListHandle;
    private CommonRefreshHeader refreshLayout;
    private CommonRefreshHeader refreshHeaderComments;  //dialog里的刷新
    private DynamicGraphicListHandle refreshHandle;//动态 图文 列表handle

    /**
     * Window of DIALOG, first taken in onCreate; setComments draws into it, and showShareDialog
     * reads it again after each show.
     */
    private Window window;

    /**
     * Id of the post whose comment sheet is open; set in getDynamicComments and sent as "trendsId"
     * by dynamicComments.
     */
    private String trendId;
    /**
     * Current user profile, loaded in showShareDialog; the share targets read its nickname, so the
     * menu must have opened before a share tap reaches them.
     */
    UserProfileBean userData;
    /**
     * Single dialog for both sheets: the menu and the comment sheet each call show() and then
     * replace the window content, so opening one replaces the other.
     */
    private AlertDialog DIALOG;
    private AppCompatEditText inputBox;  //输入框

    /**
     * Chooses the send action in sendDynamicComments: 0 is a new comment, 1 a reply to a comment,
     * and any other value (2, set in replyClickEvent) a reply to a reply. It goes back to 0 after
     * a successful send and whenever the input box is emptied.
     */
    private int responseType;//回复类型

    private AppCompatTextView sendComments;  //评论发送按钮

    /**
     * commentId, commentMemberId and trendIds are the target of a type-1 reply, copied from the
     * tapped comment in dynamicResponse.
     */
    private Long commentId;//评论Id
    private Long commentMemberId;//评论者memberId
    /**
     * AAnswerMemberId, AtrendId and ACommentId are the target of a type-2 reply, copied from the
     * FoundReplyEventMsg in replyClickEvent.
     */
    private Long AAnswerMemberId;//回复者memberId
    private Long trendIds;//trendId
    private Long AtrendId;//trendId
    private Long ACommentId;//评论id

    private String commentNickName;//回复那个用户名称

    private Double lat;
    private Double longitude;

    //声明定位回调监听器
    private AMapLocationListener mapLocationListener;
    //声明AMapLocationClient类对象
    public AMapLocationClient mapLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mapLocationClientOption = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.found_dynamic_details);
        // initView must run before initData, because initData hands the views and intent values
        // that initView reads to the list handle.
        initView();
        // The dialog is created here but stays hidden until a list tap opens the menu or the
        // comment sheet.
        DIALOG = new AlertDialog.Builder(GraphicDynamicDetails.this).create();
        initData();
        window = DIALOG.getWindow();
        // Lets replyClickEvent receive reply taps from the comment rows; onDestroy removes the
        // registration.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        topBar = findViewById(R.id.top_bar_dynamic_details);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                GraphicDynamicDetails.this.finish();
            }

            @Override
            public void rightClick() {

            }
        });
        recyclerView = findViewById(R.id.rv_found_dynamic_details);
        refreshLayout = findViewById(R.id.rf_refresh_dynamic_details);
        Intent intent = getIntent();
        // Read here so that id_2 and tag are set before initData builds the list handle.
        id_2 = intent.getStringExtra("trendId");
        tag = intent.getIntExtra("tag", 0);
    }

    private void initData() {
        // The handle loads the post into recyclerView and drives refreshLayout; it gets the
        // coordinates stored in AppConfig.
        refreshHandle = new DynamicGraphicListHandle(refreshLayout, recyclerView, R.layout.item_found_dynamic_details, id_2, tag, AppConfig.lat, AppConfig.longitude, this);
        refreshHandle.setListener(new DynamicGraphicListHandle.CallBackListener() {

            @Override
            public void click(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void childClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read for every child click, even for ids that none of the checks
                // below match.
                DynamicListBean item = (DynamicListBean) adapter.getData().get(position);
                // The checks are separate ifs on the clicked view id, so each tap runs at most the
                // handler for its own view and any other id does nothing.
                if (view.getId() == R.id.tv_found_details_focus) {
                    setFocus(adapter, view, position);
                }
                if (view.getId() == R.id.iv_found_details_no_give || view.getId() == R.id.tv_found_details_praise) {  //点赞 带动画
                    setGiveLike(adapter, view, position);
                }
                if (view.getId() == R.id.iv_found_details_user_portrait) {
                    String memberId = item.getMemberId();
                    // Opening the profile needs no login check; only the author's memberId is
                    // passed.
                    ARouter.getInstance().build("/member/user/profile")
                            .withString("memberId", memberId)
                            .navigation();
                }
                if (view.getId() == R.id.tv_found_details_place_order) {  // 立即下单
                    linkToOrder(adapter, view, position);
                }
                if (view.getId() == R.id.rl_found_is_skill) {
                    // The skill page and linkToOrder both read getInfo().getServiceId() from the
                    // post.
                    String serviceId = item.getInfo().getServiceId();
                    ARouter.getInstance().build("/home/skill/detail").withString("serviceId", serviceId).navigation();
                }
                if (view.getId() == R.id.iv_found_details_comments || view.getId() == R.id.tv_found_details_comments) {//评论弹出框信息
                    // Order matters: setComments shows the sheet and binds dialogRecyclerView and
                    // refreshHeaderComments, and getDynamicComments then builds the comment handle
                    // on those views.
                    setComments();
                    getDynamicComments(adapter, view, position);
                }
                if (view.getId() == R.id.ll_found_little || view.getId() == R.id.iv_found_details_little) {//点击举报按钮
                    showShareDialog(adapter, view, position);
                }
            }
        });
    }

    private void showShareDialog(BaseQuickAdapter adapter, View view, int position) {
        // With no login token it routes to login and returns before the item or the profile is
        // read.
        String token = AppConf.getToken();
        if ((token == null) || (token.isEmpty())) {
            ARouter.getInstance().build("/member/login").navigation();
            return;
        }
        DynamicListBean item = (DynamicListBean) adapter.getData().get(position);
        // A failed profile load is only logged, and the menu still opens with whatever userData
        // held before.
        try {
            userData = UserDataUtils.getUserData();
        } catch (Exception e) {
            LogUtils.e("============");
        }
        // show() comes first so the dialog has a window whose content can be replaced; the window
        // is read again because the comment sheet shares it.
        DIALOG.show();
        window = DIALOG.getWindow();
        if (window != null) {
            window.setContentView(R.layout.lay_user_menus);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Full width, content height, and the screen behind dimmed to half, so the menu rises
            // as a panel at the bottom.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; //背景变暗
            layoutParams.dimAmount = 0.5f;//遮罩透明度
            window.setAttributes(layoutParams);

            //分享
            View shareWX = window.findViewById(R.id.iv_share_wx);
            // The module logo is loaded as a bitmap, and that bitmap becomes the thumbnail of the
            // shared page.
            shareWX.setOnClickListener(v -> {
                // ----->分享逻辑在 SessionShareTarget -----> onResourceReady
                SessionShareTarget target = GlideApp.with(this).asBitmap().load(R.mipmap.found_module_logo).into(new SessionShareTarget(this, item));
            });
            View shareWXC = window.findViewById(R.id.iv_share_circle);
            // Same flow as the session share, but TimelineShareTarget passes "timeline" as the
            // scene.
            shareWXC.setOnClickListener(v -> {
                // ----->分享逻辑在 TimelineShareTarget -----> onResourceReady
                TimelineShareTarget target = GlideApp.with(this).asBitmap().load(R.mipmap.found_module_logo).into(new TimelineShareTarget(this, item));
            });
            View shareCopy = window.findViewById(R.id.iv_share_copy);
            shareCopy.setOnClickListener(v -> {
                // The copied invite link is built from the current user's getNo() value, not from
                // the post.
                CommonUtil.setClipboard(this, "https://web.share.example/wap/home.html?memberId=" + userData.getNo());
                ToastUtil.showToast(this, "复制成功，快去邀请好友吧");
            });
            //如果是本人，可以删除
            if (userData.getMemberId().equals(item.getMemberId())){
                // Reached only when the post's memberId equals the current user's, so only the
                // author sees the delete row; the else branch hides it for everyone else.
                LinearLayoutCompat ll_delete = window.findViewById(R.id.ll_delete);
                ll_delete.setVisibility(View.VISIBLE);
                View view_delete = window.findViewById(R.id.iv_delete_btn);
                view_delete.setOnClickListener(v -> {
                    // Delete asks for confirmation first; the request sends the post's trendId.
                    new AlertDialog.Builder(this)
                            .setMessage("确定删除？")
                            .setPositiveButton("确定", (dialog, which) -> {
                                LogUtils.e("确定删除");
                                Map<String, Object> maps2 = new HashMap<>();
                                maps2.put("id", item.getTrendId());
                                RestClient.builder()
                                        .url("/api/trend/bc/remove")
                                        .raw(maps2)
                                        .token(AppConf.getToken())
                                        .success((response1) -> {
                                            LogUtils.e("response" + response1);
                                            JSONObject jsonObject = JSON.parseObject(response1);
                                            // The raw "code" value is compared with the expected
                                            // code; any other code leaves the dialog open and the
                                            // list unchanged.
                                            if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                                                ToastUtil.showToast(this,"删除成功");
                                                DIALOG.dismiss();
                                                // Removes the row at the position captured when the
                                                // menu opened.
                                                adapter.remove(position);
                                            }
                                        })
                                        .error((error) -> {
                                            LogUtils.e("onError" + error);
                                        })
                                        .build()
                                        .delete();
                            })
                            .setNegativeButton("取消", ((dialog, which) -> {
                                // nothing
                            }))
                            .show();
                });
            }else {
                LinearLayoutCompat ll_delete = window.findViewById(R.id.ll_delete);
                ll_delete.setVisibility(View.GONE);
            }
            View report = window.findViewById(R.id.iv_report_btn);
            // Report closes the menu first, then routes with the author's memberId, not the post
            // id.
            report.setOnClickListener(v -> {
                DIALOG.dismiss();
                ARouter.getInstance().build("/member/report/partner").withString("memberId", item.getMemberId()).navigation();
            });
            View cancel = window.findViewById(R.id.tv_cancel);
            cancel.setOnClickListener(v -> DIALOG.dismiss());
        }
    }

    private void setFocus(BaseQuickAdapter adapter, View view, int position) {
        // Needs login; with a token it posts the author's memberId to the follow endpoint, which
        // toggles following.
        String token = AppConf.getToken();
        if ((token == null) || (token.isEmpty())) {
            ARouter.getInstance().build("/member/login").navigation();
            return;
        }
        DynamicListBean item = (DynamicListBean) adapter.getData().get(position);
        Map<String, Object> maps = new HashMap<>();
        maps.put("id", item.getMemberId());

        RestClient.builder()
                .url("/api/collect/bc/done")
                .raw(maps)
                .token(AppConf.getToken())
                .success((response) -> {
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                        // The follow flag is flipped locally instead of being read from the
                        // response: for example, false becomes true and the toast says followed,
                        // and the next successful tap flips it back and says unfollowed.
                        item.setFocus(!item.isFocus());
                        adapter.setData(position, item);
                        if (item.isFocus()) {
                            ToastUtil.showToast(this, "关注成功");
                        } else {
                            ToastUtil.showToast(this, "已取消关注");
                        }
                    } else {
                        // Any non-success code shows the "cannot follow yourself" toast, whatever
                        // the server's reason.
                        ToastUtil.showToast(this, "不能关注自己");
                    }
                })
                .error((error) -> {
                    // Network or request errors get a separate failure toast.
                    ToastUtil.showToast(this, "关注失败");
                })
                .build()
                .post();
    }


    private void setGiveLike(BaseQuickAdapter adapter, View view, int position) {
        // Needs login; with a token it posts the post id to the praise endpoint and updates the
        // row from the response.
        String token = AppConf.getToken();
        if ((token == null) || (token.isEmpty())) {
            ARouter.getInstance().build("/member/login").navigation();
            return;
        }
        DynamicListBean item = (DynamicListBean) adapter.getData().get(position);
        Map<String, Object> maps = new HashMap<>();
        maps.put("id", item.getTrendId());
        RestClient.builder()
                .url("/api/trend/praise/done")
                .raw(maps)
                .token(AppConf.getToken())
                .success((rsp) -> {
                    JSONObject jsonObject = JSON.parseObject(rsp);
                    if (HttpCode.SUCCESS.getCode().equals(jsonObject.get("code"))) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        // The new count comes from the server as a string and is stored as is; the
                        // local praise flag is set to the negation of the returned isPraise before
                        // the row is rebound.
                        String count = object.getString("count");
                        Boolean isPraise = object.getBoolean("isPraise");

                        item.setCountPraise(count);
                        item.setPraise(!isPraise);
                        adapter.setData(position, item);
                    }
                })
                .error((error) -> {
                })
                .build()
                .post();
    }

    //立即下单
    private void linkToOrder(BaseQuickAdapter adapter, View view, int position) {
        // The item is read before the token check here; without a token it only routes to login.
        DynamicListBean item = (DynamicListBean) adapter.getData().get(position);
        String token = AppConf.getToken();
        if (token != null && !token.isEmpty()) {
            ARouter.getInstance()
                    .build("/order/confirm")
                    .withString("serviceId", item.getInfo().getServiceId())
                    .navigation();
        } else {
            ARouter.getInstance().build("/member/login").navigation();
        }
    }

    //评论输入框
    private void setComments() {
        // Shows DIALOG and puts the comment sheet in it; unlike the menu, it uses the stored
        // window without reading it again and fills the full height.
        DIALOG.show();
        DIALOG.setCancelable(true);
        window.setContentView(R.layout.found_dynamic_comments);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT; //高度
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; //背景变暗
        layoutParams.dimAmount = 0.5f;//遮罩透明度
        window.setAttributes(layoutParams);
        View error = window.findViewById(R.id.iv_found_comments_error);
        // The close icon only dismisses; responseType and the input text are kept until the sheet
        // is rebuilt.
        error.setOnClickListener(v -> {
            DIALOG.dismiss();
        });
        // These views come from the layout just set, so each open rebinds the fields that
        // getDynamicComments and the send path use.
        dialogRecyclerView = window.findViewById(R.id.rl_found_dynamic_comments);
        refreshHeaderComments = window.findViewById(R.id.rf_found_dynamic_comments);
        sendComments = window.findViewById(R.id.tv_found_comments_send);
        sendComments.setOnClickListener(v -> {
            sendDynamicComments();
        });

        inputBox = window.findViewById(R.id.et_search_result_text);//信息输入框
        inputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text gives the send button its active look; over 50 characters only a toast
                // appears, and the text is kept as typed.
                if (s.length() != 0) {
                    sendComments.setBackgroundResource(R.mipmap.found_module_send);
                    sendComments.setTextColor(Color.parseColor("#333333"));
                    if (s.length() > 50) {
                        ToastUtil.showToast(GraphicDynamicDetails.this, "您输入的文字不能多于50字");
                    }
                } else {
                    // An empty box drops a pending reply: the hint goes back to the default and
                    // responseType to 0, so the next send is a plain comment.
                    sendComments.setBackgroundResource(R.mipmap.found_module_no_normal);
                    sendComments.setTextColor(Color.parseColor("#FFFFFF"));
                    inputBox.setHint("说点什么....");
                    responseType = 0;
                }
            }
        });
        View vShow = window.findViewById(R.id.v_found_show);
        vShow.setOnClickListener(v -> {
            // Tapping the dim area first tries to hide the keyboard; hideSoftInputFromWindow
            // returns true when it changed the keyboard's state, and only a false result closes
            // the sheet.
            InputMethodManager imm = (InputMethodManager) GraphicDynamicDetails.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.hideSoftInputFromWindow(inputBox.getWindowToken(), 0)) {
                imm.hideSoftInputFromWindow(inputBox.getWindowToken(), 0); //强制隐藏键盘
            } else {
                DIALOG.dismiss();
            }
        });
        View llShow = window.findViewById(R.id.ll_found_show);
        llShow.setOnClickListener(v -> {
            // Tapping this area hides the keyboard but never closes the sheet.
            InputMethodManager imm = (InputMethodManager) GraphicDynamicDetails.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputBox.getWindowToken(), 0); //强制隐藏键盘
        });
    }

    //评论列表头
    private void getDynamicComments(BaseQuickAdapter adapter, View view, int position) {
        // Stores the post id for later top-level comments, then builds a new comment handle on the
        // sheet's list and refresh header.
        DynamicListBean item = (DynamicListBean) adapter.getData().get(position);
        trendId = item.getTrendId();
        refListHandle = new DynamicCommentsListHandle(refreshHeaderComments, dialogRecyclerView, R.layout.item_found_dynamic_comments
                , trendId, s -> {
            // The header count comes from the post item's getCountComment(), not from the comments
            // the handle loaded.
            AppCompatTextView tvCommentsNumber = window.findViewById(R.id.tv_found_dynamic_comments_number);
            tvCommentsNumber.setText(item.getCountComment() + "条评论");
        });

        refListHandle.setListener(new DynamicCommentsListHandle.CallBackListener() {

            @Override
            public void click(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a comment row outside its name or content just hides the keyboard.
                InputMethodManager boards = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                boards.hideSoftInputFromWindow(inputBox.getWindowToken(), 0); //强制隐藏键盘
            }

            @Override
            public void childClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on the name and on the content both set mode 1 before dynamicResponse,
                // which sets it back to 0 when the comment is the user's own.
                if (view.getId() == R.id.tv_found_comments_name) {
                    responseType = 1;
                    dynamicResponse(adapter, view, position);
                }
                if (view.getId() == R.id.tv_found_comments_content) {
                    responseType = 1;
                    dynamicResponse(adapter, view, position);
                }
            }
        });
    }

    private void sendDynamicComments() {
        // Needs login; with a token the mode picks the request. For example, tapping another
        // user's reply sets 2 in replyClickEvent, so send goes to dynamicResponseAply.
        String token = AppConf.getToken();
        if ((token == null) || (token.isEmpty())) {
            ARouter.getInstance().build("/member/login").navigation();
            return;
        }
        if (responseType == 1) {
            getDynamicResponse();
        } else if (responseType == 0) {
            dynamicComments();
        } else {
            dynamicResponseAply();
        }
    }

    //回复

    /**
     * @param position 回复的位置
     */
    private void dynamicResponse(BaseQuickAdapter adapter, View view, int position) {
        // Stores the tapped comment's ids, the author's nickname and the row position, which
        // getDynamicResponse reads on the next send.
        DynamicCommentsListBean commentsListBean = (DynamicCommentsListBean) adapter.getData().get(position);
        commentId = commentsListBean.getCommentId();
        commentMemberId = commentsListBean.getCommentMemberId();
        trendIds = commentsListBean.getTrendId();
        commentNickName = commentsListBean.getCommentNickname();
        positions = position;

        // The profile memberId is a string and commentMemberId a Long, so the Long is turned into
        // a string before comparing; equal means the user's own comment.
        if (UserDataUtils.getUserData().getMemberId().equals(Long.toString(commentMemberId))) { //本人的评论，删除
            LogUtils.e("评论删除==========");
            deleteComment(adapter, view, position);
            responseType = 0;
        } else {
            // Focus plus showSoftInput opens the keyboard, and the @nickname hint shows whom the
            // reply is for.
            inputBox.requestFocus();
            inputBox.setHint("@" + commentNickName); //回复
            InputMethodManager imm = (InputMethodManager) inputBox.getContext().getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(inputBox, 0);
        }
    }

    /**
     * 回复
     */
    private void getDynamicResponse() {
        // Blank input after trimming shows a toast and sends nothing.
        String trim = inputBox.getText().toString().trim();
        if ((trim != null) && (!trim.isEmpty())) {
            Map<String, Object> params = new HashMap<>();
            params.put("commentId", commentId); //评论id
            params.put("content", trim);  //回复内容
            // memberId is the author of the tapped comment.
            params.put("memberId", commentMemberId); //回复人id
            params.put("trendsId", trendIds); //trendID
            RestClient.builder()
                    .url("/api/trend/reply/bc/write")
                    .token(AppConf.getToken())
                    .raw(params)
                    .success((res) -> {
                        JSONObject jsonObject = JSON.parseObject(res);
                        if (HttpCode.SUCCESS.getCode().equals(jsonObject.get("code"))) {
                            String data = jsonObject.getString("data");

                            // The reply object in "data" is parsed and added to the answers of the
                            // row at positions, and setData redraws that row so the reply shows
                            // without a reload.
                            DynamicCommentsListBean item = refListHandle.dialogAdapter.getData().get(positions);
                            item.getAnswers().add(JSON.parseObject(data, DynamicCommentsListBean.TrendAnswerViewBean.class));
                            refListHandle.dialogAdapter.setData(positions, item);
                            responseType = 0;
                            inputBox.setText("");
                            inputBox.setHint("说点什么....");
                            ToastUtil.showToast(this, "回复成功");
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(inputBox.getWindowToken(), 0); //强制隐藏键盘
                        }
                    })
                    .error((error) -> {
                    })
                    .build()
                    .post();
        } else {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * 回复回复
     */
    private void dynamicResponseAply() {
        // Same request as getDynamicResponse, but the target comes from replyClickEvent, and the
        // new reply is added to the comment row at positionComments.
        String trim = inputBox.getText().toString().trim();
        if ((trim != null) && (!trim.isEmpty())) {
            Map<String, Object> params = new HashMap<>();
            params.put("commentId", ACommentId); //评论id
            params.put("content", trim);  //回复内容
            // memberId here is the author of the tapped reply.
            params.put("memberId", AAnswerMemberId); //回复人id
            params.put("trendsId", AtrendId); //trendID
            RestClient.builder()
                    .url("/api/trend/reply/bc/write")
                    .token(AppConf.getToken())
                    .raw(params)
                    .success((res) -> {
                        JSONObject jsonObject = JSON.parseObject(res);
                        if (HttpCode.SUCCESS.getCode().equals(jsonObject.get("code"))) {
                            String data = jsonObject.getString("data");
                            DynamicCommentsListBean item = refListHandle.dialogAdapter.getData().get(positionComments);
                            item.getAnswers().add(JSON.parseObject(data, DynamicCommentsListBean.TrendAnswerViewBean.class));
                            refListHandle.dialogAdapter.setData(positionComments, item);
                            inputBox.setText("");
                            inputBox.setHint("说点什么....");
                            responseType = 0;
                            ToastUtil.showToast(this, "回复成功");
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(inputBox.getWindowToken(), 0); //强制隐藏键盘
                        }
                    })
                    .error((error) -> {
                    })
                    .build()
                    .post();
        } else {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * 评论
     */
    private void dynamicComments() {
        Map<String, Object> paramsL = new HashMap<>();
        // Posts a top-level comment on trendId, the post whose sheet is open; blank input sends
        // nothing.
        String trim = inputBox.getText().toString().trim();
        if ((trim != null) && (!trim.isEmpty())) {
            paramsL.put("content", trim);
            paramsL.put("trendsId", trendId);
            RestClient.builder()
                    .url("/api/trend/comment/bc/write")
                    .token(AppConf.getToken())
                    .raw(paramsL)
                    .success((rsp) -> {
                        JSONObject jsonObject = JSON.parseObject(rsp);
                        if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            // On success it clears the box, resets the send button look and hides
                            // the keyboard; a failed request only shows a toast.
                            responseType = 0;
                            inputBox.setText("");
                            ToastUtil.showToast(this, "评论成功");
                            sendComments.setBackgroundResource(R.mipmap.found_module_no_normal);
                            sendComments.setTextColor(Color.parseColor("#FFFFFF"));
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(inputBox.getWindowToken(), 0); //强制隐藏键盘
                            //刷新评论列表
                            refListHandle.initPage();
                        }
                    })
                    .error((error) -> {
                        ToastUtil.showToast(this, "评论失败");
                    })
                    .build()
                    .post();
        } else {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG).show();
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    //删除回复
    private void deleteReply(Long replyId) {
        // Asks for confirmation, then deletes the reply by id.
        new AlertDialog.Builder(this)
                .setMessage("确定删除？")
                .setPositiveButton("确定", (dialog, which) -> {
                    Map<String, Object> maps2 = new HashMap<>();
                    maps2.put("id", replyId);
                    RestClient.builder()
                            .url("/api/trend/reply/bc/remove")
                            .raw(maps2)
                            .token(AppConf.getToken())
                            .success((response1) -> {
                                LogUtils.e("response" + response1);
                                JSONObject jsonObject = JSON.parseObject(response1);
                                if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                                    // On success, "data" is parsed as a whole comment and replaces
                                    // the row at positionComments, so the comment is redrawn
                                    // without the removed reply.
                                    DynamicCommentsListBean dBean = JSON.parseObject(jsonObject.getString("data"), DynamicCommentsListBean.class);
                                    refListHandle.dialogAdapter.setData(positionComments, dBean);
                                    ToastUtil.showToast(this, "删除成功 ");
                                }
                            })
                            .error((error) -> {
                                LogUtils.e("onError" + error);
                            })
                            .build()
                            .delete();
                })
                .setNegativeButton("取消", ((dialog, which) -> {
                    // nothing
                }))
                .show();
    }

    //删除评论
    private void deleteComment(BaseQuickAdapter adapter, View view, int position) {
        // The comment is read when the dialog opens; confirming deletes it by commentId.
        DynamicCommentsListBean item = (DynamicCommentsListBean) adapter.getData().get(position);
        new AlertDialog.Builder(this)
                .setMessage("确定删除？")
                .setPositiveButton("确定", (dialog, which) -> {
                    LogUtils.e("确定删除");
                    Map<String, Object> maps2 = new HashMap<>();
                    maps2.put("id", item.getCommentId());
                    RestClient.builder()
                            .url("/api/trend/comment/bc/remove")
                            .raw(maps2)
                            .token(AppConf.getToken())
                            .success((response1) -> {
                                JSONObject jsonObject = JSON.parseObject(response1);
                                if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                                    ToastUtil.showToast(this, "删除成功");
                                    // After a delete, the whole comment list is reloaded through
                                    // the handle instead of one row being removed.
                                    refListHandle.initPage();
                                }
                            })
                            .error((error) -> {
                                LogUtils.e("onError" + error);
                            })
                            .build()
                            .delete();
                })
                .setNegativeButton("取消", ((dialog, which) -> {
                    // nothing
                }))
                .show();
    }

    //  评论回复 eventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replyClickEvent(FoundReplyEventMsg data) {
        // Handles a tap on a reply inside a comment row, sent through EventBus; main-thread
        // delivery lets it touch inputBox directly.
        String answerNickname = data.getAnswerNickname();  //评论回复呢称
        AAnswerMemberId = data.getAnswerMemberId();
        String memberId = UserDataUtils.getUserData().getMemberId();
        // The Long answer member id is turned into a string to compare with the profile memberId;
        // equal means the user's own reply, which goes to deleteReply.
        String answerMemberIdText = Long.toString(AAnswerMemberId);
        Long replyContentId = data.getId();  //回复内容Id
        // Set before the branch because both deleteReply and dynamicResponseAply update this row.
        this.positionComments = data.position;  //回复位置
        if (memberId.equals(answerMemberIdText)) { //本人的回复，删除
            deleteReply(replyContentId);
        } else {
            inputBox.requestFocus();
            inputBox.setHint("@" + answerNickname); //回复
            AtrendId = data.getTrendId();
            ACommentId = data.getCommentId();  //评论id
            // Mode 2 sends the next send to dynamicResponseAply, which uses AAnswerMemberId set
            // above together with AtrendId and ACommentId.
            this.responseType = 2;
            InputMethodManager imm = (InputMethodManager) inputBox.getContext().getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(inputBox, 0);
        }
    }
}
