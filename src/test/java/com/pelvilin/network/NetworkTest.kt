package com.pelvilin.network

import android.content.Intent
import com.common.utils.android.ApplicationUtils
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.login.LoginActivity
import com.pelvilin.net.model.LoginViewModel
import com.pelvilin.network.cookie.HeaderManager
import com.pelvilin.network.interceptor.BaseUrlInterceptor
import com.pelvilin.network.retrofit.BaseObserver
import com.pelvilin.test.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class NetworkTest : ServerTest() {

    @Test
    fun rightCodeLogsInAndSavesTheLogin() {
        val model = LoginViewModel()
        model.sendVerifyCode(PHONE)
        idle()
        assertEquals(true, model.sendPhoneCodeLiveData.value)
        model.login(PHONE, server.lastCode(PHONE))
        idle()
        val user = model.loginViewModel.value!!
        assertTrue(Constants.isLogin)
        assertEquals(user.id, Constants.id)
        assertEquals(user.token, HeaderManager.getToken())
        // the saved token is sent: the stand-in answers the review state
        model.checkState()
        idle()
        assertEquals(0, model.checkStateViewModel.value!!.status)
    }

    @Test
    fun wrongCodeFailsWithTheServersMessage() {
        val model = LoginViewModel()
        model.sendVerifyCode(PHONE)
        idle()
        model.login(PHONE, "000000".takeIf { it != server.lastCode(PHONE) } ?: "111111")
        idle()
        assertNull(model.loginViewModel.value)
        assertFalse(Constants.isLogin)
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rejectedTokenClearsTheLoginAndCallsTheListener() {
        login()
        val asked = ArrayList<Boolean>()
        ApplicationUtils.setRefreshTokenListener(object : ApplicationUtils.RefreshToken {
            override fun goToLogin(isRefreshToken: Boolean) {
                asked.add(isRefreshToken)
            }
        })
        server.expireTokens(PHONE)
        val model = LoginViewModel()
        model.checkState()
        idle()
        assertFalse(Constants.isLogin)
        assertEquals(-1, Constants.status)
        assertEquals("", HeaderManager.getToken())
        assertEquals(listOf(true), asked)
        assertEquals(401, model.netErrorLiveData.value)
    }

    @Test
    fun expiredTokenOpensLoginInANewTask() {
        login()
        server.expireTokens(PHONE)
        LoginViewModel().checkState()
        idle()
        assertFalse(Constants.isLogin)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        assertEquals(flags, intent.flags and flags)
    }

    @Test
    fun networkFailureReachesNetErrorLiveData() {
        server.shutdown()
        System.setProperty(BaseUrlInterceptor.BASE_URL_SETTING, server.url())
        val model = LoginViewModel()
        model.getShopCategories()
        idle()
        assertEquals(BaseObserver.NET_ERROR, model.netErrorLiveData.value)
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast())
    }
}
