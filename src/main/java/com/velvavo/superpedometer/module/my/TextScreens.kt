/*
 * Three read-only pages built on TextActivity, each with a launch helper: the rules from a string
 * resource, the order history and the gold record. The two histories are read from preferences
 * when the page is created, and a fixed text shows while nothing is stored.
 */
package com.velvavo.superpedometer.module.my

import android.content.Context
import com.velvavo.superpedometer.R
import com.velvavo.superpedometer.base.TextActivity
import com.velvavo.superpedometer.data.GoldManager
import com.velvavo.superpedometer.data.UserManager
import com.velvavo.superpedometer.ext.launchActivity

class RuleActivity : TextActivity("活动规则") {
    companion object {
        fun launch(context: Context?) = context.launchActivity(RuleActivity::class.java)
    }

    override fun content() = getText(R.string.rule)
}

class OrderActivity : TextActivity("我的订单") {
    companion object {
        fun launch(context: Context?) = context.launchActivity(OrderActivity::class.java)
    }

    /**
     * Newest order first, one per line.
     */
    override fun content() = UserManager.orders ?: "暂无订单"
}

class RecordActivity : TextActivity("领取记录") {
    companion object {
        fun launch(context: Context?) = context.launchActivity(RecordActivity::class.java)
    }

    /**
     * Lists gains only; spending shows up in the orders instead.
     */
    override fun content() = GoldManager.records ?: "暂无记录"
}
