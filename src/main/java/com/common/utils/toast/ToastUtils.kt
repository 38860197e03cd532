package com.common.utils.toast

import android.widget.Toast
import com.pelvilin.android.phoneapp.PhoneApp

object ToastUtils {

    fun show(text: String?) {
        if (text == null) {
            return
        }
        Toast.makeText(PhoneApp.INSTANCE, text, Toast.LENGTH_SHORT).show()
    }
}
