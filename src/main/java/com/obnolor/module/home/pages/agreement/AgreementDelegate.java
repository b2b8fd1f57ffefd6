/*
 * Shows an agreement web page inside an AgentWebFragment added to this activity's frame layout.
 * onCreate reads an integer "type" extra, which openFragment appends to the page address as a
 * query value. Key presses go to the fragment first and reach the activity's default handling only
 * when the fragment does not handle them.
 */
package com.obnolor.module.home.pages.agreement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.corelibrary.widget.webView.AgentWebFragment;
import com.obnolor.module.home.R;

@Route(path = "/home/web/agreement")
public class AgreementDelegate extends BaseActivity {
    public static final String TYPE_KEY = "type_key";
    private TopBar topBar;
    private WebView webView;
    private int type;
    private AgentWebFragment mAgentWebFragment;
    private FragmentManager mFragmentManager;

    private FrameLayout mFrameLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        // Defaults to 0 when the caller sends no "type" extra; LauncherDelegate sends 1, so its
        // page address ends in type=1.
        type = getIntent().getIntExtra("type",0);
        mFrameLayout = findViewById(R.id.container_framelayout);
        int mId = getIntent().getIntExtra(TYPE_KEY, -1);
        mFragmentManager = getSupportFragmentManager();

        openFragment(mId);
    }

    private void openFragment(int mId) {
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        int mContainerId = R.id.container_framelayout;

        Bundle mBundle = new Bundle();
        mAgentWebFragment = AgentWebFragment.getInstance(mBundle);
        // Tagged with the fragment's class name so the fragment manager can find it again by that
        // tag.
        mFragmentTransaction.add(mContainerId, mAgentWebFragment, AgentWebFragment.class.getName());
        // The address goes under the "url_key" entry of the same Bundle passed to getInstance.
        mBundle.putString("url_key", "https://web.appvendor.example/wap/argeen.html?type="+type);
        mFragmentTransaction.commit();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the fragment reports the key as handled, the activity returns true and does nothing
        // more; otherwise, for example for back, the default handling runs.
        if (mAgentWebFragment != null) {
            if (mAgentWebFragment.onFragmentKeyDown(keyCode, event)) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
