/*
 * Holds a page of IncomeInfoDetail records with its paging counts and flags.
 */
package com.pelvilin.me.bean

data class IncomeBean(
    val current: Int,
    val orders: List<Any>,
    val pages: Int,
    val records: List<IncomeInfoDetail>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
