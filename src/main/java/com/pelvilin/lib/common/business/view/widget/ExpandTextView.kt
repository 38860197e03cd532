/*
 * The text is measured with a StaticLayout at the width given to initWidth. If it needs more lines
 * than setMaxLines allowed, it is cut and a coloured toggle is appended, and each tap flips
 * between the cut and the full text. setCloseText always starts again from the cut state.
 */
package com.pelvilin.lib.common.business.view.widget

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Shows a text cut to maxLines with "展开" when it is longer; a tap toggles the whole text ("收起").
 */
class ExpandTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private var textWidth = 0
    private var lines = Int.MAX_VALUE
    private var fullText: CharSequence = ""
    var isExpanded = false
        private set

    init {
        setOnClickListener {
            isExpanded = !isExpanded
            show()
        }
    }

    fun initWidth(width: Int) {
        textWidth = width
    }

    /**
     * The limit is kept for show instead of being passed to the TextView, so the view itself never
     * clips the expanded text.
     */
    override fun setMaxLines(maxLines: Int) {
        lines = maxLines
    }

    fun setCloseText(text: CharSequence) {
        fullText = text
        isExpanded = false
        show()
    }

    private fun show() {
        val layout = StaticLayout(fullText, paint, textWidth.coerceAtLeast(1), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        if (layout.lineCount <= lines) {
            text = fullText
            return
        }
        val shown = if (isExpanded) fullText else fullText.subSequence(0, (layout.getLineEnd(lines - 1) - 4).coerceAtLeast(0)).toString() + "…"
        val toggle = if (isExpanded) " 收起" else " 展开"
        val builder = SpannableStringBuilder(shown).append(toggle)
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#5878AD")), shown.length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = builder
    }
}
