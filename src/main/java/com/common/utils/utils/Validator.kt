package com.common.utils.utils

object Validator {

    private val MOBILE = Regex("^1[3-9]\\d{9}$")

    /**
     * A mainland China mobile number: 11 digits, starting with 1 and a second digit of 3-9.
     */
    fun isMobile(text: String): Boolean = MOBILE.matches(text)
}
