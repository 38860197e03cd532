/*
 * Holds a page of CommentInfoDetail records with its paging counts and flags.
 */
package com.pelvilin.me.bean

data class CommentBean(
    val current: Int,
    val orders: List<Any>,
    val pages: Int,
    val records: List<CommentInfoDetail>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
