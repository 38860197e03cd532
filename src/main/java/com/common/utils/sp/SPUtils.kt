package com.common.utils.sp

import android.content.Context
import android.content.SharedPreferences
import com.pelvilin.android.phoneapp.PhoneApp

/**
 * Key/value store over one SharedPreferences file of the application.
 */
object SPUtils {

    private const val FILE_NAME = "common_sp"

    private val sp: SharedPreferences
        get() = PhoneApp.INSTANCE.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun getBoolean(key: String, def: Boolean): Boolean = sp.getBoolean(key, def)

    fun getInt(key: String, def: Int): Int = sp.getInt(key, def)

    fun getString(key: String, def: String): String = sp.getString(key, def) ?: def

    fun saveBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun saveInt(key: String, value: Int) {
        sp.edit().putInt(key, value).apply()
    }

    fun saveString(key: String, value: String) {
        sp.edit().putString(key, value).apply()
    }

    fun remove(key: String) {
        sp.edit().remove(key).apply()
    }
}
