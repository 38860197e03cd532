/*
 * Builds the order screen: a title bar fitted under the status bar, a tab strip over a pager of
 * order lists, and a search icon that opens the order search route. initView pairs each tab label
 * with an OrderPageFragment by index and hands both lists to one adapter, then binds the tab view
 * to that pager. initEvent only wires the search click.
 */
package com.pelvilin.order.view.fragment

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.statusBar.StatusBarCompat
import com.common.utils.tab.CommonTabView
import com.common.utils.ui.viewpager.BaseFragmentPageAdapter
import com.common.utils.utils.ARouterUtils
import com.pelvilin.lib.common.business.arouter.ORDER_MAIN
import com.pelvilin.lib.common.business.arouter.ORDER_SEARCH
import com.pelvilin.lib_discover.R
import com.pelvilin.network.base.BaseMVVMFragment
import com.pelvilin.order.net.model.OrderViewModel

@Route(path = ORDER_MAIN)
class OrderFragment : BaseMVVMFragment<OrderViewModel>() {
    override fun getViewModel(): OrderViewModel {
        return obtainViewModel(OrderViewModel::class.java)
    }

    override fun initView() {
        StatusBarCompat.fitsSystemWindows(requireView().findViewById<FrameLayout>(R.id.fl_title))
        // Labels and pages pair by position: the loop adds one page per label index, and an index
        // with no when branch adds no page, so any change to this list needs a matching branch to
        // keep both lists the same length.
        val list = listOf("全部", "待付款", "待使用", "已使用", "已评价", "退款/售后")
        val pageList = ArrayList<OrderPageFragment>()
        for (index in list.indices) {
            when (index) {
                0 -> {
                    pageList.add(OrderPageFragment(ORDER_ALL))
                }
                1 -> {
                    pageList.add(OrderPageFragment(ORDER_WAIT_TO_PAY))
                }

                2 -> {
                    pageList.add(OrderPageFragment(ORDER_WAIT_TO_USE))
                }

                3 -> {
                    pageList.add(OrderPageFragment(ORDER_WAIT_TO_COMMENT))
                }

                4 -> {
                    pageList.add(OrderPageFragment(ORDER_HAVE_COMPLETE))
                }

                5 -> {
                    pageList.add(OrderPageFragment(ORDER_REFUND))
                }
            }
        }
        // Pages are given to this fragment's own fragment manager, so they live and are restored
        // with this fragment's view.
        requireView().findViewById<ViewPager>(R.id.vp_pager).adapter =
                BaseFragmentPageAdapter(
                        childFragmentManager,
                        list,
                        pageList
                )
        // Runs after the adapter is set, so the pager handed to the tab view already holds its
        // titles and pages.
        requireView().findViewById<CommonTabView>(R.id.commonTabView).setupWithViewPager(
                requireView().findViewById(R.id.vp_pager)
        )
    }

    override fun initEvent() {
        requireView().findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            ARouterUtils.start(context, ORDER_SEARCH)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order
    }
}
