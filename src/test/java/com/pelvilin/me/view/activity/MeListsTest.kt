/*
 * Each test seeds the test server with rows for one phone, opens a screen by route with open() and
 * then reads its adapter or views. Helpers click and then idle, so server answers are applied
 * before any assertion. Further pages load by scrolling to the last row. Reply, search and
 * withdrawal checks compare what the screen shows with what the server stored afterwards.
 */
package com.pelvilin.me.view.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.common.utils.ui.recycleview.PullRecyclerView
import com.pelvilin.android.phoneapp.wxapi.WXEntryActivity
import com.pelvilin.lib.common.business.arouter.ME_COMMENT_SEARCH
import com.pelvilin.lib.common.business.arouter.ME_INCOME_DETAIL
import com.pelvilin.lib.common.business.arouter.ME_MERCHANT_COMMENT
import com.pelvilin.lib.common.business.arouter.ME_MESSAGE_LIST
import com.pelvilin.lib.common.business.arouter.ME_WITHDRAW
import com.pelvilin.me.R
import com.pelvilin.me.adapter.CommentAdapter
import com.pelvilin.me.adapter.IncomeAdapter
import com.pelvilin.me.adapter.MessageAdapter
import com.pelvilin.test.ServerTest
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Messages, reviews, income and withdrawal, each screen opened through its route. */
class MeListsTest : ServerTest() {

    /**
     * Every list screen here is looked up through the PullRecyclerView with id pull_list.
     */
    private fun Activity.list() = findViewById<PullRecyclerView>(R.id.pull_list).recyclerView
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Returns the latest toast, which can be left over from an earlier action if this click showed
     * none.
     */
    private fun Activity.click(id: Int): String? {
        findViewById<View>(id).performClick()
        idle()
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Scrolling to the last item triggers the next page load, and idle lets that page arrive
     * before the caller reads the adapter.
     */
    private fun Activity.loadNextPage() {
        list().scrollToPosition(list().adapter!!.itemCount - 1)
        idle()
    }

    @Test
    fun messagesPageAndRefreshMarksThemRead() {
        login()
        (1..12).forEach { server.sendMessage(PHONE, "消息$it") }
        // A page holds 10 rows, so twelve messages show 10.
        val a = open<MessageListActivity>(ME_MESSAGE_LIST)
        val adapter = a.list().adapter as MessageAdapter
        assertEquals(10, adapter.itemCount)
        // Just opening the list leaves nothing unread on the server.
        assertEquals(0, server.unreadCount(PHONE))
        a.loadNextPage()
        // After the second page all 12 messages are shown, newest first.
        assertEquals((12 downTo 1).map { "消息$it" }, adapter.data.map { it.message })

        server.sendMessage(PHONE, "消息13")
        // onRefresh is called directly and reloads page one. The list drops back to 10 rows with
        // the new message on top, and that message is marked read as well.
        a.onRefresh()
        idle()
        assertEquals(0, server.unreadCount(PHONE))
        assertEquals(listOf(10, "消息13"), listOf(adapter.itemCount, adapter.data[0].message))
    }

    /**
     * Holds the review id the server returned for each nickname, so replies can be checked on the
     * server later.
     */
    private val reviews = HashMap<String, Int>()

    /** 用户1..用户12, goods names and scores spread so that each sort puts another one first. */
    private fun addReviews() = (1..12).forEach {
        // The goods letter is 'A' + (it * 7) % 12, and since 7 and 12 share no factor the letters
        // A to L each occur once. For example, it = 5 gives 35 % 12 = 11, which is L, and it = 12
        // gives 0, which is A. The score is it % 5 + 1, so users 4 and 9 score 5 and users 5 and
        // 10 score 1.
        reviews["用户$it"] = server.addReview(PHONE, "用户$it", "套餐${'A' + it * 7 % 12}", it % 5 + 1, "评价$it", null)
    }

    /** Opens row 0's reply dialog. */
    private fun Activity.replyDialog(): Dialog {
        // Scrolls back to the top so that row 0 has a view holder before its reply button is
        // clicked.
        list().scrollToPosition(0)
        idle()
        list().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_reply).performClick()
        return ShadowDialog.getLatestDialog()
    }

