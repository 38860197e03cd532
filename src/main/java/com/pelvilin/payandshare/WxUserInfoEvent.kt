package com.pelvilin.payandshare

/**
 * Posted on EventBus once a WeChat authorisation has given the user's info.
 */
class WxUserInfoEvent(val info: WxUserInfo)
