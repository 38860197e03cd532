package com.common.utils.ui.recycleview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * A pull-to-refresh layout around a vertical list. Pulling reports to the refresh listener
 * (setOnRefreshListener); showing the list's last item reports to the load-more listener.
 */
class PullRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    val recyclerView: RecyclerView = RecyclerView(context)

    private var onLoadMoreListener: (() -> Unit)? = null

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        addView(recyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // onScrolled also runs after a layout that changes the visible rows, so a list too short
        // to scroll still reports its end.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val itemCount = layoutManager.itemCount
                if (itemCount > 0 && layoutManager.findLastVisibleItemPosition() == itemCount - 1) {
                    onLoadMoreListener?.invoke()
                }
            }
        })
    }

    fun setOnLoadMoreListener(listener: (() -> Unit)?) {
        onLoadMoreListener = listener
    }

    fun addItemDecoration(decoration: RecyclerView.ItemDecoration) {
        recyclerView.addItemDecoration(decoration)
    }
}
