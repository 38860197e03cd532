/*
 * Robolectric tests of the login module, run against the server provided by ServerTest. They cover
 * requesting codes and the countdown, routing by review status, the policy pages, the store data
 * form with its pickers and uploads, the rejection screen and the map result. Helpers build
 * activities, take the next started intent and drive views. Server queries such as lastCode and
 * checkInfo read back what the app actually sent.
 */
package com.pelvilin.login

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.pelvilin.android.phoneapp.main.MainActivity
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.network.toolbar.CustomToolbar
import com.pelvilin.test.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

class LoginTest : ServerTest() {

    /**
     * Builds LoginActivity without an intent and runs it through setup() to the resumed state.
     */
    private fun launcher(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /**
     * nextStartedActivity removes the intent it returns, so successive calls give successive
     * starts, and it returns null when nothing further was started.
     */
    private fun started(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * performClick runs the listener synchronously, so any request it makes is still pending until
     * idle() is called.
     */
    private fun click(a: Activity, id: Int) = a.findViewById<TextView>(id).performClick()

    private fun type(a: Activity, id: Int, text: String?) = a.findViewById<EditText>(id).setText(text)

    /**
     * This assumes the page's content root holds a ViewGroup whose first child is the
     * CustomToolbar, and the casts throw ClassCastException for any other layout.
     */
    private fun toolbar(a: Activity) =
        (a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as CustomToolbar

    /**
     * Does a full login for one phone. It requests a code and waits for the answer, types the code
     * the server recorded for that phone, ticks the policy box and submits. The activity is
     * returned so that callers can check whether login finished it.
     */
    private fun logIn(phone: String): LoginActivity {
        val a = launcher()
        type(a, R.id.et_phone, phone)
        click(a, R.id.tv_verify)
        idle()
        type(a, R.id.et_code, server.lastCode(phone))
        a.findViewById<CheckBox>(R.id.cb_policy).isChecked = true
        click(a, R.id.tv_login)
        idle()
        return a
    }

    @Test
    fun sendCodeChecksThePhoneThenCountsDown() {
        val a = launcher()
        val verify = a.findViewById<TextView>(R.id.tv_verify)
        verify.performClick()
        // With the phone field empty, the check fails on the device and shows the empty-phone
        // toast at once.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast())
        type(a, R.id.et_phone, "1380013800")
        verify.performClick()
        idle()
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast())
        // A number of the wrong format never reaches the server, so no code is stored for it.
        assertNull(server.lastCode("1380013800"))

        type(a, R.id.et_phone, PHONE)
        verify.performClick()
        idle()
        assertNotNull(server.lastCode(PHONE))
        // Once a code is sent the button is disabled and shows the seconds left, so after one
        // second it reads 59.
        assertFalse(verify.isEnabled)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("59", verify.text.toString())
        // Advancing the looper clock past the whole countdown re-enables the button and restores
        // its original label.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        assertTrue(verify.isEnabled)
        assertEquals("获取验证码", verify.text.toString())
    }

    @Test
    fun loginChecksCodeAndPolicyThenRoutesByReviewState() {
        val a = launcher()
        type(a, R.id.et_phone, PHONE)
        click(a, R.id.tv_login)
        // The missing-code toast comes before any policy check.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast())
        type(a, R.id.et_code, "123456")
        click(a, R.id.tv_login)
        // With a code typed but the policy box unticked, login is refused before any request, so
        // isLogin stays false.
        assertEquals("请先勾选用户协议和隐私政策", ShadowToast.getTextOfLatestToast())
        assertFalse(Constants.isLogin)

        // Maps each review status to the screen login must open: 0 opens store data submission, 1
        // the checking screen, 2 the main screen and 3 the rejection screen.
        val screens = mapOf(0 to SubmitDataActivity::class.java, 1 to CheckingActivity::class.java,
            2 to MainActivity::class.java, 3 to CheckRejectActivity::class.java)
        for ((state, screen) in screens) {
            // Each status gets its own phone so the accounts do not mix, and status 0 records no
            // review on the server.
            val phone = "1390000000$state"
            if (state != 0) server.review(phone, state, "门头照片不清晰")
            val login = logIn(phone)
            val intent = started()
            assertEquals(screen.name, intent.component!!.className)
            // only 2 closes the login screen
            assertEquals(state == 2, login.isFinishing)
            assertEquals(state, Constants.status)
            // For status 3, the reject reason stored on the server is carried in the rejectReason
            // extra.
            if (state == 3) assertEquals("门头照片不清晰", intent.getStringExtra("rejectReason"))
        }
        // a saved login with status 2 skips the login screen
        Constants.updateStatus(2)
        // Location is granted before the launch, so the skip is checked with that permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertTrue(launcher().isFinishing)
        assertEquals(MainActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun policyLinksOpenTheirPages() {
        val policy = launcher().findViewById<TextView>(R.id.tv_policy)
        val text = policy.text as Spanned
        // The spans are sorted by start offset so that index i lines up with pages[i] in text
        // order.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        val pages = listOf("用户协议" to "ShopRegisterProtocol.html", "隐私政策" to "ShopPrivacyPolicy.html")
        for ((i, page) in pages.withIndex()) {
            // Each link span must cover exactly its title wrapped in book-title brackets.
            assertEquals("《${page.first}》", text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString())
            links[i].onClick(policy)
            // The intent the link started is built into PolicyActivity. The test then checks the
            // toolbar title, the asset URL the WebView loaded, and that the bundled asset has an
            // h1 with the same title.
            val a = Robolectric.buildActivity(PolicyActivity::class.java, started()).setup().get()
            assertEquals(page.first, toolbar(a).titleView.text.toString())
            assertEquals("file:////android_asset/${page.second}", shadowOf(a.findViewById<WebView>(R.id.wv_content)).lastLoadedUrl)
            assertTrue(a.assets.open(page.second).reader().readText().contains("<h1>${page.first}</h1>"))
        }
    }

    /**
     * Drives the latest AlertDialog of NumberPickers. Pickers are collected depth-first from the
     * decor view, picker i is set to values[i] unless that value is negative, and the dialog is
     * confirmed. For example, pick(-1, -1, -1, 21, 0) changes only the fourth and fifth pickers.
     */
    private fun pick(vararg values: Int) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val columns = ArrayList<NumberPicker>()
        fun collect(v: View) {
            if (v is NumberPicker) columns.add(v) else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(dialog.window!!.decorView)
        // The values rely on depth-first order being the column order, and a value index past the
        // last picker throws.
        values.forEachIndexed { i, value -> if (value >= 0) columns[i].value = value }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Answers the intent the last tap started with RESULT_OK and one LocalMedia per name. Each
     * item is backed by a temp file typed image/png whose bytes are just the name.
     */
    private fun photos(a: Activity, vararg names: String) {
        val media = names.map { name ->
            val file = File.createTempFile("pic", ".png").apply { writeBytes(name.toByteArray()) }
            LocalMedia().apply { path = file.path; fileName = name; mimeType = "image/png" }
        }
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivity, Activity.RESULT_OK, PictureSelector.putIntentResult(media))
    }

    @Test
    fun submitDataValidatesInOrderThenUploadsAndSubmits() {
        login(status = 0)
        ARouter.getInstance().build("/login/submit_data").navigation()
        val a = Robolectric.buildActivity(SubmitDataActivity::class.java, started()).setup().get()
        // The test waits for the activity's own background thread, then idles for what it posted,
        // before touching the form.
        a.thread!!.join()
        idle()
        // Each submit must show exactly the next missing-field toast, so the sequence of says
        // calls pins the validation order.
        fun says(toast: String) {
            click(a, R.id.tv_sumbit)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        says("店铺名字不能为空")
        type(a, R.id.et_name, "爱宠医院")
        says("营业执照不能为空")
        type(a, R.id.et_business_license, "91440300MA5F0001")
        says("地区不能为空")
        click(a, R.id.tv_select_area)
        // Sets the three area pickers to values 2, 1 and 1, which the next line checks resolve to
        // the expected province, city and district.
        pick(2, 1, 1)
        assertEquals("广东省深圳市南山区", a.findViewById<TextView>(R.id.tv_select_area).text.toString())
        says("请选择店铺分类")
        // Tapping category row 1 is what arrives below as shopCategoryId 2.
        a.findViewById<RecyclerView>(R.id.rcv_shop).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        says("详细地址不能为空")
        type(a, R.id.et_address, "科技园1号")
        says("人均价格不能为空")
        type(a, R.id.et_price, "80")
        says("营业时间不能为空")
        click(a, R.id.tv_open_time)
        // An opening time of 21:00 with a closing time of 09:30 triggers the order check, and
        // moving the close to 22:30 passes it.
        pick(-1, -1, -1, 21, 0)
        click(a, R.id.tv_close_time)
        pick(-1, -1, -1, 9, 30)
        says("营业开始时间不能晚于结束时间")
        click(a, R.id.tv_close_time)
        pick(-1, -1, -1, 22, 30)
        // This is the same toast text as the licence-number check, now raised by the missing
        // licence image.
        says("营业执照不能为空")
        a.findViewById<View>(R.id.fl_select).performClick()
        photos(a, "licence.png")
        says("门头照片不能为空")
        Thread.sleep(850) // the picker ignores a second open within 800 ms
        // Row 0 of rcv_list opens the picker for door photos, which two files then answer.
        a.findViewById<RecyclerView>(R.id.rcv_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        photos(a, "door1.png", "door2.png")

        click(a, R.id.tv_sumbit)
        idle()
        // The !! fails the test if checkInfo returns null for this phone.
        val info = server.checkInfo(PHONE)!!
        assertEquals("爱宠医院", info["shopName"].asString)
        assertEquals("91440300MA5F0001", info["bussinessLicenseNo"].asString)
        assertEquals(listOf("广东省", "深圳市", "南山区", "科技园1号", "80"),
            listOf("province", "city", "region", "adress", "perCapitaPrice").map { info[it].asString })
        assertEquals(2, info["shopCategoryId"].asInt)
        // substring(11, 16) keeps the five characters from index 11, the HH:mm part of the posted
        // time values.
        assertEquals(listOf("21:00", "22:30"), listOf("openTime", "closeTime").map { info[it].asString.substring(11, 16) })
        assertEquals("licence.png", info["license"].asJsonObject["name"].asString)
        // The names are sorted so the check does not depend on the order the door photos come back
        // in.
        assertEquals(listOf("door1.png", "door2.png"), info["shopDoors"].asJsonArray.map { it.asJsonObject["name"].asString }.sorted())
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
        // A successful submit finishes the form and moves on to CheckingActivity.
        assertEquals(CheckingActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun rejectShowsTheReasonAndRetryOpensSubmitData() {
        ARouter.getInstance().build("/login/checking").navigation()
        // The checking screen is opened by its route only to read its toolbar title.
        assertEquals("审核", toolbar(Robolectric.buildActivity(CheckingActivity::class.java, started()).setup().get()).titleView.text.toString())
        ARouter.getInstance().build("/login/check_reject").withString("rejectReason", "营业执照已过期").navigation()
        val a = Robolectric.buildActivity(CheckRejectActivity::class.java, started()).setup().get()
        // The reason passed as a route extra is shown as given.
        assertEquals("营业执照已过期", a.findViewById<TextView>(R.id.tv_reason).text.toString())
        click(a, R.id.tv_retry)
        assertEquals(SubmitDataActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun mapDoneReturnsLatitudeAndLongitude() {
        ARouter.getInstance().build("/login/map").navigation()
        val a = Robolectric.buildActivity(MapActivity::class.java, started()).setup().get()
        // The toolbar's right-hand control acts as done, finishing with RESULT_OK and the
        // coordinates as "lat,lng" in the data extra.
        toolbar(a).rightView!!.performClick()
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // no location fix on this machine: the coordinates stay at their start values
        assertEquals("0.0,0.0", shadowOf(a).resultIntent.getStringExtra("data"))
    }
}
