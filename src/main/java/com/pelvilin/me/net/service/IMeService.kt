/*
 * Declares the Retrofit endpoints for the merchant "me" area: shop profile and categories, service
 * and group-purchase goods, messages, asset flow and withdrawal, and product comments. Each method
 * returns an RxJava Observable of BaseResponse, and the request is sent only when that Observable
 * is subscribed. Paths are relative, so the Retrofit instance that creates this interface supplies
 * the host. List endpoints page with pageNum and pageSize query parameters. Write calls take a
 * RequestBody that the caller builds; switchPoint is the only form-encoded call and sends a single
 * status field.
 */
package com.pelvilin.me.net.service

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
import com.pelvilin.network.retrofit.BaseResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Callers get an implementation from Retrofit, and a view model wraps these calls. Goods endpoints
 * take the numeric id as a path segment, so the same URL can serve GET and DELETE. For example,
 * deleteWholeSale(7) and getWholeSaleDetail(7) both target group-purchase/7. changeStatus sends no
 * body, so the server decides which messages it marks as read.
 */
interface IMeService {
    /**
     * 获取商家信息
     */
    @GET("pet-merchant/account/shop/center")
    fun getShopBaseInfo(): Observable<BaseResponse<ShopBaseInfo>>

    /**
     * 获取申请入驻分类信息
     */
    @GET("pet-merchant/account/shop/categories")
    fun getShopCategories(): Observable<BaseResponse<MutableList<ShopCategoryBean>>>

    /**
     * 获取商户信息
     */
    @GET("pet-merchant/account/shop/manager")
    fun getShopInfoDetail(): Observable<BaseResponse<ShopInfoBean>>

    /**
     * 修改商户信息
     */
    @PUT("pet-merchant/account/shop/manager")
    fun modifyShopInfo(@Body requestBody: RequestBody): Observable<BaseResponse<String>>

    /**
     * 开关预约服务
     */
    @FormUrlEncoded
    @PUT("pet-merchant/account/shop/appoint-switch")
    fun switchPoint(@Field("status") status: Int): Observable<BaseResponse<Any>>

    /**
     * 获取商户的服务列表
     */
    @GET("pet-merchant/goods/goods")
    fun getServiceList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<ServiceBean>>

    /**
     * 上架/下架服务
     */
    @PUT("pet-merchant/goods/goods/state")
    fun soldInOrSoldOut(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>

    /**
     * 新增商品
     */
    @POST("pet-merchant/goods/goods")
    fun addProduct(@Body requestBody: RequestBody): Observable<BaseResponse<String>>

    /**
     * 商品详情
     */
    @GET("pet-merchant/goods/goods/{id}")
    fun getServiceDetail(@Path("id") id: Int): Observable<BaseResponse<ProductDetailBean>>

    /**
     * 获取商户团购商品列表
     */
    @GET("pet-merchant/goods/group-purchases")
    fun getWholeSaleList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<WholeSaleBean>>

    /**
     * 新增团购
     */
    @POST("pet-merchant/goods/group-purchase")
    fun addWholeSale(@Body requestBody: RequestBody): Observable<BaseResponse<String>>

    /**
     * 删除团购
     */
    @DELETE("pet-merchant/goods/group-purchase/{id}")
    fun deleteWholeSale(@Path("id") id: Int): Observable<BaseResponse<String>>

    /**
     * 获取团购详情
     */
    @GET("pet-merchant/goods/group-purchase/{id}")
    fun getWholeSaleDetail(@Path("id") id: Int): Observable<BaseResponse<WholeSaleInfoDetail>>

    /**
     * 获取消息列表
     */
    @GET("pet-merchant/message/messages")
    fun getMessageList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Observable<BaseResponse<MessageBean>>

    /**
     * 改变消息状态
     */
    @PUT("pet-merchant/message/status/read")
    fun changeStatus(): Observable<BaseResponse<Any>>

    /**
     * 获取未读消息个数
     */
    @GET("pet-merchant/message/messages/unread/counts")
    fun getUnreadNum(): Observable<BaseResponse<UnReadMessageBean>>

    /**
     * 资产流水
     */
    @GET("pet-merchant/account/assets/asset-steams")
    fun getIncomeList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Observable<BaseResponse<IncomeBean>>

    /**
     * 获取评论列表
     */
    @GET("pet-merchant/goods/comments")
    fun getCommentList(@Query("key") key: String,
                       @Query("orderBy") orderBy: String, @Query("orderType") orderType: Int,
                       @Query("pageNum") pageNum: Int,
                       @Query("pageSize") pageSize: Int): Observable<BaseResponse<CommentBean>>

    /**
     * 提现
     */
    @POST("pet-merchant/account/assets/extraction")
    fun withdraw(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>

    /**
     * 可提现金额
     */
    @GET("pet-merchant/account/assets/extraction/payableAmount")
    fun getWithdrawInfo(): Observable<BaseResponse<WithdrawInfo>>

    /**
     * 回复评论
     */
    @POST("pet-merchant/goods/comment")
    fun comment(@Body requestBody: RequestBody): Observable<BaseResponse<CommentInfoDetail>>
}
