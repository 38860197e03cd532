package com.common.utils.ui.dialog.inner.holder

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.common.utils.ui.dialog.inner.DialogHelper

/**
 * The content of a dialog: inflates layoutId and is set up by init once the dialog is built.
 */
abstract class ViewHolder(context: Context?, layoutId: Int) {

    val mContext: Context = context!!

    val rootView: View = LayoutInflater.from(mContext).inflate(layoutId, null)

    abstract fun init(dialog: Dialog, helper: DialogHelper)

    fun <T : View> getView(id: Int): T = rootView.findViewById<T>(id)!!

    fun setText(id: Int, text: CharSequence?) {
        getView<TextView>(id).text = text
    }

    fun setOnClickListener(id: Int, listener: View.OnClickListener) {
        getView<View>(id).setOnClickListener(listener)
    }
}
