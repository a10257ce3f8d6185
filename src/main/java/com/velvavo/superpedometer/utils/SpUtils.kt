package com.velvavo.superpedometer.utils

import android.content.Context
import com.velvavo.superpedometer.App

object SpUtils {
    private val sp
        get() = App.application.getSharedPreferences("sp", Context.MODE_PRIVATE)

    fun getBoolean(key: String, def: Boolean) = sp.getBoolean(key, def)

    /**
     * apply updates the in-memory values at once, so an immediate read sees the new value.
     */
    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun getInt(key: String, def: Int) = sp.getInt(key, def)

    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun getString(key: String, def: String?) = sp.getString(key, def)

    fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()

    /** Puts the line in front of the text kept under key, so that the newest comes first. */
    fun addLine(key: String, line: String) = putString(key, listOfNotNull(line, getString(key, null)).joinToString("\n"))
}
