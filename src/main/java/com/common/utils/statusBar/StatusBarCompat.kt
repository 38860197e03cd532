package com.common.utils.statusBar

import android.view.View

object StatusBarCompat {

    /**
     * Pads the view's top by the status bar height, so its content starts below the bar.
     */
    fun fitsSystemWindows(view: View) {
        view.setPadding(view.paddingLeft, view.paddingTop + getStatusBarHeight(view), view.paddingRight, view.paddingBottom)
    }

    private fun getStatusBarHeight(view: View): Int {
        val resources = view.resources
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
