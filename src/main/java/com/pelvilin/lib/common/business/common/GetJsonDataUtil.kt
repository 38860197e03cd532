package com.pelvilin.lib.common.business.common

import android.content.Context

/**
 * Reads a text file of the app's assets.
 */
class GetJsonDataUtil {

    fun getJson(context: Context, fileName: String): String =
        context.assets.open(fileName).bufferedReader().use { it.readText() }
}
