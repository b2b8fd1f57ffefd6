/*
 * Shows short toasts whose view is inflated from the library's toast_view layout. Each call builds
 * a fresh Toast, sets the message on that layout's toast_tv TextView, and shows it.
 */
package com.obnolor.corelibrary.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolor.corelibrary.R;
import com.obnolor.corelibrary.app.AppConf;

public class ToastUtil {

    private static String oldMsg;
    private static Toast toast;
    private static long oneTime;
    private static long twoTime;

    /**
     * Uses the application context from AppConf, so callers need no Context.
     */
    public static void showToast(String text) {
        showToast(AppConf.getApplication(),text);
    }

    public static void showToast(Context context, String text) {
        // Each call replaces the static reference; the previous toast is not cancelled here.
        toast= getToast(context,text);
        toast.show();
    }

    private static Toast getToast(Context context, String s) {
        Toast toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
        // Inflated with a null root, so the layout's own root parameters are not applied from a
        // parent.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
        TextView tvMessage = view.findViewById(R.id.toast_tv);
        tvMessage.setText(s);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        return toast;
    }
}
