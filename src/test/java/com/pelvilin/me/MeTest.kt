package com.pelvilin.me

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.test.ServerTest
import java.io.File
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Screens of the me package against the stand-in. */
abstract class MeTest : ServerTest() {

    val app get() = RuntimeEnvironment.getApplication()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Taps the view, lets answers arrive and returns the latest toast. */
    fun tap(a: Activity, id: Int): String? {
        a.findViewById<View>(id).performClick()
        idle()
        return toast()
    }

    fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    fun file(ext: String) = File.createTempFile("media", ext).apply { writeBytes(ByteArray(64) { it.toByte() }) }

    /** Taps a view that opens PictureSelector and answers with the file, as the picker does. */
    fun pick(a: Activity, id: Int, file: File = file(".png")) {
        // the picker ignores an open within 800 ms of the last one (a static that outlives tests)
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -1_000_000L)
        a.findViewById<View>(id).performClick()
        val media = LocalMedia().apply { path = file.path; compressPath = file.path; fileName = file.name }
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(media)))
        idle()
    }

    /** The list's rows after a layout pass. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, 1 shl 30), View.MeasureSpec.makeMeasureSpec(4000, 1 shl 30))
        list.layout(0, 0, 480, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun json(vararg kv: Pair<String, Any>) =
        JsonObject().apply { for ((k, v) in kv) if (v is JsonElement) add(k, v) else addProperty(k, "$v") }

    /** Calls the app's view model; returns what it publishes. */
    fun <T> me(call: MeViewModel.() -> Unit, value: MeViewModel.() -> T?): T = MeViewModel().run { call(); idle(); value()!! }

    private fun picture() = json("url" to server.url() + "files/p.png")

    fun addGoods(name: String) = me({ addProduct(json("goodsType" to 1, "goodsName" to name, "originPrice" to 100, "price" to 80,
        "picture" to picture())) }) { addProductLiveData.value }.toInt()

    /** A group buy still running; plans as group size to price. */
    fun addGroup(name: String, vararg plans: Pair<Int, Double>, content: String = "") = me({ addWholeSale(json("goodsName" to name,
        "originPrice" to 99, "effectiveTime" to 24, "content" to content, "picture" to picture(),
        "plans" to JsonArray().apply { plans.forEach { add(json("groupNum" to it.first, "groupPrice" to it.second)) } }))
    }) { addWholeSaleLiveData.value }.toInt()
}
