/*
 * Single-choice category list: tapping a row clears isSelect on every item, marks the tapped one
 * and redraws all rows. getSelectID returns the id of the first selected item.
 */
package com.pelvilin.lib.common.business.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvilin.lib.common.business.R
import com.pelvilin.lib.common.business.bean.ShopCategoryBean

class ShopCategoryAdapter : BaseQuickAdapter<ShopCategoryBean, BaseViewHolder>(R.layout.item_shop_category) {


    override fun convert(helper: BaseViewHolder, item: ShopCategoryBean) {
        helper.setText(R.id.tv_shop_name, item.categoryName)

        helper.setChecked(R.id.cb_check, item.isSelect)
        // The listener is set again on every bind, so it holds the item now shown in this row.
        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                for (i in mData) {
                    i.isSelect = false
                }

                item.isSelect = true
                notifyDataSetChanged()
            }

        })
    }

    fun getSelectID(): Int {

        for (i in mData) {
            if (i.isSelect) {
                return i.id
            }
        }
        // -1 means no item is selected or the list is empty.
        return -1
    }
}
