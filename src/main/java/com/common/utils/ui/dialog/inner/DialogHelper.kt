package com.common.utils.ui.dialog.inner

import android.content.Context
import android.view.Gravity
import com.common.utils.ui.dialog.inner.holder.ViewHolder

/**
 * Builds a CommonDialog around a ViewHolder. Width and height are in dp; 0 keeps wrap_content.
 */
class DialogHelper(private val context: Context?) {

    private var canceledOnTouchOutside = true
    private var gravity = Gravity.CENTER
    private var width = 0
    private var height = 0

    fun canceledOnTouchOutside(cancel: Boolean): DialogHelper {
        canceledOnTouchOutside = cancel
        return this
    }

    fun gravity(gravity: Int): DialogHelper {
        this.gravity = gravity
        return this
    }

    fun width(dp: Int): DialogHelper {
        width = dp
        return this
    }

    fun height(dp: Int): DialogHelper {
        height = dp
        return this
    }

    fun build(holder: ViewHolder): CommonDialog {
        val dialog = CommonDialog(context!!, holder.rootView, gravity, width, height)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        holder.init(dialog, this)
        return dialog
    }
}
