package com.pelvilin.network.retrofit

/**
 * Every answer of the server: code 200 is success, 401 a rejected token, anything else a failure
 * described by msg.
 */
data class BaseResponse<out T>(val code: Int, val msg: String?, val data: T?)
