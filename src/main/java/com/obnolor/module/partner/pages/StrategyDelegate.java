/*
 * Hosts a web page in an AgentWebFragment placed in the layout's frame, and gives that fragment
 * first claim on key presses. onCreate adds the fragment only when the fragment manager holds none
 * in the container, so a recreated activity reuses the restored one.
 */
package com.obnolor.module.partner.pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.widget.webView.AgentWebFragment;
import com.obnolor.module.partner.R;

@Route(path = "/partner/strategy")
public class StrategyDelegate extends BaseActivity {

    public static final String TYPE_KEY = "type_key";
    private FrameLayout mFrameLayout;
    private FragmentManager mFragmentManager;
    private AgentWebFragment mAgentWebFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        mFrameLayout =  findViewById(R.id.container_framelayout);
        int type = getIntent().getIntExtra(TYPE_KEY, -1);
        mFragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment, which is found here and
        // keeps mAgentWebFragment set for key handling.
        mAgentWebFragment = (AgentWebFragment) mFragmentManager.findFragmentById(R.id.container_framelayout);
        if (mAgentWebFragment == null) {
            openFragment(type);
        }
    }

    /**
     * 打开子Fragment
     * @param type
     */
    private void openFragment(int type) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        int container_framelayout = R.id.container_framelayout;
        Bundle bundle = new Bundle();

        // The fragment is created from the bundle and added with its class name as the tag. The
        // bundle's URL entry is put in before the commit.
        transaction.add(container_framelayout, mAgentWebFragment = AgentWebFragment.getInstance(bundle), AgentWebFragment.class.getName());
        bundle.putString("url_key", "https://web.app-host.example/wap/index.html");
        transaction.commit();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the fragment first. Only keys it does not consume, or all keys when there is
        // no fragment, reach the activity's default handling.
        if (mAgentWebFragment != null) {
            if (mAgentWebFragment.onFragmentKeyDown(keyCode, event)) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
