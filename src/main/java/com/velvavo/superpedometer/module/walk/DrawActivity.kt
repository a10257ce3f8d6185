/*
 * Lucky card, turntable and red rain pages share DrawActivity and differ only in title, button
 * label and launch helper. The dialog's callback adds the gold only on a claim and closes the page
 * either way; red rain also spends a daily play.
 */
package com.velvavo.superpedometer.module.walk

import android.content.Context
import android.os.Bundle
import com.velvavo.superpedometer.base.TextActivity
import com.velvavo.superpedometer.data.CountManager
import com.velvavo.superpedometer.data.GoldManager
import com.velvavo.superpedometer.ext.launchActivity
import com.velvavo.superpedometer.module.task.GoldDialog
import kotlin.random.Random

/** The game screens in their plainest form: a tap draws a random gold amount, added when claimed. */
abstract class DrawActivity(title: String, action: String) : TextActivity(title, action) {

    override fun onAction() {
        // The upper bound is exclusive, so the amount is 10 to 100 inclusive.
        val gold = Random.nextInt(10, 101)
        // The amount is fixed before the dialog shows, so the shown and the paid gold are the
        // same.
        GoldDialog(gold) { success ->
            if (success) {
                GoldManager.addGoldCount(gold)
            }
            // Runs for both a claim and a close.
            finish()
        }.show(supportFragmentManager, "GoldDialog")
    }
}

class LuckyCardActivity : DrawActivity("幸运卡片", "翻开卡片") {
    companion object {
        fun launch(context: Context?) = context.launchActivity(LuckyCardActivity::class.java)
    }
}

class TurntableActivity : DrawActivity("幸运转盘", "开始转动") {
    companion object {
        fun launch(context: Context?) = context.launchActivity(TurntableActivity::class.java)
    }
}

/** Each opening takes one of today's plays. */
class RedRainActivity : DrawActivity("红包雨", "抢红包") {
    companion object {
        fun launch(context: Context?) = context.launchActivity(RedRainActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads and writes today's key, e.g. 3 becomes 2 on the first opening; it runs on every
        // onCreate.
        CountManager.redCount--
    }
}
