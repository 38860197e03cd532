package com.pelvilin.lib.common.business.bean

/**
 * 店铺分类
 */
class ShopCategoryBean(
    val id: Int,
    val categoryName: String,
    var isSelect: Boolean
)
