package com.pelvilin.network.interceptor

import com.pelvilin.network.cookie.HeaderManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the saved token with every request and keeps the one the server hands out in the "token"
 * header of its answer (at login).
 */
class TokenInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = HeaderManager.getToken()
        val request = if (token.isEmpty()) chain.request()
        else chain.request().newBuilder().header(HeaderManager.TOKEN, token).build()
        val response = chain.proceed(request)
        response.header(HeaderManager.TOKEN)?.let { HeaderManager.saveToken(it) }
        return response
    }
}
