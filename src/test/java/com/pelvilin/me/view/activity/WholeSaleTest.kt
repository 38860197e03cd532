/*
 * Robolectric tests of the group-purchase screens against the test server: creating a group, the
 * paged management list, and the read-only detail. The create test fills the form one field at a
 * time, and each save before the form is complete returns the message for the next missing field.
 * The rich-text detail is supplied by feeding back a result from RichTextEditActivity. The list
 * and detail tests seed groups through the server helpers and check rows, toasts and started
 * intents. Saved data is checked by reading it back through the view models with me.
 */
package com.pelvilin.me.view.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.common.utils.ui.recycleview.PullRecyclerView
import com.pelvilin.lib.common.business.arouter.ME_CREATE_WHOLESALE
import com.pelvilin.lib.common.business.arouter.ME_WHOLESALE_DETAIL
import com.pelvilin.lib.common.business.arouter.ME_WHOLESALE_MANAGE
import com.pelvilin.me.MeTest
import com.pelvilin.me.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class WholeSaleTest : MeTest() {

    @Test
    fun createRefusesEachGapThenUploadsTheCoverAndSavesThePlans() {
        login()
        val a = open<CreateWholeSaleActivity>(ME_CREATE_WHOLESALE)
        val plans = a.findViewById<LinearLayout>(R.id.ll_plan)
        // Fills the group size and the price of the plan row at index i of ll_plan.
        fun plan(i: Int, num: String, price: String) = plans.getChildAt(i).run {
            findViewById<EditText>(R.id.et_group_num).setText(num)
            findViewById<EditText>(R.id.et_price).setText(price)
        }
        // Each save refuses the first missing field, in this order: name, original price, plans,
        // plan values, picture, valid period, end time, details.
        assertEquals("商品名称不能为空", tap(a, R.id.tv_save))
        type(a, R.id.et_name, "三人洗护")
        assertEquals("商品原价不能为空", tap(a, R.id.tv_save))
        type(a, R.id.et_price, "300")
        assertEquals("拼团阶梯设计不能为空", tap(a, R.id.tv_save))
        // Three rows are added and the middle one removed, which leaves two plan rows.
        repeat(3) { tap(a, R.id.tv_add) }
        plans.getChildAt(1).findViewById<View>(R.id.tv_del).performClick()
        assertEquals(2, plans.childCount)
        plan(0, "2", "120")
        // A price of ".", a price of "0" and a size of "0" each give the same message that plan
        // values must not be 0.
        plan(1, "3", ".")
        assertEquals("拼团价或拼团人数不能为0", tap(a, R.id.tv_save))
        plan(1, "3", "0")
        assertEquals("拼团价或拼团人数不能为0", tap(a, R.id.tv_save))
        plan(1, "0", "99.5")
        assertEquals("拼团价或拼团人数不能为0", tap(a, R.id.tv_save))
        plan(1, "3", "99.5")
        assertEquals("商品图片不能为空", tap(a, R.id.tv_save))
        // Picking a cover shows its delete icon; deleting hides the icon, so the cover is picked
        // again before saving.
        pick(a, R.id.fl_wholesale)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.iv_wholesale_del).visibility)
        tap(a, R.id.iv_wholesale_del)
        assertEquals(View.GONE, a.findViewById<View>(R.id.iv_wholesale_del).visibility)
        pick(a, R.id.fl_wholesale)
        assertEquals("拼团有效期不能为空", tap(a, R.id.tv_save))
        type(a, R.id.et_period, "48")
        assertEquals("结束时间不能为空", tap(a, R.id.tv_save))
        // The end-time dialog is accepted with its defaults, and the chosen text is read back for
        // the final comparison.
        tap(a, R.id.tv_close_time)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val endTime = a.findViewById<TextView>(R.id.tv_close_time).text.toString()
        assertEquals("请编辑拼团详情", tap(a, R.id.tv_save))

        // The details step starts RichTextEditActivity for a result, and the html returned under
        // "data" becomes the group's content.
        tap(a, R.id.tv_edit)
        val edit = shadowOf(a).nextStartedActivityForResult
        assertEquals(RichTextEditActivity::class.java.name, edit.intent.component!!.className)
        shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, Intent().putExtra("data", "<p>三人同行</p>"))
        assertEquals("添加成功", tap(a, R.id.tv_save))
        assertTrue(a.isFinishing)
        // single asserts that exactly one group exists; the detail must hold both plans as
        // size-to-price pairs, the returned html, the chosen end time and the 48 entered as the
        // period.
        val id = me({ getWholeSaleList(1) }) { wholeSaleLiveData.value }.records.single().id
        val saved = me({ getWholeSaleInfoDetail(id) }) { wholeSaleDetailLiveData.value }
        assertEquals(listOf(2 to 120.0, 3 to 99.5), saved.plans.map { it.groupNum to it.groupPrice.toDouble() })
        assertEquals(listOf("<p>三人同行</p>", endTime, 48), listOf(saved.content, saved.endTime, saved.effectiveTime))
    }

    @Test
    fun manageListsByPageDeletesOnlyEndedOnesAndOpensTheDetail() {
        login()
        server.addEndedGroupPurchase(PHONE, "已结束团", 99.0, 2, 50.0)
        // One ended group is seeded first, then ten live ones, so the list has 11 groups in all.
        val live = (1..10).map { addGroup("团$it", 2 to 60.0) }
        val a = open<WholeSaleManageActivity>(ME_WHOLESALE_MANAGE)
        val list = a.findViewById<PullRecyclerView>(R.id.pull_list).recyclerView
        // The first page holds 10 rows; scrolling to the last row and idling loads the eleventh.
        assertEquals(10, list.adapter!!.itemCount)
        list.scrollToPosition(9)
        rows(list)
        idle()
        assertEquals(11, list.adapter!!.itemCount)

        list.scrollToPosition(0)
        // Deleting a group that has not ended is refused with a toast.
        rows(list)[0].findViewById<View>(R.id.tv_delete).performClick()
        assertEquals("未结束的不可删除", toast())
        list.scrollToPosition(10)
        // The ended group, seeded first, is the last row, which shows the list is newest first.
        val ended = rows(list).last()
        assertEquals("已结束", ended.findViewById<TextView>(R.id.tv_status).text.toString())
        // The delete removes the row locally and on the server: the adapter holds 10 rows and the
        // server's total is 10.
        ended.findViewById<View>(R.id.tv_delete).performClick()
        idle()
        assertEquals("删除成功", toast())
        assertEquals(10, list.adapter!!.itemCount)
        assertEquals(10, me({ getWholeSaleList(1) }) { wholeSaleLiveData.value }.total)

        list.scrollToPosition(0)
        // Clicking the top row opens WholeSaleDetailActivity with the id of the newest live group.
        rows(list)[0].findViewById<View>(R.id.root).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(WholeSaleDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(live.last(), intent.getIntExtra("id", 0))
    }

    @Test
    fun detailShowsNamePriceReadOnlyPlansAndContent() {
        login()
        val id = addGroup("双人团", 2 to 80.0, 5 to 60.0, content = "<p>五人更优惠</p>")
        val a = open<WholeSaleDetailActivity>(ME_WHOLESALE_DETAIL, "id" to id)
        assertEquals("双人团", a.findViewById<TextView>(R.id.et_name).text.toString())
        // For plans priced 80.0 and 60.0, the price field shows "60.0".
        assertEquals("60.0", a.findViewById<TextView>(R.id.et_price).text.toString())
        val plans = a.findViewById<LinearLayout>(R.id.ll_plan)
        assertEquals(listOf("2", "5"), (0..1).map { plans.getChildAt(it).findViewById<EditText>(R.id.et_group_num).text.toString() })
        // Plan rows on the detail screen cannot be edited: the price field is disabled and the
        // delete control is gone.
        assertFalse(plans.getChildAt(1).findViewById<EditText>(R.id.et_price).isEnabled)
        assertEquals(View.GONE, plans.getChildAt(1).findViewById<View>(R.id.tv_del).visibility)
        // The content is loaded into the WebView through loadDataWithBaseURL, and the loaded data
        // holds the saved html.
        assertTrue(shadowOf(a.findViewById<WebView>(R.id.wv_content)).lastLoadDataWithBaseURL.data.contains("<p>五人更优惠</p>"))
    }
}
