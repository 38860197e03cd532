package com.common.utils.navigation

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Ties the items of a bottom bar to fragments built by ARouter. Selecting an item shows its
 * fragment in the container and hides the others; each fragment is added once, under its tag.
 */
class NavigationManager {

    private lateinit var bar: BottomNavigationView
    private lateinit var fragmentManager: FragmentManager
    private var containerId = 0

    private val items = LinkedHashMap<Int, Item>()

    private class Item(val activity: Activity, val path: String, val tag: String) {
        var fragment: Fragment? = null
    }

    fun setup(bar: BottomNavigationView, fragmentManager: FragmentManager, containerId: Int) {
        this.bar = bar
        this.fragmentManager = fragmentManager
        this.containerId = containerId
        bar.setOnNavigationItemSelectedListener { menuItem ->
            val bound = items.containsKey(menuItem.itemId)
            if (bound) {
                showFragment(menuItem.itemId)
            }
            bound
        }
    }

    /**
     * The first item bound is shown at once.
     */
    fun bindFragment(activity: Activity, menuItemId: Int, path: String, tag: String) {
        items[menuItemId] = Item(activity, path, tag)
        if (items.size == 1) {
            bar.menu.findItem(menuItemId).isChecked = true
            showFragment(menuItemId)
        }
    }

    private fun showFragment(menuItemId: Int) {
        val transaction = fragmentManager.beginTransaction()
        for ((id, item) in items) {
            if (id != menuItemId) {
                (item.fragment ?: fragmentManager.findFragmentByTag(item.tag))?.let { transaction.hide(it) }
            }
        }
        val item = items.getValue(menuItemId)
        var fragment = item.fragment ?: fragmentManager.findFragmentByTag(item.tag)
        if (fragment == null) {
            fragment = ARouter.getInstance().build(item.path).navigation(item.activity) as Fragment
            transaction.add(containerId, fragment, item.tag)
        } else {
            transaction.show(fragment)
        }
        item.fragment = fragment
        transaction.commit()
    }
}
