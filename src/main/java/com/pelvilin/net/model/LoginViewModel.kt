/*
 * Runs the login and merchant-onboarding network calls through an ILoginService and publishes each
 * outcome to its own MutableLiveData. Every call subscribes on the io scheduler and observes on
 * the Android main thread, so the LiveData setters run on the main thread. Each call passes
 * mDisposable to its BaseObserver, and most also pass netErrorLiveData. Success handlers post the
 * response data. Failure handlers show the server message as a toast and usually post null or
 * false. Login and checkState also write into Constants before posting, so an observer reacting to
 * those LiveData can already read the stored values.
 */
package com.pelvilin.net.model

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.common.utils.toast.ToastUtils
import com.google.gson.JsonObject
import com.pelvilin.bean.CheckState
import com.pelvilin.lib.common.business.bean.LoginInfoBean
import com.pelvilin.lib.common.business.bean.ShopCategoryBean
import com.pelvilin.lib.common.business.bean.UploadBean
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.net.service.ILoginService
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

class LoginViewModel : HttpViewModel<ILoginService>() {
    /**
     * Receives true when the code request succeeds and false when it fails, so the screen can
     * react either way.
     */
    var sendPhoneCodeLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var loginLiveData: MutableLiveData<LoginInfoBean> = MutableLiveData()
    var checkStateLiveData: MutableLiveData<CheckState> = MutableLiveData()
    var updateFileLiveData: MutableLiveData<List<UploadBean>> = MutableLiveData()
    var updateSingleFileLiveData: MutableLiveData<UploadBean> = MutableLiveData()
    var shopCategoryLiveData: MutableLiveData<List<ShopCategoryBean>> = MutableLiveData()
    /**
     * Receives null on failure; a success whose data is null also posts null, so observers see the
     * same value in both cases.
     */
    var submitInfoLiveData: MutableLiveData<Any> = MutableLiveData()

    /**
     * Supplies the interface class that the inherited service is typed on.
     */
    override fun getServiceName(): Class<ILoginService> {
        return ILoginService::class.java;
    }

    fun sendVerifyCode(phone: String) {
        service.sendVerifyCode(phone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(mDisposable, netErrorLiveData) {
                override fun onSuccess(t: BaseResponse<String>) {
                    sendPhoneCodeLiveData.setValue(true)
                }

                override fun onFail(t: BaseResponse<String>) {
                    sendPhoneCodeLiveData.setValue(false)
                    ToastUtils.show(t.msg)
                }
            })
    }

    fun login(phone: String, code: String) {
        service.login(phone, code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<LoginInfoBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(t: BaseResponse<LoginInfoBean>) {
                    // The data is stored before it is posted, so observers can read it from
                    // Constants; the non-null assertion throws if a successful response carries no
                    // data.
                    Constants.saveLoginInfo(t.data!!)
                    loginLiveData.setValue(t.data)
                }

                override fun onFail(t: BaseResponse<LoginInfoBean>) {
                    // Observers receive null on failure, not a separate error flag.
                    loginLiveData.setValue(null)
                    ToastUtils.show(t.msg)
                }
            })
    }

    fun checkState() {
        service.checkState()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CheckState>(mDisposable, netErrorLiveData) {
                override fun onSuccess(t: BaseResponse<CheckState>) {
                    // A missing body or missing status is stored as -1.
                    Constants.updateStatus(t.data?.status ?: -1)
                    checkStateLiveData.setValue(t.data)
                }

                // Unlike the other calls, a failure leaves checkStateLiveData unchanged, so
                // observers only hear about success.
                override fun onFail(t: BaseResponse<CheckState>) {
                    ToastUtils.show(t.msg)
                }

            })
    }

    /**
     * Starts one upload per item concurrently and collects the results in completion order, not
     * input order. The list is posted only when its size equals the input size. With an empty
     * input, no request is made and nothing is posted. If one of three uploads fails, null is
     * posted and the list stops at two entries, so it is never posted.
     */
    fun uploadImage(localMedias: List<LocalMedia>) {
        val list: ArrayList<UploadBean> = ArrayList()


        localMedias.forEach {
            // A name without a dot gets an extension, so "IMG_01" becomes "IMG_01.png"; this
            // changes the caller's LocalMedia object in place.
            if (it.fileName.indexOf(".") == -1) {
                it.fileName = it.fileName + ".png"
            }
            // The compressed file is used when one exists, otherwise the original path.
            val path = if (TextUtils.isEmpty(it.compressPath)) {
                it.path
            } else {
                it.compressPath
            }
            // Every file is sent with the image/jpg type, whatever its extension.
            val requestFile: RequestBody =
                RequestBody.create(MediaType.parse("image/jpg"), File(path))
            val body: MultipartBody.Part =
                MultipartBody.Part.createFormData("file", it.fileName, requestFile)
            service.uploadFile(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<UploadBean>(mDisposable) {
                    override fun onSuccess(t: BaseResponse<UploadBean>) {
                        // A success without data is skipped, so that item is never counted toward
                        // the final post.
                        if (t.data != null) {
                            list.add(t.data)
                            if (list.size == localMedias.size) {
                                updateFileLiveData.setValue(list)
                            }
                        }
                    }

                    override fun onFail(t: BaseResponse<UploadBean>) {
                        updateFileLiveData.setValue(null)
                        ToastUtils.show(t.msg)
                    }

                })
        }
    }

    /**
     * Same request as each upload in uploadImage, but the result is posted on its own instead of
     * being collected.
     */
    fun uploadSingleImage(localMedia: LocalMedia) {
        val path = if (TextUtils.isEmpty(localMedia.compressPath)) {
            localMedia.path
        } else {
            localMedia.compressPath
        }
        if (localMedia.fileName.indexOf(".") == -1) {
            localMedia.fileName = localMedia.fileName + ".png"
        }
        val requestFile: RequestBody =
            RequestBody.create(MediaType.parse("image/jpg"), File(path))
        val body: MultipartBody.Part =
            MultipartBody.Part.createFormData("file", localMedia.fileName, requestFile)
        service.uploadFile(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UploadBean>(mDisposable) {
                override fun onSuccess(t: BaseResponse<UploadBean>) {
                    // A success without data posts nothing, so observers only get null on failure.
                    if (t.data != null) {
                        updateSingleFileLiveData.setValue(t.data)
                    }
                }

                override fun onFail(t: BaseResponse<UploadBean>) {
                    updateSingleFileLiveData.setValue(null)
                    ToastUtils.show(t.msg)
                }


            })
    }


    /**
     * Sends the JsonObject's string form as a UTF-8 JSON request body.
     */
    fun submitCheckInfo(jsonObject: JsonObject) {
        val body: RequestBody =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString())
        service.submitCheckInfo(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>(mDisposable, netErrorLiveData) {
                override fun onSuccess(t: BaseResponse<Any>) {
                    submitInfoLiveData.setValue(t.data)
                }

                override fun onFail(t: BaseResponse<Any>) {
                    submitInfoLiveData.setValue(null)
                    ToastUtils.show(t.msg)
                }

            })
    }


    fun getShopCategories() {
        service.getShopCategories()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<List<ShopCategoryBean>>(mDisposable, netErrorLiveData) {
                override fun onSuccess(t: BaseResponse<List<ShopCategoryBean>>) {
                    shopCategoryLiveData.setValue(t.data)
                }

                // A failure only shows a toast; shopCategoryLiveData keeps its previous value.
                override fun onFail(t: BaseResponse<List<ShopCategoryBean>>) {
                    ToastUtils.show(t.msg)
                }
            })
    }

}
