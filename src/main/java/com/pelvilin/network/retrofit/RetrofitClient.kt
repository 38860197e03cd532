/*
 * Holds one Retrofit for the app, with Gson and RxJava 2 over HttpClient's client; init must run
 * before create, or the lateinit retrofit throws.
 */
package com.pelvilin.network.retrofit

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    private lateinit var retrofit: Retrofit

    fun init(baseUrl: String) {
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(HttpClient.get())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    fun <S> create(service: Class<S>): S = retrofit.create(service)
}
