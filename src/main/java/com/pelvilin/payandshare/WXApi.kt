package com.pelvilin.payandshare

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WXApi {

    /**
     * The WeChat SDK's api for this app id, registered with WeChat.
     */
    fun getInstance(context: Context, appId: String): IWXAPI {
        val api = WXAPIFactory.createWXAPI(context, appId, true)
        api.registerApp(appId)
        return api
    }
}
