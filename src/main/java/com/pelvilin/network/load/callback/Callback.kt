package com.pelvilin.network.load.callback

import android.content.Context
import android.view.View

/**
 * One state of a LoadSir page (loading, error ...): the view shown in place of the content.
 */
abstract class Callback {

    abstract fun onCreateView(context: Context): View

    interface OnReloadListener {
        fun onReload(v: View?)
    }
}
