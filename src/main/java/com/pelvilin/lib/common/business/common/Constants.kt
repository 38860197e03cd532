/*
 * Keeps the login id and status in memory, mirroring values stored through SPUtils. init reloads
 * both from storage when the stored isLogin flag is set; otherwise it clears the header token and
 * resets both to -1. saveLoginInfo and clearLoginInfo change storage first, then call init so
 * memory follows.
 */
package com.pelvilin.lib.common.business.common

import com.common.utils.sp.SPUtils
import com.pelvilin.lib.common.business.bean.LoginInfoBean
import com.pelvilin.network.cookie.HeaderManager

object Constants {
    /**
     * 微信
     */
    var wxId = "YOUR_WX_APP_ID"
        private set
    var wxSecret = "YOUR_WX_APP_SECRET"
        private set

    /**
     * Read from storage on every access rather than cached.
     */
    val isLogin: Boolean
        get() = SPUtils.getBoolean("isLogin", false)
    var id = -1

    //-1 未登录
    var status = -1

    fun init() {
        if (isLogin) {
            id = SPUtils.getInt("id", -1)
            status = SPUtils.getInt("status", -1)
        } else {
            HeaderManager.cleartoken()
            id = -1
            status = -1
        }
    }

    fun saveLoginInfo(loginUser: LoginInfoBean) {
        SPUtils.saveBoolean("isLogin", true)
        SPUtils.saveInt("id",loginUser.id)
        // Status is not written here, so init picks up whatever status was stored before, or -1.
        init()
    }

    /**
     * Writes memory and storage together so a later init keeps this value.
     */
    fun updateStatus(status: Int) {
        this.status = status
        SPUtils.saveInt("status", status)
    }

    fun clearLoginInfo() {
        SPUtils.remove("isLogin")
        SPUtils.remove("id")
        SPUtils.remove("status")
        init()
    }
}
