/*
 * Shows today's steps, calories, distance, time, progress toward a target, the gold balance and
 * the daily sign-in state, and opens the task screens. Once the agreement and the
 * activity-recognition permission are in place, initStep starts and binds the step service. A
 * Timer then polls the current step count on its own thread, keeps it in todayStep, posts it to
 * the shared view model and refreshes the views. A main-looper Handler message writes the total
 * step count into the view model, first 3 s after binding and later 10 s after the latest step
 * change. isBackground pauses polling, EventBus events update gold and target, and onDestroy tears
 * everything down only if a connection was made.
 */
package com.velvavo.superpedometer.module.walk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import androidx.fragment.app.activityViewModels
import com.velvavo.superpedometer.App
import com.velvavo.superpedometer.Constant
import com.velvavo.superpedometer.app.ActivityLifecycleCallbacksImpl
import com.velvavo.superpedometer.base.BaseFragment
import com.velvavo.superpedometer.data.CountManager
import com.velvavo.superpedometer.data.GoldChangeEvent
import com.velvavo.superpedometer.data.GoldManager
import com.velvavo.superpedometer.data.StepManager
import com.velvavo.superpedometer.data.TargetStepEvent
import com.velvavo.superpedometer.data.UserManager
import com.velvavo.superpedometer.databinding.FragmentWalkBinding
import com.velvavo.superpedometer.ext.setBlockingOnClickListener
import com.velvavo.superpedometer.ext.showIf
import com.velvavo.superpedometer.ext.toast
import com.velvavo.superpedometer.module.agreement.AgreementDialog
import com.velvavo.superpedometer.module.task.GoldDialog
import com.velvavo.superpedometer.module.task.InviteActivity
import com.velvavo.superpedometer.module.task.ShareActivity
import com.velvavo.superpedometer.utils.EventBusRegister
import com.velvavo.superpedometer.utils.LogUtil
import com.velvavo.superpedometer.utils.ScreenUtil
import com.velvavo.superpedometer.utils.SpUtils
import com.velvavo.superpedometer.utils.postOnMainThread
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.today.step.lib.ISportStepInterface
import com.today.step.lib.TodayStepManager
import com.today.step.lib.TodayStepService
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.Subscribe

@EventBusRegister
class WalkFragment : BaseFragment<FragmentWalkBinding>() {
    /**
     * TIME_INTERVAL_REFRESH is the step poll period and the delay before the first total-step
     * query after binding.
     */
    companion object {
        private const val TIME_INTERVAL_REFRESH = 3000L
        /**
         * Message id used to send, remove and match the total-step query in sHandler, so
         * removeMessages can drop a pending query.
         */
        private const val HANDLER_WHAT_STEP = 21
    }

    /**
     * Scoped to the host activity, so todayStep and totalStep are shared with anything else using
     * the same HomeViewModel there.
     */
    private val viewModel: HomeViewModel by activityViewModels()

    /**
     * 计步的接口
     */
    private var iSportStepInterface: ISportStepInterface? = null

    /**
     * Set only when initStep binds; onDestroy treats a non-null value as proof that the timer and
     * handler message were started too.
     */
    private var connection: ServiceConnection? = null

    /**
     * True while the app is in the background; the timer task then returns without querying the
     * service.
     */
    private var isBackground = false

    /**
     * Last count read from the service; written on the Timer thread and read on the main thread by
     * the views, the gold button and targetEvent.
     */
    private var todayStep = 0

    /**
     * Used as the divisor for the progress bar, so it must stay non-zero; replaced in initView by
     * the user's choice and later by TargetStepEvent.
     */
    private var targetStep = Constant.stepArr[1].toInt()

    /**
     * Lazy, so no Timer thread exists until initStep schedules the polling task.
     */
    private val mTimer by lazy {
        Timer()
    }

