/*
 * Wraps a set of REST calls for shop, product, wholesale, service, comment, message, income and
 * withdrawal screens, and exposes each result through its own MutableLiveData. Every public method
 * follows the same path. It builds query arguments or a JSON request body, then calls the matching
 * method on the `service` obtained from HttpViewModel. The call runs on the RxJava IO scheduler
 * and is delivered on the Android main thread. A BaseObserver, built with the shared `mDisposable`
 * and `netErrorLiveData`, writes success data into one LiveData, while server-reported failures
 * only show `response.msg` as a toast. Methods are independent of each other and need no call
 * order; a screen observes the fields it needs and then triggers the matching request.
 */
package com.pelvilin.me.net.model

import androidx.lifecycle.MutableLiveData

import com.common.utils.toast.ToastUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pelvilin.lib.common.business.bean.ShopCategoryBean
import com.pelvilin.me.bean.CommentBean
import com.pelvilin.me.bean.CommentInfoDetail
import com.pelvilin.me.bean.IncomeBean
import com.pelvilin.me.bean.MessageBean
import com.pelvilin.me.bean.ProductDetailBean
import com.pelvilin.me.bean.ServiceBean
import com.pelvilin.me.bean.ShopBaseInfo
import com.pelvilin.me.bean.ShopInfoBean
import com.pelvilin.me.bean.UnReadMessageBean
import com.pelvilin.me.bean.WholeSaleBean
import com.pelvilin.me.bean.WholeSaleInfoDetail
import com.pelvilin.me.bean.WithdrawInfo
import com.pelvilin.me.net.service.IMeService
import com.pelvilin.network.base.HttpViewModel
import com.pelvilin.network.retrofit.BaseObserver
import com.pelvilin.network.retrofit.BaseResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

class MeViewModel : HttpViewModel<IMeService>() {
    /**
     * Each field holds only the latest result of one request type, and a new response replaces the
     * previous value. Because LiveData replays its current value to newly attached observers, an
     * observer added later still receives an older result. The fields are `var`, so reassigning
     * one detaches every observer already registered on the old instance.
     */
    var commentLiveData = MutableLiveData<CommentBean>()
    var shopInfoLiveData = MutableLiveData<ShopInfoBean>()
    var shopCategoryLiveData = MutableLiveData<List<ShopCategoryBean>>()
    /**
     * Set to the server's string on success and to null on failure. A success whose `data` is null
     * also posts null, so observers cannot tell that case from a failure.
     */
    var modifyShopInfoLiveData = MutableLiveData<String>()
    var shopBaseInfoLiveData = MutableLiveData<ShopBaseInfo>()
    var addProductLiveData = MutableLiveData<String>()
    var addWholeSaleLiveData = MutableLiveData<String>()
    /**
     * Carries the adapter position the caller passed to deleteWholeSale, not anything returned by
     * the server.
     */
    var deleteWholeSaleLiveData = MutableLiveData<Int>()
    var serviceLiveData = MutableLiveData<ServiceBean>()
    var serviceDetailLiveData = MutableLiveData<ProductDetailBean>()
    var wholeSaleLiveData = MutableLiveData<WholeSaleBean>()
    /**
     * Holds true after a successful switchPoint call and false after a failed one.
     */
    var switchPointLiveData = MutableLiveData<Boolean>()
    /**
     * Only ever set to true, on success; a failed request leaves the previous value in place.
     */
    var soldInOrSoldOutLiveData = MutableLiveData<Boolean>()
    var wholeSaleDetailLiveData = MutableLiveData<WholeSaleInfoDetail>()
    var messageLiveData = MutableLiveData<MessageBean>()
    var incomeLiveData = MutableLiveData<IncomeBean>()
    /**
     * Pairs the caller's list position with the updated comment, so the UI can refresh that one
     * row.
     */
    var merchantCommentLiveData = MutableLiveData<Pair<Int, CommentInfoDetail>>()
    var unReadMessageLiveData = MutableLiveData<UnReadMessageBean>()
    var withdrawInfoLiveData = MutableLiveData<WithdrawInfo>()
    /**
     * Only ever set to true; failures are reported by toast alone.
     */
    var withdrawLiveData = MutableLiveData<Boolean>()

    /**
     * Supplies the interface class to HttpViewModel, and every `service` call below is made on an
     * instance of this type.
     */
    override fun getServiceName(): Class<IMeService> = IMeService::class.java

