/*
 * A Robolectric test of the Me tab of the main screen against the test server. It seeds the shop
 * name, an income, a message and a settlement method, then opens MainActivity through the router
 * and selects the Me tab. It checks the displayed values, a refresh when the tab resumes, and the
 * appointment switch both with the server up and after it is shut down. Every entry is clicked
 * last, because the server is already down by then.
 */
package com.pelvilin.me.view.fragment

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelvilin.android.phoneapp.main.MainActivity
import com.pelvilin.me.MeTest
import com.pelvilin.me.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MeFragmentTest : MeTest() {

    @Test
    fun meTabShowsTheShopSwitchesAndOpensEachEntry() {
        login()
        // The shop name is set through modifyShopInfo, so the header can show it.
        me({ modifyShopInfo(json("shopName" to "汪汪宠物店")) }) { modifyShopInfoLiveData.value }
        // One income of 88.5, one message, and settlement method 2 for the withdraw check at the
        // end.
        server.addIncome(PHONE, 88.5, 1, null)
        server.sendMessage(PHONE, "新订单")
        server.setSettlementMethod(PHONE, 2)
        // the Me tab of the main screen
        ARouter.getInstance().build("/app/main").navigation()
        // The router's navigation is captured as a started intent, which is then built into a
        // running MainActivity.
        val host = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        host.get().findViewById<BottomNavigationView>(R.id.navigationBar).selectedItemId = R.id.item_me
        idle()
        val fragment = host.get().supportFragmentManager.findFragmentByTag("MeFragment") as MeFragment
        val view = fragment.requireView()
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
        assertEquals("汪汪宠物店", text(R.id.tv_name))
        assertTrue(text(R.id.tv_remaining_sum).contains("88.5"))
        assertEquals("1", text(R.id.tv_unread))
        // the tab refreshes when it shows again
        server.sendMessage(PHONE, "新评价")
        // Pausing and resuming the host makes the tab reload, so the second message raises the
        // unread count to 2.
        host.pause().resume()
        idle()
        assertEquals("2", text(R.id.tv_unread))

        val switch = view.findViewById<SwitchCompat>(R.id.sw_appoint)
        // Switching on succeeds, and the server stores 1 as the appointment setting.
        switch.performClick()
        idle()
        assertTrue(switch.isChecked)
        assertEquals(1, server.appointSwitch(PHONE))
        // no answer from the server: the switch goes back
        server.shutdown()
        switch.performClick()
        idle()
        assertTrue(switch.isChecked)
        assertEquals("网络连接失败", toast())

        // Each entry maps to the activity it must start, matched by class name under
        // com.pelvilin.me.view.activity.
        val entries = mapOf(R.id.tv_shop_manage to "ShopManageActivity", R.id.ll_message to "MessageListActivity",
            R.id.tv_service_manage to "ServiceManageActivity", R.id.tv_wholesale_manage to "WholeSaleManageActivity",
            R.id.tv_comment to "MerchantCommentActivity", R.id.tv_income to "IncomeListActivity", R.id.tv_withdraw to "WithdrawActivity")
        for ((id, screen) in entries) {
            view.findViewById<View>(id).performClick()
            val intent = shadowOf(app).nextStartedActivity
            assertEquals("com.pelvilin.me.view.activity.$screen", intent.component!!.className)
            // Withdraw carries "type" 2, the same value that setSettlementMethod stored.
            if (id == R.id.tv_withdraw) assertEquals(2, intent.getIntExtra("type", 0))
        }
    }
}
