/*
 * Invite and share pages whose action button opens the system share sheet with a prepared text.
 * The invite text carries UserManager.userId, which is created on first read. Sharing marks
 * today's share task as done.
 */
package com.velvavo.superpedometer.module.task

import android.content.Context
import com.velvavo.superpedometer.R
import com.velvavo.superpedometer.base.TextActivity
import com.velvavo.superpedometer.data.CountManager
import com.velvavo.superpedometer.data.UserManager
import com.velvavo.superpedometer.ext.launchActivity
import com.velvavo.superpedometer.ext.shareText

class InviteActivity : TextActivity("邀请好友", "立即邀请") {
    companion object {
        fun launch(context: Context?) = context.launchActivity(InviteActivity::class.java)
    }

    override fun content() = "我的邀请码：${UserManager.userId}"

    /**
     * Uses the app name resource and the same id shown in the body.
     */
    override fun onAction() = shareText("和我一起用${getString(R.string.app_name)}走路赚金币，邀请码：${UserManager.userId}")
}

class ShareActivity : TextActivity("分享好友", "立即分享") {
    companion object {
        fun launch(context: Context?) = context.launchActivity(ShareActivity::class.java)
    }

    override fun onAction() {
        shareText("我在用${getString(R.string.app_name)}，走路就能赚金币，快来一起运动吧！")
        // Set once the chooser is opened, whether or not a share is completed.
        CountManager.todayShare = true
    }
}
