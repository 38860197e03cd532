/*
 * Robolectric tests of the order tabs on the main screen, and of order search, against the test
 * server. place seeds orders and mirrors them in placed, newest first, so the expected lists are
 * derived from the seeding order. The helpers open the main screen, switch tabs, scroll to rows
 * and confirm the verification dialog; rows are read only after idle, because view holders exist
 * only after layout. The tests cover paging by 10, refresh, verifying an order in place, and pages
 * rebuilt after recreation or a search.
 */
package com.pelvilin.order

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.common.utils.tab.CommonTabView
import com.common.utils.ui.recycleview.PullRecyclerView
import com.pelvilin.android.phoneapp.main.MainActivity
import com.pelvilin.host.ShopServer
import com.pelvilin.lib_discover.R
import com.pelvilin.order.adapter.OrderAdapter
import com.pelvilin.order.view.activity.OrderSearchActivity
import com.pelvilin.order.view.fragment.OrderPageFragment
import com.pelvilin.test.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class OrderTest : ServerTest() {

    /** orderNo and state of every placed order, newest first as the stand-in lists them. */
    private val placed = ArrayList<Pair<String, Int>>()

    /**
     * Seeds one order priced 88.0 for customer "小王" and inserts it at index 0 of placed, so placed
     * stays in newest-first order.
     */
    private fun place(state: Int, goods: String = "洗澡", phone: String? = "13900000000"): ShopServer.PlacedOrder {
        val o = server.placeOrder(PHONE, goods, 88.0, state, "小王", phone, false)
        placed.add(0, o.orderNo to state)
        return o
    }

    /**
     * Turns the router's started intent into a running MainActivity and idles so the first loads
     * finish.
     */
    private fun startMain(): MainActivity {
        ARouter.getInstance().build("/app/main").navigation()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }
    }

    /** Taps the tab and returns its page. */
    private fun tab(activity: MainActivity, index: Int, idle: Boolean = true): OrderPageFragment {
        val tabs = activity.findViewById<CommonTabView>(R.id.commonTabView).getChildAt(0) as ViewGroup
        tabs.getChildAt(index).performClick()
        if (idle) idle()
        return activity.findViewById<ViewPager>(R.id.vp_pager).adapter!!.let {
            (it as FragmentPagerAdapter).getItem(index) as OrderPageFragment
        }
    }

    private fun orderNos(adapter: OrderAdapter) = adapter.data.map { it.orderNo }

    /**
     * Scrolls the row into view and idles before looking up the holder; without the layout pass,
     * findViewHolderForAdapterPosition would return null and the !! would throw.
     */
    private fun row(list: PullRecyclerView, pos: Int): View {
        list.recyclerView.scrollToPosition(pos)
        idle()
        return list.recyclerView.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Types the code into the latest dialog, confirms, and idles so the verify request finishes.
     */
    private fun confirm(code: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_code).setText(code)
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        idle()
    }

    @Test
    fun sixTabsListTheirStatesPagedWithCalls() {
        login()
        // 11 orders to use, one unpaid order with no phone, then one order each in states 12 to
        // 15: 16 orders in all.
        repeat(11) { place(11) }
        val unpaid = place(10, phone = null)
        listOf(12, 13, 14, 15).forEach { place(it) }
        val activity = startMain()
        val titles = listOf("全部", "待付款", "待使用", "已使用", "已评价", "退款/售后")
        // Each state matches the title at the same index, and 0 stands for the All tab.
        val states = listOf(0, 10, 11, 12, 13, 15)
        val statusText = mapOf(10 to "待付款", 11 to "待使用", 12 to "已使用", 13 to "已评价", 15 to "已退款")
        val tabs = activity.findViewById<CommonTabView>(R.id.commonTabView).getChildAt(0) as ViewGroup
        assertEquals(titles, (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        // a page first built by its tab: LoadSir covers the list until the request ends
        val used = tab(activity, 2, idle = false)
        assertEquals(View.INVISIBLE, used.rootView.visibility)
        idle()
        assertEquals(View.VISIBLE, used.rootView.visibility)
        for (i in 1..5) {
            val page = tab(activity, i)
            // Each tab shows at most the first 10 of its state in newest-first order, so for state
            // 11 only 10 of the 11 orders appear.
            val expected = placed.filter { it.second == states[i] }.map { it.first }.take(10)
            assertEquals(expected, orderNos(page.orderAdapter))
            val first = row(page.rootView as PullRecyclerView, 0)
            assertEquals(statusText[states[i]], text(first, R.id.tv_status))
            // The bottom bar is visible only for rows in state 11.
            assertEquals(states[i] == 11, first.findViewById<View>(R.id.fl_bottom).visibility == View.VISIBLE)
        }
        // 待付款 row without phone toasts; 待使用 row dials
        row(tab(activity, 1).rootView as PullRecyclerView, 0).findViewById<View>(R.id.tv_phone).performClick()
        assertEquals("该订单没有电话号码", ShadowToast.getTextOfLatestToast())
        // The phone tap changes nothing in the list: the unpaid tab still holds only that order.
        assertEquals(listOf(unpaid.orderNo), orderNos(tab(activity, 1).orderAdapter))
        row(tab(activity, 2).rootView as PullRecyclerView, 0).findViewById<View>(R.id.tv_phone).performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13900000000", dial.dataString)

        // 全部: 16 orders, 10 to a page; the last row loads page 2
        val all = tab(activity, 0)
        val list = all.rootView as PullRecyclerView
        assertEquals(placed.take(10).map { it.first }, orderNos(all.orderAdapter))
        // The state 14 order appears only on All, labelled cancelled; at index 1 of placed, it
        // falls on page 1.
        assertEquals("已取消", text(row(list, placed.indexOfFirst { it.second == 14 }), R.id.tv_status))
        // Row 9 is the last row of page 1, and reaching it loads page 2, which brings the list to
        // all 16 orders.
        row(list, 9)
        idle()
        assertEquals(placed.map { it.first }, orderNos(all.orderAdapter))
        // refresh starts again at page 1 and shows a new order
        place(11)
        // A refresh loads page 1 again, so the list drops back to 10 rows, with the new order
        // first.
        all.onRefresh()
        idle()
        assertEquals(placed.take(10).map { it.first }, orderNos(all.orderAdapter))
    }

    @Test
    fun verifyTurnsTheRowUsedWithoutReloading() {
        login()
        val order = place(11)
        val activity = startMain()
        val page = tab(activity, 2)
        // An order placed after the page loaded, used at the end to show the list is not reloaded.
        place(11)
        val list = page.rootView as PullRecyclerView
        row(list, 0).findViewById<View>(R.id.tv_verify).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The reversed code plus "9" is one character longer than the real code, so it can never
        // match.
        confirm(order.verificationCode.reversed() + "9")
        assertEquals("核销码错误", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // A wrong code shows a toast, keeps the dialog open and leaves the order in state 11.
        assertEquals(11, server.order(PHONE, order.orderNo).get("state").asInt)

        // The right code closes the dialog and moves the order to state 12; the row switches to
        // used and hides its bottom bar without a reload.
        confirm(order.verificationCode)
        assertFalse(dialog.isShowing)
        assertEquals(12, server.order(PHONE, order.orderNo).get("state").asInt)
        val first = row(list, 0)
        assertEquals("已使用", text(first, R.id.tv_status))
        assertEquals(View.GONE, first.findViewById<View>(R.id.fl_bottom).visibility)
        // not reloaded: the order placed after loading is not there
        assertEquals(listOf(order.orderNo), orderNos(page.orderAdapter))
    }

    @Test
    fun recreatedPagesKeepTheirStatesAfterAVerify() {
        login()
        val order = place(11)
        val unpaid = place(10)
        ARouter.getInstance().build("/app/main").navigation()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        idle()
        row(tab(controller.get(), 2).rootView as PullRecyclerView, 0).findViewById<View>(R.id.tv_verify).performClick()
        confirm(order.verificationCode)
        // After the verify, the activity is recreated and every page reloads in place.
        controller.recreate()
        idle()
        val pager = controller.get().findViewById<ViewPager>(R.id.vp_pager)
        // Only pages attached as children of the pager are checked, and each is keyed by the
        // position that follows the last ':' in its fragment tag.
        val shown = (0 until pager.childCount).map { FragmentManager.findFragment<OrderPageFragment>(pager.getChildAt(it)) }
        // After the verify, the to-use page is empty, the used page holds the verified order, and
        // All and unpaid keep their orders.
        assertEquals(
            mapOf(0 to listOf(unpaid.orderNo, order.orderNo), 1 to listOf(unpaid.orderNo), 2 to emptyList(), 3 to listOf(order.orderNo)),
            shown.associate { it.tag!!.substringAfterLast(':').toInt() to orderNos(it.orderAdapter) })
    }

    @Test
    fun searchKeepsTheKeywordAndVerifies() {
        login()
        // One order to use named "猫咪洗澡", eleven used orders named "狗狗洗澡" and three newer "美容"
        // orders; only the first twelve contain the keyword.
        val first = place(11, goods = "猫咪洗澡")
        repeat(11) { place(12, goods = "狗狗洗澡") }
        repeat(3) { place(11, goods = "美容") }
        val main = startMain()
        main.findViewById<View>(R.id.iv_search).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val controller = Robolectric.buildActivity(OrderSearchActivity::class.java, intent).setup()
        val activity = controller.get()
        val search = activity.findViewById<EditText>(R.id.et_search)
        // The keyword is typed with spaces around it, and the results still match "洗澡".
        search.setText(" 洗澡 ")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        // Dropping the three newest non-matching orders leaves the 12 matching ones, newest first,
        // with the order to use last at index 11.
        val washes = placed.drop(3).map { it.first }
        assertEquals(washes.take(10), orderNos(activity.orderAdapter))
        val list = activity.findViewById<PullRecyclerView>(R.id.pull_list)
        row(list, 9)
        idle()
        assertEquals(washes, orderNos(activity.orderAdapter))
        // Verifying row 11 moves that order to state 12 and updates its row in the search list.
        row(list, 11).findViewById<View>(R.id.tv_verify).performClick()
        confirm(first.verificationCode)
        assertEquals(12, server.order(PHONE, first.orderNo).get("state").asInt)
        assertEquals("已使用", text(row(list, 11), R.id.tv_status))
        // A refresh goes back to page 1, so the 10 newest matches show.
        activity.onRefresh()
        idle()
        assertEquals(washes.take(10), orderNos(activity.orderAdapter))
        // a rotation after the verify keeps the refreshed page
        controller.recreate()
        // The search list that comes back after recreation still holds the refreshed first page of
        // 10.
        assertEquals(washes.take(10), orderNos(controller.get().orderAdapter))
    }
}
