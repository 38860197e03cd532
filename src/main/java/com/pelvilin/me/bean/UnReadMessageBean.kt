package com.pelvilin.me.bean

/**
 * The number of unread messages.
 */
data class UnReadMessageBean(val count: Int)
