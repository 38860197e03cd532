/*
 * Binds each message record to a row by copying its time and message text into two labels, with no
 * click handling.
 */
package com.pelvilin.me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvilin.me.R
import com.pelvilin.me.bean.MessageInfoDetail

class MessageAdapter : BaseQuickAdapter<MessageInfoDetail, BaseViewHolder>(R.layout.item_message) {
    override fun convert(helper: BaseViewHolder, item: MessageInfoDetail) {
        helper.setText(R.id.tv_date, item.massageTime)
        helper.setText(R.id.tv_content, item.message)
    }
}
