/*
 * Renders a sectioned income ledger. Header entries show their header text, and content entries
 * map the wrapped record's type to a title, a signed amount and a color.
 */
package com.pelvilin.me.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvilin.me.R
import com.pelvilin.me.bean.IncomeSectionBean

class IncomeAdapter(list: ArrayList<IncomeSectionBean>) : BaseSectionQuickAdapter<IncomeSectionBean, BaseViewHolder>(R.layout.item_income_content, R.layout.item_income_header, list) {
    override fun convertHead(helper: BaseViewHolder, item: IncomeSectionBean) {
        helper.setText(R.id.tv_head, item.header)

    }

    override fun convert(helper: BaseViewHolder, item: IncomeSectionBean) {
        var title = ""
        var money = ""
        var color = Color.parseColor("#FC4F4B")

        // Types 1 and 4 add money and keep the initial color, while types 2 and 3 subtract and
        // switch color; for example, type 2 with amount 12.5 shows -12.5. Any other type leaves
        // the title and amount empty.
        when (item.t.type) {
            1 -> {//订单收入
                title = "订单收入"
                money = "+${item.t.amount}"
            }
            2 -> {//用户退款
                title = "用户退款"
                money = "-${item.t.amount}"
                color = Color.parseColor("#25263D")
            }
            3 -> {//提现成功
                title = "提现成功"
                money = "-${item.t.amount}"
                color = Color.parseColor("#25263D")
            }
            4 -> {//提现拒绝
                title = "提现拒绝"
                money = "+${item.t.amount}"
            }
        }
        helper.setText(R.id.tv_title, title)
        helper.setText(R.id.tv_date, item.t.createTime)
        helper.setText(R.id.tv_income, money)
        helper.setTextColor(R.id.tv_income, color)
    }
}
