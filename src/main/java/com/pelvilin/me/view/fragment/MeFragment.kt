/*
 * Each resume asks the view model for the shop's base info and the unread count, and the observers
 * set in initEvent fill in the name, balance, picture, appointment switch and unread badge. The
 * switch sends its new state to the server and is flipped back if the request is refused. The
 * other rows open their screens through ARouter, and withdraw also passes the settlement method
 * from the last base info.
 */
package com.pelvilin.me.view.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.common.utils.statusBar.StatusBarCompat
import com.common.utils.utils.ARouterUtils
import com.pelvilin.lib.common.business.arouter.ME_INCOME_DETAIL
import com.pelvilin.lib.common.business.arouter.ME_MAIN
import com.pelvilin.lib.common.business.arouter.ME_MERCHANT_COMMENT
import com.pelvilin.lib.common.business.arouter.ME_MESSAGE_LIST
import com.pelvilin.lib.common.business.arouter.ME_SERVICE_MANAGE
import com.pelvilin.lib.common.business.arouter.ME_SHOP_MANAGE
import com.pelvilin.lib.common.business.arouter.ME_WHOLESALE_MANAGE
import com.pelvilin.lib.common.business.arouter.ME_WITHDRAW
import com.pelvilin.me.R
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMFragment

/**
 * Description: 我的
 */
@Route(path = ME_MAIN)
class MeFragment : BaseMVVMFragment<MeViewModel>() {

    /**
     * Set in initView; initEvent reads it, so initView must run first.
     */
    private lateinit var swAppoint: SwitchCompat

    /** The shop's settlement method from the last base info, handed to the withdraw screen as "type". */
    private var settlementMethod = 0

    override fun getViewModel(): MeViewModel = obtainViewModel(MeViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.fragment_me

    override fun initView() {
        StatusBarCompat.fitsSystemWindows(rootView)
        swAppoint = rootView.findViewById(R.id.sw_appoint)
    }

    override fun initEvent() {
        vm.shopBaseInfoLiveData.observe(this, Observer {
            settlementMethod = it.settlementMethod
            rootView.findViewById<TextView>(R.id.tv_name).text = it.name
            // A remainingSum of 12.5 shows as 余额：¥12.5; the value is printed as it comes, without
            // rounding.
            rootView.findViewById<TextView>(R.id.tv_remaining_sum).text = String.format("余额：¥%s", it.remainingSum)
            swAppoint.isChecked = it.appointSwitch == 1
            // The picture is centre-cropped into iv_picture by the shared ImageLoader.
            val options = ImageLoaderOptions()
                .load(it.picture)
                .transform(CenterCrop())
            options.into(rootView.findViewById<ImageView>(R.id.iv_picture))
            ImageLoader.getInstance().loadOptions(options)
        })

        vm.unReadMessageLiveData.observe(this, Observer {
            val tvUnread = rootView.findViewById<TextView>(R.id.tv_unread)
            tvUnread.text = it.count.toString()
            // A count of 0 hides the badge; 3 shows it with the text 3.
            tvUnread.visibility = if (it.count > 0) View.VISIBLE else View.GONE
        })

        // The switch has already flipped when clicked; a refused request flips it back.
        swAppoint.setOnClickListener {
            vm.switchPoint(if (swAppoint.isChecked) 1 else 0)
        }
        vm.switchPointLiveData.observe(this, Observer {
            // Setting isChecked from code does not call the click listener, so flipping back sends
            // no second request.
            if (!it) swAppoint.isChecked = !swAppoint.isChecked
        })

        open(R.id.tv_shop_manage, ME_SHOP_MANAGE)
        open(R.id.ll_message, ME_MESSAGE_LIST)
        open(R.id.tv_service_manage, ME_SERVICE_MANAGE)
        open(R.id.tv_wholesale_manage, ME_WHOLESALE_MANAGE)
        open(R.id.tv_comment, ME_MERCHANT_COMMENT)
        open(R.id.tv_income, ME_INCOME_DETAIL)
        rootView.findViewById<View>(R.id.tv_withdraw).setOnClickListener {
            // settlementMethod stays 0 until the first base info arrives.
            ARouterUtils.start(context, ME_WITHDRAW, "type", settlementMethod)
        }
    }

    private fun open(viewId: Int, path: String) {
        // Each row gets a listener that opens its route with no extras.
        rootView.findViewById<View>(viewId).setOnClickListener { ARouterUtils.start(context, path) }
    }

    /**
     * Runs whenever the tab comes back, so the balance and the unread count are fresh.
     */
    override fun onResume() {
        super.onResume()
        vm.getShopBaseInfo()
        vm.getUnreadNum()
    }
}
