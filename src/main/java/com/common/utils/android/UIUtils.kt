package com.common.utils.android

import android.util.TypedValue
import com.pelvilin.android.phoneapp.PhoneApp

object UIUtils {

    fun dp2px(dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, PhoneApp.INSTANCE.resources.displayMetrics)
    }

    /**
     * [0] is the window width and [1] the height, in pixels.
     */
    fun getWindowPx(): IntArray {
        val metrics = PhoneApp.INSTANCE.resources.displayMetrics
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }
}
