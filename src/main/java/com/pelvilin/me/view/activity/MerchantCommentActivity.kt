/*
 * Shows a paged list of comments with three sort tabs, and lets the user open a reply dialog for
 * each comment. Each tab click updates sortType and sortOrder, repaints the tab icons, and reloads
 * page 1 through getCommentList, which passes both values to vm.getCommentList. Results come back
 * through vm.commentLiveData into listController.loadComplete. Refresh and load-more use the same
 * getCommentList path, so paging keeps the current sort. A posted reply arrives through
 * vm.merchantCommentLiveData, which updates one adapter row in place instead of reloading the
 * list.
 */
package com.pelvilin.me.view.activity

import android.graphics.drawable.Drawable
import android.view.Gravity

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.recycleview.ListController
import com.common.utils.ui.recycleview.OnRefreshAndLoadMoreListener
import com.common.utils.ui.recycleview.decoration.MyDividerItemDecoration
import com.common.utils.utils.ARouterUtils
import com.pelvilin.lib.common.business.arouter.ME_COMMENT_SEARCH
import com.pelvilin.lib.common.business.arouter.ME_MERCHANT_COMMENT
import com.pelvilin.me.R
import com.pelvilin.me.adapter.CommentAdapter
import com.pelvilin.me.bean.CommentInfoDetail
import com.pelvilin.me.holder.MerchantReplyHolder
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.network.toolbar.CustomToolbar
import kotlinx.android.synthetic.main.activity_merchant_comment.*

@Route(path = ME_MERCHANT_COMMENT)
class MerchantCommentActivity : BaseMVVMActivity<MeViewModel>(), OnRefreshAndLoadMoreListener {

    // Created in initView, with this activity passed in as its refresh and load-more listener.
    private lateinit var listController: ListController<CommentInfoDetail, CommentAdapter>

    // Starts at SORT_DES (2). Every tab click either resets it to SORT_DES or, on the tab that is
    // already selected, flips it between 2 and SORT_ASC (1).
    private var sortOrder = SORT_DES
    // Empty until a tab is tapped, so the first load from initData asks for page 1 with sortType
    // "" and order 2.
    private var sortType = ""

    // Arrow icons drawn at the end of each tab: drawableDes and drawableAsc show the active tab's
    // order, and drawableAsh marks the inactive tabs.
    private lateinit var drawableDes: Drawable
    private lateinit var drawableAsc: Drawable
    private lateinit var drawableAsh: Drawable

    private lateinit var commentAdapter: CommentAdapter

