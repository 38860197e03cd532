package com.pelvilin.test

import android.app.Activity
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.pelvilin.android.phoneapp.wxapi.WXEntryActivity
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
        System.setProperty(WXEntryActivity.WX_API_SETTING, server.url())
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun stopServer() {
        RxJavaPlugins.reset()
        server.shutdown()
        ARouter.getInstance().destroy()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens a screen through its ARouter route with the extras, as the app does, and starts it. */
    inline fun <reified A : Activity> open(path: String, vararg extras: Pair<String, Any>): A {
        val postcard = ARouter.getInstance().build(path)
        for ((k, v) in extras) when (v) {
            is Int -> postcard.withInt(k, v)
            is Boolean -> postcard.withBoolean(k, v)
            else -> postcard.withString(k, "$v")
        }
        postcard.navigation()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(A::class.java, intent).setup().get().also { idle() }
    }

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
    }
}
