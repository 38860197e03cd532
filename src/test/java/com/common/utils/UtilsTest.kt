package com.common.utils

import android.app.Activity
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.ui.recycleview.ListController
import com.common.utils.ui.recycleview.OnRefreshAndLoadMoreListener
import com.common.utils.ui.recycleview.PullRecyclerView
import com.common.utils.utils.DateUtils
import com.common.utils.utils.Validator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    @After
    fun resetARouter() {
        ARouter.getInstance().destroy()
    }

    class TextAdapter : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(android.R.id.text1, item)
        }
    }

    @Test
    fun listControllerPages() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pullList = PullRecyclerView(activity, null)
        activity.setContentView(pullList)
        val asked = ArrayList<Int>()
        val adapter = TextAdapter()
        val controller = ListController(pullList, adapter, object : OnRefreshAndLoadMoreListener {
            override fun onRefresh() {}
            override fun onLoadMore(curPage: Int) {
                asked.add(curPage)
            }
        })

        controller.loadComplete(mutableListOf("a", "b"), 1, 2)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("a", "b"), adapter.data)
        // the short list shows its last row: page 2 is asked for, once
        assertEquals(listOf(2), asked)

        controller.loadComplete(listOf("c"), 2, 2)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("a", "b", "c"), adapter.data)
        // the last page ends load-more
        assertEquals(listOf(2), asked)

        controller.loadComplete(mutableListOf("x"), 1, 1)
        assertEquals(listOf("x"), adapter.data)
    }

    @Test
    fun mobileNumbers() {
        assertTrue(Validator.isMobile("13812345678"))
        assertFalse(Validator.isMobile("12812345678"))
        assertFalse(Validator.isMobile("1381234567"))
        assertFalse(Validator.isMobile("138123456789"))
    }

    @Test
    fun datesParseAndFormat() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"))
        val date = DateUtils.formatToDate("2024-05-06 07:08:09", "yyyy-MM-dd HH:mm:ss")
        assertEquals("07:08", DateUtils.formatTimestamp("HH:mm", date.time))
        assertEquals(1714950489000L, date.time)
    }
}
