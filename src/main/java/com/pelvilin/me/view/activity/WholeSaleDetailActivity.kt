/*
 * Shows a read-only group-buy detail. initData asks MeViewModel for the record matching the id
 * injected from the "id" extra, and the wholeSaleDetailLiveData observer hands each result to
 * init. init fills the text fields, adds one disabled plan row for each plan, loads the picture,
 * and renders the HTML content in a web view.
 */
package com.pelvilin.me.view.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.pelvilin.lib.common.business.arouter.ME_WHOLESALE_DETAIL
import com.pelvilin.lib.common.business.view.widget.NestedScrollWebView
import com.pelvilin.me.R
import com.pelvilin.me.bean.WholeSaleInfoDetail
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMActivity

import kotlin.jvm.JvmField

/**
 * Description: 拼团详情
 */
@Route(path = ME_WHOLESALE_DETAIL)
class WholeSaleDetailActivity : BaseMVVMActivity<MeViewModel>() {
    /**
     * Filled by the ARouter injector from the "id" extra. It stays 0 if the extra is missing.
     */
    @Autowired
    @JvmField
    var id: Int = 0

    override fun getViewModel(): MeViewModel {
        return obtainViewModel(MeViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_detail_whole_sale
    }

    override fun getToolbarTitle(): String? {
        return "拼团详情"
    }

    override fun initData() {
        // Requests the detail for id, which is 0 when no id was passed.
        vm.getWholeSaleInfoDetail(id)
    }

    override fun initEvent() {
        vm.wholeSaleDetailLiveData.observe(this, Observer {
            init(it)
        })
    }

    /**
     * Fills the layout's views directly from the record; plan rows are appended to ll_plan in the
     * same order as item.plans.
     */
    private fun init(item: WholeSaleInfoDetail) {
        findViewById<TextView>(R.id.et_name).text = item.goodsName
        findViewById<TextView>(R.id.et_price).text = item.price.toString()
        for (plan in item.plans) {
            // Inflated with no parent and then added to ll_plan, so the row's own layout params
            // are not applied.
            val view = LayoutInflater.from(this).inflate(R.layout.item_plan, null)
            findViewById<LinearLayout>(R.id.ll_plan).addView(view)
            val tvDel = view.findViewById<TextView>(R.id.tv_del)
            val etGroup = view.findViewById<EditText>(R.id.et_group_num)
            // Both fields are disabled and the delete action is hidden, which turns the editable
            // plan row into a display.
            etGroup.isEnabled = false
            val etPrice = view.findViewById<EditText>(R.id.et_price)
            etPrice.isEnabled = false
            tvDel.visibility = View.GONE
            etGroup.setText(plan.groupNum.toString())
            etPrice.setText(plan.groupPrice.toString())
        }

        // The options pick the URL, a center crop and iv_wholesale as the target, and ImageLoader
        // then runs the load.
        val option = ImageLoaderOptions().load(item.picture.url)
            .transform(CenterCrop())
        option.into(findViewById<ImageView>(R.id.iv_wholesale))

        ImageLoader.getInstance().loadOptions(option)

        // effectiveTime is shown as its plain string form.
        findViewById<TextView>(R.id.et_period).text = item.effectiveTime.toString()
        findViewById<TextView>(R.id.tv_close_time).text = item.endTime

        // The content is wrapped with a viewport meta tag and CSS that keeps images and tables
        // within the screen width; it loads with no base URL as UTF-8 HTML.
        findViewById<NestedScrollWebView>(R.id.wv_content).loadDataWithBaseURL(
            null,
            "<head><meta name='viewport' content='width=device-width, initial-scale=1.0, user-scalable=no'> <style>img{max-width: 100%; width:auto; height:auto;}</style><style>table{max-width: 100%; width:auto; height:auto;}</style></head>"
                    + item.content + "</body></html>", "text/html", "utf-8", null
        )
    }
}
