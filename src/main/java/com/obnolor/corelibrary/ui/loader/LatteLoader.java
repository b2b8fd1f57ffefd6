package com.obnolor.corelibrary.ui.loader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.obnolor.corelibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载中对话框: a small dialog with a spinning progress bar, shown while a request runs.
 * Every shown loader is kept until stopLoading (or stopDelayLoading) dismisses it.
 */
public final class LatteLoader {

    /** How long stopDelayLoading waits before dismissing, in milliseconds. */
    private static final long DELAY_MILLIS = 1000L;

    private static final List<Dialog> LOADERS = new ArrayList<>();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private LatteLoader() {
    }

    /**
     * Shows a loader over the activity that {@code context} belongs to. Nothing is shown for a
     * context with no activity (e.g. the application) or a finishing activity.
     */
    public static void showLoading(Context context) {
        final Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.LightDialog);
        dialog.setContentView(R.layout.base_core_loading_view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        synchronized (LOADERS) {
            LOADERS.add(dialog);
        }
        dialog.show();
    }

    /** Dismisses every loader now. */
    public static void stopLoading() {
        final List<Dialog> shown;
        synchronized (LOADERS) {
            shown = new ArrayList<>(LOADERS);
            LOADERS.clear();
        }
        dismiss(shown);
    }

    /** Dismisses the loaders shown so far after a short delay; later loaders stay. */
    public static void stopDelayLoading() {
        final List<Dialog> shown;
        synchronized (LOADERS) {
            shown = new ArrayList<>(LOADERS);
            LOADERS.clear();
        }
        HANDLER.postDelayed(() -> dismiss(shown), DELAY_MILLIS);
    }

    private static void dismiss(final List<Dialog> dialogs) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HANDLER.post(() -> dismiss(dialogs));
            return;
        }
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // The activity's window is gone already.
                }
            }
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
