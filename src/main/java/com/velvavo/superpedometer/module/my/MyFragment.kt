/*
 * Fills the "my" tab with the user's ID, nickname, gold counts and walking mileage, and opens
 * dialogs or activities for its other entries. Gold labels are set once from GoldManager when the
 * view is built. After that, GoldChangeEvent posts delivered through EventBus replace them.
 * Mileage comes from step LiveData in a HomeViewModel shared with the host activity, converted by
 * StepManager. The nickname dialog's callback writes the new name straight into tvNick.
 */
package com.velvavo.superpedometer.module.my

import androidx.fragment.app.activityViewModels
import com.velvavo.superpedometer.R
import com.velvavo.superpedometer.base.BaseFragment
import com.velvavo.superpedometer.data.GoldChangeEvent
import com.velvavo.superpedometer.data.GoldManager
import com.velvavo.superpedometer.data.StepManager
import com.velvavo.superpedometer.data.UserManager
import com.velvavo.superpedometer.databinding.FragmentMyBinding
import com.velvavo.superpedometer.ext.setBlockingOnClickListener
import com.velvavo.superpedometer.module.agreement.AgreementActivity
import com.velvavo.superpedometer.module.walk.HomeViewModel
import com.velvavo.superpedometer.utils.EventBusRegister
import com.velvavo.superpedometer.utils.ScreenUtil
import org.greenrobot.eventbus.Subscribe

@EventBusRegister
class MyFragment : BaseFragment<FragmentMyBinding>() {

    /**
     * activityViewModels returns the instance scoped to the host activity, so these step values
     * are shared with any other fragment of that activity that uses it.
     */
    private val viewModel: HomeViewModel by activityViewModels()

    override fun FragmentMyBinding.initView() {
        ScreenUtil.setStatusBarHeightToPadding(appBar)
        tvId.text = "ID : ${UserManager.userId}"
        // 同步用户昵称
        val userName = UserManager.userName
        // A null or blank stored name shows the default nickname string instead.
        tvNick.text = if (userName.isNullOrBlank()) getString(R.string.nick_def) else userName
        // 初始化金币信息
        tvTotalGold.text = GoldManager.goldCount.toString()
        // These values stay current only until the first GoldChangeEvent arrives, which replaces
        // both labels.
        tvDayGoldCount.text = "今日获得：${GoldManager.dayGoldCount}金币"

        // 编辑昵称
        ivEdit.setBlockingOnClickListener {
            // The callback only updates the label with the returned name; it does not save it.
            NickEditDialog {
                tvNick.text = it
            }.show(fragmentActivity.supportFragmentManager, "NickEditDialog")
        }

        // 订单
        tvOrder.setBlockingOnClickListener {
            OrderActivity.launch(fragmentActivity)
        }

        // 领取记录
        tvRecord.setBlockingOnClickListener {
            RecordActivity.launch(fragmentActivity)
        }

        // 用户信息
        tvAddress.setBlockingOnClickListener {
            // Dialogs are shown with the activity's fragment manager, using the dialog name as the
            // tag.
            UserInfoDialog().show(fragmentActivity.supportFragmentManager, "UserInfoDialog")
        }

        // 用户目标
        tvTarget.setBlockingOnClickListener {
            TargetDialog().show(fragmentActivity.supportFragmentManager, "TargetDialog")
        }

        // 活动规则
        tvRule.setBlockingOnClickListener {
            RuleActivity.launch(fragmentActivity)
        }

        // 用户协议
        tvAgreement.setBlockingOnClickListener {
            AgreementActivity.launch(fragmentActivity)
        }
    }

    override fun initRequestData() {

    }

    override fun initLiveDataObserve() {
        viewModel.run {
            // Observing with viewLifecycleOwner detaches these observers when the view is
            // destroyed, so they never write to a stale binding.
            todayStep.observe(viewLifecycleOwner) { step ->
                mViewBinding.tvTodayMileage.text = "今日里程：${StepManager.stepSwitchMileage(step)}公里"
            }

            // Total mileage shows only the converted number, while today's value gets a label and
            // unit.
            totalStep.observe(viewLifecycleOwner) { step ->
                mViewBinding.tvTotalMileage.text = StepManager.stepSwitchMileage(step)
            }
        }
    }

    /**
     * EventBus calls this for each posted GoldChangeEvent, and both labels are taken from the
     * event rather than from GoldManager.
     */
    @Subscribe
    fun goldEvent(event: GoldChangeEvent) {
        mViewBinding.tvTotalGold.text = event.totalCount.toString()
        mViewBinding.tvDayGoldCount.text = "今日获得：${event.dayCount}金币"
    }
}
