package com.obnolor.corelibrary.widget.webView;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.just.agentweb.AgentWeb;
import com.obnolor.corelibrary.R;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.corelibrary.widget.webView.client.MiddlewareChromeClient;
import com.obnolor.corelibrary.widget.webView.common.CommonWebChromeClient;
import com.obnolor.corelibrary.widget.webView.common.UIController;

/**
 * A web page in a fragment: a title bar over an AgentWeb page. Arguments: "url_key", the page to
 * load, and "title", the bar's title (when absent the page's own title is shown). The back key
 * and the bar's back button go back in the page's history, and leave the page when there is none.
 */
public class AgentWebFragment extends Fragment implements FragmentKeyDown {

    public static final String URL_KEY = "url_key";
    public static final String TITLE_KEY = "title";

    protected AgentWeb mAgentWeb;
    protected TopBar mTopBar;

    /**
     * The bundle becomes the fragment's arguments; keys put into it before the fragment is
     * created still count.
     */
    public static AgentWebFragment getInstance(Bundle bundle) {
        AgentWebFragment fragment = new AgentWebFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /** The fragment's layout: a TopBar (top_bar_web) above a FrameLayout (fl_web_container). */
    protected int getLayoutId() {
        return R.layout.fragment_agentweb;
    }

    /** Colour of the loading progress line. */
    protected int getIndicatorColor() {
        return Color.parseColor("#FF5C8D");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String title = getTitle();
        mTopBar = view.findViewById(R.id.top_bar_web);
        if (mTopBar != null) {
            if (title != null) {
                mTopBar.setTitle(title);
            }
            mTopBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
                @Override
                public void leftClick() {
                    goBackOrLeave();
                }

                @Override
                public void rightClick() {
                }
            });
        }

        final FrameLayout container = view.findViewById(R.id.fl_web_container);
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(container, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(getIndicatorColor(), 2)
                .setWebChromeClient(new CommonWebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView webView, String pageTitle) {
                        super.onReceivedTitle(webView, pageTitle);
                        // The page's title only when the caller gave none.
                        if (title == null && mTopBar != null && !TextUtils.isEmpty(pageTitle)) {
                            mTopBar.setTitle(pageTitle);
                        }
                    }
                })
                .setAgentWebUIController(new UIController(getActivity()))
                .useMiddlewareWebChrome(new MiddlewareChromeClient())
                .createAgentWeb()
                .ready()
                .go(getUrl());
    }

    /** The "url_key" argument, or null. */
    public String getUrl() {
        Bundle args = getArguments();
        return args == null ? null : args.getString(URL_KEY);
    }

    /** The "title" argument, or null. */
    public String getTitle() {
        Bundle args = getArguments();
        return args == null ? null : args.getString(TITLE_KEY);
    }

    public AgentWeb getAgentWeb() {
        return mAgentWeb;
    }

    private void goBackOrLeave() {
        if (mAgentWeb != null && mAgentWeb.back()) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        return mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
    }

    @Override
    public void onPause() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
            mAgentWeb = null;
        }
        super.onDestroyView();
    }
}
