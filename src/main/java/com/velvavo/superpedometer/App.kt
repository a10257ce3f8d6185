/*
 * Keeps the Application instance in a static field, which SpUtils reads to reach preferences, and
 * registers the foreground tracker once at startup.
 */
package com.velvavo.superpedometer

import android.app.Application
import com.velvavo.superpedometer.app.ActivityLifecycleCallbacksImpl

class App : Application() {

    companion object {
        lateinit var application: App
    }

    override fun onCreate() {
        super.onCreate()
        application = this
        registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksImpl())
    }
}
