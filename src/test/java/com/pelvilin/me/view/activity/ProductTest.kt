/*
 * Robolectric tests that drive the merchant's service screens against the local test server. The
 * screens are the service management list, the add-product form in its service and group modes,
 * editing an existing service, and the rich-text editor. Each test logs in, seeds goods through
 * helpers from MeTest, and opens the screen by its router path. It then clicks views by id and
 * checks toasts, view text, started intents and what the server returns afterwards. Server state
 * is read back only after the tap that sends the request, so the order of steps matters.
 */
package com.pelvilin.me.view.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.common.utils.ui.recycleview.PullRecyclerView
import com.pelvilin.lib.common.business.arouter.ME_ADD_PRODUCT
import com.pelvilin.lib.common.business.arouter.ME_SERVICE_MANAGE
import com.pelvilin.lib.common.business.arouter.ME_WHOLE_SALE_EDIT
import com.pelvilin.me.MeTest
import com.pelvilin.me.R
import com.pelvilin.network.toolbar.CustomToolbar
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ProductTest : MeTest() {

    /**
     * Reads one goods' detail by calling getServiceDetail through me and returning
     * serviceDetailLiveData's value, so later checks see what the server stored.
     */
    private fun detail(id: Int) = me({ getServiceDetail(id) }) { serviceDetailLiveData.value }

    @Test
    fun servicesSelectShelveAndOpenForEdit() {
        login()
        // The id of the first added goods is kept: clicking the second row later must send this
        // id, because the list shows the newest goods first.
        val bath = addGoods("洗澡")
        addGoods("美容")
        val a = open<ServiceManageActivity>(ME_SERVICE_MANAGE)
        val list = a.findViewById<PullRecyclerView>(R.id.pull_list).recyclerView
        fun states() = rows(list).map { it.findViewById<TextView>(R.id.tv_state).text.toString() }
        fun check(row: Int) = rows(list)[row].findViewById<View>(R.id.cb_select).performClick()
        val all = a.findViewById<CheckBox>(R.id.cb_select_all)
        // Both new goods start on shelf, and taking goods off shelf with no row selected only
        // shows the prompt to select first.
        assertEquals(listOf("上架中", "上架中"), states())
        assertEquals("请先选中要下架的商品", tap(a, R.id.tv_sold_out))
        // The select-all box follows the row boxes: it stays unchecked after one of two rows is
        // checked and turns checked only when both are.
        check(0)
        assertFalse(all.isChecked)
        check(1)
        assertTrue(all.isChecked)
        assertEquals("操作成功", tap(a, R.id.tv_sold_out))
        assertEquals(listOf("已下架", "已下架"), states())

        // A second round toggles select-all and one row before putting goods back on shelf; the
        // expected states show that only one row returns to on-shelf, and select-all stays
        // unchecked because not every row is selected.
        all.performClick()
        check(0)
        tap(a, R.id.tv_sold_in)
        assertEquals(listOf("已下架", "上架中"), states())
        assertFalse(all.isChecked)

        // Clicking a row starts AddProductActivity in edit mode, carrying the goods id under "id"
        // and true under "isEdit".
        rows(list)[1].performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AddProductActivity::class.java.name, intent.component!!.className)
        assertEquals(bath, intent.getIntExtra("id", 0))
        assertTrue(intent.getBooleanExtra("isEdit", false))
    }

    /** Publishes after each field is filled in turn; the toasts in order. */
    private fun publishSteps(a: Activity, vararg fields: Int) =
        listOf(tap(a, R.id.tv_publish)) + fields.map { type(a, it, "100"); tap(a, R.id.tv_publish) }

    @Test
    fun bothFormsValidateInOrderUploadThePictureAndPublish() {
        login()
        val service = open<AddProductActivity>(ME_ADD_PRODUCT)
        // Each publish with one more field filled as "100" moves the refusal to the next empty
        // field, in this order: name, original price, sale price, picture.
        assertEquals(listOf("服务名不能为空", "服务原价不能为空", "服务售价不能为空", "服务图片不能为空"),
            publishSteps(service, R.id.et_service_name, R.id.et_service_origin_price, R.id.et_service_price))
        // Once the picture slot is filled, publishing succeeds and the screen finishes itself.
        pick(service, R.id.fl_service_select)
        assertEquals("添加成功", tap(service, R.id.tv_publish))
        assertTrue(service.isFinishing)

        val group = open<AddProductActivity>(ME_ADD_PRODUCT)
        // rb_package switches the form to its group fields, which have their own ids and their own
        // messages.
        group.findViewById<View>(R.id.rb_package).performClick()
        assertEquals(listOf("拼团名不能为空", "拼团原价不能为空", "拼团售价不能为空", "拼团图片不能为空"),
            publishSteps(group, R.id.et_wholesale_name, R.id.et_wholesale_origin_price, R.id.et_wholesale_price))
        pick(group, R.id.fl_wholesale_select)
        tap(group, R.id.tv_publish)
        assertTrue(group.isFinishing)

        // Page 1 of the list is newest first, so the group item published second comes before the
        // service: goodsType 2, then 1.
        val records = me({ getServiceList(1) }) { serviceLiveData.value }.records
        assertEquals(listOf(2, 1), records.map { it.goodsType })
        // Both pictures were uploaded, so the stored urls point into the server's files path
        // rather than to local files.
        assertTrue(records.all { it.picture.startsWith(server.url() + "files/") })
    }

    @Test
    fun editKeepsThePictureAndSendsTheId() {
        login()
        val id = addGoods("洗澡")
        // The picture stored before the edit, used later to show that the edit does not replace
        // it.
        val kept = detail(id).picture
        // Opening with "id" and "isEdit" loads the stored goods into the form, so the name field
        // already holds the saved name.
        val a = open<AddProductActivity>(ME_ADD_PRODUCT, "id" to id, "isEdit" to true)
        assertEquals("洗澡", a.findViewById<EditText>(R.id.et_service_name).text.toString())
        // In edit mode the type can no longer be switched to group.
        assertFalse(a.findViewById<View>(R.id.rb_package).isEnabled)
        type(a, R.id.et_service_price, "66")
        tap(a, R.id.tv_publish)
        assertTrue(a.isFinishing)
        // Only the typed price changes, to 66.0, and the picture stays the same; a total of 1
        // shows the edit updated the goods rather than adding one.
        assertEquals(66.0 to kept, detail(id).run { price to picture })
        assertEquals(1, me({ getServiceList(1) }) { serviceLiveData.value }.total)
    }

    @Test
    fun richTextReturnsTheEditedHtmlWithTheUploadedImageAndVideo() {
        login()
        // The editor starts with the html passed under "html".
        val a = open<RichTextEditActivity>(ME_WHOLE_SALE_EDIT, "html" to "<p>洗护</p>")
        val editor = a.findViewById<EditText>(R.id.et_content)
        pick(a, R.id.tv_image)
        // The image is inserted as an img tag as soon as pick returns, and its src is an uploaded
        // url on the server.
        val image = Regex("<img src=\"([^\"]+)\">").find(editor.text)!!.groupValues[1]
        assertTrue(image.startsWith(server.url() + "files/"))
        val video = file(".mp4")
        pick(a, R.id.tv_video, video)
        // The video tag shows up later than the image tag, so the test waits for it before reading
        // its src.
        await { editor.text.contains("<video") }
        val url = Regex("<video src=\"([^\"]+)\"").find(editor.text)!!.groupValues[1]
        // Removing the server url and the query string leaves the object key, whose stored bytes
        // must equal the picked file.
        assertArrayEquals(video.readBytes(), server.ossObject(url.removePrefix(server.url()).substringBefore('?')))

        // A heading inserted at the front proves the returned html is the editor's current text,
        // not the html it was opened with.
        editor.text.insert(0, "<h1>标题</h1>")
        // The toolbar is the first child of the page root, and its right view confirms the edit
        // and returns the result.
        val page = a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (page.getChildAt(0) as CustomToolbar).rightView!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // The returned html holds the heading, the original paragraph, the image and the video,
        // and the video tag gains controls="controls".
        assertEquals("<h1>标题</h1><p>洗护</p><img src=\"$image\"><video src=\"$url\" controls=\"controls\"></video>",
            shadowOf(a).resultIntent.getStringExtra("data"))
    }
}
