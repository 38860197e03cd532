package com.pelvilin.test

import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.pelvilin.host.ShopServer
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.lib.common.business.common.OSSHelper
import com.pelvilin.net.model.LoginViewModel
import com.pelvilin.network.interceptor.BaseUrlInterceptor
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs the app against the server stand-in: the settings point at it, requests run on the calling
 * thread and their answers are delivered when the main looper is idled.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {
    lateinit var server: ShopServer

    @Before
    fun startServer() {
        server = ShopServer()
        server.start()
        System.setProperty(BaseUrlInterceptor.BASE_URL_SETTING, server.url())
        System.setProperty(OSSHelper.ENDPOINT_SETTING, server.url())
        System.setProperty(WX_API_SETTING, server.url())
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun stopServer() {
        RxJavaPlugins.reset()
        server.shutdown()
        ARouter.getInstance().destroy()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until the condition holds (answers from other threads), at most 10 s. */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        assertTrue("condition not met in time", condition())
    }

    /** Logs in through the app's LoginViewModel; status is the review state the stand-in then holds. */
    fun login(phone: String = PHONE, status: Int = 2, reason: String = "") {
        val model = LoginViewModel()
        model.sendVerifyCode(phone)
        model.login(phone, server.lastCode(phone))
        idle()
        if (status != 0) server.review(phone, status, reason)
        Constants.updateStatus(status)
    }

    companion object {
        const val PHONE = "13800138000"
        const val WX_API_SETTING = "wx.api.url"
    }
}
