/*
 * Holds the payable amount for a withdrawal alongside the wxName string.
 */
package com.pelvilin.me.bean

class WithdrawInfo(
    val payableAmount: Double,
    val wxName: String
)
