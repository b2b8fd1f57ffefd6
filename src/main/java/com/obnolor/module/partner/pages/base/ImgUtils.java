/*
 * Writes a bitmap as a JPEG at quality 60 into the root of external storage, naming it by the
 * current time in milliseconds. It then broadcasts a media-scan request so the gallery lists the
 * file. It returns false on any IO exception and otherwise returns the result of the compress
 * call.
 */
package com.obnolor.module.partner.pages.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtils {

    /**
     * 保存图片到相册
     *
     * @param activity 上下文
     * @param map      要保存的图片
     */
    public static boolean saveImageToGallery(Context activity, Bitmap map) {
        // 获取外部存储路径（根目录）
        String cookSdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // 获取文件夹
        File appDir = new File(cookSdPath);
        // 判断文件夹是否存在，不在则创建文件夹
        if (!appDir.exists()) {
            // The target is the storage root itself, so this only runs when that root does not
            // exist.
            appDir.mkdir();
        }
        // 拼接文件名
        String fileName = System.currentTimeMillis() + ".jpg";
        // 生成文件对象
        File file = new File(appDir, fileName);
        boolean isSaveSuccess = true;
        // 生成文件输出流
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // 以 JPEG 格式、质量 60 压缩写入文件流
            isSaveSuccess = map.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            // 关闭文件流
            fos.close();
            // 通知系统扫描该文件，使其出现在图库中
            Uri uri = Uri.fromFile(file);
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (isSaveSuccess) {
            return true;
        } else {
            return false;
        }

    }
}
