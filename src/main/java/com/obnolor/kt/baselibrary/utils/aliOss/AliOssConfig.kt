package com.obnolor.kt.baselibrary.utils.aliOss

/**
 * Where AliOssService puts files: the object storage endpoint, the bucket and a folder per kind of
 * file. The endpoint is a setting, so a local object-storage stand-in can serve the uploads.
 */
object AliOssConfig {

    /** Folder of uploaded images (avatars). */
    const val IMAGE_PATH = "prd/images/"

    /** The endpoint used when none is set (endpoint) or given as a system property. */
    const val DEFAULT_ENDPOINT = "http://oss-cn-shenzhen.aliyuncs.com"

    /** System property that sets the endpoint when none is set in code. */
    const val ENDPOINT_PROPERTY = "obnolor.oss.endpoint"

    const val BUCKET_NAME = "dy-doing"

    /** 阿里云访问密钥 */
    const val ACCESS_KEY_ID = "YOUR_ACCESS_KEY_ID"
    const val ACCESS_KEY_SECRET = "YOUR_ACCESS_KEY_SECRET"

    /** The endpoint set in code (e.g. by the Application); null reads the system property. */
    @JvmStatic
    var endpoint: String? = null

    /**
     * The endpoint to upload to, without a trailing "/": the one set in code, else the system
     * property, else DEFAULT_ENDPOINT.
     */
    @JvmStatic
    fun currentEndpoint(): String {
        val value = endpoint?.takeIf { it.isNotBlank() }
                ?: System.getProperty(ENDPOINT_PROPERTY)?.takeIf { it.isNotBlank() }
                ?: DEFAULT_ENDPOINT
        return value.trim().trimEnd('/')
    }

    /**
     * Aliyun's own hosts address a bucket as a sub-domain (bucket.host); any other host, such as a
     * local stand-in, as the first path segment (host/bucket).
     */
    @JvmStatic
    fun isPathStyle(): Boolean {
        val host = currentEndpoint().substringAfter("://").substringBefore('/').substringBefore(':')
        return !host.endsWith("aliyuncs.com")
    }

    /** The public address of an object, e.g. http://dy-doing.oss-cn-shenzhen.aliyuncs.com/prd/images/a.jpg. */
    @JvmStatic
    fun objectUrl(objectKey: String): String {
        val base = currentEndpoint()
        val scheme = if (base.contains("://")) base.substringBefore("://") else "http"
        val host = base.substringAfter("://")
        return if (isPathStyle()) "$scheme://$host/$BUCKET_NAME/$objectKey"
        else "$scheme://$BUCKET_NAME.$host/$objectKey"
    }
}
