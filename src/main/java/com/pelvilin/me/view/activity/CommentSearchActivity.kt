/*
 * Searches product comments by keyword and shows the paged results in a pull-to-refresh list that
 * ListController drives. A search stores the keyword and loads page 1. Refresh and load-more reuse
 * that keyword, and commentLiveData hands each page to the controller. Tapping reply opens a
 * bottom dialog from MerchantReplyHolder, and merchantCommentLiveData then updates the reply on
 * that row.
 */
package com.pelvilin.me.view.activity

import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.recycleview.ListController
import com.common.utils.ui.recycleview.OnRefreshAndLoadMoreListener
import com.common.utils.ui.recycleview.PullRecyclerView
import com.pelvilin.lib.common.business.arouter.ME_COMMENT_SEARCH
import com.pelvilin.me.R
import com.pelvilin.me.adapter.CommentAdapter
import com.pelvilin.me.bean.CommentInfoDetail
import com.pelvilin.me.holder.MerchantReplyHolder
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMActivity

@Route(path = ME_COMMENT_SEARCH)
class CommentSearchActivity : BaseMVVMActivity<MeViewModel>(), OnRefreshAndLoadMoreListener {

    private lateinit var commentAdapter: CommentAdapter
    private lateinit var pullList: PullRecyclerView
    private lateinit var listController: ListController<CommentInfoDetail, CommentAdapter>
    private var keywords: String = ""
    override fun getViewModel(): MeViewModel {
        return obtainViewModel(MeViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_comment_search

    /**
     * The same fade animation runs on entry and, through finish, on exit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.base_anim_alpha_enter, R.anim.base_anim_alpha_exit)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.base_anim_alpha_enter, R.anim.base_anim_alpha_exit)
    }

    override fun initView() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard request is deferred by 100 ms instead of being made directly during
        // initView.
        Handler().postDelayed({ imm.showSoftInput(findViewById<EditText>(R.id.et_search), 0) }, 100)
        commentAdapter = CommentAdapter()
        pullList = findViewById(R.id.pull_list)
        listController = ListController(pullList, commentAdapter, this)
    }

    override fun initData() {

    }

    override fun initEvent() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { findViewById<EditText>(R.id.et_search).setText("") }
        // Only the IME search action starts a search, using the trimmed text. The keyboard is
        // hidden after any editor action, and returning false keeps the default handling.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search(findViewById<EditText>(R.id.et_search).text.toString().trim())
            hideSoftInput(v)
            false
        }

        // Only the reply button is handled. The holder gets the row position so the reply can be
        // written back to the same row.
        commentAdapter.setOnItemChildClickListener { adapter, view, position ->
            val commentInfoDetail = adapter.data[position] as CommentInfoDetail
            when (view.id) {
                R.id.tv_reply -> {
                    val holder = MerchantReplyHolder(position, commentInfoDetail.nickName, this, vm, commentInfoDetail.id)
                    DialogHelper(this).gravity(Gravity.BOTTOM).build(holder).show()
                }
            }
        }

        // pair.first is the adapter position and pair.second is the returned comment. Only
        // merchantComment is copied before that one row is redrawn.
        vm.merchantCommentLiveData.observe(this, Observer { pair ->
            val bean = commentAdapter.data[pair.first]
            bean.merchantComment = pair.second.merchantComment
            commentAdapter.notifyItemChanged(pair.first)
        })

        // current and pages let the controller tell whether more pages can load.
        vm.commentLiveData.observe(this, Observer { bean ->
            listController.loadComplete(bean.records, bean.current, bean.pages)
        })
    }

    /**
     * Saving the keyword lets refresh and load-more repeat the same query. A new search always
     * starts at page 1, sorted by SORT_TIME with SORT_DES.
     */
    private fun search(keywords: String) {
        this.keywords = keywords
        vm.getCommentList(keywords, SORT_TIME, SORT_DES, 1)
    }

    /**
     * 隐藏键盘
     */
    private fun hideSoftInput(v: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * Before any search the keyword is an empty string.
     */
    override fun onRefresh() {
        vm.getCommentList(keywords, SORT_TIME, SORT_DES, 1)
    }

    override fun onLoadMore(curPage: Int) {
        vm.getCommentList(keywords, SORT_TIME, SORT_DES, curPage)
    }
}
