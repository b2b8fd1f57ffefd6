/*
 * Holds a context, a blocking progress dialog and a path callback for video compression;
 * setListener and initFFmpeg return this so the calls can be chained.
 */
package com.obnolor.corelibrary.util.videoCompression;

import android.app.AlertDialog;
import android.content.Context;

import dmax.dialog.SpotsDialog;

public class VideoCompression {
    private Context context = null;
    private AlertDialog build = null;

    private Callback listener = null;

    public VideoCompression setListener(Callback listener) {
        this.listener = listener;
        return this;
    }

    public VideoCompression() {
    }

    public VideoCompression initFFmpeg(Context context) {
        this.context = context;

        // Non-cancelable, so the user cannot dismiss it while it shows.
        build = new SpotsDialog.Builder()
                .setContext(context)
                .setMessage("视频压缩中")
                .setCancelable(false)
                .build();

        return this;
    }

    /**
     * Until initFFmpeg runs, build is null and both helpers do nothing; the isShowing checks keep
     * repeated calls from showing or dismissing it twice.
     */
    private void dialogShow() {
        if (build != null && !build.isShowing()) {
            build.show();
        }
    }

    private void dialogHide() {
        if (build != null && build.isShowing()) {
            build.dismiss();
        }
    }

    public void compression(String[] cmd, long duration) {
    }

    public interface Callback {
        void call(String path);
    }
}
