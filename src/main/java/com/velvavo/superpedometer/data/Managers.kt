/*
 * Stores user, step, gold and daily counters in SharedPreferences through SpUtils, with no cache
 * in memory: every getter reads the preference again. Keys that end in DateUtil.day() are per day,
 * so a new date starts from the default value without anything being cleared. GoldManager posts a
 * GoldChangeEvent on the default EventBus after each change, carrying totals read back after the
 * writes.
 */
package com.velvavo.superpedometer.data

import com.velvavo.superpedometer.utils.DateUtil
import com.velvavo.superpedometer.utils.SpUtils
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus

/**
 * The all-time balance and today's gained gold, as they stand after a change.
 */
data class GoldChangeEvent(val totalCount: Int, val dayCount: Int)

/**
 * The chosen stepArr entry as a number, e.g. 3000, not its index.
 */
data class TargetStepEvent(val targetStep: Int)

object UserManager {
    private val RECEIVER_KEYS = listOf("receiver_name", "receiver_phone", "receiver_address")

    /**
     * On first read it creates a random eight-digit id (10000000 to 99999999) and saves it, so
     * later reads return the same id.
     */
    val userId: String
        get() = SpUtils.getString("user_id", null)
            ?: Random.nextInt(10000000, 100000000).toString().also { SpUtils.putString("user_id", it) }

    var userName: String?
        get() = SpUtils.getString("user_name", null)
        set(value) = SpUtils.putString("user_name", value)

    /**
     * An index into Constant.stepArr; the default 1 picks "6000".
     */
    var sportTarget: Int
        get() = SpUtils.getInt("sport_target", 1)
        set(value) = SpUtils.putInt("sport_target", value)

    /** Name, phone and address. */
    var receiver: List<String>
        get() = RECEIVER_KEYS.map { SpUtils.getString(it, null) ?: "" }
        set(value) = RECEIVER_KEYS.zip(value).forEach { (key, text) -> SpUtils.putString(key, text) }

    /**
     * Null until the first order, then one line per order, newest first, since addLine prepends.
     */
    val orders: String?
        get() = SpUtils.getString("orders", null)

    /**
     * The line holds the day, the name and the price as a negative amount, separated by two
     * spaces.
     */
    fun addOrder(name: String, price: Int) = SpUtils.addLine("orders", "${DateUtil.day()}  $name  -${price}金币")
}

object StepManager {
    private const val KM_PER_STEP = 0.0007
    private const val KCAL_PER_STEP = 0.04
    private const val STEPS_PER_MINUTE = 100

    /**
     * 3000 steps × 0.0007 = 2.1, giving "2.10". String.format uses the default locale, so the
     * decimal mark follows the device.
     */
    fun stepSwitchMileage(step: Int) = String.format("%.2f", step * KM_PER_STEP)

    /**
     * 3000 × 0.04 = 120.0, giving "120.0".
     */
    fun stepSwitchCalories(step: Int) = String.format("%.1f", step * KCAL_PER_STEP)

    /**
     * Whole minutes with truncation: 3000 gives 30, 199 gives 1.
     */
    fun stepSwitchTime(step: Int) = step / STEPS_PER_MINUTE

    /**
     * Today's running total that putAwardStep adds to; 0 on a day with no entries.
     */
    val awardStep: Int
        get() = SpUtils.getInt("award_step_" + DateUtil.day(), 0)

    /**
     * Adds to today's total instead of replacing it: 2000 then 1000 leaves 3000.
     */
    fun putAwardStep(step: Int) = SpUtils.putInt("award_step_" + DateUtil.day(), awardStep + step)
}

object GoldManager {
    val goldCount: Int
        get() = SpUtils.getInt("gold_count", 0)

    /**
     * Only addGoldCount raises it; subGoldCount leaves it alone.
     */
    val dayGoldCount: Int
        get() = SpUtils.getInt("day_gold_" + DateUtil.day(), 0)

    val records: String?
        get() = SpUtils.getString("gold_records", null)

    /**
     * Each write reads the current value before adding. postChange must come last so the event
     * carries both new totals.
     */
    fun addGoldCount(count: Int) {
        SpUtils.putInt("gold_count", goldCount + count)
        SpUtils.putInt("day_gold_" + DateUtil.day(), dayGoldCount + count)
        // Record line, prepended so the newest comes first.
        SpUtils.addLine("gold_records", "${DateUtil.day()}  +${count}金币")
        postChange()
    }

    /** Spends gold; today's gained gold stays as it is. */
    fun subGoldCount(count: Int) {
        // Callers check the balance first, as MallFragment.exchange does; the value is subtracted
        // as given.
        SpUtils.putInt("gold_count", goldCount - count)
        postChange()
    }

    /**
     * Reads the totals back from preferences. apply() has already updated the in-memory values, so
     * the new numbers are seen.
     */
    private fun postChange() = EventBus.getDefault().post(GoldChangeEvent(goldCount, dayGoldCount))
}

object CountManager {
    private const val RED_COUNT_PER_DAY = 3
    private const val MAX_SIGN_DAY = 7

    /**
     * Plays left today. Each day's key reads as 3 until written, with no reset step.
     */
    var redCount: Int
        get() = SpUtils.getInt("red_count_" + DateUtil.day(), RED_COUNT_PER_DAY)
        set(value) = SpUtils.putInt("red_count_" + DateUtil.day(), value)

    /**
     * False on any day until ShareActivity sets it.
     */
    var todayShare: Boolean
        get() = SpUtils.getBoolean("share_" + DateUtil.day(), false)
        set(value) = SpUtils.putBoolean("share_" + DateUtil.day(), value)

    /**
     * True when the last sign date is today.
     */
    private val signedToday
        get() = SpUtils.getString("sign_date", null) == DateUtil.day()

    /** The streak that counts now: 0 once a day was missed or after the seventh day. */
    private fun streak(): Int {
        val day = SpUtils.getInt("sign_day", 0)
        return when (SpUtils.getString("sign_date", null)) {
            DateUtil.day() -> day
            // Signed yesterday: the streak carries on up to day 6. After a seventh day it reads as
            // 0, so the next sign is day 1 again.
            DateUtil.day(-1) -> if (day < MAX_SIGN_DAY) day else 0
            else -> 0
        }
    }

    /**
     * A second sign on the same day returns without calling back. Otherwise the date and day are
     * written before the callback, so the callback already sees signedToday as true.
     */
    fun sign(callback: (day: Int) -> Unit) {
        if (signedToday) {
            return
        }
        // Signed yesterday as day 3 gives 4; last signed two days ago gives 1.
        val day = streak() + 1
        SpUtils.putString("sign_date", DateUtil.day())
        SpUtils.putInt("sign_day", day)
        callback(day)
    }

    fun getSignInfo(callback: (canSign: Boolean, maxDay: Int) -> Unit) {
        // maxDay is the current streak, so after today's sign it counts today.
        callback(!signedToday, streak())
    }
}
