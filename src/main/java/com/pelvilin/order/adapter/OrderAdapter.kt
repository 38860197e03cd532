/*
 * Binds OrderInfoDetail items to the item_order row for a BaseQuickAdapter list. It fills the text
 * fields, loads the picture with rounded corners and picks a status label from the order state.
 * Only rows in the wait-to-use state show the bottom area with the verify button, while the phone
 * button is wired as a child click on every row.
 */
package com.pelvilin.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.pelvilin.lib.common.business.common.GlideRoundedCornersTransform
import com.pelvilin.lib_discover.R
import com.pelvilin.order.bean.OrderInfoDetail
import com.pelvilin.order.view.fragment.ORDER_HAVE_CANCEL
import com.pelvilin.order.view.fragment.ORDER_HAVE_COMPLETE
import com.pelvilin.order.view.fragment.ORDER_REFUND
import com.pelvilin.order.view.fragment.ORDER_WAIT_TO_COMMENT
import com.pelvilin.order.view.fragment.ORDER_WAIT_TO_PAY
import com.pelvilin.order.view.fragment.ORDER_WAIT_TO_USE

class OrderAdapter : BaseQuickAdapter<OrderInfoDetail, BaseViewHolder>(R.layout.item_order) {

    override fun convert(helper: BaseViewHolder, item: OrderInfoDetail) {
        helper.setText(R.id.tv_order_no, "订单号：" + item.orderNo)
        helper.setText(R.id.tv_user_name, item.userName)
        helper.setText(R.id.tv_date, item.orderTime)
        helper.setText(R.id.tv_good_name, item.goodsName)
        helper.setText(R.id.tv_count, "x" + item.quantity)
        helper.setText(R.id.tv_price, "¥" + item.amount)
        helper.setText(R.id.tv_appoint_time, "预约时间：" + item.appointmentTime)

        // setGone shows the view when the flag is true and hides it otherwise, so group-purchase
        // rows show the tag and hide the appointment time.
        helper.setGone(R.id.tv_tag, item.groupPurchase)//是否是拼团
        helper.setGone(R.id.tv_appoint_time, !item.groupPurchase)

        val options= ImageLoaderOptions().load(item.picture).transform(GlideRoundedCornersTransform(2f, GlideRoundedCornersTransform.CornerType.ALL))


        options.into(helper.getView(R.id.iv_img))
        ImageLoader.getInstance().loadOptions(options)


        // Reset to hidden first because holders are reused; without this, a recycled wait-to-use
        // row would leave the bottom area visible for other states.
        helper.setGone(R.id.fl_bottom, false)
        when (item.state) {
            ORDER_WAIT_TO_PAY -> helper.setText(R.id.tv_status, "待付款")
            ORDER_WAIT_TO_USE -> {
                helper.setText(R.id.tv_status, "待使用")
                helper.setGone(R.id.fl_bottom, true)
                // Registers tv_verify so the adapter's child-click listener receives taps on it.
                helper.addOnClickListener(R.id.tv_verify)
            }

            ORDER_WAIT_TO_COMMENT -> {
                helper.setText(R.id.tv_status, "已使用")
            }

            ORDER_HAVE_COMPLETE -> {
                helper.setText(R.id.tv_status, "已评价")
            }


            ORDER_HAVE_CANCEL -> helper.setText(R.id.tv_status, "已取消")
            ORDER_REFUND -> helper.setText(R.id.tv_status, "已退款")
        }

        helper.addOnClickListener(R.id.tv_phone)
    }
}
