/*
 * One wholesale goods entry with Double prices, group size, picture and status code.
 */
package com.pelvilin.me.bean

data class WholeSaleInfo(
    val effectiveTime: Int,
    val goodsName: String,
    val groupNum: Int,
    val id: Int,
    val originPrice: Double,
    val picture: String,
    val price: Double,
    val status: Int
)
