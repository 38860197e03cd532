/*
 * Declares the one multipart POST upload endpoint; the caller builds the part, including its form
 * name and file name, and gets the uploaded file's data back in a BaseResponse.
 */
package com.pelvilin.lib.common.business.net.service

import com.pelvilin.lib.common.business.bean.UploadBean
import com.pelvilin.network.retrofit.BaseResponse

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * <p>
 * Description: 上传视频和图片  Service <br/>
 */

interface IUpdateService {

    @Multipart
    @POST("pet-merchant/api/common/upload")
    fun uploadFile(@Part requestBody: MultipartBody.Part): Observable<BaseResponse<UploadBean>>
}