    /** Sends the reply from the dialog; returns row 0. */
    private fun Activity.send(dialog: Dialog, reply: String): View {
        dialog.findViewById<EditText>(R.id.et_content).setText(reply)
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        // Confirm must close the dialog at once, before any answer arrives, and idle then lets row
        // 0 redraw.
        assertFalse(dialog.isShowing)
        idle()
        return list().findViewHolderForAdapterPosition(0)!!.itemView
    }

    @Test
    fun reviewSortTabsFlipOrderPageAndReply() {
        login()
        addReviews()
        val a = open<MerchantCommentActivity>(ME_MERCHANT_COMMENT)
        val adapter = a.list().adapter as CommentAdapter
        fun first(tab: Int): String {
            a.click(tab)
            return adapter.data[0].nickName
        }
        // The default order is newest first, so the last review added leads.
        assertEquals("用户12", adapter.data[0].nickName)
        // each tab starts descending, a second tap ascends
        assertEquals(listOf("用户5", "用户12"), listOf(first(R.id.tv_sort_name), first(R.id.tv_sort_name)))
        // Score descending gives user 9, who ties user 4 at 5, and ascending gives user 5, who
        // ties user 10 at 1.
        assertEquals(listOf("用户9", "用户5"), listOf(first(R.id.tv_sort_score), first(R.id.tv_sort_score)))
        assertEquals(listOf("用户12", "用户1"), listOf(first(R.id.tv_sort_time), first(R.id.tv_sort_time)))
        // After the time-ascending tap, loading the next page lists all twelve oldest first, so
        // row 0 is user 1 for the reply below.
        a.loadNextPage()
        assertEquals((1..12).map { "用户$it" }, adapter.data.map { it.nickName })

        val dialog = a.replyDialog()
        val content = dialog.findViewById<EditText>(R.id.et_content)
        // A reply of only spaces counts as empty.
        content.setText("   ")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast())
        // At 200 characters the counter reads 200/200 and the limit toast appears.
        content.setText("好".repeat(200))
        assertEquals("200/200", dialog.findViewById<TextView>(R.id.tv_count).text)
        assertEquals("最多输入200个字符", ShadowToast.getTextOfLatestToast())
        val row = a.send(dialog, "谢谢惠顾")
        assertEquals("商家回复：谢谢惠顾", row.findViewById<TextView>(R.id.tv_merchant_reply).text)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tv_merchant_reply).visibility)
        assertEquals("更新回复", row.findViewById<TextView>(R.id.tv_reply).text)
        // The reply went to row 0 of the time-ascending list, which is user 1's review.
        assertEquals("谢谢惠顾", server.merchantComment(PHONE, reviews["用户1"]!!))
    }

    @Test
    fun reviewSearchByKeywordAndReply() {
        login()
        addReviews()
        val a = open<CommentSearchActivity>(ME_COMMENT_SEARCH)
        // onEditorAction with IME_ACTION_SEARCH runs the field's editor action listener, which
        // starts the search.
        a.findViewById<EditText>(R.id.et_search).apply { setText("用户1") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        val adapter = a.list().adapter as CommentAdapter
        // The keyword matches users 1 and 10 to 12, listed newest first, so the reply below goes
        // to user 12.
        assertEquals(listOf("用户12", "用户11", "用户10", "用户1"), adapter.data.map { it.nickName })
        val row = a.send(a.replyDialog(), "欢迎再来")
        assertEquals("商家回复：欢迎再来", row.findViewById<TextView>(R.id.tv_merchant_reply).text)
        assertEquals("欢迎再来", server.merchantComment(PHONE, reviews["用户12"]!!))
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun incomeGroupedByDateAcrossPagesAndSignedByType() {
        login()
        // newest first: 6 on May 3 (every type) and 4 on May 2 make page 1, 2 on May 1 page 2
        listOf(1 to 12.5, 2 to 3.0, 3 to 20.0, 4 to 20.0, 1 to 8.0, 1 to 9.0).forEachIndexed { i, (type, amount) ->
            server.addIncome(PHONE, amount, type, "2024-05-03 10:0${9 - i}:00")
        }
        (1..4).forEach { server.addIncome(PHONE, 1.0, 1, "2024-05-02 10:0$it:00") }
        (1..2).forEach { server.addIncome(PHONE, it.toDouble(), 1, "2024-05-01 10:0$it:00") }
        val a = open<IncomeListActivity>(ME_INCOME_DETAIL)
        val adapter = a.list().adapter as IncomeAdapter
        // The count is page one's 10 entries plus one header for each of the two days they span.
        assertEquals(12, adapter.itemCount)
        // Positions 1 to 4 skip the day header at position 0.
        val rows = (1..4).map { a.list().findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_income) }
        // Types 1 and 4 show a plus sign in red, and types 2 and 3 a minus sign in the dark
        // colour.
        assertEquals(listOf("+12.5", "-3.0", "-20.0", "+20.0"), rows.map { it.text.toString() })
        val (red, dark) = Color.parseColor("#FC4F4B") to Color.parseColor("#25263D")
        assertEquals(listOf(red, dark, dark, red), rows.map { it.currentTextColor })

        a.loadNextPage()
        // The second page brings a third header for the oldest day.
        assertEquals(listOf("2024-05-03", "2024-05-02", "2024-05-01"), adapter.data.filter { it.isHeader }.map { it.header })
        // The oldest day's entries close the list with amounts 2 and then 1, because newest comes
        // first.
        assertEquals(listOf(2.0, 1.0), adapter.data.takeLast(2).map { it.t.amount })
    }

    @Test
    fun withdrawShowsAmountSwitchesAndChecksAlipay() {
        login()
        server.addIncome(PHONE, 100.0, 1, null)
        // The type extra of 1 selects the quarterly notice, while the next test opens without it
        // and gets the monthly one.
        val a = open<WithdrawActivity>(ME_WITHDRAW, "type" to 1)
        assertEquals("100.0", a.text(R.id.tv_amount))
        assertEquals("每季度1号后，可提现上季度结算收益", a.text(R.id.tv_notice))
        // Withdrawing before any authorisation is refused.
        assertEquals("请先授权", a.click(R.id.tv_withdraw))
        // no WeChat app here
        assertEquals("您的设备未安装微信客户端", a.click(R.id.tv_auth))

        // Choosing Alipay ticks only its box and swaps which info panel is visible.
        a.click(R.id.fl_pay_ali)
        assertTrue(a.findViewById<CheckBox>(R.id.cb_ali).isChecked && !a.findViewById<CheckBox>(R.id.cb_wx).isChecked)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.ll_wx_info, R.id.ll_ali_info).map { a.findViewById<View>(it).visibility })
        assertEquals("真实姓名不能为空", a.click(R.id.tv_withdraw))
        // Name and phone are set straight on the TextViews, and each missing one has its own
        // toast, checked name first.
        a.findViewById<TextView>(R.id.tv_name).text = "张三"
        assertEquals("绑定手机号码不能为空", a.click(R.id.tv_withdraw))
        a.findViewById<TextView>(R.id.tv_phone).text = "13900000000"
        assertEquals("提现成功", a.click(R.id.tv_withdraw))
        // The Alipay withdrawal leaves nothing payable and binds no WeChat name on the server.
        assertEquals(listOf(0.0, ""), listOf(server.payableAmount(PHONE), server.wxName(PHONE)))

        a.click(R.id.fl_pay_wx)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.ll_wx_info, R.id.ll_ali_info).map { a.findViewById<View>(it).visibility })
    }

    @Test
    fun weChatAuthorisationFillsTheNameAndWithdraws() {
        login()
        server.addIncome(PHONE, 50.0, 1, null)
        val a = open<WithdrawActivity>(ME_WITHDRAW)
        assertEquals("每月1号后，可提现上月结算收益", a.text(R.id.tv_notice))
        // WeChat answers the app with the code of the user who authorised it
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        entry.onResp(SendAuth.Resp().apply { errCode = 0; code = server.wxAuthCode("小王") })
        assertTrue(entry.isFinishing)
        // The name reaches the withdraw screen only after further requests, so the test waits for
        // it rather than asserting at once.
        await { a.text(R.id.tv_wx_name) == "小王" }
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_auth).visibility)
        assertEquals("提现成功", a.click(R.id.tv_withdraw))
        assertEquals("小王", server.wxName(PHONE))

        // a later visit gets the bound name from the server and withdraws to WeChat at once
        server.addIncome(PHONE, 30.0, 1, null)
        // This is a new screen with no authorisation step in between.
        val b = open<WithdrawActivity>(ME_WITHDRAW)
        assertEquals("小王", b.text(R.id.tv_wx_name))
        assertEquals("提现成功", b.click(R.id.tv_withdraw))
        // The two withdrawals together leave nothing payable.
        assertEquals(0.0, server.payableAmount(PHONE), 0.0)
    }
}
