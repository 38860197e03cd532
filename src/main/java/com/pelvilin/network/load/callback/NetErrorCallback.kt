package com.pelvilin.network.load.callback

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView

/**
 * Shown when a request of the page could not reach the server; a tap reloads.
 */
class NetErrorCallback : Callback() {

    override fun onCreateView(context: Context): View {
        val text = TextView(context)
        text.gravity = Gravity.CENTER
        text.text = "网络连接失败，点击重试"
        return text
    }
}
