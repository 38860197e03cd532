/*
 * Shows a search screen over orders. A keyboard search action makes OrderViewModel load page 1
 * across all states into a pull-to-refresh list run by ListController, and each page arriving on
 * orderLiveData is handed to that controller. Refresh and load-more callbacks reuse the last
 * searched keyword. Tapping a row's verify button opens a dialog whose code is sent with that
 * row's position. The verifyLiveData echo closes the dialog and marks the row locally. initEvent
 * relies on orderAdapter and listController, which initView sets.
 */
package com.pelvilin.order.view.activity

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.ui.dialog.inner.CommonDialog
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.recycleview.ListController
import com.common.utils.ui.recycleview.OnRefreshAndLoadMoreListener
import com.common.utils.ui.recycleview.PullRecyclerView
import com.pelvilin.lib.common.business.arouter.ORDER_SEARCH
import com.pelvilin.lib_discover.R
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.order.adapter.OrderAdapter
import com.pelvilin.order.bean.OrderInfoDetail
import com.pelvilin.order.net.model.OrderViewModel
import com.pelvilin.order.view.fragment.ORDER_ALL
import com.pelvilin.order.view.fragment.ORDER_WAIT_TO_COMMENT
import com.pelvilin.order.view.holder.CheckHolder

@Route(path = ORDER_SEARCH)
class OrderSearchActivity : BaseMVVMActivity<OrderViewModel>(), OnRefreshAndLoadMoreListener {
    lateinit var orderAdapter: OrderAdapter
    var commonDialog: CommonDialog? = null
    private lateinit var listController: ListController<OrderInfoDetail, OrderAdapter>
    /**
     * Last searched text, trimmed; onRefresh and onLoadMore send it again so paging stays within
     * the same search.
     */
    private var keywords = ""
    private lateinit var pullList: PullRecyclerView
    override fun getViewModel(): OrderViewModel = obtainViewModel(OrderViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.activity_order_search

    override fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same fade pair is applied here and in finish, so the screen fades both in and out.
        overridePendingTransition(R.anim.base_anim_alpha_enter, R.anim.base_anim_alpha_exit)
    }

    override fun finish() {
        super.finish()
        // Called after super.finish() so the fade replaces the default exit transition.
        overridePendingTransition(R.anim.base_anim_alpha_enter, R.anim.base_anim_alpha_exit)
    }

    override fun initView() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard for the search field is requested 100 ms later rather than at once, after
        // the layout has been set.
        Handler().postDelayed({
            imm.showSoftInput(findViewById<EditText>(R.id.et_search), 0)
        }, 100)
        orderAdapter = OrderAdapter()
        pullList = findViewById(R.id.pull_list)
        // The activity itself is the listener, so the controller calls back into onRefresh and
        // onLoadMore below.
        listController = ListController(pullList, orderAdapter, this)
    }

    override fun initEvent() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { finish() }
        // Only empties the field: the list is not reloaded and keywords keeps the old text until
        // the next search.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            findViewById<EditText>(
                R.id.et_search
            ).setText("")
        }

        // Only IME_ACTION_SEARCH starts a query, but the keyboard is hidden on any editor action;
        // returning false leaves the event unconsumed.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(findViewById<EditText>(R.id.et_search).text.toString().trim())
            }
            hideSoftInput(v)
            return@setOnEditorActionListener false
        }

        vm.orderLiveData.observe(this, androidx.lifecycle.Observer {
            // Hands the page's records, its current page number and the total page count to the
            // controller.
            listController.loadComplete(it.records, it.current, it.pages)
        })

        orderAdapter.setOnItemChildClickListener { adapter, view, i ->
            val detail = orderAdapter.data[i]
            if (view.id == R.id.tv_verify) {
                // Rebuilt per click so the listener targets the tapped order
                commonDialog = DialogHelper(this)
                    .canceledOnTouchOutside(false)
                    .width(300)
                    .height(163)
                    .build(
                        CheckHolder(
                            this,
                            object : CheckHolder.IVerifyListener {
                                override fun onVerify(s: String) {
                                    vm.verify(detail.orderNo, s, i)
                                }
                            })
                    )
                commonDialog?.show()
            }
        }

        // Here it is the position sent with verify(). The row's state is set to ORDER_WAIT_TO_COMMENT
        // locally and only that item is redrawn, without reloading the list. A recreated screen gets
        // the last position again, with no dialog and maybe fewer rows.
        vm.verifyLiveData.observe(this, androidx.lifecycle.Observer {
            // Dismisses only a dialog that is still showing; on a recreated screen commonDialog is
            // null and this does nothing.
            if (commonDialog?.isShowing == true) {
                commonDialog?.dismiss()
            }
            val data = orderAdapter.data
            // Skips a stale position: for example, position 12 with a 10-row list changes nothing.
            if (it < data.size) {
                data[it].state = ORDER_WAIT_TO_COMMENT
                orderAdapter.notifyItemChanged(it)
            }
        })
    }

    /**
     * Stores the keyword before loading, so later refresh and load-more calls page through the
     * same search. Each new search starts again from page 1.
     */
    private fun search(keywords: String) {
        this.keywords = keywords
        vm.getOrderList(ORDER_ALL, keywords, 1)
    }

    private fun hideSoftInput(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onRefresh() {
        vm.getOrderList(ORDER_ALL, keywords, 1)
    }

    /**
     * curPage from the controller is passed straight through as pageNum.
     */
    override fun onLoadMore(curPage: Int) {
        vm.getOrderList(ORDER_ALL, keywords, curPage)
    }
}
