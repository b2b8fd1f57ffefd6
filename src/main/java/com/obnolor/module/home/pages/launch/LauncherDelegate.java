/*
 * Runs the launch screen: it asks for runtime permissions, checks the saved login token with the
 * server, and then moves on to the scroll introduction or the home screen. On the first run it
 * shows an agreement dialog, and the countdown starts only after that dialog is dismissed; on
 * later runs the countdown starts at once. A Timer ticks once a second and updates the skip label
 * on the UI thread; when the count passes zero, or the user taps skip, checkIsShowScroll navigates
 * and finishes. mTimer is shared by the countdown, skip and onDestroy, and it is nulled on cancel
 * so that navigation happens at most once.
 */
package com.obnolor.module.home.pages.launch;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.cache.NeteaseCache;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.constant.HttpCode;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.net.RestClient;
import com.obnolor.corelibrary.ui.launcher.ILauncherListener;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.corelibrary.util.log.LoggerUtil;
import com.obnolor.corelibrary.util.storage.LattePreference;
import com.obnolor.corelibrary.util.timer.BaseTimerTask;
import com.obnolor.corelibrary.util.timer.ITimerListener;
import com.obnolor.module.home.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * App加载项
 */
@Route(path = "/home/launcher/index")
public class LauncherDelegate extends BaseActivity implements ITimerListener {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CODE = 10000;
    private String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Holds only the permissions not yet granted and is rebuilt on each getPermissions call.
     */
    private List<String> mPermissionList = new ArrayList<>();
    private boolean first_run;//判断是否首次运行
    //顶部倒计时
    private AppCompatTextView mTvTimer = null;
    private Timer mTimer = null;
    //倒计时总数
    private int mCount = 5;
    private AlertDialog DIALOG;
    private Window window;
    private ILauncherListener mILauncherListener = null;
    private Boolean flag = false;

    //授权
    private void getPermissions() {
        // Cleared first so that a repeated call does not keep stale entries.
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.size() > 0) {
            // The whole permissions array is requested, even though only the missing entries
            // triggered the request.
            ActivityCompat.requestPermissions(this, permissions, MY_PERMISSIONS_REQUEST_CODE);
        } else {
            Log.e("getPermissions() >>>", "已经授权");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_delegate);
        mTvTimer = findViewById(R.id.tv_launcher_timer);
        DIALOG = new AlertDialog.Builder(this).create();
        findViewById(R.id.tv_launcher_timer).setOnClickListener(view -> {
            skip();
        });

