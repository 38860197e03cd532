/*
 * Robolectric tests of login and token expiry through LoginViewModel against the test server. A
 * right verification code must store the merchant id in Constants. A wrong code must leave the
 * user logged out and show the server's message. An expired token must clear the login state and
 * the token, and start LoginActivity as a new task.
 */
package com.pelvilin.network

import android.content.Intent
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.login.LoginActivity
import com.pelvilin.net.model.LoginViewModel
import com.pelvilin.network.cookie.HeaderManager
import com.pelvilin.test.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class NetworkTest : ServerTest() {

    @Test
    fun rightCodeSavesTheMerchantId() {
        val model = LoginViewModel()
        // A code is requested first, and lastCode reads back the code the server issued for PHONE.
        model.sendVerifyCode(PHONE)
        model.login(PHONE, server.lastCode(PHONE))
        idle()
        assertEquals(model.loginLiveData.value!!.id, Constants.id)
    }

    @Test
    fun wrongCodeFailsWithTheServersMessage() {
        val model = LoginViewModel()
        model.sendVerifyCode(PHONE)
        idle()
        // Picks a code that differs from the issued one: "000000", or "111111" if "000000" happens
        // to be the issued code.
        model.login(PHONE, "000000".takeIf { it != server.lastCode(PHONE) } ?: "111111")
        idle()
        assertNull(model.loginLiveData.value)
        assertFalse(Constants.isLogin)
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun expiredTokenOpensLoginInANewTask() {
        login()
        // The tokens are expired on the server, so checkState gets a rejection for the logged-in
        // user.
        server.expireTokens(PHONE)
        LoginViewModel().checkState()
        idle()
        assertFalse(Constants.isLogin)
        assertEquals(-1, Constants.status)
        // The stored token is reset to an empty string.
        assertEquals("", HeaderManager.getToken())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        // Masking the flags checks only these two bits, so any other flags on the intent do not
        // affect the assertion.
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        assertEquals(flags, intent.flags and flags)
    }
}
