package com.pelvilin.lib.common.business.view.holder

import android.app.Dialog
import android.content.Context
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.dialog.inner.holder.ViewHolder
import com.pelvilin.lib.common.business.R

/**
 * The "loading" dialog shown while uploads and submits run; its layout needs no binding.
 */
class LoadingDialogHolder(context: Context?) : ViewHolder(context, R.layout.dialog_loading) {

    override fun init(dialog: Dialog, helper: DialogHelper) {
    }
}
