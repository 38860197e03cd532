package com.pelvilin.lib.common.business.view.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView inside a scroll view: it takes the full height of its page, so the outer view scrolls.
 */
class NestedScrollWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
