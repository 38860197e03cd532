/*
 * Each call to uploadAsync builds a fresh OSS client, stores the local file under a new key in the
 * bucket and reports to the listener set last: on success a map from the local path to a presigned
 * public URL, otherwise a bare onFailure. init must be called with a context first, because the
 * client is built from it. The endpoint is looked up again on every upload, so a changed setting
 * takes effect on the next upload.
 */
package com.pelvilin.lib.common.business.common

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import java.io.File

/**
 * Uploads files (videos) to the OSS object store. The endpoint comes from the setting
 * ENDPOINT_SETTING (a system property, read at each upload), else the store's public endpoint.
 */
object OSSHelper {
    const val ENDPOINT_SETTING = "oss.endpoint"
    private const val DEFAULT_ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com"
    private const val BUCKET = "pelvilin-shop"
    private const val ACCESS_KEY_ID = "YOUR_OSS_ACCESS_KEY_ID"
    private const val ACCESS_KEY_SECRET = "YOUR_OSS_ACCESS_KEY_SECRET"

    private lateinit var context: Context
    /**
     * Only one listener is kept; setting another replaces it, and with none set the results are
     * dropped.
     */
    private var listener: UploadListener? = null
    val uploadListener: UploadListener?
        get() = listener

    /** Read by CheckNeedUploadProgressCallback's log of a queued upload. */
    val urlQueue = ArrayList<String>()
    var curIndex = 0

    fun init(context: Context) {
        this.context = context
    }

    fun setUploadListener(listener: UploadListener) {
        this.listener = listener
    }

    /**
     * Uploads one file; the listener gets its URL under the local path.
     */
    fun uploadAsync(path: String) {
        val endpoint = System.getProperty(ENDPOINT_SETTING) ?: DEFAULT_ENDPOINT
        val oss = OSSClient(context, endpoint, OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET), ClientConfiguration())
        // A path of /sdcard/a.mp4 uploaded at 1700000000000 ms gets the key
        // shop/1700000000000_a.mp4; the time prefix keeps same-named files apart unless they start
        // in the same millisecond.
        val key = "shop/${System.currentTimeMillis()}_${File(path).name}"
        val request = PutObjectRequest(BUCKET, key, path)
        request.progressCallback = UploadAsyncProgressCallback
        oss.asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                uploadListener?.onSuccess(mutableMapOf(path to oss.presignPublicObjectURL(BUCKET, key)))
            }

            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                uploadListener?.onFailure()
            }
        })
    }

    interface UploadListener {
        fun onFailure()
        fun onSuccess(urls: MutableMap<String, String>)
        fun onProgress(progress: Double)
    }
}
