/*
 * Performs one-time process setup in onCreate. It stores the instance in a static field, then
 * initializes constants, the Glide-backed default image loader, the Retrofit client, the LoadSir
 * load pages, ARouter and OSS. Last, it registers a token listener that reopens phone login.
 * INSTANCE is lateinit, so reading it before onCreate has run throws.
 */
package com.pelvilin.android.phoneapp

import android.app.Application
import android.content.Intent
import androidx.multidex.MultiDexApplication
import com.alibaba.android.arouter.launcher.ARouter
import com.common.utils.android.ApplicationUtils
import com.common.utils.image.GlideLoader
import com.common.utils.image.ImageLoader
import com.common.utils.utils.ARouterUtils
import com.pelvilin.lib.common.business.arouter.LOGIN_PHONE
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.lib.common.business.common.OSSHelper
import com.pelvilin.network.load.callback.LoadingCallback
import com.pelvilin.network.load.callback.NetErrorCallback
import com.pelvilin.network.load.core.LoadSir
import com.pelvilin.network.retrofit.RetrofitClient

class PhoneApp:MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        // Assigned before any other setup so that code run by the calls below can already read
        // PhoneApp.INSTANCE.
        INSTANCE = this
        Constants.init()

        ImageLoader.getInstance().setDefaultImageLoader(GlideLoader())
        /**
         * Retrofit初始化
         */
        RetrofitClient.init("https://api.shop.example/")
        /**
         * 分享初始化
         */
        initShare()
        /**
         * 加载错误页
         */
        initLoadSir()
        /**
         * 初始化路由
         */
        initARouter()

        /**
         * OSS 配置
         */
        OSSHelper.init(applicationContext)


        // The application context has no task of its own, so NEW_TASK is required; CLEAR_TASK
        // drops the back stack so only login remains.
        ApplicationUtils.setRefreshTokenListener(object : ApplicationUtils.RefreshToken {
            // isRefreshToken is never read, so every call goes to LOGIN_PHONE.
            override fun goToLogin(isRefreshToken: Boolean) {
                ARouterUtils.start(applicationContext, LOGIN_PHONE, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
        })
    }
    private fun initARouter() {
        ARouter.openDebug()
        ARouter.init(this)
    }
    /**
     * Registers the network-error and loading pages; LoadingCallback is set as the default, the
     * page shown when a view is first registered with LoadSir.
     */
    private fun initLoadSir() {
        LoadSir.beginBuilder()
            .addCallback(NetErrorCallback())
            .addCallback(LoadingCallback())
            .setDefaultCallback(LoadingCallback::class.java)
            .commit()
    }
    //分享初始化
    private fun initShare() {

    }
    companion object {
        lateinit var INSTANCE: PhoneApp
    }
}
