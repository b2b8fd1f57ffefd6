// Stand-in for ImmersionBar's ImmersionBar: the served one takes androidx fragments only; only the members
// this app calls, for support-library fragments.
package com.gyf.immersionbar;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lays the page out behind a (by default transparent) status bar and sets the bar's colour and icon
 * shade. Settings are gathered by the chain and applied to the window by {@link #init()}.
 */
public final class ImmersionBar {

    private final Activity mActivity;
    private final Window mWindow;
    private int mStatusBarColor = Color.TRANSPARENT;
    private boolean mDarkFont;
    private boolean mFitsSystemWindows;
    private boolean mKeyboardEnable;
    private View mTitleBar;

    private ImmersionBar(Activity activity, Window window) {
        this.mActivity = activity;
        this.mWindow = window;
    }

    public static ImmersionBar with(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity不能为null");
        }
        return new ImmersionBar(activity, activity.getWindow());
    }

    public static ImmersionBar with(Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            throw new IllegalArgumentException("Activity不能为null");
        }
        return new ImmersionBar(activity, activity.getWindow());
    }

    /** A dialog fragment's own window when it has a dialog, else its activity's. */
    public static ImmersionBar with(DialogFragment dialogFragment) {
        Activity activity = dialogFragment.getActivity();
        if (activity == null) {
            throw new IllegalArgumentException("Activity不能为null");
        }
        Dialog dialog = dialogFragment.getDialog();
        Window window = dialog != null && dialog.getWindow() != null ? dialog.getWindow() : activity.getWindow();
        return new ImmersionBar(activity, window);
    }

    /** Status bar colour as a colour string, e.g. "#00FFFFFF". */
    public ImmersionBar statusBarColor(String color) {
        this.mStatusBarColor = Color.parseColor(color);
        return this;
    }

    /** Status bar colour from a colour resource. */
    public ImmersionBar statusBarColor(int colorRes) {
        this.mStatusBarColor = ContextCompat.getColor(mActivity, colorRes);
        return this;
    }

    public ImmersionBar statusBarColorInt(int color) {
        this.mStatusBarColor = color;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        this.mStatusBarColor = Color.TRANSPARENT;
        return this;
    }

    /** Dark status bar icons and text (for light pages) when true. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        this.mDarkFont = isDarkFont;
        return this;
    }

    /** When true the page's content is padded below the status bar instead of drawn behind it. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.mFitsSystemWindows = fits;
        return this;
    }

    /** When true the window resizes for the soft keyboard. */
    public ImmersionBar keyboardEnable(boolean enable) {
        this.mKeyboardEnable = enable;
        return this;
    }

    /** A view that gets top padding of the status bar's height, so it sits below the bar. */
    public ImmersionBar titleBar(View view) {
        this.mTitleBar = view;
        return this;
    }

    public void init() {
        if (mWindow == null) {
            return;
        }
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        mWindow.setStatusBarColor(mStatusBarColor);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!mFitsSystemWindows) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (mDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        View decor = mWindow.getDecorView();
        decor.setSystemUiVisibility(flags);
        ViewGroup content = decor.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            child.setFitsSystemWindows(mFitsSystemWindows);
            child.requestApplyInsets();
        }
        if (mKeyboardEnable) {
            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (mTitleBar != null && !mFitsSystemWindows) {
            int h = getStatusBarHeight(mActivity);
            Object done = mTitleBar.getTag(android.R.id.title);
            if (done == null) {
                mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + h,
                        mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
                ViewGroup.LayoutParams lp = mTitleBar.getLayoutParams();
                if (lp != null && lp.height > 0) {
                    lp.height += h;
                    mTitleBar.setLayoutParams(lp);
                }
                mTitleBar.setTag(android.R.id.title, Boolean.TRUE);
            }
        }
    }

    /** The status bar's height in pixels, 0 when the system does not say. */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
