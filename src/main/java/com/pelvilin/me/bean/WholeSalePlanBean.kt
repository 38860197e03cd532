/*
 * Pairs a group count with its integer group price for wholesale plans.
 */
package com.pelvilin.me.bean

data class WholeSalePlanBean(
    val groupNum: Int,
    val groupPrice: Int
)
