// Stand-in for the XXPermissions library, which no registry here serves: the members this app calls.
package com.hjq.permissions

import android.Manifest
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions

object Permission {
    const val ACTIVITY_RECOGNITION = Manifest.permission.ACTIVITY_RECOGNITION
    const val READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE
}

class XXPermissions private constructor(private val activity: ComponentActivity) {

    companion object {
        fun with(activity: ComponentActivity) = XXPermissions(activity)
    }

    private var permissions = arrayOf<String>()

    fun permission(vararg permissions: String) = apply { this.permissions = arrayOf(*permissions) }

    /**
     * Runs the callback on every result, even with an empty list; the library calls this lambda
     * only from onGranted, so a full denial skips it.
     */
    fun request(callback: (granted: List<String>, allGranted: Boolean) -> Unit) {
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register("XXPermissions@${hashCode()}", RequestMultiplePermissions()) {
            launcher.unregister()
            val granted = it.filterValues { granted -> granted }.keys.toList()
            callback(granted, granted.size == permissions.size)
        }
        launcher.launch(permissions)
    }
}
