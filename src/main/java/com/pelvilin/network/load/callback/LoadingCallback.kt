/*
 * The loading state of a page: a progress bar at its own size, centred in a frame, built anew each
 * time LoadService shows this state.
 */
package com.pelvilin.network.load.callback

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

class LoadingCallback : Callback() {

    override fun onCreateView(context: Context): View {
        val layout = FrameLayout(context)
        layout.addView(ProgressBar(context), FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        return layout
    }
}
