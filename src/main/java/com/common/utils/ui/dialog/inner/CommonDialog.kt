package com.common.utils.ui.dialog.inner

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * A dialog showing a holder's view: no title, a transparent window (the layout draws its own
 * background), the given gravity, and width/height in dp (0 = wrap_content).
 */
class CommonDialog(context: Context, view: View, gravity: Int, widthDp: Int, heightDp: Int) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(gravity)
            it.setLayout(toPx(widthDp), toPx(heightDp))
        }
    }

    private fun toPx(dp: Int): Int {
        return if (dp > 0) (dp * context.resources.displayMetrics.density + 0.5f).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
