/*
 * Checks PhoneApp start-up. Login values saved in SPUtils and the token in HeaderManager are set
 * beforehand, and onCreate must load them into Constants and HeaderManager and configure LoadSir.
 * ARouter is destroyed after each test so its initialised state does not carry over.
 */
package com.pelvilin.android.phoneapp

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.common.utils.sp.SPUtils
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.network.cookie.HeaderManager
import com.pelvilin.network.load.LoadSirManager
import com.pelvilin.network.load.callback.Callback
import com.pelvilin.network.load.callback.LoadingCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhoneAppTest {

    @After
    fun resetARouter() {
        ARouter.getInstance().destroy()
    }

    @Test
    fun startReadsTheSavedLoginAndSetsUpLoadSir() {
        SPUtils.saveBoolean("isLogin", true)
        SPUtils.saveInt("id", 7)
        SPUtils.saveInt("status", 2)
        HeaderManager.saveToken("t1")
        // onCreate is called again on the existing application only after the values are saved, so
        // the call reads them.
        PhoneApp.INSTANCE.onCreate()
        assertEquals(7, Constants.id)
        assertEquals(2, Constants.status)
        assertEquals("t1", HeaderManager.getToken())
        // pages registered with LoadSir start in its default, loading
        val page = LoadSirManager.getInstance().register(View(PhoneApp.INSTANCE), object : Callback.OnReloadListener {
            override fun onReload(v: View?) {}
        })
        assertEquals(LoadingCallback::class.java, page.currentCallback)
    }
}
