/*
 * Logs each OSS upload progress callback as a fraction of the file, rounded to two decimals,
 * together with the queue size and current index read from OSSHelper; nothing else receives the
 * value.
 */
package com.pelvilin.lib.common.business.common

import android.util.Log
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 队列上传时记录当前文件的上传进度
 */
internal object CheckNeedUploadProgressCallback : OSSProgressCallback<PutObjectRequest> {

    override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long) {
        // Half-up rounding to two places: 333 of 1000 bytes gives 0.333, logged as 0.33.
        val progress =
            BigDecimal(currentSize.toDouble() / totalSize).setScale(2, RoundingMode.HALF_UP)
                .toDouble()
        Log.d(
            "PutObject",
            "进度：总共${OSSHelper.urlQueue.size} ,当前第${OSSHelper.curIndex},已完成${progress}"
        )
    }
}
