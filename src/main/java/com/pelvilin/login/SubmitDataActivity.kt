package com.pelvilin.login

/**
 * Public top-level constants, usable from any file without a class prefix.
 */
const val SINGLE_CHOOSE = 10000
const val MULTIPLE_CHOOSE = 10001
const val MAX_PIC_SIZE = 6
