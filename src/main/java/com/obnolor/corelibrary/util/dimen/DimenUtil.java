/*
 * Converts dp to px and gives the screen size in px. The size comes from the application's display
 * metrics, or from the system resources while AppConf has no application.
 */
package com.obnolor.corelibrary.util.dimen;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.obnolor.corelibrary.app.AppConf;

/**
 * Screen size and dp to px.
 */
public final class DimenUtil {

    private DimenUtil() {
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** dp to px, rounded. */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest px: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    private static DisplayMetrics metrics() {
        final Context context = AppConf.getApplication();
        final Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics();
    }
}
