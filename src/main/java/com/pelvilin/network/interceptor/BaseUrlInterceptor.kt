package com.pelvilin.network.interceptor

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends every request to the server that the setting BASE_URL_SETTING names (a system property,
 * read per request), keeping its path and query; without the setting requests go out unchanged.
 */
class BaseUrlInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val base = System.getProperty(BASE_URL_SETTING)?.let { HttpUrl.parse(it) }
            ?: return chain.proceed(request)
        val url = request.url().newBuilder()
            .scheme(base.scheme())
            .host(base.host())
            .port(base.port())
            .build()
        return chain.proceed(request.newBuilder().url(url).build())
    }

    companion object {
        const val BASE_URL_SETTING = "shop.base.url"
    }
}
