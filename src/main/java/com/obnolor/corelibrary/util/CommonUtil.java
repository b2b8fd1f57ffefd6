package com.obnolor.corelibrary.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.app.ConfigKeys;
import com.obnolor.corelibrary.util.dimen.DimenUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers used across the app: taps, dates, clipboard, screen, app state, files.
 */
public final class CommonUtil {

    /** Taps closer together than this count as one. */
    private static final long MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime = 0;

    private static WeakReference<Context> contextRef = new WeakReference<>(null);

    private CommonUtil() {
    }

    /** The context (the current activity) helpers without a context argument use. */
    public static void setContext(Context context) {
        contextRef = new WeakReference<>(context);
    }

    private static Context context() {
        Context context = contextRef.get();
        return context != null ? context : AppConf.getApplication();
    }

    /** True when this tap follows the last one too closely (and should be ignored). */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME && now >= lastClickTime) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** The date in a SimpleDateFormat pattern; "" for null. */
    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** A millisecond timestamp in a SimpleDateFormat pattern. */
    public static String formatDate(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    /** Puts the text on the clipboard; false when there is nothing to copy or no clipboard. */
    public static boolean copy(Context context, String text) {
        if (context == null || text == null || text.isEmpty()) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    /** Puts the text on the clipboard. */
    public static void setClipboard(Context context, String text) {
        copy(context, text);
    }

    public static int getScreenWidth() {
        return DimenUtil.getScreenWidth();
    }

    /** The status bar's height in px (0 when the system gives none). */
    public static int getStateBar(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /** The app's version name (its version code when it has no name). */
    public static String getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Hides the soft keyboard of the activity. */
    public static void colseKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Whether the current network is Wi-Fi. */
    @SuppressWarnings("deprecation")
    public static boolean isWifi() {
        Context context = context();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether the app has a task (any activity) running. */
    @SuppressWarnings("deprecation")
    public static boolean getCurrentTask(Context context) {
        Activity current = AppConf.getConfiguration(ConfigKeys.ACTIVITY);
        if (current != null && !current.isFinishing()) {
            return true;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        if (tasks != null && !tasks.isEmpty()) {
            return true;
        }
        List<ActivityManager.RunningTaskInfo> running = manager.getRunningTasks(1);
        return running != null && !running.isEmpty() && running.get(0).topActivity != null
                && context.getPackageName().equals(running.get(0).topActivity.getPackageName());
    }

    /** Whether no process of the app is in the foreground. */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.pkgList != null) {
                for (String pkg : process.pkgList) {
                    if (pkg.equals(context.getPackageName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** A Uri for a path (file://), or the text parsed when it already is a URI. */
    public static Uri getUri(Context context, String path) {
        if (path == null) {
            return null;
        }
        Uri parsed = Uri.parse(path);
        if (parsed.getScheme() != null) {
            return parsed;
        }
        return Uri.fromFile(new File(path));
    }

    /**
     * A Uri another app may open (to play a video): through the FileProvider of authority
     * "&lt;package&gt;.fileprovider" when the manifest declares one, else a file:// Uri.
     */
    public static Uri paylerUri(Context context, String path) {
        if (path == null) {
            return null;
        }
        Uri parsed = Uri.parse(path);
        if (parsed.getScheme() != null && !"file".equals(parsed.getScheme())) {
            return parsed;
        }
        File file = new File(parsed.getScheme() != null ? parsed.getPath() : path);
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (RuntimeException e) {
            return Uri.fromFile(file);
        }
    }
}
