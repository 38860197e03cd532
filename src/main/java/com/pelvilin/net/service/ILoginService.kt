/*
 * Declares the Retrofit endpoints for merchant sign-in and shop onboarding, each returning an
 * RxJava Observable that wraps a BaseResponse. The methods cover sending a verification code to a
 * phone, logging in with that phone and code, querying the review state, listing shop categories,
 * uploading a file as a multipart part, and submitting onboarding data as a raw request body.
 */
package com.pelvilin.net.service

import com.pelvilin.bean.CheckState
import com.pelvilin.lib.common.business.bean.LoginInfoBean
import com.pelvilin.lib.common.business.bean.ShopCategoryBean
import com.pelvilin.lib.common.business.bean.UploadBean
import com.pelvilin.network.retrofit.BaseResponse

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Retrofit builds the implementation from these annotations, and the paths are relative, so the
 * host comes from the Retrofit instance or client that creates the service.
 */
interface ILoginService {

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("pet-merchant/api/common/send-code")
    fun sendVerifyCode(@Field("phone") phone: String): Observable<BaseResponse<String>>

    /**
     * 登录
     */

    @GET("pet-merchant/oauth/admin/login")
    fun login(@Query("phone") phone: String, @Query("code") code: String): Observable<BaseResponse<LoginInfoBean>>

    /**
     * 查询审核状态
     */
    @GET("pet-merchant/account/shop/check")
    fun checkState(): Observable<BaseResponse<CheckState>>


    /**
     * 查询店铺类型列表
     */
    @GET("pet-merchant/account/shop/categories")
    fun getShopCategories(): Observable<BaseResponse<List<ShopCategoryBean>>>

    /**
     * 上传文件接口
     */

    @Multipart
    @POST("pet-merchant/api/common/upload")
    fun uploadFile(@Part requestBody: MultipartBody.Part): Observable<BaseResponse<UploadBean>>


    /**
     * 提交入驻信息
     */
    @POST("pet-merchant/account/shop/check/info")
    fun submitCheckInfo(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>

}
