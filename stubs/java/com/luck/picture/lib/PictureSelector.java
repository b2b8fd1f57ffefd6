// Stand-in for PictureSelector's PictureSelector: the library is not served here; only the members
// this app calls. It picks through the device's own picker (an ACTION_GET_CONTENT Intent) and
// hands the picks back as local files.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** Longest side of a compressed copy, in pixels. */
    private static final int COMPRESS_MAX_SIDE = 1600;

    // The options of the last picker opened; the picker's result Intent does not carry them.
    private static Context appContext;
    private static int lastMimeType = PictureMimeType.TYPE_IMAGE;
    private static int lastMaxSelectNum = Integer.MAX_VALUE;
    private static boolean lastCompress;
    private static int lastMinimumCompressSizeKb;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    static void remember(Context context, int mimeType, int maxSelectNum, boolean compress,
                         int minimumCompressSizeKb) {
        appContext = context;
        lastMimeType = mimeType;
        lastMaxSelectNum = maxSelectNum;
        lastCompress = compress;
        lastMinimumCompressSizeKb = minimumCompressSizeKb;
    }

    /**
     * The picks in the picker's result: each copied to a local file (getPath), images over the
     * size limit also compressed (getCompressPath). At most maxSelectNum items; empty if nothing
     * was picked or a file could not be read.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        // Unlike PictureSelector, which reads back the list it put in the result Intent's extras,
        // this stub reads the system picker's ClipData (several picks) or data Uri (one pick). It
        // then applies the size limit and compression options saved statically by the last
        // forResult call, so results read after another picker was opened use that picker's
        // options.
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (int i = 0; i < uris.size() && result.size() < lastMaxSelectNum; i++) {
            String path = toLocalFile(uris.get(i), i);
            if (path == null) {
                continue;
            }
            LocalMedia media = new LocalMedia(path);
            if (lastCompress && lastMimeType != PictureMimeType.TYPE_VIDEO
                    && new File(path).length() > lastMinimumCompressSizeKb * 1024L) {
                media.setCompressPath(compress(path));
            }
            result.add(media);
        }
        return result;
    }

    private static String toLocalFile(Uri uri, int index) {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (appContext == null) {
            return null;
        }
        ContentResolver resolver = appContext.getContentResolver();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        if (extension == null) {
            extension = lastMimeType == PictureMimeType.TYPE_VIDEO ? "mp4" : "jpg";
        }
        File dir = new File(appContext.getCacheDir(), "picture_selector");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "pick_" + System.currentTimeMillis() + "_" + index + "." + extension);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** A JPEG copy no larger than COMPRESS_MAX_SIDE on its longest side, or null. */
    private static String compress(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > COMPRESS_MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        File parent = appContext != null ? new File(appContext.getCacheDir(), "picture_selector")
                : new File(path).getParentFile();
        if (parent == null || (!parent.exists() && !parent.mkdirs())) {
            bitmap.recycle();
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        File file = new File(parent, "compress_" + System.currentTimeMillis() + "_"
                + (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(out);
            bitmap.recycle();
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
