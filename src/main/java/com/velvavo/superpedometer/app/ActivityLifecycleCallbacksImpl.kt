/*
 * Counts started activities to tell when the app as a whole enters or leaves the foreground, and
 * tells every registered listener. The count lives in each callbacks instance, while the listeners
 * sit in a static map shared by all instances, kept in insertion order.
 */
package com.velvavo.superpedometer.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Background: the last started activity stopped; foreground: one started again. */
class ActivityLifecycleCallbacksImpl : Application.ActivityLifecycleCallbacks {

    interface OnAppStatusChangedListener {
        fun onForeground()

        fun onBackground()
    }

    companion object {
        /**
         * A repeated key replaces the earlier listener and keeps its place in the iteration order.
         */
        private val listeners = LinkedHashMap<String, OnAppStatusChangedListener>()

        fun addOnAppStatusChangedListener(key: String, listener: OnAppStatusChangedListener) {
            listeners[key] = listener
        }
    }

    private var startedCount = 0

    override fun onActivityStarted(activity: Activity) {
        // Post-increment: only the step from 0 to 1 fires, so moving between two activities, where
        // the new one starts before the old one stops, fires nothing.
        if (startedCount++ == 0) listeners.values.forEach { it.onForeground() }
    }

    override fun onActivityStopped(activity: Activity) {
        // Pre-decrement: fires only when the count falls back to 0.
        if (--startedCount == 0) listeners.values.forEach { it.onBackground() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
