/*
 * Holds one shared OkHttpClient, built on first use with a 60 second connect timeout, 10 second
 * read and write timeouts, and three interceptors.
 */
package com.pelvilin.network.retrofit

import com.pelvilin.network.interceptor.BaseUrlInterceptor
import com.pelvilin.network.interceptor.TokenInterceptor
import com.itkacher.okhttpprofiler.OkHttpProfilerInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

object HttpClient {

    @Volatile
    private var mOkHttpClient: OkHttpClient? = null

    fun get(): OkHttpClient {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // client, and the second check inside the lock stops two threads from building it twice.
        if (null == mOkHttpClient) {
            synchronized(HttpClient::class.java) {
                if (null == mOkHttpClient) {
                    mOkHttpClient = OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .addInterceptor(BaseUrlInterceptor())
                        .addInterceptor(TokenInterceptor())
                        .addInterceptor(OkHttpProfilerInterceptor())
                        .build()
                }
            }
        }
        return mOkHttpClient!!
    }
}
