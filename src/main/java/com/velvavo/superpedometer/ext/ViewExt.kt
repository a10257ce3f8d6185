/*
 * Small view and context helpers used across the screens: a click listener that drops quick repeat
 * taps, visibility switching, a short toast, starting an activity by class, and sharing plain text
 * through the system chooser.
 */
package com.velvavo.superpedometer.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment

private const val BLOCKING_INTERVAL = 500L

fun View.setBlockingOnClickListener(listener: (View) -> Unit) {
    // Starts one interval in the past, so the first click passes even when elapsedRealtime is
    // still below 500.
    var lastClick = -BLOCKING_INTERVAL
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // The state lives in each listener's closure. A click less than 500 ms after the last
        // accepted one is dropped, and a dropped click does not move the window.
        if (now - lastClick >= BLOCKING_INTERVAL) {
            lastClick = now
            listener(it)
        }
    }
}

fun View.showIf(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

fun Fragment.toast(msg: String) {
    Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
}

fun Context?.launchActivity(cls: Class<out Activity>) {
    // A null context does nothing.
    this?.startActivity(Intent(this, cls))
}

fun Context.shareText(text: String) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    // A null chooser title leaves the title to the system.
    startActivity(Intent.createChooser(send, null))
}
