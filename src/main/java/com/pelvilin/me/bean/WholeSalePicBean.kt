/*
 * Describes one wholesale picture by url, name, type, size and sort value.
 */
package com.pelvilin.me.bean

data class WholeSalePicBean(
    val url: String,
    val name: String,
    val type: String,
    val size: Int,
    val sort: Int
)
