/*
 * Runs the whole app once under Robolectric. It starts a ShopServer and points the network base
 * URL, OSS endpoint and WeChat API settings at it through system properties. It then launches
 * whichever activity the manifest marks as launcher, draws its window into a PNG under target and
 * prints the file path.
 */
package com.pelvilin

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.pelvilin.android.phoneapp.wxapi.WXEntryActivity
import com.pelvilin.host.ShopServer
import com.pelvilin.lib.common.business.common.OSSHelper
import com.pelvilin.network.interceptor.BaseUrlInterceptor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the app in its host: PhoneApp from the manifest, then the launcher activity, and saves its screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val server = ShopServer()
        server.start()
        // All three properties are set before the launcher activity is built, so the activity's
        // code that reads them sees the server URL.
        System.setProperty(BaseUrlInterceptor.BASE_URL_SETTING, server.url())
        System.setProperty(OSSHelper.ENDPOINT_SETTING, server.url())
        System.setProperty(WXEntryActivity.WX_API_SETTING, server.url())

        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // first() throws NoSuchElementException if no activity answers MAIN with the LAUNCHER
        // category in this package.
        val launcher = app.packageManager.queryIntentActivities(main, 0).first().activityInfo
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launcher.name) as Class<Activity>
        val activity = Robolectric.buildActivity(type, main.setClassName(app, launcher.name)).setup().get()
        // This runs the tasks posted to the main looper during setup, so the drawing shows their
        // effect.
        shadowOf(Looper.getMainLooper()).idle()

        val screen = activity.window.decorView
        // The bitmap is sized from the decor view after layout, and createBitmap throws on a width
        // or height of zero.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val png = File("target/start.png").absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen of ${launcher.name}: $png")
        server.shutdown()
    }
}
