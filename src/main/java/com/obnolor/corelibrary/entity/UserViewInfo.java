/*
 * Holds one preview item for the picture preview: an image address, an optional video address and
 * the on-screen bounds of its thumbnail, and carries all three across a Parcel so the preview
 * screen can rebuild it. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.obnolor.corelibrary.entity;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * One image for the picture preview (GPreviewBuilder): its address and where its thumbnail sits.
 */
public class UserViewInfo implements IThumbViewInfo, Parcelable {

    private String url;
    private Rect mBounds;
    private String videoUrl;

    public UserViewInfo(String url) {
        this.url = url;
    }

    /**
     * The video address comes first and the image address second, so swapping the arguments at a
     * call site silently exchanges the two.
     */
    public UserViewInfo(String videoUrl, String url) {
        this.url = url;
        this.videoUrl = videoUrl;
    }

    /**
     * Reads url, bounds, videoUrl in exactly the order writeToParcel writes them; changing one
     * side without the other shifts every later field.
     */
    protected UserViewInfo(Parcel in) {
        this.url = in.readString();
        this.mBounds = in.readParcelable(Rect.class.getClassLoader());
        this.videoUrl = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Rect getBounds() {
        return mBounds;
    }

    public void setBounds(Rect bounds) {
        this.mBounds = bounds;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeParcelable(this.mBounds, flags);
        dest.writeString(this.videoUrl);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances, and it does so through the
     * Parcel constructor.
     */
    public static final Creator<UserViewInfo> CREATOR = new Creator<UserViewInfo>() {
        @Override
        public UserViewInfo createFromParcel(Parcel source) {
            return new UserViewInfo(source);
        }

        @Override
        public UserViewInfo[] newArray(int size) {
            return new UserViewInfo[size];
        }
    };
}
