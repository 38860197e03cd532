package com.pelvilin.me.view.activity

/**
 * Public top-level constant, referenced by name without a class prefix.
 */
const val MAX_PIC_SIZE = 6