    /**
     * Requests one page of comments with a fixed page size of 10; `key`, `orderBy` and `orderType`
     * are passed through unchanged. Each page replaces commentLiveData's value, so any merging of
     * pages into a list is left to the observer.
     */
    fun getCommentList(key: String, orderBy: String, orderType: Int, pageNum: Int) {
        // Work runs on the IO scheduler, and results are observed on the main thread. That is
        // required because assigning `LiveData.value` off the main thread throws.
        service.getCommentList(key, orderBy, orderType, pageNum, 10)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CommentBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<CommentBean>) {
                    // If the response carries no data, observers receive null.
                    commentLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<CommentBean>) {
                    // On failure the LiveData is not touched, so observers are not notified and
                    // only the toast is shown.
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * Sends a reply to one comment, for example comment(3, 42, "Thanks") posts
     * {"commentId":42,"merchantComment":"Thanks"}. On success it emits Pair(3, returnedDetail) so
     * the caller can update position 3.
     */
    fun comment(position: Int, commentId: Int, content: String) {
        val jsonObject = JsonObject().apply {
            addProperty("commentId", commentId)
            addProperty("merchantComment", content)
        }
        // The JSON text becomes the request body with an explicit UTF-8 JSON media type; this is
        // the OkHttp 3 create(MediaType, String) form.
        val requestBody = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            jsonObject.toString()
        );
        service.comment(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CommentInfoDetail>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<CommentInfoDetail>) {
                    // When `data` is null the `let` yields null, so the LiveData is set to null
                    // rather than to a Pair, and observers must handle that.
                    merchantCommentLiveData.value =
                        response.data?.let { Pair(position, it) }
                }

                override fun onFail(response: BaseResponse<CommentInfoDetail>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * Loads one page of wholesale entries, 10 per page; each result overwrites the previous page
     * in wholeSaleLiveData.
     */
    fun getWholeSaleList(pageNum: Int) {
        service.getWholeSaleList(pageNum, 10)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<WholeSaleBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<WholeSaleBean>) {
                    wholeSaleLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<WholeSaleBean>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * Loads one page of services with the same fixed page size of 10 and the same
     * replace-on-arrival behaviour.
     */
    fun getServiceList(pageNum: Int) {
        service.getServiceList(pageNum, 10)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ServiceBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<ServiceBean>) {
                    serviceLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<ServiceBean>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * Fetches the detail of a single service by `id` into serviceDetailLiveData.
     */
    fun getServiceDetail(id: Int) {
        service.getServiceDetail(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<ProductDetailBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<ProductDetailBean>) {
                    serviceDetailLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<ProductDetailBean>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * Takes no arguments, so the server decides which shop's info is returned.
     */
    fun getShopInfoDetail() {
        service.getShopInfoDetail()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ShopInfoBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<ShopInfoBean>) {
                    shopInfoLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<ShopInfoBean>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * Same pattern as getShopInfoDetail, but fills shopBaseInfoLiveData.
     */
    fun getShopBaseInfo() {
        service.getShopBaseInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ShopBaseInfo>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<ShopBaseInfo>) {
                    shopBaseInfoLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<ShopBaseInfo>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * Fetches unread-message data for unReadMessageLiveData; failures leave the last value in
     * place.
     */
    fun getUnreadNum() {
        service.getUnreadNum()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UnReadMessageBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<UnReadMessageBean>) {
                    unReadMessageLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<UnReadMessageBean>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * The whole category list arrives in one response with no paging.
     */
    fun getShopCategories() {
        service.getShopCategories()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<List<ShopCategoryBean>>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<List<ShopCategoryBean>>) {
                    shopCategoryLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<List<ShopCategoryBean>>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * Sends the caller's JSON unchanged, so the caller is responsible for the field names and
     * values.
     */
    fun modifyShopInfo(jsonObject: JsonObject) {
        val requestBody = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            jsonObject.toString()
        );
        service.modifyShopInfo(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<String>) {
                    modifyShopInfoLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<String>) {
                    // Resetting to null on failure gives observers a notification for both
                    // outcomes, not just for success.
                    modifyShopInfoLiveData.value = null;
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * Same body handling and success/null contract as modifyShopInfo, reported through
     * addProductLiveData.
     */
    fun addProduct(jsonObject: JsonObject) {
        val requestBody = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            jsonObject.toString()
        );
        service.addProduct(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<String>) {
                    addProductLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<String>) {
                    addProductLiveData.value = null;
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * Same contract as addProduct: server data on success, null on failure.
     */
    fun addWholeSale(jsonObject: JsonObject) {
        val requestBody = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            jsonObject.toString()
        );
        service.addWholeSale(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<String>) {
                    addWholeSaleLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<String>) {
                    ToastUtils.show(response.msg)
                    // Runs after the toast; both steps happen on the main thread in the same
                    // callback.
                    addWholeSaleLiveData.value = null;
                }
            })
    }

    /**
     * Deletes by server `id` and ignores any response data. On success it echoes `position` so the
     * caller can remove that row locally.
     */
    fun deleteWholeSale(position: Int, id: Int) {
        service.deleteWholeSale(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<String>) {
                    deleteWholeSaleLiveData.value = position
                }

                override fun onFail(response: BaseResponse<String>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * Passes `status` through as a query argument. The boolean result reflects only success or
     * failure, not the new state.
     */
    fun switchPoint(status: Int) {
        service.switchPoint(status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    switchPointLiveData.value = true
                }

                override fun onFail(response: BaseResponse<Any>) {
                    switchPointLiveData.value = false
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * Builds a body such as {"ids":[5,7],"state":1} from ids = [5, 7] and state = 1, keeping the
     * order of `ids`. An empty list still sends "ids":[] and makes the request.
     */
    fun soldInOrSoldOut(ids: List<Int>, state: Int) {
        val json = JsonObject().apply {
            val jsonArray = JsonArray()
            ids.forEach {
                jsonArray.add(it)
            }
            add("ids", jsonArray)
            addProperty("state", state)
        }

        val requestBody = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"), json.toString()
        )

        service.soldInOrSoldOut(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    soldInOrSoldOutLiveData.value = true
                }

                // Unlike switchPoint, failure does not post false, so observers see nothing
                // besides the toast.
                override fun onFail(response: BaseResponse<Any>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * Calls the service's getWholeSaleDetail and stores the result in wholeSaleDetailLiveData.
     */
    fun getWholeSaleInfoDetail(id: Int) {
        service.getWholeSaleDetail(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<WholeSaleInfoDetail>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<WholeSaleInfoDetail>) {
                    wholeSaleDetailLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<WholeSaleInfoDetail>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * Loads one page of messages, 10 per page, replacing the previous value.
     */
    fun getMessageList(pageNum: Int) {
        service.getMessageList(pageNum, 10)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MessageBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<MessageBean>) {
                    messageLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<MessageBean>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * Loads one page of income records, 10 per page, replacing the previous value.
     */
    fun getIncomeList(pageNum: Int) {
        service.getIncomeList(pageNum, 10)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<IncomeBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<IncomeBean>) {
                    incomeLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<IncomeBean>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * Fire-and-forget request: the empty onSuccess publishes nothing, so only a failure toast is
     * visible to the user.
     */
    fun changeStatus() {
        service.changeStatus()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<Any>(mDisposable, netErrorLiveData) {
                override fun onFail(response: BaseResponse<Any>) {
                    ToastUtils.show(response.msg)
                }

                override fun onSuccess(response: BaseResponse<Any>) {
                }
            })
    }

    /**
     * Fetches the data shown before a withdrawal into withdrawInfoLiveData.
     */
    fun getWithdrawInfo() {
        service.getWithdrawInfo().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<WithdrawInfo>(mDisposable, netErrorLiveData) {
                override fun onFail(response: BaseResponse<WithdrawInfo>) {
                    ToastUtils.show(response.msg)
                }

                override fun onSuccess(response: BaseResponse<WithdrawInfo>) {
                    withdrawInfoLiveData.value = response.data
                }
            })
    }

    /**
     * Posts the caller's JSON as-is. Because withdrawLiveData is only ever set to true, an
     * observer attached after an earlier success receives that stale true again.
     */
    fun withdraw(json: JsonObject) {
        val requestBody = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"), json.toString()
        )
        service.withdraw(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<Any>(mDisposable, netErrorLiveData) {
                override fun onFail(response: BaseResponse<Any>) {
                    ToastUtils.show(response.msg)
                }

                override fun onSuccess(response: BaseResponse<Any>) {
                    withdrawLiveData.value = true
                }
            })
    }
}
