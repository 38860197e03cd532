/*
 * Fills a dialog with the dialog_check layout. Cancel dismisses the dialog, and confirm hands the
 * trimmed text of et_code to the IVerifyListener given at construction.
 */
package com.pelvilin.order.view.holder

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.dialog.inner.holder.ViewHolder
import com.pelvilin.lib_discover.R

/**
 * Dialog content that takes an order's verification code and hands it to the listener.
 */
class CheckHolder(context: Context?, private val listener: IVerifyListener) :
    ViewHolder(context, R.layout.dialog_check) {

    override fun init(dialog: Dialog, helper: DialogHelper) {
        setOnClickListener(R.id.tv_cancel, View.OnClickListener { dialog.dismiss() })
        setOnClickListener(R.id.tv_confirm, View.OnClickListener {
            // Confirm leaves the dialog open, and a blank field reaches the listener as an empty
            // string.
            listener.onVerify(getView<EditText>(R.id.et_code).text.toString().trim())
        })
    }

    interface IVerifyListener {
        fun onVerify(code: String)
    }
}
