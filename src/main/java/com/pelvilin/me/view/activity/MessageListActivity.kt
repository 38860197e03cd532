/*
 * Shows a paged message list in the PullRecyclerView from the shared base_layout_list layout.
 * ListController handles paging: a refresh loads page 1, load-more passes the requested page to
 * vm.getMessageList, and vm.messageLiveData delivers each page back to
 * listController.loadComplete.
 */
package com.pelvilin.me.view.activity

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.ui.recycleview.ListController
import com.common.utils.ui.recycleview.OnRefreshAndLoadMoreListener
import com.common.utils.ui.recycleview.PullRecyclerView
import com.common.utils.ui.recycleview.decoration.MyDividerItemDecoration
import com.pelvilin.lib.common.business.arouter.ME_MESSAGE_LIST
import com.pelvilin.me.R
import com.pelvilin.me.adapter.MessageAdapter
import com.pelvilin.me.bean.MessageInfoDetail
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMActivity

@Route(path = ME_MESSAGE_LIST)
class MessageListActivity : BaseMVVMActivity<MeViewModel>(),OnRefreshAndLoadMoreListener {

    private lateinit var pullList: PullRecyclerView
    private lateinit var messageAdapter: MessageAdapter
    private lateinit var listController: ListController<MessageInfoDetail, MessageAdapter>

    override fun getViewModel(): MeViewModel = obtainViewModel(MeViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.base_layout_list

    override fun initView() {
        super.initView()

        // Assumes base_layout_list contains a PullRecyclerView with id pull_list; if it does not,
        // assigning the result to this non-null field throws.
        pullList = findViewById(R.id.pull_list)

        messageAdapter = MessageAdapter()

        pullList.addItemDecoration(MyDividerItemDecoration(this))

        listController = ListController(pullList, messageAdapter, this)

    }

    override fun initData() {
        super.initData()

        onRefresh()
    }

    override fun initEvent() {
        vm.messageLiveData.observe(this, Observer { bean ->
            listController.loadComplete(bean.records, bean.current,bean.pages)
        })
    }

    /**
     * Every refresh, including the first one from initData, also calls vm.changeStatus, while
     * load-more only fetches the next page.
     */
    override fun onRefresh() {
        vm.getMessageList(1)
        vm.changeStatus()
    }

    override fun onLoadMore(curPage: Int) {
        vm.getMessageList(curPage)
    }

    override fun getToolbarTitle(): String? {
        return "消息通知"
    }
}
