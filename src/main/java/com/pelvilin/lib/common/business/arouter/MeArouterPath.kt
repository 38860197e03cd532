/*
 * Route paths for the personal module, each BASE_ME plus a suffix; ME_MAIN, "/me/main", is what
 * MainActivity binds to its me tab.
 */
package com.pelvilin.lib.common.business.arouter

const val ME_MAIN = "${BASE_ME}/main"

const val ME_SHOP_MANAGE = "${BASE_ME}/me_shop_manage"

const val ME_MESSAGE_LIST = "${BASE_ME}/me_message_list"

const val ME_ADD_PRODUCT = "${BASE_ME}/me_add_product"

const val ME_CREATE_WHOLESALE = "${BASE_ME}/me_create_wholesale"

/**
 * Unlike the four paths just above, this suffix and the ones after it have no me_ prefix, so
 * ME_WITHDRAW is "/me/withdraw".
 */
const val ME_MERCHANT_COMMENT = "${BASE_ME}/merchant_comment"
const val ME_WHOLESALE_MANAGE = "${BASE_ME}/wholesale_manage"

const val ME_WHOLESALE_DETAIL = "${BASE_ME}/wholesale_detail"

const val ME_WHOLE_SALE_EDIT = "${BASE_ME}/whole_sale_edit"
const val ME_COMMENT_SEARCH = "${BASE_ME}/comment_search"
const val ME_SERVICE_MANAGE = "${BASE_ME}/service_manage"
const val ME_INCOME_DETAIL = "${BASE_ME}/income_detail"
const val ME_WITHDRAW = "${BASE_ME}/withdraw"