        SharedPreferences preferences = getSharedPreferences("FirstRun", 0);
        //这里如果没有值则返回“true”
        first_run = preferences.getBoolean("First", true);
        // Runtime permission prompts exist only from API 23 (M); on older systems permissions are
        // granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 应该先检查当前的权限。获得状态
            getPermissions();
        }

        // The "First" flag is written false straight after the dialog is shown, so a later launch
        // skips the dialog even if the user left without tapping it.
        if (first_run) {
            firstRun();
            preferences.edit().putBoolean("First", false).commit();
        } else {
            initTimer();
        }
        // The token check runs alongside the countdown and does not hold up navigation.
        authToken();
        NeteaseCache.init(AppConf.getApplication()); //网易云缓存
        // The link button skips the countdown if it is running, then opens a web page. During the
        // first-run dialog mTimer is still null, so only the web page opens.
        findViewById(R.id.launcher_link_button).setOnClickListener(v -> {
            skip();
            ARouter.getInstance()
                    .build("/home/web")
                    .withString("url", "https://web.appvendor.example/wap/pages/song/h5_song_activity.html")
                    .navigation();
        });

    }

    private void authToken() {
        String token = AppConf.getToken();
        // Without a saved token there is nothing to check.
        if (token == null) return;
        RestClient.builder().token(token).url("/api/check/testToken").success(response -> {
            JSONObject d = JSON.parseObject(response);
            if (d.getInteger("code")
                    .equals(HttpCode.SUCCESS.getCode())) {
                JSONObject dt = d.getJSONObject("data");
                // Only a success response whose isOk is false logs the user out: it clears user
                // data, clears push tags with sequence 1000 and stores an empty token.
                if (!dt.getBoolean("isOk")) {
                    UserDataUtils.clearUserData();
                    JPushInterface.cleanTags(this, 1000);
                    AppConf.getConfigurator().widthToken("");
                }
            }
        }).build().get();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (MY_PERMISSIONS_REQUEST_CODE == requestCode) {
            boolean isAllGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    isAllGranted = false;
                    break;
                }
            }
        }
    }

    private void skip() {
        // Skipping works only while the countdown is running; once the timer is cancelled and
        // nulled, further taps do nothing, so navigation cannot happen twice.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            checkIsShowScroll();
        }
    }

    private void initTimer() {
        mTimer = new Timer();
        final BaseTimerTask task = new BaseTimerTask(this);
        // No initial delay and a period of 1000 ms; BaseTimerTask receives this activity as its
        // ITimerListener.
        mTimer.schedule(task, 0, 1000);
    }

    @Override
    public void onTimer() {
        // The callback arrives on the Timer's background thread, so the label update and
        // navigation are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTvTimer != null) {
                    //跳过时间
                    mTvTimer.setText(MessageFormat.format("跳过{0}s", mCount));
                    mCount--;
                    // The null check stops a second navigation when skip has already cancelled the
                    // timer between ticks.
                    if (mCount < 0 && mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                        //判断是否显示滑动启动页
                        checkIsShowScroll();
                    }
                }
            }
        });
    }

    //判断是否显示滑动启动页
    private void checkIsShowScroll() {
        //如果是第一次启动的应用，则进入滑动启动页去
        if (!LattePreference.getAppFlag(CatConst.ScrollLauncherTag.HAS_FIRST_LAUNCHER_APP.name())) {
            // A missing first-launch flag sends the user to the scroll introduction, otherwise to
            // home; both branches finish this activity so back does not return to it.
            ARouter.getInstance().build("/home/launcher/scroll").navigation();
            finish();
        } else {
            ARouter.getInstance().build("/home/index").navigation();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A closed launcher no longer counts down to the next screen.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Dismisses a dialog that is still showing so it is not left attached to a destroyed
        // activity.
        if (DIALOG != null && DIALOG.isShowing()) {
            DIALOG.dismiss();
        }
        try {
            LoggerUtil.e(SimpleClickListener.TAG, "=================== 环信初始化");
        } catch (Exception e) {
            LoggerUtil.e(SimpleClickListener.TAG, "getPermissions: 请求权限失败  HxEaseuiHelper.getInstance().initDbDao()=====" + e.getMessage());
        }
        super.onDestroy();
    }

    private void firstRun() {
        DIALOG.show();
        // The content view is set after show() because AlertDialog fills its window on show and
        // would replace a layout set earlier.
        window = DIALOG.getWindow();
        DIALOG.setCancelable(false);
        DIALOG.setCanceledOnTouchOutside(false);
        if (window != null) {
            window.setContentView(R.layout.delegate_home_argeenment);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The window flags are replaced outright with FLAG_DIM_BEHIND, and dimAmount 0.5
            // darkens the screen behind to half strength.
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.5f;
            window.setAttributes(params);

            window.findViewById(R.id.tv_home_argeen).setOnClickListener(view -> {
                // Opens the agreement page with type 1 while the dialog stays open.
                ARouter.getInstance().build("/home/web/agreement").withInt("type", 1).navigation();
            });

            // The dialog cannot be cancelled, so this button is its only exit, and it is what
            // starts the first-run countdown.
            window.findViewById(R.id.tv_home_know).setOnClickListener(view -> {
                DIALOG.dismiss();
                initTimer();
            });
        }
    }
}
