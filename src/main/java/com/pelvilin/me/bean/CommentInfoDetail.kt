/*
 * One comment record; merchantComment is the only var, and pictures alone is nullable.
 */
package com.pelvilin.me.bean

data class CommentInfoDetail(
    val avatar: String,
    val comment: String,
    val createTime: String,
    val id: Int,
    var merchantComment: String,
    val nickName: String,
    val pictures: String?,
    val score: Int,
    val specName: String
)
