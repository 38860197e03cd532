/*
 * Logs in, routes to /app/main through ARouter and builds the started MainActivity. It then checks
 * that the bottom bar has two items in order, the order item is selected, OrderFragment is visible
 * under its tag and no MeFragment exists yet.
 */
package com.pelvilin.android.phoneapp.main

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelvilin.android.phoneapp.R
import com.pelvilin.order.view.fragment.OrderFragment
import com.pelvilin.test.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MainActivityTest : ServerTest() {

    @Test
    fun mainShowsTheBottomBarAndTheOrderTab() {
        login()
        ARouter.getInstance().build("/app/main").navigation()
        // ARouter only starts the activity, so the recorded intent is taken back from the shadow
        // application and built with buildActivity to get an instance the test can inspect.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        val bar = activity.findViewById<BottomNavigationView>(R.id.navigationBar)
        assertEquals(listOf("订单", "我的"), (0 until bar.menu.size()).map { bar.menu.getItem(it).title.toString() })
        assertEquals(R.id.item_order, bar.selectedItemId)
        val order = activity.supportFragmentManager.findFragmentByTag("OrderFragment")
        assertTrue(order is OrderFragment && order.isVisible)
        // only the shown tab is built
        assertNull(activity.supportFragmentManager.findFragmentByTag("MeFragment"))
    }
}
