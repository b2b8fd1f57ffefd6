/*
 * Hosts a web page inside a shared web fragment. onCreate reads the url and name extras and adds
 * the fragment to the container only when none is attached yet. Key presses go to the fragment
 * first, and the activity handles them itself only when the fragment declines.
 */
package com.obnolor.module.vip.level.pages.webView;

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
import com.obnolor.corelibrary.widget.webView.AgentWebFragmentActivity;
import com.obnolor.module.vip.level.R;

@Route(path = "/vip/theme/delegate/web")
public class CommonWebViewActivity extends BaseActivity{
    public static final String TYPE_KEY = "type_key";
    private String url = "";
    private String name = "";
    private FragmentManager mFragmentManager;
    private AgentWebFragmentActivity mAgentWebFragment;
    private FrameLayout mFrameLayout;
    private WebView webView;
    private TopBar topBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity_night);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        name = intent.getStringExtra("name");
        //binding elements
        mFrameLayout = findViewById(R.id.container_framelayout);


        int type = getIntent().getIntExtra(TYPE_KEY, -1);
        mFragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the earlier fragment into the container,
        // so finding it here keeps the existing page instead of adding a second one.
        mAgentWebFragment = (AgentWebFragmentActivity) mFragmentManager.findFragmentById(R.id.container_framelayout);
        if (mAgentWebFragment == null) {
            openFragment(type);
        }
    }
    private void openFragment(int type) {
        //default add webview
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        mAgentWebFragment = new AgentWebFragmentActivity();
        // The title is put only when name is not the empty string. A missing name extra is null,
        // which also fails this check, so the title is then put as null.
        if(!"".equals(name)){
            bundle.putString("title",name);
        }
        bundle.putString("url_key", url);
        mAgentWebFragment.setArguments(bundle);
        transaction.add(R.id.container_framelayout, mAgentWebFragment);
        transaction.commit();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gives the fragment the first chance at each key. When it reports the key handled, the event
     * is consumed; otherwise, or when there is no fragment, the default activity handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
