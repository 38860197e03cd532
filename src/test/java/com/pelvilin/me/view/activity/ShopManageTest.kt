/*
 * A single Robolectric test of the shop management screen against the test server. It saves a shop
 * through LoginViewModel.submitCheckInfo and sets the server's review before opening the screen.
 * It then checks the pre-filled form, walks through each save refusal in a fixed order, and sets
 * the open time through the number pickers of a dialog. Finally it adds a door photo by feeding
 * back a picture-selector result, saves, and reads the shop back through MeViewModel. Local
 * helpers close over the opened activity, so they can only be used after open.
 */
package com.pelvilin.me.view.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.pelvilin.lib.common.business.adapter.GridImageAdapter
import com.pelvilin.lib.common.business.adapter.ShopCategoryAdapter
import com.pelvilin.lib.common.business.arouter.ME_SHOP_MANAGE
import com.pelvilin.me.R
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.net.model.LoginViewModel
import com.pelvilin.test.ServerTest
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ShopManageTest : ServerTest() {

    /**
     * Collects the NumberPickers under a view depth-first, in child order, so the same dialog
     * always yields them at the same indices.
     */
    private fun pickers(v: View): List<NumberPicker> = when (v) {
        is NumberPicker -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { pickers(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun savedShopFillsTheFormValidatesAndSavesWithNewDoors() {
        login(status = 0)
        // Today's date in the yyyy-MM-dd format is used to build full open and close timestamps,
        // and later to build the expected stored open time.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        // Two saved doors, d1.jpg and d2.jpg, each with size 9 and each pointing into the server's
        // files path.
        val doors = (1..2).joinToString(",") { """{"url":"${server.url()}files/d$it.jpg","name":"d$it.jpg","size":9,"type":"image/jpeg"}""" }
        LoginViewModel().submitCheckInfo(JsonParser.parseString("""{"shopName":"爱宠之家","province":"北京市",
            "city":"北京市","region":"朝阳区","adress":"建国路1号","perCapitaPrice":"88","telepone":"01012345678",
            "shopCategoryId":2,"openTime":"$today 09:30:00","closeTime":"$today 21:00:00","longitude":"116.4",
            "latitude":"39.9","shopDoors":[$doors]}""") as JsonObject)
        // idle lets the submit request finish before the server's review of the shop is set for
        // PHONE.
        idle()
        server.review(PHONE, 2, "")

        val a: Activity = open<ShopManageActivity>(ME_SHOP_MANAGE)
        fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
        fun set(id: Int, s: String) = a.findViewById<TextView>(id).setText(s)
        // Clicks save, idles so any request can finish, and returns the text of the latest toast.
        fun save(): String? {
            a.findViewById<View>(R.id.tv_save).performClick()
            idle()
            return ShadowToast.getTextOfLatestToast()
        }
        // Opens the open-time dialog, sets only the pickers at indices 3 and 4 to the hour and
        // minute, then accepts the dialog.
        fun pickOpenTime(hour: Int, minute: Int) {
            a.findViewById<View>(R.id.tv_open_time).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            pickers(dialog.window!!.decorView).let { it[3].value = hour; it[4].value = minute }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        // the city equal to its province shows once
        assertEquals(listOf("爱宠之家", "北京市朝阳区", "09:30", "21:00", "￥88"),
            listOf(R.id.et_name, R.id.tv_select_area, R.id.tv_open_time, R.id.tv_close_time, R.id.et_price).map { text(it) })
        // The category adapter pre-selects id 2, taken from the saved shopCategoryId.
        val categories = a.findViewById<RecyclerView>(R.id.rcv_shop)
        assertEquals(2, (categories.adapter as ShopCategoryAdapter).getSelectID())
        // The image grid holds the two saved doors plus a trailing cell with a null path for
        // adding a photo.
        val grid = a.findViewById<RecyclerView>(R.id.rcv_list)
        // saved doors, then the add cell
        assertEquals(listOf(server.url() + "files/d1.jpg", server.url() + "files/d2.jpg", null),
            (grid.adapter as GridImageAdapter).data.map { it.path })

        set(R.id.et_price, "5")
        // A bare "5" gets the ￥ prefix.
        assertEquals("￥5", text(R.id.et_price))
        set(R.id.et_price, "￥3￥5")
        // Extra ￥ signs typed inside the price are removed and a single prefix is kept, so "￥3￥5"
        // shows as "￥35".
        assertEquals("￥35", text(R.id.et_price))

        set(R.id.et_name, ""); assertEquals("店铺名字不能为空", save()); set(R.id.et_name, "爱宠之家")
        set(R.id.tv_select_area, ""); assertEquals("地区不能为空", save()); set(R.id.tv_select_area, "北京市朝阳区")
        (categories.adapter as ShopCategoryAdapter).data.forEach { it.isSelect = false }
        // Clearing isSelect on every category item makes the category check fail; clicking
        // position 0 then selects the first category, which is stored later as id 1.
        assertEquals("请选择店铺分类", save())
        categories.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        set(R.id.et_address, ""); assertEquals("详细地址不能为空", save()); set(R.id.et_address, "建国路2号")
        set(R.id.et_phone, ""); assertEquals("联系方式不能为空", save()); set(R.id.et_phone, "01087654321")
        set(R.id.et_price, "￥"); assertEquals("人均价格不能为空", save()); set(R.id.et_price, "35")
        set(R.id.tv_close_time, ""); assertEquals("营业时间不能为空", save()); set(R.id.tv_close_time, "21:00")
        // Moving the open time to 23:59, after the 21:00 close time, is refused with its own
        // message.
        pickOpenTime(23, 59)
        assertEquals("23:59", text(R.id.tv_open_time))
        assertEquals("营业开始时间不能晚于结束时间", save())
        // An open time of 8:00 passes, and it is stored later as "$today 08:00".
        pickOpenTime(8, 0)

        // Position 2 is the add cell after the two doors; clicking it starts the picture selector
        // for a result.
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val picker = shadowOf(a).nextStartedActivityForResult
        val photo = File.createTempFile("door", ".jpg").apply { writeBytes(ByteArray(20)) }
        val media = LocalMedia().apply { path = photo.path; fileName = "d3.jpg"; mimeType = "image/jpeg" }
        // Feeding back the picked 20-byte file grows the grid from 3 to 4 cells: three photos plus
        // the add cell.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        assertEquals(4, grid.adapter!!.itemCount)

        // The save succeeds and the screen finishes itself.
        assertEquals("提交成功", save())
        assertTrue(a.isFinishing)
        val model = MeViewModel()
        model.getShopInfoDetail()
        idle()
        // The shop is read back from the server to check what the save stored.
        val shop = model.shopInfoLiveData.value!!
        // the new photo was uploaded and follows the saved ones
        assertEquals(listOf("d1.jpg", "d2.jpg", "d3.jpg"), shop.shopDoors.map { it.name })
        // The new door's size of 20 matches the 20 bytes written to the temp file.
        assertEquals(20, shop.shopDoors[2].size)
        // Only the first 16 characters of openTime are compared, which drops the seconds.
        assertEquals(listOf("建国路2号", "35", "01087654321", 1, "$today 08:00"),
            listOf(shop.adress, shop.perCapitaPrice, shop.telepone, shop.shopCategoryId, shop.openTime.take(16)))
    }
}
