package com.pelvilin.android.phoneapp

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.ClassUtils
import com.common.utils.sp.SPUtils
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.lib.common.business.net.service.IUpdateService
import com.pelvilin.network.cookie.HeaderManager
import com.pelvilin.network.load.LoadSirManager
import com.pelvilin.network.load.callback.Callback
import com.pelvilin.network.load.callback.LoadingCallback
import com.pelvilin.network.retrofit.RetrofitClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PhoneAppTest {

    @After
    fun resetARouter() {
        ARouter.getInstance().destroy()
    }

    @Test
    fun startRunsEveryStep() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, PhoneApp.INSTANCE)
        // nothing saved: logged out
        assertFalse(Constants.isLogin)
        assertEquals(-1, Constants.status)
        assertNotNull(RetrofitClient.create(IUpdateService::class.java))
        val page = LoadSirManager.getInstance().register(View(app), object : Callback.OnReloadListener {
            override fun onReload(v: View?) {}
        })
        assertEquals(LoadingCallback::class.java, page.currentCallback)
        // ARouter.getInstance() throws before init; the host stand-in lists the compiled route tables
        assertTrue(ClassUtils.getFileNameByPackageName(app, "com.alibaba.android.arouter.routes")
            .contains("com.alibaba.android.arouter.routes.ARouter\$\$Providers\$\$lib_order"))
    }

    @Test
    fun startReadsTheSavedLoginAndClearsTheTokenWithout() {
        SPUtils.saveBoolean("isLogin", true)
        SPUtils.saveInt("id", 7)
        SPUtils.saveInt("status", 2)
        HeaderManager.saveToken("t1")
        PhoneApp.INSTANCE.onCreate()
        assertEquals(7, Constants.id)
        assertEquals(2, Constants.status)
        assertEquals("t1", HeaderManager.getToken())

        Constants.clearLoginInfo()
        assertEquals(-1, Constants.status)
        assertEquals("", HeaderManager.getToken())
    }
}
