/*
 * Shows the merchant's asset flow as a paged list grouped by date. initData starts with onRefresh,
 * and both refresh and load-more call vm.getIncomeList. Each page delivered through incomeLiveData
 * is flattened into IncomeSectionBean rows, with a header row placed before each run of records
 * that share a date, and then handed to ListController.
 */
package com.pelvilin.me.view.activity

import android.text.TextUtils
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.ui.recycleview.ListController
import com.common.utils.ui.recycleview.OnRefreshAndLoadMoreListener
import com.common.utils.ui.recycleview.PullRecyclerView
import com.pelvilin.lib.common.business.arouter.ME_INCOME_DETAIL
import com.pelvilin.me.R
import com.pelvilin.me.adapter.IncomeAdapter
import com.pelvilin.me.bean.IncomeSectionBean
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMActivity

@Route(path = ME_INCOME_DETAIL)
class IncomeListActivity : BaseMVVMActivity<MeViewModel>(), OnRefreshAndLoadMoreListener {
    private lateinit var incomeAdapter: IncomeAdapter
    private lateinit var pullList: PullRecyclerView
    private lateinit var listController: ListController<IncomeSectionBean, IncomeAdapter>
    override fun getViewModel(): MeViewModel {
        return obtainViewModel(MeViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.base_layout_list
    }

    override fun initView() {
        super.initView()
        pullList = findViewById(R.id.pull_list)
        incomeAdapter = IncomeAdapter(ArrayList())
        listController = ListController(pullList, incomeAdapter, this)
    }

    override fun initEvent() {
        vm.incomeLiveData.observe(this, Observer { incomeBean ->
            val incomeAdapterList = ArrayList<IncomeSectionBean>()
            // For example, records dated A, A, B become header A, record, record, header B,
            // record. An empty page passes an empty list.
            if (incomeBean.records.isNotEmpty()) {
                var date = ""
                for (record in incomeBean.records) {
                    // A section header starts each new date
                    if (!TextUtils.equals(date, record.date)) {
                        date = record.date
                        incomeAdapterList.add(IncomeSectionBean(true, record.date))
                    }
                    incomeAdapterList.add(IncomeSectionBean(record))
                }
            }
            // current and pages tell the controller whether load-more can continue.
            listController.loadComplete(incomeAdapterList, incomeBean.current, incomeBean.pages)
        })
    }

    /**
     * The first page loads as soon as the screen initialises.
     */
    override fun initData() {
        super.initData()
        onRefresh()
    }

    override fun onRefresh() {
        getIncomeList(1)
    }

    override fun onLoadMore(curPage: Int) {
        getIncomeList(curPage)
    }

    /**
     * Page 1 is used on refresh, and otherwise the page number comes from the controller.
     */
    private fun getIncomeList(pageNum: Int) {
        vm.getIncomeList(pageNum)
    }

    override fun getToolbarTitle(): String? {
        return "收益明细"
    }
}
