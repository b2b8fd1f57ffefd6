package com.obnolor.corelibrary.util.file;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File helpers.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * The file-system path of a path or URI given as text: a plain path as it is, a file:// URI's
     * path, a content:// URI's MediaStore DATA column (the text itself when that can't be read).
     */
    public static String getRealPathFromUri(Context context, String uriOrPath) {
        if (uriOrPath == null) {
            return null;
        }
        final Uri uri = Uri.parse(uriOrPath);
        final String scheme = uri.getScheme();
        if (scheme == null) {
            return uriOrPath;
        }
        if ("file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(scheme) && context != null) {
            final String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    final int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0 && cursor.getString(index) != null) {
                        return cursor.getString(index);
                    }
                }
            } catch (RuntimeException ignored) {
                // no such column or provider: keep the text
            }
        }
        return uriOrPath;
    }
}
