package com.pelvilin.lib.common.business.bean

/**
 * 用户信息
 */
data class LoginInfoBean(
    val id: Int,
    val logo: Any,
    val phone: String,
    val shopName: Any,
    val status: Int,
    val token: String
)
