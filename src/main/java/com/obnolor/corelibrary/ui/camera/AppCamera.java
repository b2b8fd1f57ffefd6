package com.obnolor.corelibrary.ui.camera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.obnolor.corelibrary.app.AppConf;

import java.io.File;

/**
 * Gets a picture for the current screen: a dialog offers taking a photo or picking one from the
 * gallery. The activity's onActivityResult receives
 * <ul>
 * <li>TAKE_PHOTO (4): the photo is in the file CameraImageBean.getInstance().getMPath();</li>
 * <li>PICK_PHOTO (5): the picked image is data.getData().</li>
 * </ul>
 * and usually crops it with uCrop into createCropFile().
 */
public final class AppCamera {

    public static final int TAKE_PHOTO = 4;
    public static final int PICK_PHOTO = 5;

    /** Authority of the FileProvider the manifest declares for the camera's output file. */
    private static final String PROVIDER_SUFFIX = ".fileprovider";

    private static Context appContext;

    private AppCamera() {
    }

    /**
     * A new, empty file for a cropped image, as a file Uri.
     */
    public static Uri createCropFile() {
        return Uri.fromFile(newImageFile("crop_"));
    }

    /**
     * Shows the choice of camera or gallery for activity.
     */
    public static void start(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        appContext = activity.getApplicationContext();
        new AlertDialog.Builder(activity)
                .setTitle("选择图片")
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            takePhoto(activity);
                        } else {
                            pickPhoto(activity);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static void takePhoto(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, TAKE_PHOTO);
            Toast.makeText(activity, "请允许使用相机后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = newImageFile("photo_");
        CameraImageBean.getInstance().setMPath(Uri.fromFile(file));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareableUri(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(activity, intent, TAKE_PHOTO, "没有可用的相机");
    }

    private static void pickPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
        }
        startForResult(activity, intent, PICK_PHOTO, "没有可用的相册");
    }

    private static void startForResult(Activity activity, Intent intent, int requestCode, String missing) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, missing, Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            // e.g. a file Uri refused on Android 7+ when no FileProvider is declared.
            Toast.makeText(activity, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    /** A content Uri through the app's FileProvider, or the file Uri when none is declared. */
    private static Uri shareableUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + PROVIDER_SUFFIX, file);
        } catch (RuntimeException e) {
            return Uri.fromFile(file);
        }
    }

    private static File newImageFile(String prefix) {
        Context context = appContext != null ? appContext : AppConf.getApplication();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = new File(context.getFilesDir(), "pictures");
            dir.mkdirs();
        }
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }
}
