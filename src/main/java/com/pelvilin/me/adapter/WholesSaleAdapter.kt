/*
 * Binds a group-buy listing to a swipeable row showing name, group size, validity hours, prices,
 * picture and a status label. Delete and root taps are registered as child clicks. A touch
 * listener on the root also opens the detail page through ARouterUtils with the item's id. The
 * listener returns false for every event, so the swipe layout still gets each event for its own
 * drag handling.
 */
package com.pelvilin.me.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.common.utils.utils.ARouterUtils
import com.pelvilin.lib.common.business.arouter.ME_WHOLESALE_DETAIL
import com.pelvilin.lib.common.business.common.GlideRoundedCornersTransform
import com.pelvilin.me.R
import com.pelvilin.me.bean.WholeSaleInfo

class WholesSaleAdapter : BaseQuickAdapter<WholeSaleInfo, BaseViewHolder>(R.layout.item_whole_sale) {
    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder, item: WholeSaleInfo) {
        helper.setText(R.id.tv_name, item.goodsName)
        // A group size of 3 renders as "3人成团", and an effectiveTime of 24 renders as "24小时有效".
        helper.setText(R.id.tv_group_num, "${item.groupNum}人成团")
        helper.setText(R.id.tv_effective_time, "${item.effectiveTime}小时有效")
        helper.setText(R.id.tv_origin_price, String.format("¥%s", item.originPrice))
        helper.setText(R.id.tv_current_price, String.format("¥%s", item.price))
        val tvOrigin = helper.getView<TextView>(R.id.tv_origin_price)
        tvOrigin.paint.flags = tvOrigin.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        val options = ImageLoaderOptions()
                .load(item.picture)
                .transform(GlideRoundedCornersTransform(4f, GlideRoundedCornersTransform.CornerType.ALL))
        options.into(helper.getView(R.id.iv_img))
        ImageLoader.getInstance().loadOptions(options)
        // Status 0 is shown as running and 1 as ended, each with its own color; other values leave
        // the label's text and color as they were.
        when (item.status) {
            0 -> {
                helper.setText(R.id.tv_status, "进行中")
                helper.setTextColor(R.id.tv_status, Color.parseColor("#FC4F4B"))
            }
            1 -> {
                helper.setText(R.id.tv_status, "已结束")
                helper.setTextColor(R.id.tv_status, Color.parseColor("#97969A"))
            }
        }

        helper.addOnClickListener(R.id.tv_delete)
        helper.addOnClickListener(R.id.root)
        // A touch that ends within 5px of where it started counts as a tap and opens the detail page
        helper.getView<SwipeRevealLayout>(R.id.root).setOnTouchListener(object : View.OnTouchListener {
            // Holds the x position of the last ACTION_DOWN, in pixels relative to the root view.
            private var x: Int = 0
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        x = event.x.toInt()
                        false
                    }
                    MotionEvent.ACTION_UP -> {
                        // Only horizontal distance is compared: a down at x=100 and an up at x=103
                        // opens the page, while an up at x=105 does not.
                        if (Math.abs(x - event.x.toInt()) < 5) {
                            ARouterUtils.start(mContext, ME_WHOLESALE_DETAIL, "id", item.id)
                        }
                        false
                    }
                    else -> {
                        false
                    }
                }
            }
        })
    }
}
