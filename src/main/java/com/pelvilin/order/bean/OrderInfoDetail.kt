package com.pelvilin.order.bean

/**
 * orderNo	string		订单号
 * goodsName	string		商品名
 * orderTime	string		下单时间
 * appointmentTime	string		预约时间
 * quantity	number		商品数量
 * groupPurchase	boolean		是否拼团
 * hadVerify	boolean
 * amount	number		支付金额
 * userName	string		会员信息
 * phone	string
 * state	number		核销状态
 * picture	string		商品主图
 */
data class OrderInfoDetail(
    val amount: Float,
    val appointmentTime: String,
    val goodsName: String,
    val groupPurchase: Boolean,
    val hadVerify: Boolean,
    val orderNo: String,
    val orderTime: String,
    val phone: String,
    val picture: String,
    val quantity: Int,
    var state: Int,
    val userName: String
)
