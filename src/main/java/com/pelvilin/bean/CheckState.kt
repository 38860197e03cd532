/*
 * Holds a check result: an integer status and a reject reason.
 */
package com.pelvilin.bean

class CheckState(val status: Int, val rejectReason: String)
