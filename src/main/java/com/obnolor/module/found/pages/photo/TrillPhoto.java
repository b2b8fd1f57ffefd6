/*
 * Captures one photo or one video with the system camera and returns the file to the caller. Each
 * button creates a new timestamped file and, when the app's FileProvider can share it, passes its
 * Uri to the camera. It then starts the capture with a request code of its own. onActivityResult
 * maps that request code to the returned type, puts the path in the result and finishes. The
 * target file's path is kept in saved state, so a recreated activity still knows where the camera
 * wrote.
 */
package com.obnolor.module.found.pages.photo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.util.ToastUtil;
import com.obnolor.module.found.R;

import java.io.File;

/**
 * 发布动态的“拍摄”：用相机拍一张照片或录一段视频（30 秒内），
 * 以结果码 6 交回文件路径：type 1 照片、type 2 视频，url 为文件路径。
 */
@Route(path = "/found/activity/dynamic/trill/photo")
public class TrillPhoto extends BaseActivity {

    public static final int RESULT_CODE = 6;
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Private request codes; onActivityResult handles only these two and reads the returned type
     * from them.
     */
    private static final int TAKE_PHOTO = 61;
    private static final int RECORD_VIDEO = 62;

    /**
     * The file of the latest capture; each tap replaces it, and onCreate restores it from the
     * "output" key.
     */
    private File output;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the buttons are wired, so a result that arrives after recreation still
        // finds the file.
        if (savedInstanceState != null && savedInstanceState.getString("output") != null) {
            output = new File(savedInstanceState.getString("output"));
        }
        setContentView(R.layout.found_trill_photo);
        findViewById(R.id.tv_found_photo_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_found_take_photo).setOnClickListener(v -> capture(MediaStore.ACTION_IMAGE_CAPTURE, ".jpg", TAKE_PHOTO));
        findViewById(R.id.tv_found_record_video).setOnClickListener(v -> capture(MediaStore.ACTION_VIDEO_CAPTURE, ".mp4", RECORD_VIDEO));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (output != null) {
            outState.putString("output", output.getAbsolutePath());
        }
    }

    private void capture(String action, String suffix, int requestCode) {
        // A fresh file on every tap, so a second capture never overwrites the first file on disk.
        output = newFile(this, suffix);
        Intent intent = new Intent(action);
        // Without the app's FileProvider the camera keeps its own file and answers its Uri in data.
        Uri uri = shareableUri(output);
        if (uri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        if (requestCode == RECORD_VIDEO) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
        }
        // The grant flags let the camera app write through the content Uri passed in EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(this, "没有可用的相机");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes go to the base class untouched.
        if (requestCode != TAKE_PHOTO && requestCode != RECORD_VIDEO) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // A cancelled capture returns without calling setResult, so the screen stays open for
        // another try.
        if (resultCode != RESULT_OK || output == null) {
            return;
        }
        // 未指定输出文件的相机把视频放在 data 里
        String path = output.getAbsolutePath();
        // When the camera ignored the file and returned a Uri, url carries that Uri's text instead
        // of a file path, so readers of "url" must accept both forms.
        if (!output.exists() && data != null && data.getData() != null) {
            path = data.getData().toString();
        }
        Intent result = new Intent();
        result.putExtra("type", requestCode == TAKE_PHOTO ? TYPE_PHOTO : TYPE_VIDEO);
        result.putExtra("url", path);
        setResult(RESULT_CODE, result);
        finish();
    }

    private Uri shareableUri(File file) {
        try {
            // The authority is the package name plus ".fileprovider"; getUriForFile throws when
            // the file lies outside the provider's configured paths, and that case returns null.
            return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static File newFile(Context context, String suffix) {
        // getExternalFilesDir returns null when external storage is unavailable; that case, or a
        // failed mkdirs, falls back to a "camera" folder under internal files.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = new File(context.getFilesDir(), "camera");
            dir.mkdirs();
        }
        // Example: a photo taken at millisecond 1000 becomes trill_1000.jpg.
        return new File(dir, "trill_" + System.currentTimeMillis() + suffix);
    }
}
