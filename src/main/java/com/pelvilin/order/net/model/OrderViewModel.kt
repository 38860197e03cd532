/*
 * Loads pages of orders and submits verification codes through the IDiscoverService endpoints.
 * Requests run on the IO scheduler and deliver on the main thread. Successful results are
 * published through two LiveData fields that a screen observes, while failures show the response
 * message as a toast. Both observers get the view model's mDisposable and netErrorLiveData.
 */
package com.pelvilin.order.net.model

import androidx.lifecycle.MutableLiveData
import com.common.utils.toast.ToastUtils
import com.pelvilin.network.base.HttpViewModel
import com.pelvilin.network.retrofit.BaseObserver
import com.pelvilin.network.retrofit.BaseResponse
import com.pelvilin.order.bean.OrderBean
import com.pelvilin.order.net.service.IDiscoverService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OrderViewModel : HttpViewModel<IDiscoverService>() {
    /**
     * Holds the latest page only: each successful getOrderList replaces the value, so observers
     * get one page at a time, not an accumulated list.
     */
    var orderLiveData: MutableLiveData<OrderBean> = MutableLiveData()
    /**
     * Carries the list position passed to verify, not anything from the server, so the observer
     * can update just that row.
     */
    var verifyLiveData: MutableLiveData<Int> = MutableLiveData()

    override fun getServiceName(): Class<IDiscoverService> {
        return IDiscoverService::class.java
    }

    /**
     * A state of 0 picks the overload with no state query, so state 0, page 2 sends only key,
     * pageNum 2 and pageSize 10. Any other state is sent as given. The page size is fixed at 10.
     */
    fun getOrderList(state: Int, key: String, pageNum: Int) {
        val observable = if (state == 0) {
            service.getOrderList(key, pageNum, 10)
        } else {
            service.getOrderList(state, key, pageNum, 10)
        }

        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<OrderBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<OrderBean>) {
                    orderLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<OrderBean>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    fun verify(orderNo: String, verification: String, position: Int) {
        service.verify(orderNo, verification)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<Any>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    // The response body is ignored; a successful reply alone triggers the update.
                    verifyLiveData.value = position
                }

                override fun onFail(response: BaseResponse<Any>) {
                    ToastUtils.show(response.msg)
                }
            })
    }
}
