// Stand-in for AgentWeb's AgentWeb (builder and the handles it gives): the library is not served here;
// a plain WebView host with a progress bar, for the corelibrary web fragments.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a WebView (with a thin progress bar on top) into a parent view and loads a url in it.
 * Built with {@code AgentWeb.with(activity or fragment).setAgentWebParent(parent, params)
 * .useDefaultIndicator().createAgentWeb().ready().go(url)}.
 */
public final class AgentWeb {

    /** Receives load progress, 0..100. */
    interface ProgressListener {
        void onProgress(WebView view, int newProgress);
    }

    /** The views this AgentWeb made. */
    public interface WebCreator {
        WebView getWebView();

        FrameLayout getWebParentLayout();
    }

    public interface UrlLoader {
        void loadUrl(String url);

        void reload();

        void stopLoading();
    }

    public interface WebLifeCycle {
        void onResume();

        void onPause();

        void onDestroy();
    }

    public interface JsInterfaceHolder {
        JsInterfaceHolder addJavaObject(String name, Object object);
    }

    public interface IndicatorController {
        void progress(int newProgress);

        void show();

        void hide();
    }

    private final Activity mActivity;
    private final FrameLayout mFrame;
    private final WebView mWebView;
    private final ProgressBar mIndicator;
    private final AgentWebUIControllerImplBase mUiController;
    private boolean mDestroyed;

    private AgentWeb(Builder b) {
        mActivity = b.mActivity;
        mUiController = b.mUiController != null ? b.mUiController : new AgentWebUIControllerImplBase();
        mUiController.bindActivity(mActivity);

        mFrame = new FrameLayout(mActivity);
        mWebView = b.mWebView != null ? b.mWebView : new WebView(mActivity);
        mFrame.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (b.mIndicatorEnabled) {
            mIndicator = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
            mIndicator.setMax(100);
            mIndicator.setProgressDrawable(new ClipDrawable(new ColorDrawable(b.mIndicatorColor),
                    Gravity.START, ClipDrawable.HORIZONTAL));
            mIndicator.setVisibility(View.GONE);
            float density = mActivity.getResources().getDisplayMetrics().density;
            int height = Math.max(1, (int) (b.mIndicatorHeightDp * density));
            mFrame.addView(mIndicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        } else {
            mIndicator = null;
        }
        ViewGroup.LayoutParams lp = b.mParentLayoutParams != null ? b.mParentLayoutParams
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (b.mParent != null) {
            b.mParent.addView(mFrame, lp);
        }

        setUpSettings();
        for (Object[] js : b.mJsObjects) {
            mWebView.addJavascriptInterface(js[1], (String) js[0]);
        }
        mWebView.setWebViewClient(b.mWebViewClient != null ? b.mWebViewClient : new DefaultWebViewClient());
        mWebView.setWebChromeClient(buildChromeChain(b));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpSettings() {
        WebSettings s = mWebView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setSupportZoom(false);
        s.setDefaultTextEncodingName("utf-8");
    }

    /** middleware links (in order) → the app's chrome client → a default that uses the UI controller. */
    private android.webkit.WebChromeClient buildChromeChain(Builder b) {
        android.webkit.WebChromeClient tail = new DefaultChromeClient();
        if (b.mChromeClient != null) {
            if (b.mChromeClient instanceof WebChromeClient) {
                WebChromeClient own = (WebChromeClient) b.mChromeClient;
                if (own.mDelegate == null) {
                    own.setDelegate(tail);
                }
            }
            tail = b.mChromeClient;
        }
        for (int i = b.mMiddlewares.size() - 1; i >= 0; i--) {
            MiddlewareWebChromeBase link = b.mMiddlewares.get(i);
            link.setDelegate(tail);
            tail = link;
        }
        WebChromeClient root = new WebChromeClient(tail);
        root.mProgressListener = (view, newProgress) -> getIndicatorController().progress(newProgress);
        return root;
    }

    private final class DefaultChromeClient extends android.webkit.WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            mUiController.onJsAlert(view, url, message, result);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            mUiController.onJsConfirm(view, url, message, result);
            return true;
        }
    }

