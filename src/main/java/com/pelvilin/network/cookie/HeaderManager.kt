/*
 * Saves, reads and removes the token through SPUtils under the key token; getToken gives empty
 * text when none is saved.
 */
package com.pelvilin.network.cookie

import com.common.utils.sp.SPUtils

/**
 * Keeps the login token between runs.
 */
object HeaderManager {
    const val TOKEN = "token"

    fun getToken(): String = SPUtils.getString(TOKEN, "")

    fun saveToken(token: String) {
        SPUtils.saveString(TOKEN, token)
    }

    fun cleartoken() {
        SPUtils.remove(TOKEN)
    }
}
