/*
 * Shows a trend's video feed in a full-screen list and handles the actions on each item: like,
 * follow, private chat, opening a skill or profile page, a bottom share menu and a comment panel.
 * The share menu and the comment panel are both drawn into one reused AlertDialog, whose window
 * content is replaced each time one of them opens. The comment panel keeps a mode in responseType,
 * and the send button routes by it: 0 posts a new comment on the trend, 1 replies to a comment
 * picked in the list, and any other value replies to a reply picked through an EventBus message.
 * When a reply target is picked, its ids and list position are stored in fields, which the
 * matching send method reads later. Actions that need login check the stored token and open the
 * login route when it is null or empty.
 */
package com.obnolor.module.found.pages.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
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

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.ServiceMemberBean;
import com.obnolor.corelibrary.entity.UserProfileBean;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.ui.refresh.header.CommonRefreshHeader;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.corelibrary.util.glide.GlideApp;
import com.obnolor.corelibrary.wechat.AppWeChat;
import com.obnolor.kt.baselibrary.utils.nim.NeteaseUtil;
import com.obnolor.module.found.R;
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
 * Reached through the router path above; the caller supplies the "trendId" string extra and the
 * optional "tag" int extra.
 */
@Route(path = "/found/activity/dynamic/trill/details")
public class DynamicVideoActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Trend id read from the "trendId" extra in initView and handed to DynamicVideoListHandle to
     * load the feed.
     */
    private String id_2;
    private DynamicVideoListHandle handle;
    /**
     * Int from the "tag" extra, 0 when absent, passed through unchanged to DynamicVideoListHandle.
     */
    private int tag;
    private CommonRefreshHeader refreshLayout;
    /**
     * Single dialog created once in initView and shared by the share menu and the comment panel;
     * each open replaces its window content, so only one of the two can be visible at a time.
     */
    AlertDialog DIALOG;
    /**
     * Window of DIALOG, cached in initView and used directly by setComments; showShareDialog
     * fetches it again after show().
     */
    private Window window;
    /**
     * 动态评论列表
     */
    private CommonRefreshHeader refreshHeaderComments;
    /**
     * Both of these are looked up inside the comment panel's window in setComments, so they are
     * only valid after that method has run.
     */
    private RecyclerView dialogRecyclerView;
    /**
     * Rebuilt on every comment panel open by getDynamicComments; the send and delete callbacks
     * read its dialogAdapter to update rows in place.
     */
    private DynamicCommentsListHandle refListHandle;
    /**
     * Trend whose comments are currently shown; dynamicComments posts new top-level comments
     * against this id.
     */
    private String trendId;
    /**
     * 发送评论按钮
     */
    private AppCompatTextView sendComments;
    /**
     * Comment mode shared by the panel's listeners: 0 is a new comment, 1 is a reply to a comment,
     * 2 is a reply to a reply. Clearing the input, a successful send and deleting one's own
     * comment all reset it to 0.
     */
    private int responseType;
    /**
     * 输入框
     */
    private AppCompatEditText inputBox;
    /**
     * 当前评论人id
     */
    private Long commentMemberId;
    /**
     * 当前评论所属动态id
     */
    private Long trendIds;
    /**
     * 当前评论id
     */
    private Long commentId;
    /**
     * 当前评论nickName
     */
    private String commentNickName;
    private ServiceMemberBean skillBean;
    /**
     * 回复人id
     */
    private Long AAnswerMemberId;
    /**
     * 回复所属动态id
     */
    private Long AtrendId;
    /**
     * 回复评论id
     */
    private Long ACommentId;
    /**
     * Row in the comment list of the comment being replied to in mode 1, set by dynamicResponse.
     */
    private int positions;
    /**
     * Comment-list row that holds the reply chosen in mode 2, taken from the EventBus message;
     * also used as the row to refresh after a reply is deleted.
     */
    private int positionComments;
    /**
     * Filled in showShareDialog and read there for the share title and the owner check.
     */
    UserProfileBean userData;

    /**
     * Builds the views, wires the feed, then registers for EventBus so replyClickEvent can receive
     * reply taps; the matching unregister is in onDestroy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.found_dynamic_trill_page);
        initView();
        initData();
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the intent extras and creates the shared dialog before initData runs, because the feed
     * handle needs id_2 and tag.
     */
    private void initView() {
        recyclerView = findViewById(R.id.rv_page2);

        refreshLayout = findViewById(R.id.rf_refresh_video);
        // A footer height of 0 hides the load-more footer of the refresh layout.
        refreshLayout.setFooterHeight(0);
        Intent intent = getIntent();
        id_2 = intent.getStringExtra("trendId");
        tag = intent.getIntExtra("tag", 0);
        // create() without show() builds the dialog, so getWindow() already returns its window
        // here.
        DIALOG = new AlertDialog.Builder(this).create();
        window = DIALOG.getWindow();
    }

    /**
     * Creates the feed handle and routes each child click by view id. In the code the ids map as
     * follows: ll_found_share likes, ll_found_money opens a private chat, iv_comment opens the
     * skill page, iv_share opens the comments, iv_like opens the profile, iv_found_focus follows,
     * iv_found_back closes, and iv_found_little opens the share menu.
     */
    private void initData() {
        handle = new DynamicVideoListHandle(refreshLayout, recyclerView,
                R.layout.item_found_dynamic_trill_page, id_2, tag, this);

        handle.setListener(new DynamicVideoListHandle.CallBackListener() {
            @Override
            public void click(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void childClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.ll_found_share) {
                    setGiveLike(adapter, view, position);
                }
                if (view.getId() == R.id.ll_found_money) {
                    linkToOrder(adapter, view, position);
                }
                if (view.getId() == R.id.iv_comment) {
                    DynamicListBean dynamicListBean = (DynamicListBean) adapter.getData().get(position);
                    // Skill detail is keyed by the serviceId stored in the item's info object.
                    String serviceId = dynamicListBean.getInfo().getServiceId();
                    ARouter.getInstance()
                            .build("/home/skill/detail")
                            .withString("serviceId", serviceId)
                            .navigation();
                }
                // setComments must come first: it inflates the panel and assigns
                // dialogRecyclerView and refreshHeaderComments, which getDynamicComments passes to
                // the new list handle.
                if (view.getId() == R.id.iv_share) {
                    setComments();
                    getDynamicComments(adapter, view, position);
                }
                if (view.getId() == R.id.iv_like) {
                    DynamicListBean dynamicListBean = (DynamicListBean) adapter.getData().get(position);
                    String memberId = dynamicListBean.getMemberId();
                    ARouter.getInstance()
                            .build("/member/user/profile")
                            .withString("memberId", memberId)
                            .navigation();
                }
                if (view.getId() == R.id.iv_found_focus) {
                    setFocus(adapter, view, position);
                }
                if (view.getId() == R.id.iv_found_back) {
                    finish();
                }
                if (view.getId() == R.id.iv_found_little) {
                    DynamicListBean dynamicListBean = (DynamicListBean) adapter.getData().get(position);
                    String memberId = dynamicListBean.getMemberId();
                    showShareDialog(adapter, view, position);
                }
            }

        });
    }

    /**
     * 设置关注
     */
    private void setFocus(BaseQuickAdapter adapter, View view, int position) {
        String RegisterToken = AppConf.getToken();
        if (RegisterToken == null || RegisterToken.isEmpty()) {
            ARouter.getInstance()
                    .build("/member/login")
                    .navigation();
        } else {
            DynamicListBean dynamicListBean = (DynamicListBean) adapter.getData().get(position);
            Map<String, Object> params = new HashMap<>();
            params.put("id", dynamicListBean.getMemberId());
            // POST whose raw body is {"id": publisher member id}, sent with the login token.
            RestClient.builder()
                    .url("/api/collect/bc/done")
                    .raw(params)
                    .token(AppConf.getToken())
                    .success(response -> {
                        JSONObject data = JSON.parseObject(response);
                        if (data.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            dynamicListBean.setFocus(!dynamicListBean.isFocus());
                            // Replaces the item at this position and redraws that row, so the
                            // follow icon reflects the flipped flag.
                            adapter.setData(position, dynamicListBean);
                            ToastUtil.showToast(DynamicVideoActivity.this, "关注成功");
                        } else {
                            ToastUtil.showToast(DynamicVideoActivity.this, "不能关注自己");
                        }
                    })
                    .error(error -> {
                        ToastUtil.showToast(DynamicVideoActivity.this, "关注失败");
                    })
                    .build()
                    .post();
        }
    }

    /**
     * 私聊动态发布者
     */
    private void linkToOrder(BaseQuickAdapter adapter, View view, int position) {
        DynamicListBean dynamicListBean = (DynamicListBean) adapter.getData().get(position);
        String RegisterToken = AppConf.getToken();
        String memberId = dynamicListBean.getMemberId();
        if (RegisterToken == null || RegisterToken.isEmpty()) {
            ARouter.getInstance()
                    .build("/member/login")
                    .navigation();
        } else {
            //获取自己的memberId
            String memberStringId = "";
            // A failure while reading the stored user data is only logged, and memberStringId
            // stays "", which returns below.
            try {
                memberStringId = UserDataUtils.getUserData().getMemberId();
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
            if (memberStringId == null || memberStringId.equals("")) {
                return;
            }
            //如果是自己的动态,那么不展示发起订单
            if (memberStringId.equals(memberId)) {
                // Hides the tapped chat button on this row so the user cannot start a chat with
                // themselves.
                view.setVisibility(View.GONE);
                return;
            }
            NeteaseUtil.INSTANCE.chatSingle(this, memberId);
        }
    }

    /**
     * 弹出框
     */
    private void showShareDialog(BaseQuickAdapter adapter, View view, int position) {
        String RegisterToken = AppConf.getToken();
        if (RegisterToken == null || RegisterToken.isEmpty()) {
            ARouter.getInstance()
                    .build("/member/login")
                    .navigation();
        } else {
            DynamicListBean dynamicListBean = (DynamicListBean) adapter.getData().get(position);
            try {
                // If this throws, the failure is only logged and userData keeps whatever value an
                // earlier call left in it.
                userData = UserDataUtils.getUserData();
            } catch (Exception e) {
                LogUtils.e("============");
            }
            // show() comes before setContentView so that the custom layout replaces the content
            // the dialog builds on first show.
            DIALOG.show();
            window = DIALOG.getWindow();
            if (window != null) {
                window.setContentView(R.layout.lay_user_menus);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.anim_panel_up_from_bottom); // 弹出动画
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Full width and content height, anchored at the bottom, with the activity behind
                // it dimmed to half.
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                lp.dimAmount = 0.5f;
                window.setAttributes(lp);
                //分享微信
                window.findViewById(R.id.iv_share_wx).setOnClickListener(view1 -> {
                    // Loads the module logo as a Bitmap through Glide for the share thumbnail. The
                    // share call runs only once the bitmap is ready, with "session" as the target
                    // for a chat share.
                    SimpleTarget<Bitmap> simpleTarget = GlideApp.with(DynamicVideoActivity.this).asBitmap()
                            .load(R.mipmap.found_module_logo)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    AppWeChat.getInstance().shareWeb(DynamicVideoActivity.this,
                                            "https://share.example/wap/h5_share.html?trendId="
                                                    + dynamicListBean.getTrendId(),
                                            userData.getNickname() + "分享了" + dynamicListBean.getNickname() + "动态",
                                            dynamicListBean.getContent(), resource, "session");
                                }
                            });
                });
                //分享朋友圈
                window.findViewById(R.id.iv_share_circle).setOnClickListener(view12 -> {
                    // Same as the chat share, but with "timeline" as the target, which posts to
                    // Moments.
                    SimpleTarget<Bitmap> simpleTarget = GlideApp.with(DynamicVideoActivity.this).asBitmap()
                            .load(R.mipmap.found_module_logo)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    AppWeChat.getInstance().shareWeb(DynamicVideoActivity.this,
                                            "https://share.example/wap/h5_share.html?trendId="
                                                    + dynamicListBean.getTrendId(),
                                            userData.getNickname() + "分享了" + dynamicListBean.getNickname() + "动态",
                                            dynamicListBean.getContent(), resource, "timeline");
                                }
                            });
                });
                //复制
                window.findViewById(R.id.iv_share_copy).setOnClickListener(view12 -> {
                    // Copies the trend's share page URL, keyed by trendId, to the clipboard and
                    // confirms with a toast.
                    CommonUtil.setClipboard(DynamicVideoActivity.this, "https://share.example/wap/h5_share.html" +
                            "?trendId=" + dynamicListBean.getTrendId());
                    ToastUtil.showToast(DynamicVideoActivity.this, "复制成功，快去邀请好友吧");
                });
                //举报
                window.findViewById(R.id.iv_report_btn).setOnClickListener(view13 -> {
                    // Dismisses the menu first, then opens the report page for the publisher's
                    // member id.
                    DIALOG.dismiss();
                    ARouter.getInstance()
                            .build("/member/report/partner")
                            .withString("memberId", dynamicListBean.getMemberId())
                            .navigation();
                });
                //判断是否本人
                if (userData.getMemberId().equals(dynamicListBean.getMemberId())) {
                    ((LinearLayoutCompat) window.findViewById(R.id.ll_delete)).setVisibility(View.VISIBLE);
                    //删除本人动态
                    window.findViewById(R.id.iv_delete_btn).setOnClickListener(view14 -> {
                        // Asks for confirmation, then sends a DELETE with the trend id. On a
                        // success code the trend is removed from the feed at this position and the
                        // menu is closed; errors are only logged.
                        AlertDialog alertDialog1 = new AlertDialog.Builder(DynamicVideoActivity.this)
                                .setMessage("确定删除？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        LogUtils.e("确定删除");
                                        Map<String, Object> parameters = new HashMap<>();
                                        parameters.put("id", dynamicListBean.getTrendId());
                                        RestClient
                                                .builder()
                                                .url("/api/trend/bc/remove")
                                                .raw(parameters)
                                                .token(AppConf.getToken())
                                                .success(response -> {
                                                    LogUtils.e("response" + response);
                                                    JSONObject data = JSON.parseObject(response);
                                                    if (data.get("code").equals(HttpCode.SUCCESS.getCode())) {
                                                        ToastUtil.showToast(DynamicVideoActivity.this, "删除成功");
                                                        // Removes the trend from the video list by the
                                                        // position captured when the menu was opened.
                                                        adapter.remove(position);
                                                        DIALOG.dismiss();
                                                    }
                                                })
                                                .error(error -> {
                                                    LogUtils.e("onError" + error);
                                                })
                                                .build()
                                                .delete();
                                    }
                                })
                                .setNegativeButton("取消", (dialogInterface, i) -> {
                                })
                                .show();
                    });
                } else {
                    ((LinearLayoutCompat) window.findViewById(R.id.ll_delete)).setVisibility(View.GONE);
                }
                //取消
                window.findViewById(R.id.tv_cancel).setOnClickListener(view15 -> {
                    // Closes the menu without taking any action.
                    DIALOG.dismiss();
                });
            }
        }
    }

    /**
     * 点赞
     */
    private void setGiveLike(BaseQuickAdapter adapter, View view, int position) {
        String RegisterToken = AppConf.getToken();
        if (RegisterToken == null || RegisterToken.isEmpty()) {
            ARouter.getInstance()
                    .build("/member/login")
                    .navigation();
        } else {
            DynamicListBean dynamicListBean = (DynamicListBean) adapter.getData().get(position);
            Map<String, Object> params = new HashMap<>();
            params.put("id", dynamicListBean.getTrendId());
            RestClient.builder()
                    .url("/api/trend/praise/done")
                    .raw(params)
                    .token(AppConf.getToken())
                    .success(response -> {
                        JSONObject data = JSON.parseObject(response);
                        if (HttpCode.SUCCESS.getCode().equals(data.get("code"))) {
                            JSONObject dataLoves = data.getJSONObject("data");
                            // Example: a reply whose data holds count "12" and isPraise true shows
                            // the found_module_heart icon with "12"; if isPraise is false,
                            // found_module_is_love is shown.
                            String love = dataLoves.getString("count");
                            Boolean likeStatus = dataLoves.getBoolean("isPraise");
                            // view is the tapped ll_found_share layout, so the heart and count are
                            // found within that one row.
                            AppCompatImageView imageView = ((LinearLayoutCompat) view).findViewById(R.id.iv_found_share);
                            AppCompatTextView textView = ((LinearLayoutCompat) view).findViewById(R.id.tv_found_shareNum);
                            GlideApp.with(DynamicVideoActivity.this)
                                    .load(likeStatus ? R.mipmap.found_module_heart : R.mipmap.found_module_is_love)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop()
                                    .into(imageView);
                            textView.setText(love);
                        }
                    })
                    .error(error -> {
                    })
                    .build()
                    .post();
        }

    }

    /**
     * 动态评论
     */
    private void setComments() {
        // Unlike the share menu, this uses the window cached in initView, which is the same window
        // DIALOG owns.
        DIALOG.show();
        DIALOG.setCancelable(true);
        window.setContentView(R.layout.found_dynamic_comments);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.anim_panel_up_from_bottom);//弹出动画
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // MATCH_PARENT for the height makes the panel fill the screen, while the share menu only
        // wraps its content.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        //退出
        window.findViewById(R.id.iv_found_comments_error).setOnClickListener(view -> {
            DIALOG.dismiss();
        });
        //动态评论列表
        dialogRecyclerView = window.findViewById(R.id.rl_found_dynamic_comments);
        //刷新动态评论
        refreshHeaderComments = window.findViewById(R.id.rf_found_dynamic_comments);
        //发送动态评论
        sendComments = window.findViewById(R.id.tv_found_comments_send);
        // Sending goes through sendDynamicComments, which picks the request by the current
        // responseType.
        sendComments.setOnClickListener(view -> {
            sendDynamicComments();
        });
        //回复edit
        inputBox = window.findViewById(R.id.et_search_result_text);
        inputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text switches the send button to its active look. Empty text restores
                // the idle look and the default hint, and sets responseType to 0, so clearing the
                // box also cancels a pending reply.
                int length = editable.length();
                if (length != 0) {
                    sendComments.setBackgroundResource(R.mipmap.found_module_send);
                    sendComments.setTextColor(Color.parseColor("#333333"));
                    // Past 50 characters a warning toast appears on each further edit; the return
                    // only leaves this callback and leaves the text as it is.
                    if (length > 50) {
                        ToastUtil.showToast(DynamicVideoActivity.this, "您输入的文字不能多于50字");
                        return;
                    }
                } else {
                    sendComments.setBackgroundResource(R.mipmap.found_module_no_normal);
                    sendComments.setTextColor(Color.parseColor("#FFFFFF"));
                    inputBox.setHint("说点什么....");
                    responseType = 0;
                }
            }
        });
        //键盘弹出时先收起键盘,否则关闭弹窗
        window.findViewById(R.id.v_found_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                // hideSoftInputFromWindow returns true only when it actually hid the keyboard, so
                // the first tap closes the keyboard and a tap with no keyboard showing closes the
                // panel.
                if (imm.hideSoftInputFromWindow(inputBox.getWindowToken(), 0)) {
                    imm.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
                } else {
                    DIALOG.dismiss();
                }
            }
        });
        //点击空白隐藏
        window.findViewById(R.id.ll_found_show).setOnClickListener(view -> {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
        });
    }

    /**
     * 获取动态评论
     */
    private void getDynamicComments(BaseQuickAdapter adapter, View view, int position) {
        DynamicListBean dynamicListBean = (DynamicListBean) adapter.getData().get(position);
        trendId = dynamicListBean.getTrendId();
        refListHandle = new DynamicCommentsListHandle(refreshHeaderComments, dialogRecyclerView,
                R.layout.item_found_dynamic_comments, trendId, s ->
                ((AppCompatTextView) window.findViewById(R.id.tv_found_dynamic_comments_number))
                        .setText(dynamicListBean.getCountComment() + "条评论"));

        refListHandle.setListener(new DynamicCommentsListHandle.CallBackListener() {

            // A tap on a comment row only hides the keyboard.
            @Override
            public void click(BaseQuickAdapter adapter, View view, int position) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
            }

            @Override
            public void childClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a commenter's name or a comment's text does the same thing. responseType
                // is set to 1 before dynamicResponse runs, and dynamicResponse sets it back to 0
                // if the comment is the user's own.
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

    private void dynamicResponse(BaseQuickAdapter adapter, View view, int position) {
        DynamicCommentsListBean dynamicCommentsListBean =
                (DynamicCommentsListBean) adapter.getData().get(position);
        commentId = dynamicCommentsListBean.getCommentId();
        commentMemberId = dynamicCommentsListBean.getCommentMemberId();
        trendIds = dynamicCommentsListBean.getTrendId();
        commentNickName = dynamicCommentsListBean.getCommentNickname();
        positions = position;
        String MemberId = UserDataUtils.getUserData().getMemberId();
        // The member id is stored as a string, so the Long is converted before comparing: for
        // example, "42" equals Long.toString(42L), which leads to the delete prompt.
        if (MemberId.equals(Long.toString(commentMemberId))) {
            deleteComment(adapter, view, position);
            responseType = 0;
        } else {
            inputBox.requestFocus();
            inputBox.setHint("@" + commentNickName);
            ((InputMethodManager) inputBox.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputBox, 0);
        }
    }

    /**
     * 发送动态评论,或者 回复
     */
    private void sendDynamicComments() {
        String RegisterToken = AppConf.getToken();
        if (RegisterToken == null || RegisterToken.isEmpty()) {
            ARouter.getInstance()
                    .build("/member/login")
                    .navigation();
        } else {
            if (responseType == 1) {
                //动态-评论-回复
                getDynamicResponse();
            } else if (responseType == 0) {
                //动态-评论
                dynamicComments();
            } else {
                //回复评论下的回复
                dynamicResponseAply();
            }
        }
    }

    /**
     * 动态-评论-回复
     */
    private void getDynamicResponse() {
        String content = inputBox.getText().toString().trim();
        // trim() means input made only of spaces counts as empty and gets the "content cannot be
        // empty" toast.
        if (content == null || content.isEmpty()) {
            Toast.makeText(DynamicVideoActivity.this, "内容不能为空", Toast.LENGTH_LONG).show();
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("commentId", commentId);
            params.put("content", content);
            params.put("memberId", commentMemberId);
            params.put("trendsId", trendIds);
            RestClient.builder()
                    .url("/api/trend/reply/bc/write")
                    .token(AppConf.getToken())
                    .raw(params)
                    .success(response -> {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if (HttpCode.SUCCESS.getCode().equals(jsonObject.get("code"))) {
                            // The data field is read back as a JSON string and then parsed into an
                            // answer bean; for example, a reply under the comment in row 3 grows
                            // row 3's answers list by one.
                            Object data = jsonObject.getString("data");
                            DynamicCommentsListBean dynamicCommentsListBean =
                                    refListHandle.dialogAdapter.getData().get(positions);
                            DynamicCommentsListBean.TrendAnswerViewBean trendAnswerViewBean =
                                    JSON.parseObject((String) data, DynamicCommentsListBean.TrendAnswerViewBean.class);
                            dynamicCommentsListBean.getAnswers().add(trendAnswerViewBean);
                            refListHandle.dialogAdapter.setData(positions, dynamicCommentsListBean);
                            // Ends reply mode and restores the default hint, so the next send
                            // posts a top-level comment.
                            responseType = 0;
                            inputBox.setText("");
                            inputBox.setHint("说点什么....");
                            ToastUtil.showToast(DynamicVideoActivity.this, "回复成功");
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
                        }
                    })
                    .error(error -> {
                    })
                    .build()
                    .post();
        }
    }

    /**
     * 动态-评论
     */
    private void dynamicComments() {
        Map<String, Object> params = new HashMap<>();
        String content = inputBox.getText().toString().trim();
        if (content == null || content.isEmpty()) {
            Toast.makeText(DynamicVideoActivity.this, "内容不能为空", Toast.LENGTH_LONG).show();
        } else {
            params.put("content", content);
            params.put("trendsId", trendId);
            RestClient.builder()
                    .url("/api/trend/comment/bc/write")
                    .token(AppConf.getToken())
                    .raw(params)
                    .success(response -> {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if (jsonObject.get("code").equals(HttpCode.SUCCESS.getCode())) {
                            responseType = 0;
                            inputBox.setText("");
                            ToastUtil.showToast(DynamicVideoActivity.this, "评论成功");
                            sendComments.setBackgroundResource(R.mipmap.found_module_no_normal);
                            sendComments.setTextColor(Color.parseColor("#FFFFFF"));
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
                            refListHandle.initPage();
                        }
                    })
                    .error(error -> {
                        ToastUtil.showToast(DynamicVideoActivity.this, "评论失败");
                    })
                    .build()
                    .post();
        }
    }

    /**
     * 动态-回复
     */
    private void dynamicResponseAply() {
        String content = inputBox.getText().toString().trim();
        if (content == null || content.isEmpty()) {
            Toast.makeText(DynamicVideoActivity.this, "内容不能为空", Toast.LENGTH_LONG).show();
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("commentId", ACommentId);
            params.put("content", content);
            params.put("memberId", AAnswerMemberId);
            params.put("trendsId", AtrendId);
            RestClient.builder()
                    .url("/api/trend/reply/bc/write")
                    .token(AppConf.getToken())
                    .raw(params)
                    .success(response -> {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if (HttpCode.SUCCESS.getCode().equals(jsonObject.get("code"))) {
                            Object data = jsonObject.getString("data");
                            DynamicCommentsListBean dynamicCommentsListBean =
                                    refListHandle.dialogAdapter.getData().get(positionComments);
                            DynamicCommentsListBean.TrendAnswerViewBean trendAnswerViewBean =
                                    JSON.parseObject((String) data, DynamicCommentsListBean.TrendAnswerViewBean.class);
                            dynamicCommentsListBean.getAnswers().add(trendAnswerViewBean);
                            refListHandle.dialogAdapter.setData(positionComments, dynamicCommentsListBean);
                            inputBox.setText("");
                            inputBox.setHint("说点什么....");
                            responseType = 0;
                            ToastUtil.showToast(DynamicVideoActivity.this, "回复成功");
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
                        }
                    })
                    .error(error -> {
                    })
                    .build()
                    .post();
        }
    }

    /**
     * 删除回复
     */
    private void deleteReply(Long id) {
        AlertDialog alertDialog1 = new AlertDialog.Builder(DynamicVideoActivity.this)
                .setMessage("确定删除？")
                .setPositiveButton("确定", (dialogInterface, i) -> {
                    LogUtils.e("确定删除");
                    Map<String, Object> parameters = new HashMap<>();
                    parameters.put("id", id);
                    RestClient
                            .builder()
                            .url("/api/trend/reply/bc/remove")
                            .raw(parameters)
                            .token(AppConf.getToken())
                            .success(response -> {
                                LogUtils.e("response" + response);
                                JSONObject data = JSON.parseObject(response);
                                if (data.get("code").equals(HttpCode.SUCCESS.getCode())) {
                                    DynamicCommentsListBean dynamicCommentsListBean =
                                            JSON.parseObject(data.getString("data"), DynamicCommentsListBean.class);
                                    refListHandle.dialogAdapter.setData(positionComments, dynamicCommentsListBean);
                                    ToastUtil.showToast(DynamicVideoActivity.this, "删除成功 ");
                                }
                            })
                            .error(error -> {
                                LogUtils.e("onError" + error);
                            })
                            .build().delete();
                })
                .setNegativeButton("取消", (dialogInterface, i) -> {
                })
                .show();
    }

    /**
     * 删除评论
     */
    private void deleteComment(BaseQuickAdapter adapter, View view, int position) {
        DynamicCommentsListBean dynamicCommentsListBean =
                (DynamicCommentsListBean) adapter.getData().get(position);
        AlertDialog alertDialog1 = new AlertDialog.Builder(DynamicVideoActivity.this)
                .setMessage("确定删除？")
                .setPositiveButton("确定", (dialogInterface, i) -> {
                    LogUtils.e("确定删除");
                    Map<String, Object> parameters = new HashMap<>();
                    parameters.put("id", dynamicCommentsListBean.getCommentId());
                    RestClient
                            .builder()
                            .url("/api/trend/comment/bc/remove")
                            .raw(parameters)
                            .token(AppConf.getToken())
                            .success(response -> {
                                JSONObject data = JSON.parseObject(response);
                                if (data.get("code").equals(HttpCode.SUCCESS.getCode())) {
                                    ToastUtil.showToast(DynamicVideoActivity.this, "删除成功");
                                    refListHandle.initPage();
                                }
                            })
                            .error(error -> {
                                LogUtils.e("onError" + error);
                            })
                            .build().delete();
                })
                .setNegativeButton("取消", (dialogInterface, i) -> {
                })
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replyClickEvent(
            FoundReplyEventMsg foundReplyEventMsg) {
        String answerNickname = foundReplyEventMsg.getAnswerNickname();
        AAnswerMemberId = foundReplyEventMsg.getAnswerMemberId();
        String MemberId = UserDataUtils.getUserData().getMemberId();
        Long id = foundReplyEventMsg.getId();
        String s = Long.toString(AAnswerMemberId);
        // The row is stored before the branch, so both deleteReply and dynamicResponseAply update
        // the same row of the comment list.
        positionComments = foundReplyEventMsg.position;

        if (MemberId.equals(s)) {
            deleteReply(id);
        } else {
            inputBox.requestFocus();
            inputBox.setHint("@" + answerNickname);
            AtrendId = foundReplyEventMsg.getTrendId();
            ACommentId = foundReplyEventMsg.getCommentId();
            responseType = 2;
            ((InputMethodManager) inputBox.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputBox, 0);
        }

    }

    @Override
    public void onBackPressed() {
        // Lets the video player handle Back first, and only closes the activity when the player
        // does not use it.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes and pauses the current video together with the activity's lifecycle.
        JzvdStd.goOnPlayOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the register call in onCreate, so no
        // further reply events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
