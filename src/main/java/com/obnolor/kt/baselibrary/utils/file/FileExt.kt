package com.obnolor.kt.baselibrary.utils.file

import android.content.Context
import com.obnolor.corelibrary.util.LogUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Copies the asset assetName to savePath/saveName, making the folder when needed. A file already
 * there is kept. Returns whether the file is there afterwards.
 */
fun Context.copyAssetToFile(assetName: String, savePath: String, saveName: String): Boolean {
    val dir = File(savePath)
    if (!dir.exists() && !dir.mkdirs()) {
        LogUtils.e("无法创建目录 $savePath")
        return false
    }
    val target = File(dir, saveName)
    if (target.exists() && target.length() > 0) {
        return true
    }
    return try {
        assets.open(assetName).use { input ->
            FileOutputStream(target).use { output -> input.copyTo(output) }
        }
        true
    } catch (e: IOException) {
        // A half-written file would be taken as done next time.
        target.delete()
        LogUtils.e("复制文件失败 $assetName: ${e.message}")
        false
    }
}
