package com.pelvilin.me.bean

/**
 * Paged wrapper of message records; the paging fields match CommentBean.
 */
data class MessageBean(
    val current: Int,
    val pages: Int,
    val records: List<MessageInfoDetail>,
    val size: Int,
    val total: Int
)
