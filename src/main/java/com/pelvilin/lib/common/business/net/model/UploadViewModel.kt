/*
 * Uploads images and videos and hands back the results. Each image goes as one multipart "file"
 * part through the Retrofit service, subscribed on the IO scheduler and observed on the main
 * thread. Results reach callers through LiveData or an UploadListener. Video uploads go through
 * OSSHelper instead, which also reports progress to the listener. When an image upload fails, the
 * server message is shown as a toast.
 */
package com.pelvilin.lib.common.business.net.model

import android.app.Activity
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.common.utils.toast.ToastUtils
import com.pelvilin.lib.common.business.bean.UploadBean
import com.pelvilin.lib.common.business.common.OSSHelper
import com.pelvilin.lib.common.business.net.service.IUpdateService
import com.pelvilin.network.base.HttpViewModel
import com.pelvilin.network.retrofit.BaseObserver
import com.pelvilin.network.retrofit.BaseResponse
import com.luck.picture.lib.entity.LocalMedia

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.wordpress.aztec.AztecAttributes

/**
 * <p>
 * Description: 视频图片上传  VM <br/>
 */
class UploadViewModel : HttpViewModel<IUpdateService>() {
    /**
     * Receives the whole batch from the list overload of uploadImage, in the order the uploads
     * finish rather than the input order.
     */
    var updateFileLiveData: MutableLiveData<MutableList<UploadBean>> = MutableLiveData()
    /**
     * Receives the single-image result and is set to null when that upload fails, so observers
     * must handle null.
     */
    var updateSingleFileLiveData: MutableLiveData<UploadBean> = MutableLiveData()
    var updateFileByPath: MutableLiveData<Pair<UploadBean, AztecAttributes>> = MutableLiveData()

    /**
     * Tells HttpViewModel which Retrofit interface to use; every upload call here goes through the
     * resulting service.
     */
    override fun getServiceName(): Class<IUpdateService> {
        return IUpdateService::class.java
    }

    /**
     * Starts one request per media item, all at once; an empty list sends nothing and publishes
     * nothing.
     */
    fun uploadImage(localMedias: List<LocalMedia>) {
        // Shared by all the callbacks; since they are observed on the main thread, the adds never
        // run concurrently.
        val list = ArrayList<UploadBean>()
        localMedias.forEach {
            // Uploads the compressed file when there is one; a photo with an empty compressPath
            // uploads its original path.
            val path = if (TextUtils.isEmpty(it.compressPath)) it.path else it.compressPath
            val requestFile = RequestBody.create(MediaType.parse("image/jpg"), File(path))
            val body = MultipartBody.Part.createFormData("file", it.fileName, requestFile)
            service.uploadFile(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<UploadBean>(mDisposable) {
                    override fun onSuccess(response: BaseResponse<UploadBean>) {
                        response.data?.let { data -> list.add(data) }
                        // publish once every selected media has been uploaded
                        if (list.size == localMedias.size) {
                            updateFileLiveData.value = list
                        }
                    }

                    override fun onFail(response: BaseResponse<UploadBean>) {
                        ToastUtils.show(response.msg)
                    }
                })
        }
    }

    fun uploadImage(localMedia: LocalMedia) {
        val path = if (TextUtils.isEmpty(localMedia.compressPath)) localMedia.path else localMedia.compressPath
        val requestFile = RequestBody.create(MediaType.parse("image/jpg"), File(path))
        val body = MultipartBody.Part.createFormData("file", localMedia.fileName, requestFile)
        service.uploadFile(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UploadBean>(mDisposable) {
                override fun onSuccess(response: BaseResponse<UploadBean>) {
                    if (null != response.data) {
                        updateSingleFileLiveData.value = response.data
                    }
                }

                override fun onFail(response: BaseResponse<UploadBean>) {
                    updateSingleFileLiveData.value = null
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * Uploads the local file named by the image's src attribute, using the current time in
     * milliseconds plus ".png" as the file name. The listener then gets the returned url, or an
     * empty string when the response has no data.
     */
    fun uploadImageByPath(attributes: AztecAttributes, listener: UploadListener) {
        val requestFile = RequestBody.create(MediaType.parse("image/jpg"), File(attributes.getValue("src")))
        val body = MultipartBody.Part.createFormData("file", System.currentTimeMillis().toString() + ".png", requestFile)

        service.uploadFile(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UploadBean>(mDisposable) {
                override fun onSuccess(response: BaseResponse<UploadBean>) {
                    listener.onUploadSuccess(response.data?.url ?: "")
                }

                override fun onFail(response: BaseResponse<UploadBean>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * The listener is set before uploadAsync starts the upload, so it is in place for that
     * upload's callbacks.
     */
    fun uploadVideo(activity: Activity, attributes: AztecAttributes, listener: UploadListener) {
        OSSHelper.setUploadListener(object : OSSHelper.UploadListener {
            override fun onFailure() {
            }

            override fun onSuccess(urls: MutableMap<String, String>) {
                // Each returned url is posted to the UI thread on its own, so the listener gets
                // one onUploadSuccess per map entry.
                urls.forEach {
                    activity.runOnUiThread {
                        listener.onUploadSuccess(it.value)
                    }
                }
            }

            override fun onProgress(progress: Double) {
                // Progress is passed on from whatever thread OSSHelper reports it on, without
                // switching to the UI thread.
                listener.onProgress(progress)
            }

        })
        OSSHelper.uploadAsync(attributes.getValue("src"))
    }

    /**
     * Callback for uploadImageByPath and uploadVideo; only uploadVideo reports progress.
     */
    interface UploadListener {
        fun onProgress(progress: Double)
        fun onUploadSuccess(path: String)
    }
}
