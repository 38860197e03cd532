/*
 * Binds one comment record to a recycled row: name, collapsible text, date, optional spec label,
 * rounded avatar, a five-slot star rating, an optional three-column picture grid and the
 * merchant-reply area. Rows are reused, so each bind resets every view it touches and no state
 * from a previous item shows through. Taps on the reply label go to the adapter's child-click
 * listener.
 */
package com.pelvilin.me.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.android.UIUtils
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.common.utils.ui.recycleview.decoration.SpacesItemDecoration
import com.pelvilin.lib.common.business.common.GlideRoundedCornersTransform
import com.pelvilin.lib.common.business.view.widget.ExpandTextView
import com.pelvilin.me.R
import com.pelvilin.me.bean.CommentInfoDetail

class CommentAdapter : BaseQuickAdapter<CommentInfoDetail, BaseViewHolder>(R.layout.item_tab_comment) {
    override fun convert(helper: BaseViewHolder, item: CommentInfoDetail) {
        var score: Int
        helper.setText(R.id.tv_name, item.nickName)
        val expandableTextView = helper.getView<ExpandTextView>(R.id.expandable_text)
        // The text width is the first value of getWindowPx minus 76 dp in pixels, e.g. 1080 - 228
        // = 852 when 76 dp is 228 px.
        expandableTextView.initWidth(UIUtils.getWindowPx()[0] - UIUtils.dp2px(76f).toInt())
        expandableTextView.setMaxLines(3) //需要显示的行数，如果实际内容小于改行数，就显示内容。反之，显示行数内容
        expandableTextView.setCloseText(item.comment)
        helper.setText(R.id.tv_date, item.createTime)
        if (!TextUtils.isEmpty(item.specName)) {
            helper.setGone(R.id.tv_good_name, true)
            helper.setText(R.id.tv_good_name, item.specName)
        } else {
            helper.setGone(R.id.tv_good_name, false)
        }
        val options = ImageLoaderOptions()
                .load(item.avatar)
                .placeholder(R.drawable.def_head)
                .transform(GlideRoundedCornersTransform(4f, GlideRoundedCornersTransform.CornerType.ALL))
        options.into(helper.getView(R.id.iv_img))
        ImageLoader.getInstance().loadOptions(options)
        score = item.score
        val llStar = helper.getView<LinearLayout>(R.id.ll_star)
        // The star row is cleared first because a reused row still holds the previous item's
        // stars.
        llStar.removeAllViews()
        for (i in 0 until score) {
            val iv = ImageView(mContext)
            iv.setImageResource(R.drawable.ic_star)
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.leftMargin = UIUtils.dp2px(1.5f).toInt()
            llStar.addView(iv, lp)
        }
        // Grey stars fill the row up to five. A score of 3 adds 3 lit and 2 grey stars, a score of
        // 5 or more adds no grey ones, and a score of zero or below gives five grey stars.
        val haveStar = llStar.childCount
        if (haveStar < 5) {
            for (i in 0 until 5 - haveStar) {
                val iv = ImageView(mContext)
                iv.setImageResource(R.drawable.ic_star_ash)
                val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.leftMargin = UIUtils.dp2px(1f).toInt()
                llStar.addView(iv, lp)
            }
        }
        val split = item.pictures
        val rcvList = helper.getView<RecyclerView>(R.id.rcv_list)
        if (split == null) {
            rcvList.visibility = View.GONE
        } else {
            rcvList.visibility = View.VISIBLE
            // A comma list such as "a.jpg,b.jpg" yields two entries, and each entry fills one cell
            // of the three-column grid.
            val list = split.split(",")
            //图片
            if (rcvList.itemDecorationCount == 0 && rcvList.itemDecorationCount == 0) {
                // The spacing decoration is added only when none exists yet, so rebinding a reused
                // row does not stack extra gaps.
                rcvList.addItemDecoration(SpacesItemDecoration(UIUtils.dp2px(6f).toInt(), 3))
            }
            rcvList.layoutManager = GridLayoutManager(mContext, 3)
            CommentPicAdapter(list).bindToRecyclerView(rcvList)
        }
        // With no merchant reply, the button invites a reply and the reply line is hidden.
        // Otherwise the reply is shown with its prefix and the button reads as updating it.
        if (TextUtils.isEmpty(item.merchantComment)) {
            helper.setText(R.id.tv_reply, "我要回复")
            helper.setGone(R.id.tv_merchant_reply, false)
        } else {
            helper.setText(R.id.tv_merchant_reply, "商家回复：${item.merchantComment}")
            helper.setText(R.id.tv_reply, "更新回复")
            helper.setGone(R.id.tv_merchant_reply, true)
        }
        helper.addOnClickListener(R.id.tv_reply)
    }

}
