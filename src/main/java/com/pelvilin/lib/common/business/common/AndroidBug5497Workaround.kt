package com.pelvilin.lib.common.business.common

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Full-screen pages don't shrink when the soft keyboard opens: this fits the content above it.
 */
class AndroidBug5497Workaround private constructor(activity: Activity) {
    private val content: View = (activity.findViewById<FrameLayout>(android.R.id.content)).getChildAt(0)
    private val params = content.layoutParams as FrameLayout.LayoutParams
    private var usableHeightPrevious = 0

    init {
        content.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val rect = Rect()
        content.getWindowVisibleDisplayFrame(rect)
        val usableHeightNow = rect.bottom - rect.top
        if (usableHeightNow != usableHeightPrevious) {
            val heightSansKeyboard = content.rootView.height
            val keyboard = heightSansKeyboard - usableHeightNow
            params.height = if (keyboard > heightSansKeyboard / 4) heightSansKeyboard - keyboard else FrameLayout.LayoutParams.MATCH_PARENT
            content.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    companion object {
        fun assistActivity(activity: Activity) {
            AndroidBug5497Workaround(activity)
        }
    }
}
