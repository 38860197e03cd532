package com.pelvilin.lib.common.business.arouter

/**
 * 一级汇总
 */
const val BASE_APP = "/app"
/**
 * 公共
 */
const val BASE_COMMON = "/common"
/**
 * 公共 订单管理
 */
const val BASE_ORDER = "/order"
/**
 * 公共 个人模块
 */
const val BASE_ME = "/me"
/**
 * 公共 登录注册
 */
const val BASE_LOGIN = "/login"
