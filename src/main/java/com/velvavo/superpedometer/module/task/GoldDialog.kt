/*
 * Shows a gold amount and reports the choice from onDismiss instead of from the buttons, so
 * closing by back also ends in the callback.
 */
package com.velvavo.superpedometer.module.task

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** Calls back once: true when 领取 was tapped, else false. */
class GoldDialog(private val gold: Int, private val callback: (success: Boolean) -> Unit) : DialogFragment() {

    /**
     * Only the positive button sets it, and its click runs before the dialog dismisses, so
     * onDismiss reads the final value.
     */
    private var success = false

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog = AlertDialog.Builder(requireContext())
        .setTitle("恭喜获得").setMessage("$gold 金币")
        .setPositiveButton("领取") { _, _ -> success = true }
        .setNegativeButton("关闭", null).create()

    /**
     * super runs first and then the callback, which may finish the host activity, as DrawActivity
     * does.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback(success)
    }
}
