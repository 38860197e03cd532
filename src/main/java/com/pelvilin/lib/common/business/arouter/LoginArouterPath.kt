/*
 * Route paths for login screens, each built on BASE_LOGIN, so LOGIN_PHONE is "/login/phone_login".
 */
package com.pelvilin.lib.common.business.arouter

/**
 * 二级分类登录相关
 */
const val LOGIN_PHONE = "${BASE_LOGIN}/phone_login"

const val LOGIN_H5 = "${BASE_LOGIN}/h5"

const val LOGIN_CHECKING = "${BASE_LOGIN}/checking"

const val LOGIN_CHECK_REJECT = "${BASE_LOGIN}/check_reject"
const val SUBMIT_DATA = "${BASE_LOGIN}/submit_data"
const val MAP = "${BASE_LOGIN}/map"
