/*
 * Turns OSS upload progress callbacks into a fraction rounded to two decimals and hands it to
 * OSSHelper.uploadListener. When no listener is set, the value is only logged and then dropped.
 */
package com.pelvilin.lib.common.business.common

import android.util.Log
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 将上传进度转发给 OSSHelper 的上传监听
 */
internal object UploadAsyncProgressCallback : OSSProgressCallback<PutObjectRequest> {

    override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long) {
        Log.d("PutObject", "currentSize: $currentSize totalSize: $totalSize")
        // For example, 512 of 1024 bytes gives 0.5, and 1000 of 3000 gives 0.33.
        val progress =
            BigDecimal(currentSize.toDouble() / totalSize).setScale(2, RoundingMode.HALF_UP)
                .toDouble()
        OSSHelper.uploadListener?.onProgress(progress)
    }
}
