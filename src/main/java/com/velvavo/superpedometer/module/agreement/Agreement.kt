/*
 * The user agreement, as a dialog that only its buttons can close and as a text page showing the
 * same string resource. Only agreeing writes key_agreement_state; both answers reach the callback.
 */
package com.velvavo.superpedometer.module.agreement

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.velvavo.superpedometer.R
import com.velvavo.superpedometer.base.TextActivity
import com.velvavo.superpedometer.ext.launchActivity
import com.velvavo.superpedometer.utils.SpUtils

class AgreementDialog(private val callback: (ok: Boolean) -> Unit) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        // Back and outside taps do nothing, so one of the two buttons has to be pressed.
        isCancelable = false
        return AlertDialog.Builder(requireContext()).setTitle("用户协议").setMessage(R.string.agreement)
            .setPositiveButton("同意") { _, _ ->
                SpUtils.putBoolean("key_agreement_state", true)
                // The flag is written before the callback runs, so the callback can already read
                // it.
                callback(true)
            }
            .setNegativeButton("拒绝") { _, _ -> callback(false) }.create()
    }
}

class AgreementActivity : TextActivity("用户协议") {
    companion object {
        fun launch(context: Context?) = context.launchActivity(AgreementActivity::class.java)
    }

    override fun content() = getText(R.string.agreement)
}
