package com.common.utils.utils

import android.app.Activity
import android.content.Context
import android.util.Pair
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Opens ARouter routes; extras are put into the Postcard by their type.
 */
object ARouterUtils {

    fun start(context: Context?, path: String) {
        ARouter.getInstance().build(path).navigation(context)
    }

    fun start(context: Context?, path: String, flags: Int) {
        ARouter.getInstance().build(path).withFlags(flags).navigation(context)
    }

    fun start(context: Context?, path: String, key: String, value: Any?) {
        val postcard = ARouter.getInstance().build(path)
        putExtra(postcard, key, value)
        postcard.navigation(context)
    }

    fun start(context: Context?, path: String, vararg pairs: Pair<String, *>) {
        val postcard = ARouter.getInstance().build(path)
        for (pair in pairs) {
            putExtra(postcard, pair.first, pair.second)
        }
        postcard.navigation(context)
    }

    fun startForResult(activity: Activity, path: String, requestCode: Int) {
        ARouter.getInstance().build(path).navigation(activity, requestCode)
    }

    fun startForResult(activity: Activity, path: String, key: String, value: Any?, requestCode: Int) {
        val postcard = ARouter.getInstance().build(path)
        putExtra(postcard, key, value)
        postcard.navigation(activity, requestCode)
    }

    private fun putExtra(postcard: Postcard, key: String, value: Any?) {
        when (value) {
            null -> postcard.withString(key, null)
            is String -> postcard.withString(key, value)
            is Int -> postcard.withInt(key, value)
            is Boolean -> postcard.withBoolean(key, value)
        }
    }
}
