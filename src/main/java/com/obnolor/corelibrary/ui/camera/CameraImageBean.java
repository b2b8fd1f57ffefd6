package com.obnolor.corelibrary.ui.camera;

import android.net.Uri;

/**
 * Where the photo being taken is written: AppCamera sets it before it opens the camera, and the
 * activity reads it back when the camera returns (request code AppCamera.TAKE_PHOTO).
 */
public final class CameraImageBean {

    private static final CameraImageBean INSTANCE = new CameraImageBean();

    private Uri mPath = null;

    private CameraImageBean() {
    }

    public static CameraImageBean getInstance() {
        return INSTANCE;
    }

    public Uri getMPath() {
        return mPath;
    }

    public void setMPath(Uri path) {
        this.mPath = path;
    }
}
