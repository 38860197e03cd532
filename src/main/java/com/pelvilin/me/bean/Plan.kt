/*
 * Read-only data class pairing an integer groupNum with a Double groupPrice.
 */
package com.pelvilin.me.bean

data class Plan(
    val groupNum: Int,
    val groupPrice: Double
)
