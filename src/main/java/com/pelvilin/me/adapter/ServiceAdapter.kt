/*
 * Binds a service product to a row with its name, current and struck-through original price,
 * listing-state badge, rounded picture and a selection checkbox. The checkbox is set from the
 * item's isSelect on every bind, and its taps are forwarded to the adapter's child-click listener.
 */
package com.pelvilin.me.adapter

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.pelvilin.lib.common.business.common.GlideRoundedCornersTransform
import com.pelvilin.me.R
import com.pelvilin.me.bean.ServiceBeanInfoDetail

class ServiceAdapter : BaseQuickAdapter<ServiceBeanInfoDetail, BaseViewHolder>(R.layout.item_service) {
    override fun convert(helper: BaseViewHolder, item: ServiceBeanInfoDetail) {
        helper.setText(R.id.tv_name, item.goodsName)
        // Both prices are printed as-is after a yuan sign, so 99 shows as ¥99.
        helper.setText(R.id.tv_current_price, String.format("¥%s", item.price))
        helper.setText(R.id.tv_origin_price, String.format("¥%s", item.originPrice))
        val tvOrigin = helper.getView<TextView>(R.id.tv_origin_price)
        // Strike-through is added to the paint's own flags, so anti-aliasing stays.
        tvOrigin.paint.flags = tvOrigin.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

        // Only state 1 counts as listed and gets the red badge; every other value shows the
        // delisted text and the grey badge.
        helper.setText(R.id.tv_state, if (item.state == 1) "上架中" else "已下架")
        helper.setBackgroundRes(R.id.tv_state, if (item.state == 1) R.drawable.shape_radius_3_red else R.drawable.shape_radius_3_gray)
        val options = ImageLoaderOptions()
                .load(item.picture)
                .transform(GlideRoundedCornersTransform(4f, GlideRoundedCornersTransform.CornerType.ALL))
        options.into(helper.getView(R.id.iv_img))
        ImageLoader.getInstance().loadOptions(options)
        helper.setChecked(R.id.cb_select,item.isSelect)
        helper.addOnClickListener(R.id.cb_select)
    }
}
