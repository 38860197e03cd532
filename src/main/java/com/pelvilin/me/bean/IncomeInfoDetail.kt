/*
 * One income record with a Double amount, String createTime and date, and Int type.
 */
package com.pelvilin.me.bean

data class IncomeInfoDetail(
    val amount: Double,
    val createTime: String,
    val date: String,
    val type: Int
)
