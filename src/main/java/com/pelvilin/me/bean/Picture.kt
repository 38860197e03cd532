/*
 * Read-only data class holding a picture's name, size, sort, type and url values.
 */
package com.pelvilin.me.bean

data class Picture(
    val name: String,
    val size: Int,
    val sort: Int,
    val type: String,
    val url: String
)
