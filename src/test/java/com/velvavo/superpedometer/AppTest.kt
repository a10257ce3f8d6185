/*
 * End-to-end checks on Robolectric that drive MainActivity through the TestHost helpers. They tap
 * tabs, feed step counter values, press dialog buttons, and compare preferences and view texts.
 * Each test starts through startMain or startMy and checks both the values stored by the managers
 * and what the walk and profile tabs show.
 */
package com.velvavo.superpedometer

import android.app.AlertDialog.BUTTON_NEGATIVE
import android.widget.EditText
import android.widget.LinearLayout
import com.velvavo.superpedometer.data.*
import com.velvavo.superpedometer.module.mall.MallFragment
import com.velvavo.superpedometer.module.my.*
import com.velvavo.superpedometer.module.task.ShareActivity
import com.velvavo.superpedometer.module.walk.*
import com.velvavo.superpedometer.utils.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun startsOnStepTabAndSwitchesTabs() {
        val controller = startMain()
        val main = controller.get()
        // Indexes used by the pairs below: 0 is Mall, 1 is My, 2 is Step.
        val tabs = main.mViewBinding.run { listOf(tvMall, tvMy, ivStep) }
        // Visits every tab, taps My twice in a row to check that a repeat tap keeps it, and ends
        // back on Walk.
        for ((tab, shown) in listOf(2 to WalkFragment::class.java, 0 to MallFragment::class.java, 1 to MyFragment::class.java,
            1 to MyFragment::class.java, 2 to WalkFragment::class.java)) {
            tap(tabs[tab])
            // Exactly one fragment may be visible, the one for that tab.
            assertEquals(listOf(shown), main.supportFragmentManager.fragments.filter { !it.isHidden }.map { it.javaClass })
            // Only the tapped tab is selected, e.g. tab 0 gives [true, false, false].
            assertEquals(List(3) { it == tab }, tabs.map { it.isSelected })
        }
        // After a recreate there is still exactly one visible fragment, because BaseActivity drops
        // the saved state.
        assertEquals(1, controller.recreate().get().supportFragmentManager.fragments.count { !it.isHidden })
    }

    @Test
    fun countingStartsOnlyAfterTheAgreement() {
        // Without the flag the agreement dialog comes up at start.
        val refused = startMain(agreed = false).get()
        tapDialog(BUTTON_NEGATIVE)
        // Refusing finishes the activity and leaves the flag unset.
        assertTrue(refused.isFinishing && !SpUtils.getBoolean("key_agreement_state", false))
        startMain(agreed = false)
        tapDialog()
        assertTrue(SpUtils.getBoolean("key_agreement_state", false))
        // Agreeing leads to exactly one bound step service connection.
        assertEquals(1, shadowOf(app).boundServiceConnections.size)
    }

    @Test
    fun showsStepsOnBothTabs() {
        val main = startMain().get()
        // 3000 steps on top of a 1000 baseline.
        main.walk(3000)
        main.walk().run {
            // 3000 × 0.04 gives "120.0" kcal and 3000 × 0.0007 gives "2.10" km. 3000 / 100 gives
            // 30 minutes, shown as "00" hours and "30" minutes.
            assertEquals(listOf("120.0", "2.10", "00", "30"), listOf(tvCalories, tvMileage, tvHours, tvMinutes).map { it.text })
            // Half of the default target, since stepArr index 1 is 6000.
            assertEquals(50, pbStep.progress)
        }
        tap(main.mViewBinding.tvMy)
        // Gives the profile tab ten seconds of looper time before its mileage is read.
        idle(10_000)
        assertEquals(listOf("今日里程：2.10公里", "2.10"), main.my().run { listOf(tvTodayMileage.text, tvTotalMileage.text) })
    }

    @Test
    fun stepsAreNotReadInTheBackground() {
        val controller = startMain()
        controller.get().walk(100)
        // Moves the activity to the background.
        controller.pause().stop()
        stepCounter(1500)
        // The counter moves to 1500 while stopped and real time passes, yet the step text has to
        // stay at "100".
        Thread.sleep(3500)
        idle()
        assertEquals("100", controller.get().walk().tvStep.text)
        controller.start()
        // Once started again the text catches up to 1500 - 1000 = 500.
        waitFor { controller.get().walk().tvStep.text == "500" }
        controller.stop().destroy()
        // Destroying the activity unbinds the step service.
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
    }

    @Test
    fun claimsWholeThousandsOnBothTabs() {
        val main = startMy()
        main.walk(2750)
        tap(main.walk().btnGetGold)
        // Closing the dialog pays nothing.
        tapDialog(BUTTON_NEGATIVE)
        assertEquals(0, GoldManager.goldCount)
        tap(main.walk().btnGetGold)
        tapDialog()
        // Claiming at 2750 steps pays 200, shown on the walk tab and as both totals on the profile
        // tab.
        assertEquals(listOf("200", "200", "今日获得：200金币"),
            listOf(main.walk().tvGoldCount, main.my().tvTotalGold, main.my().tvDayGoldCount).map { it.text })
        tap(main.walk().btnGetGold)
        // A second claim with nothing new only shows the toast.
        assertEquals("当前无可领取金币,快去运动吧", getTextOfLatestToast())
    }

    @Test
    fun signInPaysTheStreak() {
        val sign = startMain().get().walk().includeSign
        // Fakes the previous sign and returns the gold one sign pays. Putting sign_date on an
        // earlier day lets the same test day sign again.
        fun signAfter(lastDate: String, lastDay: Int): Int {
            SpUtils.putString("sign_date", lastDate)
            SpUtils.putInt("sign_day", lastDay)
            val gold = GoldManager.goldCount
            tap(sign.btnSign)
            tapDialog()
            return GoldManager.goldCount - gold
        }
        // After a sign yesterday as day 0 to 7, the new day is 1 to 7 and then 1 again, because
        // streak() restarts after the seventh day. The pay is 10 per day up to 60, then 270 on day
        // 7.
        assertEquals(listOf(10, 20, 30, 40, 50, 60, 270, 10), (0..7).map { signAfter(DateUtil.day(-1), it) })
        // A missed day restarts at day 1 whatever the old streak was.
        assertEquals(10, signAfter(DateUtil.day(-2), 3))
        // Once today is signed, the button is disabled.
        assertTrue(!sign.btnSign.isEnabled && !sign.ivSign2.isShown)
        val dialogs = ShadowDialog.getShownDialogs().size
        tap(sign.btnSign)
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun redRainTakesAPlayAndPaysTheDraw() {
        val main = startMain().get()
        tap(main.walk().boxRedRain)
        // Robolectric only records the intent, so the page is built separately below.
        assertEquals(RedRainActivity::class.java.name, nextActivity())
        val rain = open(RedRainActivity::class.java)
        tap(rain.mViewBinding.btnAction)
        tapDialog()
        // The opening took a play (3 becomes 2), the draw paid 10 to 100, and the callback
        // finished the page.
        assertTrue(CountManager.redCount == 2 && GoldManager.goldCount in 10..100 && rain.isFinishing)
        // With no plays left, the box only shows a toast.
        CountManager.redCount = 0
        tap(main.walk().boxRedRain)
        assertEquals("今日活动次数已用完", getTextOfLatestToast())
    }

    @Test
    fun shareTaskIsDoneOncePerDay() {
        val controller = startMain()
        val task = controller.get().walk().includeTask
        tap(task.btnTask2)
        assertEquals(ShareActivity::class.java.name, nextActivity())
        // Sharing from the page marks today's share.
        tap(open(ShareActivity::class.java).mViewBinding.btnAction)
        // The test expects the task button disabled after the pause and resume.
        controller.pause().resume()
        assertFalse(task.btnTask2.isEnabled)
    }

    @Test
    fun editsTheNickname() {
        // The nickname shown when none is saved.
        assertEquals("计步达人", startMy().my().tvNick.text)
        // The blank name is trimmed to empty, rejected with a toast, and leaves "小明" saved.
        for (name in listOf("小明", " ")) {
            // A fresh MainActivity each round, so the shown name comes from preferences.
            tap(startMy().my().ivEdit)
            (shadowOf(dialog()).view as EditText).setText(name)
            tapDialog()
        }
        assertEquals("昵称不能为空", getTextOfLatestToast())
        assertEquals("小明", startMy().my().tvNick.text)
    }

    @Test
    fun targetMovesTheProgress() {
        val main = startMy()
        main.walk(3000)
        tap(main.my().tvTarget)
        // Item 0 is 3000 steps, so 3000 walked fill the bar.
        shadowOf(dialog()).clickOnItem(0)
        idle()
        assertEquals(100, main.walk().pbStep.progress)
    }

    @Test
    fun exchangesGoodsForGold() {
        val main = startMy()
        tap(main.mViewBinding.tvMall)
        // The first goods button.
        val goods = (main.supportFragmentManager.findFragmentByTag("MallFragment") as MallFragment).mViewBinding.root.getChildAt(0)
        // 600 raises both the total and today's gained gold.
        GoldManager.addGoldCount(600)
        tap(goods)
        assertEquals("请先填写收货信息", getTextOfLatestToast())
        tap(main.my().tvAddress)
        val form = shadowOf(dialog()).view as LinearLayout
        listOf("甲", "1", "乙").forEachIndexed { i, text -> (form.getChildAt(i) as EditText).setText(text) }
        // Saving all three fields removes the receiver block.
        tapDialog()
        // tap idles 1000 ms before each click, more than the 500 ms block, so both taps reach
        // exchange. The first buys for 500, the second finds 100 < 500.
        tap(goods)
        tap(goods)
        assertEquals("金币不足", getTextOfLatestToast())
        // Spending leaves today's gained 600 untouched.
        assertEquals(listOf("100", "今日获得：600金币"), listOf(main.my().tvTotalGold, main.my().tvDayGoldCount).map { it.text })
        val orders = open(OrderActivity::class.java).mViewBinding.tvContent.text
        // Exactly one order line, ending with the name and the price.
        assertTrue(orders.lines().single().endsWith("运动水杯  -500金币"))
    }
}
