/*
 * Activity opened through the router path "/home/web" that hosts an AgentWebFragment in a frame
 * layout. onCreate reads "url", "name" and an int type from the launching Intent. openFragment
 * then passes the url and, when present, the name as the fragment's title through its arguments.
 * Key presses go to the fragment first and fall back to the activity's default handling.
 */
package com.obnolor.module.home.pages.webView;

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
import com.obnolor.corelibrary.widget.webView.FragmentKeyDown;
import com.obnolor.module.home.R;

@Route(path = "/home/web")
public class CommonWebView extends BaseActivity {
    /**
     * Intent extra key for the int type. When the extra is absent, the type defaults to -1.
     */
    public static final String TYPE_KEY = "type_key";
    private TopBar topBar;
    private WebView webView;
    private String url = "";
    private String name = "";
    private FragmentManager mFragmentManager;
    private FrameLayout mFrameLayout;
    private AgentWebFragment mAgentWebFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.web_activity);
        Intent intent = getIntent();
        // Either extra is null when the Intent lacks it.
        url = intent.getStringExtra("url");
        name = intent.getStringExtra("name");
        mFrameLayout = this.findViewById(R.id.container_framelayout);
        int type = getIntent().getIntExtra(TYPE_KEY,-1);
        mFragmentManager = getSupportFragmentManager();
        openFragment(type);
    }

    private void openFragment(int type){
        FragmentTransaction mFragmentTransaction = this.mFragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        mAgentWebFragment = new AgentWebFragment();
        // Only an exact empty name skips the title. A null name passes this check and is stored as
        // a null title.
        if(!"".equals(this.name)) {
            bundle.putString("title", this.name);
        }
        bundle.putString("url_key",url);
        mAgentWebFragment.setArguments(bundle);
        mFragmentTransaction.add(R.id.container_framelayout,mAgentWebFragment);
        mFragmentTransaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays null until openFragment has run, and in that case the default handling is used.
        FragmentKeyDown fragmentKeyDown = this.mAgentWebFragment;
        if(fragmentKeyDown!=null) {
            // When the fragment consumes the key, for example to go back in the page's history,
            // the activity's own handling is skipped.
            if (fragmentKeyDown.onFragmentKeyDown(keyCode, event)) return true;
            else
                return super.onKeyDown(keyCode, event);
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
