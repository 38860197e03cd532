/*
 * Item data whose only mutable field, isSelect, starts false unless given; its picture is a plain
 * string.
 */
package com.pelvilin.me.bean

data class ServiceBeanInfoDetail(
    val goodsName: String,
    val goodsType: Int,
    val id: Int,
    val originPrice: Double,
    val picture: String,
    val price: Double,
    val state: Int,
    var isSelect: Boolean = false
)
