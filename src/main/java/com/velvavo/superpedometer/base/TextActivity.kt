/*
 * Shared layout for simple pages: a title, a body from content() and an optional button that calls
 * onAction. Subclasses pass the title and button label to the constructor and override the two
 * hooks.
 */
package com.velvavo.superpedometer.base

import com.velvavo.superpedometer.databinding.ActivityTextBinding
import com.velvavo.superpedometer.ext.setBlockingOnClickListener
import com.velvavo.superpedometer.ext.showIf

abstract class TextActivity(private val pageTitle: String, private val action: String? = null) :
    BaseActivity<ActivityTextBinding>() {

    open fun content(): CharSequence = ""

    open fun onAction() {}

    override fun ActivityTextBinding.initView() {
        tvTitle.text = pageTitle
        tvContent.text = content()
        btnAction.text = action
        // Without a label the button is GONE, though its click listener is still set.
        btnAction.showIf(action != null)
        btnAction.setBlockingOnClickListener { onAction() }
    }
}
