/*
 * Small helpers: an EventBus marker annotation, error logging, status bar padding, posting to the
 * main thread, and the date string that per-day preference keys are built from.
 */
package com.velvavo.superpedometer.utils

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Marks a BaseFragment that is registered with EventBus while its view exists. */
annotation class EventBusRegister

object LogUtil {
    fun e(tag: String, msg: String) = Log.e(tag, msg)
}

object ScreenUtil {
    fun setStatusBarHeightToPadding(view: View) {
        // Looks the height up by the system resource name; when no id is found the height is 0 and
        // the padding stays as it was.
        val id = view.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) view.resources.getDimensionPixelSize(id) else 0
        // Adds to the existing top padding, so a second call adds the height again.
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }
}

/**
 * Always goes through the queue, even when called on the main thread.
 */
fun postOnMainThread(block: () -> Unit) = Handler(Looper.getMainLooper()).post(block)

object DateUtil {
    fun day(offset: Int = 0): String {
        // An offset of -1 gives yesterday, as CountManager uses it; adding to DAY_OF_YEAR rolls
        // over months and years.
        val calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) }
        // A fixed pattern in the device time zone, so the same day always yields an equal string
        // key.
        return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.time)
    }
}
