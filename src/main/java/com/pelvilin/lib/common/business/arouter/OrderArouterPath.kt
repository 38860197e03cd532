/*
 * Route paths for orders; ORDER_MAIN, "/order/main", backs MainActivity's order tab.
 */
package com.pelvilin.lib.common.business.arouter

const val ORDER_MAIN = "${BASE_ORDER}/main"
const val ORDER_SEARCH = "${BASE_ORDER}/order_search"
