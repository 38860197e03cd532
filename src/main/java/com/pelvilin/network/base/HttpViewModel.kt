/*
 * Gives each subclass a Retrofit service for getServiceName's interface, created on first use of
 * service.
 */
package com.pelvilin.network.base

import com.pelvilin.network.retrofit.RetrofitClient

abstract class HttpViewModel<S> : BaseViewModel() {

    val service: S by lazy { RetrofitClient.create(getServiceName()) }

    abstract fun getServiceName(): Class<S>
}
