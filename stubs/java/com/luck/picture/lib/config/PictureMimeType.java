// Stand-in for PictureSelector's PictureMimeType: the library is not served here; only the
// members this app calls.
package com.luck.picture.lib.config;

/**
 * The kinds of media the gallery can be opened on.
 */
public final class PictureMimeType {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }
}
