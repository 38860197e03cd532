/*
 * Builds a white title bar in code, with a back arrow at the start, a centred title and an
 * optional control at the end. The constructor is private, so a bar can only come from Builder.
 * Builder's setters only record values, and build() creates the views and positions each child
 * inside the FrameLayout by gravity. The control it creates at the end is published through
 * rightView so that callers can reach it later.
 */
package com.pelvilin.network.toolbar

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.common.utils.android.UIUtils

/**
 * The title bar of a page: back button, centred title and an optional right-hand text or icon.
 */
class CustomToolbar private constructor(activity: Activity) : FrameLayout(activity) {

    val backView = TextView(activity)
    val titleView = TextView(activity)
    /**
     * Only build() assigns this, and it stays null when the builder had neither right text nor a
     * non-zero icon resource.
     */
    var rightView: View? = null
        private set

    class Builder(private val activity: Activity) {
        private var title: String? = null
        private var rightText: String? = null
        private var rightTextColor = Color.parseColor("#333333")
        private var rightTextSize = 14
        private var rightIconRes = 0
        /**
         * Both right-hand listener setters write this one field, so whichever is called last wins.
         */
        private var rightListener: View.OnClickListener? = null

        fun title(title: String) = apply { this.title = title }
        fun rightText(text: String) = apply { rightText = text }
        fun rightTextColor(color: Int) = apply { rightTextColor = color }
        fun rightTextSize(sp: Int) = apply { rightTextSize = sp }
        fun rightIconRes(res: Int) = apply { rightIconRes = res }

        /** The right-hand control answers this listener whether it shows text or an icon. */
        fun rightTextOnClickListener(listener: View.OnClickListener) = apply { rightListener = listener }
        fun rightIconOnClickListener(listener: View.OnClickListener) = apply { rightListener = listener }

        fun build(): CustomToolbar {
            val bar = CustomToolbar(activity)
            // The 12dp padding goes on every side of the back and right controls, and dp2px's
            // result is converted to whole pixels here.
            val padding = UIUtils.dp2px(12f).toInt()
            bar.setBackgroundColor(Color.WHITE)
            // The 48dp minimum height applies even when no child is taller, as happens with an
            // empty title and no right control.
            bar.minimumHeight = UIUtils.dp2px(48f).toInt()

            bar.backView.text = "〈"
            bar.backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            bar.backView.setPadding(padding, padding, padding, padding)
            bar.backView.setOnClickListener { activity.onBackPressed() }
            bar.addView(bar.backView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL))

            // A null title gives an empty TextView, since setText(null) shows nothing.
            bar.titleView.text = title
            bar.titleView.setTextColor(Color.parseColor("#333333"))
            bar.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            bar.addView(bar.titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

            // Text takes precedence, so with both rightText and rightIconRes set only a TextView
            // is built, and an icon resource of 0 counts as no icon.
            val right: View? = when {
                rightText != null -> TextView(activity).apply {
                    text = rightText
                    setTextColor(rightTextColor)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, rightTextSize.toFloat())
                }
                rightIconRes != 0 -> ImageView(activity).apply { setImageResource(rightIconRes) }
                else -> null
            }
            right?.let {
                it.setPadding(padding, padding, padding, padding)
                it.setOnClickListener(rightListener)
                bar.addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
            }
            // This is assigned even when right is null, which is how callers tell that no
            // right-hand control was added.
            bar.rightView = right
            return bar
        }
    }
}
