/*
 * initOSSClient must run first: it stores the folder and builds the client against AliOssConfig's
 * endpoint and addressing style. beginUpload then reads both fields. Each upload gets a fresh key,
 * made of the folder plus a timestamp-and-UUID name, is sent asynchronously, and reports through
 * one of the two callbacks.
 */
package com.obnolor.kt.baselibrary.utils.aliOss

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.obnolor.corelibrary.util.LogUtils
import java.io.File
import java.util.UUID

/**
 * Uploads local files to object storage (AliOssConfig). Usage:
 * AliOssService(context).initOSSClient(AliOssConfig.IMAGE_PATH).beginUpload(path, { url -> }, { msg -> })
 */
@Suppress("DEPRECATION")
class AliOssService(private val context: Context) {

    /**
     * Null until initOSSClient runs; while it stays null, beginUpload calls fail instead of
     * uploading.
     */
    private var oss: OSS? = null
    private var folder: String = ""

    /**
     * Makes the client; files go into folder (e.g. AliOssConfig.IMAGE_PATH).
     */
    fun initOSSClient(folder: String): AliOssService {
        this.folder = folder
        val credentialProvider = OSSPlainTextAKSKCredentialProvider(AliOssConfig.ACCESS_KEY_ID, AliOssConfig.ACCESS_KEY_SECRET)
        val conf = ClientConfiguration()
        // The timeouts are in milliseconds, so 30 * 1000 is 30 seconds.
        conf.connectionTimeout = 30 * 1000 // 连接超时
        conf.socketTimeout = 30 * 1000 // socket超时
        conf.maxConcurrentRequest = 5 // 最大并发请求数
        conf.maxErrorRetry = 2 // 失败后最大重试次数
        // Uses the same test that objectUrl uses, so the client's addressing matches the reported
        // address: a host not ending in aliyuncs.com puts the bucket in the path.
        conf.isPathStyleAccessEnable = AliOssConfig.isPathStyle()
        // The endpoint is read once here; a later change to AliOssConfig.endpoint alters objectUrl
        // but not this client until initOSSClient runs again.
        oss = OSSClient(context.applicationContext ?: context, AliOssConfig.currentEndpoint(), credentialProvider, conf)
        return this
    }

    /**
     * Uploads the file under a new unique name. success receives the file's public address and
     * fail a message; both run on a background thread.
     */
    fun beginUpload(filePath: String, success: (String) -> Unit, fail: (String) -> Unit) {
        val client = oss
        if (client == null) {
            fail("请先初始化上传服务")
            return
        }
        val file = File(filePath)
        if (!file.isFile) {
            LogUtils.e("上传文件不存在 $filePath")
            fail("文件不存在")
            return
        }
        // The key is built once and passed to objectUrl, so the reported address names this exact
        // object; folder prd/images/ gives prd/images/<millis>_<uuid>.jpg.
        val objectKey = folder + newName(file)
        val put = PutObjectRequest(AliOssConfig.BUCKET_NAME, objectKey, filePath)
        client.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                success(AliOssConfig.objectUrl(objectKey))
            }

            override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                // The detailed cause is only logged; fail always receives the same generic
                // message.
                val message = serviceException?.rawMessage ?: clientException?.message ?: "上传失败"
                LogUtils.e("上传失败 $objectKey: $message")
                fail("上传失败")
            }
        })
    }

    /** e.g. 1576400000000_3f2a....jpg, keeping the file's extension. */
    private fun newName(file: File): String {
        // extension is the text after the last dot, so a name without a dot gets no suffix rather
        // than a lone dot.
        val extension = file.extension.let { if (it.isEmpty()) "" else ".$it" }
        return System.currentTimeMillis().toString() + "_" + UUID.randomUUID().toString().replace("-", "") + extension
    }
}
