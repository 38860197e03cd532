/*
 * Shows one page of orders in a pull-to-refresh list, loaded through OrderViewModel and filtered
 * by one of the state codes below. initData starts the first load through onRefresh.
 * ListController calls onRefresh and onLoadMore, both of which go through getList, and the
 * orderLiveData observer passes each result back to the controller with its current and total page
 * numbers. A row click either opens a verification dialog whose code goes to vm.verify, or opens
 * the dialer with the order's phone number.
 */
package com.pelvilin.order.view.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.CommonDialog
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.recycleview.ListController
import com.common.utils.ui.recycleview.OnRefreshAndLoadMoreListener
import com.common.utils.ui.recycleview.PullRecyclerView
import com.pelvilin.lib_discover.R
import com.pelvilin.network.base.BaseMVVMFragment
import com.pelvilin.order.adapter.OrderAdapter
import com.pelvilin.order.bean.OrderInfoDetail
import com.pelvilin.order.net.model.OrderViewModel
import com.pelvilin.order.view.holder.CheckHolder

const val ORDER_ALL = 0
const val ORDER_WAIT_TO_PAY = 10
const val ORDER_WAIT_TO_USE = 11
const val ORDER_WAIT_TO_COMMENT = 12
const val ORDER_HAVE_COMPLETE = 13
const val ORDER_HAVE_CANCEL = 14
const val ORDER_REFUND = 15

/**
 * One order list filtered by state. state is kept in the arguments, so a page that the system
 * recreates keeps it, and is passed to getOrderList on every load, refresh or load-more.
 */
class OrderPageFragment() : BaseMVVMFragment<OrderViewModel>(),
    OnRefreshAndLoadMoreListener {
    /**
     * For example, OrderPageFragment(ORDER_WAIT_TO_PAY) stores 10 under "state"; reading state
     * before arguments are set makes requireArguments throw.
     */
    constructor(state: Int) : this() {
        arguments = Bundle().apply { putInt("state", state) }
    }

    private val state: Int get() = requireArguments().getInt("state")
    lateinit var orderAdapter: OrderAdapter

    /**
     * Holds only the most recently built verification dialog; each tv_verify click replaces it,
     * and the verify observer dismisses whichever dialog is held.
     */
    var commonDialog: CommonDialog? = null
    private lateinit var pullList: PullRecyclerView
    private lateinit var listController: ListController<OrderInfoDetail, OrderAdapter>

    override fun getViewModel(): OrderViewModel {
        return obtainViewModel(OrderViewModel::class.java)
    }

    override fun getReplaceViewId(): Int {
        return -1
    }

    override fun initView() {
        orderAdapter = OrderAdapter()
        pullList = rootView.findViewById(R.id.pull_list)
        // The controller drives pullList and calls back into this fragment for refresh and
        // load-more.
        listController = ListController(pullList, orderAdapter, this)
        orderAdapter.setOnItemChildClickListener { adapter, view, position ->
            val info = orderAdapter.data[position]
            when (view.id) {
                R.id.tv_verify -> {
                    commonDialog =
                        DialogHelper(context).canceledOnTouchOutside(false)
                            .width(300).height(163).build(CheckHolder(context, object :
                            CheckHolder.IVerifyListener {
                            override fun onVerify(code: String) {
                                vm.verify(info.orderNo, code, position)
                            }
                        }))
                    commonDialog?.show()
                }

                R.id.tv_phone -> {
                    if (!TextUtils.isEmpty(info.phone)) {
                        val intent = Intent(Intent.ACTION_DIAL)
                        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in
                        // but does not place the call.
                        intent.data = Uri.parse("tel:" + info.phone)
                        startActivity(intent)
                    } else {
                        ToastUtils.show("该订单没有电话号码")
                    }
                }
            }
        }
    }

    override fun initData() {
        onRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.base_layout_list
    }

    override fun initEvent() {
        vm.orderLiveData.observe(this, Observer { data ->
            listController.loadComplete(
                data.records,
                data.current,
                data.pages
            )
        })
        // pos indexes orderAdapter.data, so rows must not move between submitting a code and this
        // callback. The row is set to ORDER_WAIT_TO_COMMENT locally rather than reloading the
        // list. A recreated page gets the last pos again, with no dialog and maybe fewer rows.
        vm.verifyLiveData.observe(this, Observer { pos ->
            if (commonDialog?.isShowing == true) {
                commonDialog?.dismiss()
            }
            // A pos at or past the end is ignored; for example, pos 5 with 3 rows changes nothing.
            if (pos < orderAdapter.data.size) {
                val info = orderAdapter.data[pos]
                info.state = ORDER_WAIT_TO_COMMENT
                orderAdapter.notifyItemChanged(pos)
            }
        })
    }

    override fun onRefresh() {
        // Page numbers start at 1, so a refresh always fetches the first page again, while
        // onLoadMore passes the controller's page number through unchanged.
        getList(1)
    }

    private fun getList(pageNum: Int) {
        vm.getOrderList(state, "", pageNum)
    }

    override fun onLoadMore(curPage: Int) {
        getList(curPage)
    }
}
