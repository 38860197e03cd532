package com.pelvilin.me.view.activity

/**
 * The add-product screen runs in one of these two modes: service or wholesale.
 */
const val STATE_SERVICE = 0
const val STATE_WHOLESALE = 1
