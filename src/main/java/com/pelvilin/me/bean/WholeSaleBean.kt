/*
 * Holds one page of WholeSaleInfo records alongside paging and total-count fields.
 */
package com.pelvilin.me.bean

data class WholeSaleBean(
    val current: Int,
    val orders: List<Any>,
    val pages: Int,
    val records: List<WholeSaleInfo>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
