package com.pelvilin.me.bean

/**
 * @description: 拼团计划
 * @param [groupNum] 拼团数量
 * @param [groupPrice] 拼团价格
 */
data class GroupPlanBean(
    var groupNum: Int,
    var groupPrice: Float,
)
