package com.common.utils.utils

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient

object WebViewUtils {

    /**
     * JavaScript and DOM storage on, file access for file:///android_asset pages, and links
     * opened in the same WebView.
     */
    @Suppress("UNUSED_PARAMETER")
    @SuppressLint("SetJavaScriptEnabled")
    fun defaultWebViewSettings(webView: WebView, context: Context) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = true
        webView.webViewClient = WebViewClient()
    }
}
