/*
 * One message entry: massageTime as a String, the message text, and an Int templateType.
 */
package com.pelvilin.me.bean

data class MessageInfoDetail(
    val massageTime: String,
    val message: String,
    val templateType: Int
)
