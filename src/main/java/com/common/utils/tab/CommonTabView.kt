package com.common.utils.tab

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * A horizontal strip of tabs, one per page title of a ViewPager. Tapping a tab selects its page
 * and the tab of the current page is highlighted.
 */
class CommonTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private val tabContainer = LinearLayout(context)

    init {
        isHorizontalScrollBarEnabled = false
        tabContainer.orientation = LinearLayout.HORIZONTAL
        addView(tabContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Builds the tabs from the pager's adapter, so the adapter must be set first.
     */
    fun setupWithViewPager(viewPager: ViewPager) {
        tabContainer.removeAllViews()
        val adapter = viewPager.adapter ?: return
        val padding = dp2px(12f)
        for (i in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = adapter.getPageTitle(i)
            tab.gravity = Gravity.CENTER
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            tab.setPadding(padding, 0, padding, 0)
            tab.setOnClickListener { viewPager.currentItem = i }
            tabContainer.addView(tab, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
        selectTab(viewPager.currentItem)
    }

    private fun selectTab(position: Int) {
        for (i in 0 until tabContainer.childCount) {
            val tab = tabContainer.getChildAt(i) as TextView
            tab.setTextColor(if (i == position) SELECTED_COLOR else NORMAL_COLOR)
        }
        val selected = tabContainer.getChildAt(position) ?: return
        smoothScrollTo(selected.left - (width - selected.width) / 2, 0)
    }

    private fun dp2px(dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
    }

    companion object {
        private val SELECTED_COLOR = Color.parseColor("#FC4F4B")
        private val NORMAL_COLOR = Color.parseColor("#333333")
    }
}
