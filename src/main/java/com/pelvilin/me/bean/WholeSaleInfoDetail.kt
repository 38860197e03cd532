/*
 * Carries a wholesale offer's details: text, timing, picture, group plans and both prices.
 */
package com.pelvilin.me.bean

data class WholeSaleInfoDetail(
    val content: String,
    val effectiveTime: Int,
    val endTime: String,
    val goodsName: String,
    val picture: Picture,
    val plans: List<Plan>,
    val originPrice: Double,
    val price: Double
)
