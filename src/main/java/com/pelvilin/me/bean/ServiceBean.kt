/*
 * Wraps a list of ServiceBeanInfoDetail records with the current, pages, size, total and
 * searchCount values.
 */
package com.pelvilin.me.bean

data class ServiceBean(
    val current: Int,
    val orders: List<Any>,
    val pages: Int,
    val records: List<ServiceBeanInfoDetail>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
