package com.common.utils.ui.recycleview

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Pages a list: binds the adapter to the PullRecyclerView, asks the listener for page 1 on a pull
 * and for the next page when the last row shows, and puts each loaded page in the adapter.
 */
class ListController<T, A : BaseQuickAdapter<T, *>>(
    private val pullList: PullRecyclerView,
    private val adapter: A,
    private val listener: OnRefreshAndLoadMoreListener
) {
    /** Page last loaded and the page count, from the last loadComplete (0 before any). */
    private var current = 0
    private var pages = 0

    /** True from asking for a next page until loadComplete, so each page is asked for once. */
    private var loadingMore = false

    init {
        adapter.bindToRecyclerView(pullList.recyclerView)
        pullList.setOnRefreshListener { listener.onRefresh() }
        pullList.setOnLoadMoreListener {
            if (!loadingMore && current < pages) {
                loadingMore = true
                listener.onLoadMore(current + 1)
            }
        }
    }

    /**
     * Page 1 replaces the rows, a later page is appended. current >= pages ends load-more.
     */
    fun loadComplete(records: List<T>?, current: Int, pages: Int) {
        if (current <= 1) {
            adapter.setNewData(records)
        } else if (records != null) {
            adapter.addData(records)
        }
        pullList.isRefreshing = false
        this.current = current
        this.pages = pages
        loadingMore = false
    }
}
