package com.common.utils.ui.recycleview

/**
 * What a paged list asks its owner for: page 1 again (pull-to-refresh), or the next page.
 */
interface OnRefreshAndLoadMoreListener {
    fun onRefresh()

    fun onLoadMore(curPage: Int)
}
