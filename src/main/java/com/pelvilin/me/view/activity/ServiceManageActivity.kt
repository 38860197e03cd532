/*
 * Shows a paged list of services from MeViewModel, with a checkbox on each row, a select-all box
 * and two buttons that send the checked ids to soldInOrSoldOut. ListController drives paging:
 * onRefresh asks for page 1 and onLoadMore for a later page, and each serviceLiveData result goes
 * back to loadComplete with its current page and page count. The isSelect flag on each
 * ServiceBeanInfoDetail holds the selection: row checkboxes write it, select-all overwrites it on
 * every row, and both buttons read it. A successful batch call reloads page 1 and unchecks
 * select-all, and onResume reloads page 1 whenever the screen comes back to the foreground.
 */
package com.pelvilin.me.view.activity

import android.graphics.Color
import android.util.Pair
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.recycleview.ListController
import com.common.utils.ui.recycleview.OnRefreshAndLoadMoreListener
import com.common.utils.ui.recycleview.PullRecyclerView
import com.common.utils.ui.recycleview.decoration.MyDividerItemDecoration
import com.common.utils.utils.ARouterUtils
import com.pelvilin.lib.common.business.arouter.ME_ADD_PRODUCT
import com.pelvilin.lib.common.business.arouter.ME_SERVICE_MANAGE
import com.pelvilin.me.R
import com.pelvilin.me.adapter.ServiceAdapter
import com.pelvilin.me.bean.ServiceBeanInfoDetail
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.network.toolbar.CustomToolbar

/**
 * Description: 服务管理
 */

@Route(path = ME_SERVICE_MANAGE)
class ServiceManageActivity : BaseMVVMActivity<MeViewModel>(), OnRefreshAndLoadMoreListener {
    private lateinit var pullList: PullRecyclerView
    private lateinit var serviceAdapter: ServiceAdapter
    /**
     * Created in initView and used by the serviceLiveData observer; as a lateinit it throws if
     * read before initView has run.
     */
    private lateinit var listController: ListController<ServiceBeanInfoDetail, ServiceAdapter>

    override fun getViewModel(): MeViewModel {
        return obtainViewModel(MeViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_service_manage
    }

    override fun initView() {
        super.initView()

        pullList = findViewById(R.id.pull_list)
        serviceAdapter = ServiceAdapter()
        pullList.addItemDecoration(MyDividerItemDecoration(this))
        // Passes this activity as the refresh and load-more listener, so pulls and scrolls come
        // back through onRefresh and onLoadMore.
        listController = ListController(pullList, serviceAdapter, this)
    }


    override fun initEvent() {
        // Hands each page of records to listController with its page number and total page count.
        vm.serviceLiveData.observe(this, Observer { serviceBean ->
            listController.loadComplete(serviceBean.records, serviceBean.current, serviceBean.pages)
        })

        serviceAdapter.setOnItemClickListener { _, _, position ->
            val serviceBeanInfoDetail = serviceAdapter.data[position]
            // Opens the product screen in edit mode with the row's id, whereas the toolbar action
            // opens the same screen with no extras.
            ARouterUtils.start(this@ServiceManageActivity, ME_ADD_PRODUCT, Pair("id",serviceBeanInfoDetail.id),Pair("isEdit", true))
        }

        serviceAdapter.setOnItemChildClickListener { adapter, view, position ->
            val serviceInfoDetail = adapter.data[position] as ServiceBeanInfoDetail
            when (view.id) {
                R.id.cb_select -> {
                    val cbSelect = view as CheckBox
                    // Copies the checkbox state into the model, because the buttons and select-all
                    // read isSelect rather than the views.
                    serviceInfoDetail.isSelect = cbSelect.isChecked
                    // Select-all ends up checked only if every row held by the adapter is
                    // selected; for example, three rows with one unchecked leave it false.
                    var isSelectAll = true
                    serviceAdapter.data.forEach {
                        if (!it.isSelect) {
                            isSelectAll = false
                            return@forEach
                        }
                    }
                    val cbSelectAll = findViewById<CheckBox>(R.id.cb_select_all)
                    cbSelectAll.isChecked = isSelectAll
                }
            }
        }

        val cbSelectAll = findViewById<CheckBox>(R.id.cb_select_all)
        cbSelectAll.setOnClickListener {
            val data = serviceAdapter.data
            // With no rows, nothing is changed and the box simply keeps its toggled state.
            if (data.isEmpty()) return@setOnClickListener
            data.forEach {
                it.isSelect = cbSelectAll.isChecked
            }
            // A full redraw, because isSelect may have changed on every row.
            serviceAdapter.notifyDataSetChanged()
        }

        findViewById<TextView>(R.id.tv_sold_out).setOnClickListener {
            val data = serviceAdapter.data
            if (data.isEmpty()) return@setOnClickListener
            // Gathers the ids of the selected rows; if none are selected, a toast is shown and no
            // request is sent.
            val list = mutableListOf<Int>()
            data.forEach {
                if (it.isSelect) {
                    list.add(it.id)
                }
            }
            if (list.isEmpty()) {
                ToastUtils.show("请先选中要下架的商品")
                return@setOnClickListener
            }
            // tv_sold_out sends 0 as the second argument, and tv_sold_in below sends 1.
            vm.soldInOrSoldOut(list, 0)
        }

        findViewById<TextView>(R.id.tv_sold_in).setOnClickListener {
            val data = serviceAdapter.data
            if (data.isEmpty()) return@setOnClickListener
            val list = mutableListOf<Int>()
            data.forEach {
                if (it.isSelect) {
                    list.add(it.id)
                }
            }
            if (list.isEmpty()) {
                ToastUtils.show("请先选中要上架的商品")
                return@setOnClickListener
            }
            vm.soldInOrSoldOut(list, 1)
        }

        // Only a true result acts; false leaves the list and the checkboxes unchanged.
        vm.soldInOrSoldOutLiveData.observe(this, Observer {
            if (it) {
                ToastUtils.show("操作成功")
                onRefresh()
                // The reload brings back fresh rows, so select-all is cleared to match them.
                findViewById<CheckBox>(R.id.cb_select_all).isChecked = false
            }
        })
    }


    override fun onResume() {
        super.onResume()
        onRefresh()
    }


    override fun onRefresh() {
        // A refresh always starts again from page 1.
        getServiceList(1)
    }


    override fun onLoadMore(curPage: Int) {
        getServiceList(curPage)
    }

    private fun getServiceList(pageNum: Int) {
        vm.getServiceList(pageNum)
    }

    /**
     * The right-hand toolbar text opens the add-product screen with no id.
     */
    override fun getToolBar() = CustomToolbar.Builder(this)
        .title("服务管理")
        .rightText("添加商品")
        .rightTextColor(Color.parseColor("#4B7DC9"))
        .rightTextSize(15)
        .rightIconOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ARouterUtils.start(this@ServiceManageActivity, ME_ADD_PRODUCT)
            }

        })
        .build()
}
