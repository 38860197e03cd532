package com.pelvilin.payandshare

/**
 * A WeChat user as WeChat's sns/userinfo answers it.
 */
data class WxUserInfo(
    val sex: Int,
    val city: String,
    val headimgurl: String,
    val openid: String,
    val country: String,
    val unionid: String,
    val nickname: String,
    val province: String
)
