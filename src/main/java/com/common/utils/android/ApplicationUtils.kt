package com.common.utils.android

/**
 * Holds the app-wide listener that sends the user back to login. The network layer calls
 * goToLogin(true) when the server rejects the token.
 */
object ApplicationUtils {

    private var refreshToken: RefreshToken? = null

    fun setRefreshTokenListener(listener: RefreshToken) {
        refreshToken = listener
    }

    fun goToLogin(isRefreshToken: Boolean) {
        refreshToken?.goToLogin(isRefreshToken)
    }

    interface RefreshToken {
        fun goToLogin(isRefreshToken: Boolean)
    }
}
