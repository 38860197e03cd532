package com.pelvilin.lib.common.business.bean

/**
 * 上传文件信息
 */
data class UploadBean(
    val id: Int,
    val key: String,
    val name: String,
    val size: Int,
    val type: String,
    val url: String,
    val sort : Int
)
