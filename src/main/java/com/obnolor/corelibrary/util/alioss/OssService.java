/*
 * Uploads local files to an object-storage bucket through the Alibaba OSS Android SDK. The
 * constructor only fills in endpoint, bucket and keys; initOSSClient must run next to build the
 * client, since beginupload calls it directly. beginupload validates the name and path, builds a
 * put request under the prd/videos/ prefix and starts an asynchronous upload, reporting progress
 * and completion through the caller's callbacks.
 */
package com.obnolor.corelibrary.util.alioss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;

public class OssService {
    private OSS oss;
    private String endpoint;
    private String bucketName;
    private String accessKeyId;
    private String accessKeySecret;
    private Context context;

    public OssService(Context context ) {
        this.context = context;
        //阿里云的配置
        // The endpoint is a setting (AliOssConfig), so a local object-storage stand-in can serve it.
        endpoint = com.obnolor.kt.baselibrary.utils.aliOss.AliOssConfig.currentEndpoint();
        bucketName = "dy-doing";
        accessKeyId = "YOUR_ACCESS_KEY_ID"; // 阿里云访问密钥AccessKeyId
        accessKeySecret = "YOUR_ACCESS_KEY_SECRET"; // 阿里云访问密钥AccessKeySecret
    }


    public void initOSSClient() {
        // Credentials are passed as a plain access-key pair rather than fetched tokens.
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret); // accessKeyId与accessKeySecret

        ClientConfiguration conf = new ClientConfiguration();
        // Both timeouts are 300 × 1000 ms, that is five minutes, suited to large video files.
        conf.setConnectionTimeout(300 * 1000); // 连接超时
        conf.setSocketTimeout(300 * 1000); // socket超时
        conf.setMaxConcurrentRequest(8); // 最大并发请求数
        conf.setMaxErrorRetry(6); // 失败后最大重试次数
        // Path-style addressing follows the same AliOssConfig that supplied the endpoint.
        conf.setPathStyleAccessEnable(com.obnolor.kt.baselibrary.utils.aliOss.AliOssConfig.isPathStyle());

        // The only place oss is assigned; beginupload before this call fails on a null client.
        oss = new OSSClient(context, endpoint, credentialProvider, conf);

    }

    //文件名 + 完整路径
    public void beginupload(String uploadFileName, String uploadFilePath,
                            OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback,
                            OSSProgressCallback<PutObjectRequest> progressListener) {
        // An empty name shows a short toast and no request is sent.
        if (uploadFileName == null || uploadFileName.equals("")) {
            ToastUtils.showShort("文件名不能为空");
            return;
        }

        // Object key is the prefix plus the name, e.g. "a.mp4" becomes "prd/videos/a.mp4".
        PutObjectRequest put = new PutObjectRequest(bucketName,//Bucket名称
                "prd/videos/" + uploadFileName,//上传服务器上的文件名
                uploadFilePath);//本地完整路径
        // An empty path only logs and returns; no toast or callback is fired.
        if (uploadFilePath == null || uploadFilePath.equals("")) {
            LogUtils.d("请选择图片....");
            return;
        }
        LogUtils.d("正在上传中....");

        put.setProgressCallback(progressListener);

        // Asynchronous: success or failure arrives later through completedCallback.
        oss.asyncPutObject(put, completedCallback);

    }

    /**
     * beginupload reports progress through its progressListener argument, not through this field.
     */
    private ProgressCallback progressCallback;

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public interface ProgressCallback{
        void onProgressCallback(double progress);
    }


}
