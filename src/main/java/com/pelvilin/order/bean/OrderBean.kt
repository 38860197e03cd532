package com.pelvilin.order.bean

/**
 * current	number		当前页
 * records	array	多个对象	订单记录
 * pages	number		总页数
 * total	number		订单记录数
 * orders	array
 * size	number		每页展示
 * searchCount	boolean
 */
data class OrderBean(
    val current: Int,
    val orders: List<Any>,
    val pages: Int,
    val records: List<OrderInfoDetail>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
