package com.pelvilin.network.load

import android.view.View
import com.pelvilin.network.load.callback.Callback
import com.pelvilin.network.load.callback.NetErrorCallback
import com.pelvilin.network.load.core.LoadService
import com.pelvilin.network.load.core.LoadSir
import com.pelvilin.network.retrofit.BaseObserver

/**
 * The LoadSir pages in use, under the hash code of the listener that registered them.
 */
class LoadSirManager private constructor() {
    private val services = HashMap<String, LoadService>()

    fun register(view: View, listener: Callback.OnReloadListener): LoadService {
        val service = LoadSir.getDefault().register(view, listener)
        services[listener.hashCode().toString()] = service
        return service
    }

    /**
     * A network failure shows the error state, any other finished request the content.
     */
    fun onFinishRequest(key: String, code: Int) {
        val service = services[key] ?: return
        if (code == BaseObserver.NET_ERROR) {
            service.showCallback(NetErrorCallback::class.java)
        } else {
            service.showSuccess()
        }
    }

    /**
     * Takes the listener that registered, or the registered view.
     */
    fun unRegister(any: Any) {
        services.remove(any.hashCode().toString())
        services.values.removeAll { it.target === any }
    }

    companion object {
        private val instance = LoadSirManager()

        fun getInstance() = instance
    }
}
