/*
 * Declares the Retrofit endpoints for the merchant order list and order verification, each
 * returning an RxJava Observable of BaseResponse.
 */
package com.pelvilin.order.net.service

import com.pelvilin.network.retrofit.BaseResponse
import com.pelvilin.order.bean.OrderBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface IDiscoverService {
    @GET("pet-merchant/order/orders")
    fun getOrderList(
        @Query("state") state: Int,
        @Query("key") key: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<OrderBean>>

    /**
     * Same path as the method above but without the state query; the view model calls this one
     * when state is 0.
     */
    @GET("pet-merchant/order/orders")
    fun getOrderList(
        @Query("key") key: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<OrderBean>>

    /**
     * Sends the code as a form field named verificationCode in a PUT body, with the order number
     * placed in the URL path.
     */
    @FormUrlEncoded
    @PUT("pet-merchant/order/verification/{orderNo}")
    fun verify(@Path("orderNo") orderNo: String, @Field("verificationCode") code: String): Observable<BaseResponse<Any>>
}
