/*
 * Read-only product detail data whose picture field is a nested Picture object, not a string.
 */
package com.pelvilin.me.bean

data class ProductDetailBean(
    val content: String,
    val goodsName: String,
    val goodsType: Int,
    val id: Int,
    val originPrice: Double,
    val picture: Picture,
    val price: Double
)
