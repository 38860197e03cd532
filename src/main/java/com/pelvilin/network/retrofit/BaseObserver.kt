package com.pelvilin.network.retrofit

import androidx.lifecycle.MutableLiveData
import com.common.utils.android.ApplicationUtils
import com.pelvilin.lib.common.business.common.Constants
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Success goes to onSuccess, a server error or a network failure to onFail. A rejected token also
 * clears the login and asks the RefreshToken listener to open login. Every finished request is
 * reported on netErrorLiveData with its code (NET_ERROR for a network failure).
 */
abstract class BaseObserver<T>(
    private val disposable: CompositeDisposable,
    private val netErrorLiveData: MutableLiveData<Int>? = null
) : Observer<BaseResponse<T>> {

    override fun onSubscribe(d: Disposable) {
        disposable.add(d)
    }

    override fun onNext(response: BaseResponse<T>) {
        when (response.code) {
            SUCCESS -> onSuccess(response)
            TOKEN_INVALID -> {
                Constants.clearLoginInfo()
                ApplicationUtils.goToLogin(true)
                onFail(response)
            }
            else -> onFail(response)
        }
        netErrorLiveData?.value = response.code
    }

    override fun onError(e: Throwable) {
        onFail(BaseResponse(NET_ERROR, "网络连接失败", null))
        netErrorLiveData?.value = NET_ERROR
    }

    override fun onComplete() {
    }

    abstract fun onSuccess(response: BaseResponse<T>)

    abstract fun onFail(response: BaseResponse<T>)

    companion object {
        const val SUCCESS = 200
        const val TOKEN_INVALID = 401
        const val NET_ERROR = -1
    }
}