    private final class DefaultWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            getIndicatorController().show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            getIndicatorController().hide();
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mUiController.onMainFrameError(view, errorCode, description, failingUrl);
        }
    }

    public static Builder with(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity can not be null");
        }
        return new Builder(activity);
    }

    public static Builder with(android.support.v4.app.Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            throw new NullPointerException("fragment is not attached to an activity");
        }
        return new Builder(activity);
    }

    public WebCreator getWebCreator() {
        return new WebCreator() {
            @Override
            public WebView getWebView() {
                return mWebView;
            }

            @Override
            public FrameLayout getWebParentLayout() {
                return mFrame;
            }
        };
    }

    public UrlLoader getUrlLoader() {
        return new UrlLoader() {
            @Override
            public void loadUrl(String url) {
                if (!mDestroyed && url != null) {
                    mWebView.loadUrl(url);
                }
            }

            @Override
            public void reload() {
                if (!mDestroyed) {
                    mWebView.reload();
                }
            }

            @Override
            public void stopLoading() {
                if (!mDestroyed) {
                    mWebView.stopLoading();
                }
            }
        };
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                if (!mDestroyed) {
                    mWebView.onResume();
                    mWebView.resumeTimers();
                }
            }

            @Override
            public void onPause() {
                if (!mDestroyed) {
                    mWebView.onPause();
                    mWebView.pauseTimers();
                }
            }

            @Override
            public void onDestroy() {
                destroy();
            }
        };
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder() {
            @Override
            @SuppressLint("JavascriptInterface")
            public JsInterfaceHolder addJavaObject(String name, Object object) {
                mWebView.addJavascriptInterface(object, name);
                return this;
            }
        };
    }

    public IndicatorController getIndicatorController() {
        return new IndicatorController() {
            @Override
            public void progress(int newProgress) {
                if (mIndicator == null) {
                    return;
                }
                mIndicator.setProgress(newProgress);
                mIndicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void show() {
                if (mIndicator != null) {
                    mIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void hide() {
                if (mIndicator != null) {
                    mIndicator.setVisibility(View.GONE);
                }
            }
        };
    }

    public AgentWebUIControllerImplBase getAgentWebUIController() {
        return mUiController;
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    public boolean back() {
        if (!mDestroyed && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /** Handles the back key by going back in the page history. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return back();
        }
        return false;
    }

    public AgentWeb clearWebCache() {
        if (!mDestroyed) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
        }
        return this;
    }

    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        mUiController.onCancelLoading();
        mWebView.stopLoading();
        ViewGroup parent = (ViewGroup) mFrame.getParent();
        if (parent != null) {
            parent.removeView(mFrame);
        }
        mFrame.removeView(mWebView);
        mWebView.destroy();
    }

    /** Collects the settings; {@link #createAgentWeb()} makes the views. */
    public static final class Builder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mParentLayoutParams;
        private boolean mIndicatorEnabled;
        private int mIndicatorColor = Color.parseColor("#1aad19");
        private int mIndicatorHeightDp = 2;
        private android.webkit.WebChromeClient mChromeClient;
        private WebViewClient mWebViewClient;
        private AgentWebUIControllerImplBase mUiController;
        private WebView mWebView;
        private final List<MiddlewareWebChromeBase> mMiddlewares = new ArrayList<>();
        private final List<Object[]> mJsObjects = new ArrayList<>();

        private Builder(Activity activity) {
            this.mActivity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.mParent = parent;
            this.mParentLayoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultIndicator() {
            this.mIndicatorEnabled = true;
            return this;
        }

        public Builder useDefaultIndicator(int color) {
            this.mIndicatorEnabled = true;
            this.mIndicatorColor = color;
            return this;
        }

        public Builder useDefaultIndicator(int color, int heightDp) {
            this.mIndicatorEnabled = true;
            this.mIndicatorColor = color;
            this.mIndicatorHeightDp = heightDp;
            return this;
        }

        public Builder closeIndicator() {
            this.mIndicatorEnabled = false;
            return this;
        }

        public Builder setWebChromeClient(android.webkit.WebChromeClient chromeClient) {
            this.mChromeClient = chromeClient;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.mWebViewClient = webViewClient;
            return this;
        }

        public Builder setWebView(WebView webView) {
            this.mWebView = webView;
            return this;
        }

        public Builder setAgentWebUIController(AgentWebUIControllerImplBase uiController) {
            this.mUiController = uiController;
            return this;
        }

        /** Adds a middleware link; links see each call in the order they were added. */
        public Builder useMiddlewareWebChrome(MiddlewareWebChromeBase middleware) {
            if (middleware != null) {
                this.mMiddlewares.add(middleware);
            }
            return this;
        }

        public Builder addJavascriptInterface(String name, Object object) {
            this.mJsObjects.add(new Object[]{name, object});
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    /** An AgentWeb that is made but has not loaded anything yet. */
    public static final class PreAgentWeb {
        private final AgentWeb mAgentWeb;

        private PreAgentWeb(AgentWeb agentWeb) {
            this.mAgentWeb = agentWeb;
        }

        /**
         * Does nothing in this stub, because createAgentWeb already built the views, settings and
         * clients; in the AgentWeb library, ready() is the step that sets up the web view, and
         * go() and get() run it first when it was skipped.
         */
        public PreAgentWeb ready() {
            return this;
        }

        /** Loads {@code url} (nothing when it is empty) and returns the AgentWeb. */
        public AgentWeb go(String url) {
            if (url != null && !url.isEmpty()) {
                mAgentWeb.getUrlLoader().loadUrl(url);
            }
            return mAgentWeb;
        }

        public AgentWeb get() {
            return mAgentWeb;
        }
    }
}
