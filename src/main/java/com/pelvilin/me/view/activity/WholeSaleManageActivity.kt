/*
 * Shows a paged, pull-to-refresh list of WholeSaleInfo rows loaded through MeViewModel, and
 * reloads page 1 on every resume. Page requests go from the list callbacks to the view model, and
 * each WholeSaleBean it emits is passed back to ListController. Row taps either open the detail
 * route or ask the view model to delete the row. A delete result carries the row position, which
 * is then removed from the adapter.
 */
package com.pelvilin.me.view.activity

import android.graphics.Color
import android.view.View

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.recycleview.ListController
import com.common.utils.ui.recycleview.OnRefreshAndLoadMoreListener
import com.common.utils.ui.recycleview.PullRecyclerView
import com.common.utils.ui.recycleview.decoration.MyDividerItemDecoration
import com.common.utils.utils.ARouterUtils
import com.pelvilin.lib.common.business.arouter.ME_CREATE_WHOLESALE
import com.pelvilin.lib.common.business.arouter.ME_WHOLESALE_DETAIL
import com.pelvilin.lib.common.business.arouter.ME_WHOLESALE_MANAGE
import com.pelvilin.me.R
import com.pelvilin.me.adapter.WholesSaleAdapter
import com.pelvilin.me.bean.WholeSaleBean
import com.pelvilin.me.bean.WholeSaleInfo
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.network.toolbar.CustomToolbar

@Route(path = ME_WHOLESALE_MANAGE)
class WholeSaleManageActivity : BaseMVVMActivity<MeViewModel>(), OnRefreshAndLoadMoreListener {

    /**
     * Joins pullList, the adapter and this activity as the refresh/load-more listener, so
     * ListController's paging calls come back to onRefresh and onLoadMore.
     */
    private lateinit var listController: ListController<WholeSaleInfo, WholesSaleAdapter>
    override fun getViewModel() = obtainViewModel(MeViewModel::class.java)

    override fun getLayoutId(): Int {
        return R.layout.base_layout_list
    }

    private lateinit var pullList: PullRecyclerView

    private lateinit var wholeSaleAdapter: WholesSaleAdapter

    override fun initView() {
        super.initView()
        // These lateinit fields are read by initEvent and its observers, so touching them before
        // this runs throws UninitializedPropertyAccessException.
        pullList = findViewById<PullRecyclerView>(R.id.pull_list)
        wholeSaleAdapter = WholesSaleAdapter()
        pullList.addItemDecoration(MyDividerItemDecoration(this))
        listController = ListController<WholeSaleInfo, WholesSaleAdapter>(
            pullList, wholeSaleAdapter, this
        )
    }

    override fun initEvent() {
        // Gives ListController the page's records plus the current page number and total page
        // count from the same response.
        vm.wholeSaleLiveData.observe(this, Observer<WholeSaleBean> { bean ->
            listController.loadComplete(
                bean.records,
                bean.current,
                bean.pages
            )
        })
        wholeSaleAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val info = adapter.data[position] as WholeSaleInfo
            when (view.id) {
                R.id.root -> {
                    //拼团单进入详情
                    ARouterUtils.start(this, ME_WHOLESALE_DETAIL, "id", info.id)
                }
                R.id.tv_delete -> {
                    // Only rows with status 1 may be deleted. Any other status shows a toast and
                    // returns without calling the view model.
                    if (info.status == 1) {
                        // The position goes along with the id so the result observer knows which
                        // row to remove.
                        vm.deleteWholeSale(position, info.id)
                    } else {
                        ToastUtils.show("未结束的不可删除")
                        return@setOnItemChildClickListener
                    }
                }
            }
        }
        vm.deleteWholeSaleLiveData.observe(this, Observer { position ->
            ToastUtils.show("删除成功")
            // The row is removed from the backing list before notifyItemRemoved, so the
            // RecyclerView animates just that row instead of rebinding the whole list.
            wholeSaleAdapter.data.removeAt(position)
            wholeSaleAdapter.notifyItemRemoved(position)
        })

    }

    /**
     * Running onRefresh here makes a return from the create or detail screens reload page 1.
     */
    override fun onResume() {
        super.onResume()
        //刷新页面
        onRefresh()
    }

    override fun onRefresh() {
        getWholeSaleList(1)
    }

    /**
     * ListController supplies curPage, which is passed unchanged to the view model.
     */
    override fun onLoadMore(curPage: Int) {
        getWholeSaleList(curPage)
    }

    private fun getWholeSaleList(pageNum: Int) {
        vm.getWholeSaleList(pageNum)
    }

    override fun getToolBar(): CustomToolbar? {
        return CustomToolbar.Builder(this)
            .title("拼团管理")
            .rightText("创建拼团")
            .rightTextColor(Color.parseColor("#4B7DC9"))
            .rightTextSize(15)
            .rightIconOnClickListener(object : View.OnClickListener {
                // Opens the create screen. Its result appears through the onResume refresh.
                override fun onClick(v: View?) {
                    //创建拼团
                    ARouterUtils.start(this@WholeSaleManageActivity, ME_CREATE_WHOLESALE)
                }
            }).build()
    }

}
