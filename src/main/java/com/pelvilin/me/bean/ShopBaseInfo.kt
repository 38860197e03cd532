/*
 * Read-only data class holding name, picture and remainingSum with the integer appointSwitch and
 * settlementMethod values.
 */
package com.pelvilin.me.bean

data class ShopBaseInfo(
    val appointSwitch: Int,
    val name: String,
    val picture: String,
    val remainingSum: Double,
    val settlementMethod: Int
)