    override fun getViewModel(): MeViewModel = obtainViewModel(MeViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.activity_merchant_comment

    override fun initView() {
        super.initView()

        // The !! throws at startup if a drawable cannot be loaded, because every click handler
        // uses these lateinit fields without a check.
        drawableDes = ResourcesCompat.getDrawable(resources, R.drawable.tab_sort_inverted, theme)!!
        drawableAsc = ResourcesCompat.getDrawable(resources, R.drawable.tab_sort_positive, theme)!!
        drawableAsh = ResourcesCompat.getDrawable(resources, R.drawable.tab_sort_ash, theme)!!
        commentAdapter = CommentAdapter()

        pull_list.addItemDecoration(MyDividerItemDecoration(this))

        listController = ListController(pull_list, commentAdapter, this)

    }

    // The three click handlers differ only in which tab they make active and which SORT_* key they
    // send.
    override fun initEvent() {
        tv_sort_name.setOnClickListener { v ->
            sortType = SORT_GOOD
            // Worked example: the first tap on an unselected tab sets order 2 and the descending
            // icon, a second tap sets 1 and the ascending icon, and a third tap goes back to 2.
            if (v.isSelected) {
                if (sortOrder == SORT_DES) {
                    sortOrder = SORT_ASC
                    tv_sort_name.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, drawableAsc, null
                    )
                } else {
                    sortOrder = SORT_DES
                    tv_sort_name.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, drawableDes, null
                    )
                }
            } else {
                sortOrder = SORT_DES
                tv_sort_name.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null, drawableDes, null
                )
            }
            // Marking this tab selected and clearing the other two is what makes the next tap on
            // this tab take the toggle branch above.
            v.isSelected = true
            tv_sort_time.isSelected = false
            tv_sort_time.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, drawableAsh, null
            )
            tv_sort_score.isSelected = false
            tv_sort_score.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, drawableAsh, null
            )
            // Reloads from page 1 so the list is rebuilt under the new sort rather than appended
            // to.
            getCommentList(1)
        }

        // Same toggle rules as the name tab, but sends SORT_TIME.
        tv_sort_time.setOnClickListener { v ->
            sortType = SORT_TIME
            if (v.isSelected) {

                if (sortOrder == SORT_DES) {
                    sortOrder = SORT_ASC
                    tv_sort_time.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, drawableAsc, null
                    )
                } else {
                    sortOrder = SORT_DES
                    tv_sort_time.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, drawableDes, null
                    )
                }
            } else {
                sortOrder = SORT_DES
                tv_sort_time.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null, drawableDes, null
                )
            }
            v.isSelected = true
            tv_sort_name.isSelected = false
            tv_sort_name.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, drawableAsh, null
            )
            tv_sort_score.isSelected = false
            tv_sort_score.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, drawableAsh, null
            )
            getCommentList(1)
        }

        // Same toggle rules as the name tab, but sends SORT_SCORE.
        tv_sort_score.setOnClickListener { v ->
            sortType = SORT_SCORE
            if (v.isSelected) {

                if (sortOrder == SORT_DES) {
                    sortOrder = SORT_ASC
                    tv_sort_score.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, drawableAsc, null
                    )
                } else {
                    sortOrder = SORT_DES
                    tv_sort_score.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, drawableDes, null
                    )
                }
            } else {
                sortOrder = SORT_DES
                tv_sort_score.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null, drawableDes, null
                )
            }
            v.isSelected = true
            tv_sort_name.isSelected = false
            tv_sort_name.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, drawableAsh, null
            )
            tv_sort_time.isSelected = false
            tv_sort_time.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, drawableAsh, null
            )
            getCommentList(1)
        }

        // Hands the records, current page and page count to listController, for both refresh and
        // load-more results.
        vm.commentLiveData.observe(this, Observer { bean ->
            listController.loadComplete(bean.records, bean.current,bean.pages)
        })

        commentAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as CommentInfoDetail//当前评论内容
            // Only the tv_reply child is handled; clicks on any other child fall through the when
            // and do nothing.
            when(view.id){
                R.id.tv_reply->{
                    val holder = MerchantReplyHolder(position, data.nickName, this,vm,data.id)
                    DialogHelper(this).gravity(Gravity.BOTTOM).build(holder).show()
                }
            }
        }

        vm.merchantCommentLiveData.observe(this, Observer {
            //更新数据源中指定位置数据
            commentAdapter.data[it.first].merchantComment = it.second.merchantComment
            // it.first is used directly as an adapter index, so it must still be a valid row. Only
            // merchantComment is copied from it.second, and only that one row is redrawn.
            commentAdapter.notifyItemChanged(it.first)
        })

    }

    override fun initData() {
        onRefresh()
    }

    override fun onRefresh() {
        getCommentList(1)
    }

    // curPage comes from ListController, and the current sortType and sortOrder are reused, so
    // later pages follow the same order as page 1.
    override fun onLoadMore(curPage: Int) {
        getCommentList(curPage)
    }

    private fun getCommentList(pageNum: Int) {
        // The first argument is always an empty string here.
        vm.getCommentList("", sortType, sortOrder, pageNum)
    }

    override fun getToolBar(): CustomToolbar? {
        // The search icon on the right navigates to ME_COMMENT_SEARCH through ARouterUtils.
        return CustomToolbar.Builder(this)
            .title("店铺评价")
            .rightIconRes(R.drawable.nav_search)
            .rightIconOnClickListener { ARouterUtils.start(this, ME_COMMENT_SEARCH) }
            .build()
    }
}

/**
 * Public top-level constants: the string keys are sent as sortType and the numbers as sortOrder.
 */
const val SORT_GOOD = "spec_name"
const val SORT_TIME = "create_time"
const val SORT_SCORE = "score"
const val SORT_ASC = 1
const val SORT_DES = 2
