/*
 * Shows a list of picture strings as image cells with rounded corners. CommentAdapter builds a new
 * one from each comment's comma-separated picture string and binds it to that row's grid, and each
 * bind starts a fresh load into the cell's image view.
 */
package com.pelvilin.me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.pelvilin.lib.common.business.common.GlideRoundedCornersTransform
import com.pelvilin.me.R

class CommentPicAdapter(pictures: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dynamic_pic, pictures) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val options = ImageLoaderOptions()
                .load(item)
                .transform(GlideRoundedCornersTransform(4f, GlideRoundedCornersTransform.CornerType.ALL))
        options.into(helper.getView(R.id.iv_img))
        ImageLoader.getInstance().loadOptions(options)
    }

}
