/*
 * Immutable record of one shop's profile, bundling its location, business hours, pricing, category
 * and contact fields.
 */
package com.pelvilin.me.bean

import com.pelvilin.lib.common.business.bean.UploadBean

/**
 * Coordinates and times are held as unparsed strings.
 */
data class ShopInfoBean(
    val adress: String,

    val city: String,
    val closeTime: String,
    val id: Int,
    val latitude: String,
    val longitude: String,
    val openTime: String,
    val perCapitaPrice: String,
    val province: String,
    val region: String,
    val shopCategoryId: Int,
    val shopDoors: List<UploadBean>,
    val shopName: String,
    val telepone: String
)
