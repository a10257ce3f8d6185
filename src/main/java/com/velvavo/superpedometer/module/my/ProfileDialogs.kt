/*
 * Three dialogs for the profile screen: one edits the nickname, one edits the receiver's name,
 * phone and address, and one picks a step target. Each reads its starting values from UserManager
 * and writes back only when a button or item is chosen. The target dialog also posts a
 * TargetStepEvent with the step count.
 */
package com.velvavo.superpedometer.module.my

import android.app.AlertDialog
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.velvavo.superpedometer.Constant
import com.velvavo.superpedometer.data.TargetStepEvent
import com.velvavo.superpedometer.data.UserManager
import com.velvavo.superpedometer.ext.toast
import org.greenrobot.eventbus.EventBus

class NickEditDialog(private val callback: (name: String) -> Unit) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        // Prefilled with the saved name; no saved name leaves the field empty.
        val etNick = EditText(requireContext()).apply { setText(UserManager.userName) }
        return AlertDialog.Builder(requireContext()).setTitle("修改昵称").setView(etNick)
            .setPositiveButton("保存") { _, _ ->
                val name = etNick.text.trim().toString()
                // Input is trimmed first, so a name of only spaces counts as empty and gets the
                // toast; the positive button still closes the dialog.
                if (name.isEmpty()) {
                    toast("昵称不能为空")
                } else {
                    // Saved before the callback, so code reading UserManager in the callback sees
                    // the new name.
                    UserManager.userName = name
                    callback(name)
                }
            }.create()
    }
}

class UserInfoDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        val form = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        // zip pairs the three hints with the stored values in RECEIVER_KEYS order: name, phone,
        // address.
        val fields = listOf("收货人", "手机号", "收货地址").zip(UserManager.receiver).map { (hint, text) ->
            EditText(requireContext()).apply {
                this.hint = hint
                setText(text)
                // Each field is added to the form as it is built, so the form's child order
                // matches fields.
                form.addView(this)
            }
        }
        // Saving writes all three trimmed fields even if some are empty; MallFragment then still
        // refuses an exchange.
        return AlertDialog.Builder(requireContext()).setTitle("收货信息").setView(form)
            .setPositiveButton("保存") { _, _ -> UserManager.receiver = fields.map { it.text.trim().toString() } }
            .create()
    }
}

class TargetDialog : DialogFragment() {

    /**
     * The checked item is the stored index. A choice stores the new index, posts its step count
     * and closes at once, with no confirm button.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog = AlertDialog.Builder(requireContext())
        .setTitle("运动目标（步）")
        .setSingleChoiceItems(Constant.stepArr, UserManager.sportTarget) { dialog, which ->
            UserManager.sportTarget = which
            // E.g. index 0 posts 3000.
            EventBus.getDefault().post(TargetStepEvent(Constant.stepArr[which].toInt()))
            dialog.dismiss()
        }.create()
}