    /**
     * Runs on the main looper so totalStep can be set with value directly; while the service is
     * not yet bound it stores 0.
     */
    private val sHandler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        when (msg.what) {
            HANDLER_WHAT_STEP -> {
                viewModel.totalStep.value = iSportStepInterface?.queryTotalStep ?: 0
                true
            }
            else -> false
        }

    })

    /**
     * Wires the buttons, shows gold and sign-in state, loads the target and starts step counting
     * through one of two permission paths.
     */
    override fun FragmentWalkBinding.initView() {
        ScreenUtil.setStatusBarHeightToPadding(appBar)
        includeTask.btnTask4.setBlockingOnClickListener {
            LuckyCardActivity.launch(fragmentActivity)
        }
        includeTask.btnTask5.setBlockingOnClickListener {
            TurntableActivity.launch(fragmentActivity)
        }
        includeSign.btnSign.setBlockingOnClickListener {
            sign()
        }
        includeTask.btnTask1.setBlockingOnClickListener {
            InviteActivity.launch(fragmentActivity)
        }
        includeTask.btnTask2.setBlockingOnClickListener {
            ShareActivity.launch(fragmentActivity)
        }
        includeTask.btnTask3.setBlockingOnClickListener {
            sign()
        }
        boxRedRain.setBlockingOnClickListener {
            if (CountManager.redCount > 0) {
                RedRainActivity.launch(fragmentActivity)
            } else {
                toast("今日活动次数已用完")
            }
        }
        btnGetGold.setBlockingOnClickListener {
            // Steps not yet paid out; each full 1000 is worth 100 gold. Example: todayStep 3500,
            // awardStep 1200 gives realStep 2300, realCount 2, a 200-gold dialog, and 2000 passed
            // to putAwardStep.
            val realStep = todayStep - StepManager.awardStep
            if (realStep >= 1000) {
                val realCount = realStep / 1000
                GoldDialog(realCount * 100) { success ->
                    if (success) {
                        // Gold and the awarded steps are recorded only when the dialog reports
                        // success.
                        GoldManager.addGoldCount(realCount * 100)
                        StepManager.putAwardStep(realCount * 1000)
                    }
                }.show(fragmentActivity.supportFragmentManager, "GoldDialog")
            } else {
                toast("当前无可领取金币,快去运动吧")
            }

        }
        tvGoldCount.text = GoldManager.goldCount.toString()
        updateSignView()
        // sportTarget is an index into Constant.stepArr.
        targetStep = Constant.stepArr[UserManager.sportTarget].toInt()
        // On first run the agreement dialog comes first: declining finishes the activity,
        // accepting requests only activity recognition and starts counting only if it is granted.
        if (SpUtils.getBoolean("key_agreement_state", false) == false) {
            AgreementDialog { ok ->
                if (!ok) {
                    fragmentActivity.finish()
                } else {
                    XXPermissions.with(fragmentActivity)
                        .permission(Permission.ACTIVITY_RECOGNITION)
                        .request { _, allGranted ->
                            if (allGranted) {
                                initStep()
                            }
                        }
                }
            }.show(fragmentActivity.supportFragmentManager, "Agreement")
        } else {
            // Later runs also request READ_PHONE_STATE; allGranted is ignored and counting starts
            // whenever activity recognition is in the callback's permission list.
            XXPermissions.with(fragmentActivity)
                .permission(Permission.ACTIVITY_RECOGNITION, Permission.READ_PHONE_STATE)
                .request { permissions, allGranted ->
                    if (permissions.contains(Permission.ACTIVITY_RECOGNITION)) {
                        initStep()
                    }
                }
        }
    }

    override fun onResume() {
        // Checked on every resume so the share task disables itself after returning from
        // ShareActivity once today's share is done.
        mViewBinding.includeTask.btnTask2.isEnabled = !CountManager.todayShare
        super.onResume()
    }

    private fun initStep() {
        // The service is started before binding; BIND_AUTO_CREATE also creates it if needed.
        TodayStepManager.startTodayStepService(App.application)
        //开启计步Service，同时绑定Activity进行aidl通信
        val intent = Intent(fragmentActivity, TodayStepService::class.java)
        fragmentActivity.bindService(intent, object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                // Arrives asynchronously, so early timer and handler runs see null and fall back
                // to 0.
                iSportStepInterface = ISportStepInterface.Stub.asInterface(service)
            }

            override fun onServiceDisconnected(name: ComponentName) {
            }

        }.also { connection = it }, Context.BIND_AUTO_CREATE)
        sHandler.sendEmptyMessageDelayed(HANDLER_WHAT_STEP, TIME_INTERVAL_REFRESH)
        // First run after 1000 ms, then every TIME_INTERVAL_REFRESH ms on the Timer thread, which
        // is why the view model is updated with postValue.
        mTimer.schedule(object : TimerTask() {
            override fun run() {
                if (isBackground) {
                    return
                }
                try {
                    val step = iSportStepInterface?.getCurrentTimeSportStep() ?: 0
                    LogUtil.e("TAG", "mTimer: 当前步数 = $step")
                    // Work happens only on a change. Example: 120 becomes 125, so todayStep is
                    // 125, it is posted, the total query is pushed 10 s out and the views refresh.
                    if (todayStep != step) {
                        todayStep = step
                        viewModel.todayStep.postValue(todayStep)
                        // Removing first keeps at most one total query pending, so steady walking
                        // keeps deferring it.
                        sHandler.removeMessages(HANDLER_WHAT_STEP)
                        sHandler.sendEmptyMessageDelayed(HANDLER_WHAT_STEP, 10000)
                        updateStepCount()
                    }
                } catch (e: RemoteException) {
                    // A failed binder call leaves todayStep unchanged until the next tick.
                    e.printStackTrace()
                }
            }
        }, 1000, TIME_INTERVAL_REFRESH)
    }

    override fun onDestroy() {
        // Only initStep binds, starts the lazy timer and sends the message.
        connection?.let {
            mTimer.cancel()
            sHandler.removeMessages(HANDLER_WHAT_STEP)
            fragmentActivity.unbindService(it)
        }
        super.onDestroy()
    }

    override fun initLiveDataObserve() {
        // Registered under the key "WalkFragment"; the callbacks only flip isBackground, which
        // gates the timer task.
        ActivityLifecycleCallbacksImpl.addOnAppStatusChangedListener("WalkFragment",
            object : ActivityLifecycleCallbacksImpl.OnAppStatusChangedListener {
                override fun onForeground() {
                    isBackground = false
                }

                override fun onBackground() {
                    isBackground = true
                }
            })
    }

    override fun initRequestData() {
    }

    @Subscribe
    fun goldEvent(event: GoldChangeEvent) {
        mViewBinding.tvGoldCount.text = event.totalCount.toString()
    }

    @Subscribe
    fun targetEvent(event: TargetStepEvent) {
        targetStep = event.targetStep
        // Integer percent capped at 100. Example: 4000 of 8000 gives 50, and 9000 of 8000 gives
        // 100.
        mViewBinding.pbStep.progress =
            if (todayStep <= targetStep) (todayStep * 100 / targetStep) else 100
    }

    /**
     * Called from the Timer thread, and all view writes happen inside the postOnMainThread block.
     */
    private fun updateStepCount() {
        postOnMainThread {
            LogUtil.e("TAG", "updateStepCount: 当前步数 = $todayStep")
            mViewBinding.tvStep.text = todayStep.toString()
            mViewBinding.tvCalories.text = StepManager.stepSwitchCalories(todayStep)
            mViewBinding.tvMileage.text = StepManager.stepSwitchMileage(todayStep)
            val overallTime = StepManager.stepSwitchTime(todayStep)
            // overallTime is split as minutes into hours and minutes; 135 shows "02" and "15".
            mViewBinding.tvHours.text = String.format("%02d", overallTime / 60)
            mViewBinding.tvMinutes.text = String.format("%02d", overallTime % 60)
            mViewBinding.pbStep.progress =
                if (todayStep <= targetStep) (todayStep * 100 / targetStep) else 100
        }
    }

    private fun sign() {
        // Reward is day × 10, plus 200 on day 7. Example: day 3 gives 30 and day 7 gives 270.
        CountManager.sign { day ->
            val gold = if (day == 7) {
                day * 10 + 200
            } else {
                day * 10
            }
            GoldDialog(gold) {
                GoldManager.addGoldCount(gold)
            }.show(fragmentActivity.supportFragmentManager, "GoldDialog")
            // Refreshes the sign-in state so both sign buttons show that today is done.
            updateSignView()
        }
    }

    private fun updateSignView() {
        CountManager.getSignInfo { canSign, maxDay ->
            mViewBinding.includeSign.btnSign.isEnabled = canSign
            mViewBinding.includeTask.btnTask3.isEnabled = canSign
            mViewBinding.includeSign.btnSign.text = if (canSign) "立即签到" else "已签到"
            mViewBinding.includeTask.btnTask3.text = if (canSign) "立即签到" else "已签到"
            // When signing is still possible, the preview is for the next day. Example: maxDay 6
            // with canSign gives today 7 and "+270".
            val today = if (canSign) maxDay + 1 else maxDay //今天的签到天数
            val gold = if (today == 7) {
                today * 10 + 200
            } else {
                today * 10
            }
            mViewBinding.includeTask.tvSignGold.text = "+$gold"
            // One tick per signed day, up to seven.
            mViewBinding.includeSign.ivSign1.showIf(maxDay >= 1)
            mViewBinding.includeSign.ivSign2.showIf(maxDay >= 2)
            mViewBinding.includeSign.ivSign3.showIf(maxDay >= 3)
            mViewBinding.includeSign.ivSign4.showIf(maxDay >= 4)
            mViewBinding.includeSign.ivSign5.showIf(maxDay >= 5)
            mViewBinding.includeSign.ivSign6.showIf(maxDay >= 6)
            mViewBinding.includeSign.ivSign7.showIf(maxDay >= 7)
        }
    }
}
