package com.obnolor.corelibrary.delegates;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.obnolor.corelibrary.ui.StackManager;
import com.obnolor.corelibrary.ui.camera.AppCamera;
import com.obnolor.corelibrary.ui.camera.CameraImageBean;
import com.obnolor.corelibrary.util.CommonUtil;
import com.obnolor.corelibrary.util.callback.CallbackManager;
import com.obnolor.corelibrary.util.callback.CallbackType;
import com.obnolor.corelibrary.util.callback.IGlobalCallback;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's Java activities. It fills ARouter's @Autowired fields, binds ButterKnife when
 * the content view is set, lays the page under a transparent status bar with dark icons, keeps
 * the activity on {@link StackManager}, and takes a picture from the camera or the album, crops
 * it and hands the cropped file's Uri to the {@link CallbackType#ON_CROP} callback.
 * Subclasses implement nothing; they set their own layout in onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    /** Request code of the permission check before the camera starts. */
    public static final int REQUEST_CAMERA_PERMISSIONS = 1001;

    private static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /** Size of the cropped picture (also its aspect ratio); square unless startCameraWithCheck(w, h) says otherwise. */
    private int mCropWidth = 800;
    private int mCropHeight = 800;

    private Unbinder mUnbinder = null;

    /** This activity, for subclasses that load images or build dialogs with a context. */
    protected Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        try {
            ARouter.getInstance().inject(this);
        } catch (InitException e) {
            Log.w(TAG, "ARouter is not initialised: " + e.getMessage());
        }
        CommonUtil.setContext(this);
        StackManager.push(this);
        ImmersionBar.with(this)
                .statusBarColor("#00FFFFFF")
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindViews();
    }

    /** ButterKnife binds the subclass's @BindView/@OnClick members, when it has a _ViewBinding. */
    private void bindViews() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        mUnbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        StackManager.remove(this);
    }

    /**
     * 检查权限后打开相机或相册，裁剪为正方形，结果交给 CallbackType.ON_CROP 的回调。
     */
    public void startCameraWithCheck() {
        startCameraWithCheck(800, 800);
    }

    /**
     * Same, with the crop's size in pixels (its aspect ratio is width : height).
     */
    public void startCameraWithCheck(int width, int height) {
        if (width > 0 && height > 0) {
            mCropWidth = width;
            mCropHeight = height;
        }
        final List<String> missing = new ArrayList<>();
        for (String permission : CAMERA_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            AppCamera.start(this);
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CAMERA_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA_PERMISSIONS) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            AppCamera.start(this);
        } else {
            Toast.makeText(this, "请开启相机和存储权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == UCrop.RESULT_ERROR && requestCode == UCrop.REQUEST_CROP) {
            Toast.makeText(this, "裁剪出错", Toast.LENGTH_SHORT).show();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case AppCamera.TAKE_PHOTO: {
                // The camera wrote the photo where AppCamera told it to; it is cropped in place.
                final Uri path = CameraImageBean.getInstance().getMPath();
                if (path != null) {
                    // Cleared, so that another screen's result under the same code finds nothing.
                    CameraImageBean.getInstance().setMPath(null);
                    crop(path, path);
                }
                break;
            }
            case AppCamera.PICK_PHOTO: {
                // Other screens use code 5 for their own results; only a picked picture has a Uri.
                final Uri picked = data == null ? null : data.getData();
                if (picked != null) {
                    crop(picked, AppCamera.createCropFile());
                }
                break;
            }
            case UCrop.REQUEST_CROP: {
                final Uri cropped = data == null ? null : UCrop.getOutput(data);
                if (cropped != null) {
                    @SuppressWarnings("unchecked")
                    final IGlobalCallback<Uri> callback = CallbackManager.getInstance().getCallback(CallbackType.ON_CROP);
                    if (callback != null) {
                        callback.executeCallback(cropped);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private void crop(Uri source, Uri destination) {
        UCrop.of(source, destination)
                .withAspectRatio(mCropWidth, mCropHeight)
                .withMaxResultSize(mCropWidth, mCropHeight)
                .start(this);
    }
}
