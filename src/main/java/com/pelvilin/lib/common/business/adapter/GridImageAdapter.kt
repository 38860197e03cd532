/*
 * Adapter that draws picked media as equal-height grid cells. A cell with no path shows the add
 * picture and hides delete. A cell with a path loads its compressed file when there is one, else
 * the original, and shows a clickable delete icon.
 */
package com.pelvilin.lib.common.business.adapter

import android.text.TextUtils
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.android.UIUtils
import com.common.utils.image.ImageLoader
import com.pelvilin.lib.common.business.R
import com.luck.picture.lib.entity.LocalMedia

class GridImageAdapter(selectList: List<LocalMedia>) : BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.item_image, selectList) {
    private val count = 3

    override fun convert(helper: BaseViewHolder, item: LocalMedia) {

        val mImg = helper.getView<ImageView>(R.id.iv_img)


        val tempLp = mImg.layoutParams
        // 按屏幕宽度均分出每格的高度
        tempLp.height = ((UIUtils.getWindowPx()[0].toFloat() - UIUtils.dp2px(12f) * 2f - UIUtils.dp2px(6f) * 2f - (count - 1) * UIUtils.dp2px(6f)) / count).toInt()
        // Assigning layoutParams back makes the view apply the new height.
        mImg.layoutParams = tempLp


        // 无图片路径时显示添加按钮
        var path = if (!TextUtils.isEmpty(item.compressPath))
            item.compressPath
        else item.path

        if (TextUtils.isEmpty(path)) {
            ImageLoader.getInstance().load(ResourcesCompat.getDrawable(mContext.resources, R.drawable.addpic, mContext.theme)!!).placeholder(R.drawable.addpic).error(R.drawable.addpic).into(helper.getView(R.id.iv_img))
            helper.setGone(R.id.iv_del, false)
        } else {
            helper.setGone(R.id.iv_del, true)
            ImageLoader.getInstance().load(path).placeholder(R.drawable.addpic).error(R.drawable.addpic).into(helper.getView(R.id.iv_img))
            // Clicks on iv_del reach the adapter's item-child click listener.
            helper.addOnClickListener(R.id.iv_del)
        }
    }
}
