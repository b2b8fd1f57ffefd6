// Stand-in for PictureSelector's LocalMedia: the library is not served here; only the members this
// app calls.
package com.luck.picture.lib.entity;

/**
 * One picked file: its local path, and the path of its compressed copy when one was made. The
 * stand-in never crops, so isCut is always false.
 */
public class LocalMedia {

    private final String path;
    private String compressPath;
    private String cutPath;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCompressed() {
        return compressPath != null;
    }

    public String getCutPath() {
        return cutPath;
    }

    public boolean isCut() {
        return cutPath != null;
    }
}
