/*
 * Builds a dialog body where a merchant types a reply to a comment. The input field takes focus
 * and, after a short delay, the soft keyboard opens. A counter tracks the text length against a
 * 200-character limit. The confirm button rejects blank text, closes the dialog, then passes the
 * position, commentId and text to the view model's comment call.
 */
package com.pelvilin.me.holder

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.dialog.inner.holder.ViewHolder
import com.pelvilin.me.R
import com.pelvilin.me.net.model.MeViewModel

class MerchantReplyHolder(
    val position: Int,
    val nickName: String,
    context: Context,
    val vm: MeViewModel,
    private val commentId: Int
) : ViewHolder(context, R.layout.holder_merchant_reply) {

    override fun init(dialog: Dialog, helper: DialogHelper) {
        val editText = getView<EditText>(R.id.et_content)
        editText.requestFocus()
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Showing the keyboard waits 100 ms, so it runs after the dialog's view is on screen
        // rather than during init.
        Handler().postDelayed ({
            imm.showSoftInput(editText, 0)
        }, 100)

        editText.hint = "商家回复@$nickName"
        editText.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val content_limit = 200
                // Warns only when the length is exactly 200; a length of 150 just updates the
                // counter to 150/200.
                if (s.length == content_limit) {
                    ToastUtils.show("最多输入${content_limit}个字符")
                }
                setText(R.id.tv_count,String.format("%d/%d", s.length, content_limit))
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })


        setOnClickListener(R.id.tv_confirm,object :View.OnClickListener{
            override fun onClick(v: View?) {
                val blank = editText.text.isBlank()
                if (blank) {
                    ToastUtils.show("评论内容不能为空")
                    return
                }

                // The dialog closes before the reply is sent.
                dialog.dismiss()

                vm.comment(position,commentId,editText.text.toString())
            }

        })
    }
}
