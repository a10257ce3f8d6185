/*
 * Hosts the app's main tabs in a single container and switches between them by hiding the current
 * fragment and showing the chosen one. Each fragment is added once and later only hidden or shown,
 * so it keeps its state. Three tab views (tvMall, tvMy, ivStep) each pick a fragment, select
 * themselves and deselect the other two. A tab's selected flag also marks its fragment as the
 * current one, so tapping the active tab does nothing.
 */
package com.velvavo.superpedometer

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.velvavo.superpedometer.base.BaseActivity
import com.velvavo.superpedometer.databinding.ActivityMainBinding
import com.velvavo.superpedometer.ext.setBlockingOnClickListener
import com.velvavo.superpedometer.module.mall.MallFragment
import com.velvavo.superpedometer.module.my.MyFragment
import com.velvavo.superpedometer.module.task.TaskFragment
import com.velvavo.superpedometer.module.walk.WalkFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : BaseActivity<ActivityMainBinding>() {

    companion object {
        /**
         * Because of the safe call, nothing is started when context is null.
         */
        fun launch(context: Context?) {
            context?.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    /**
     * Last fragment passed to show; it is null only before the first call, so the first
     * transaction hides nothing.
     */
    private var currentFragment: Fragment? = null

    /**
     * Each lazy fragment is created on first access and then reused, which lets show rely on
     * isAdded to pick between add and show.
     */
    private val walkFragment by lazy { WalkFragment() }
    private val taskFragment by lazy { TaskFragment() }
    private val mallFragment by lazy { MallFragment() }
    private val myFragment by lazy { MyFragment() }

    override fun ActivityMainBinding.initView() {
        // The step tab starts selected to match the walk fragment shown next, so tapping it at
        // launch is ignored instead of re-showing walkFragment.
        ivStep.isSelected = true
        show(walkFragment)

        tvMall.setBlockingOnClickListener {
            // A selected tab's fragment is already current, so returning here skips a redundant
            // transaction.
            if (tvMall.isSelected) {
                return@setBlockingOnClickListener
            }
            show(mallFragment)

            tvMall.isSelected = true
            tvMy.isSelected = false
            ivStep.isSelected = false
        }

        tvMy.setBlockingOnClickListener {
            if (tvMy.isSelected) {
                return@setBlockingOnClickListener
            }
            show(myFragment)

            tvMall.isSelected = false
            tvMy.isSelected = true
            ivStep.isSelected = false
        }

        ivStep.setBlockingOnClickListener {
            if (ivStep.isSelected) {
                return@setBlockingOnClickListener
            }
            show(walkFragment)

            tvMall.isSelected = false
            tvMy.isSelected = false
            ivStep.isSelected = true
        }
    }

    // Hides the current fragment, then shows the target or adds it on first use
    private fun show(target: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            currentFragment?.let { hide(it) }
            if (target.isAdded) {
                show(target)
            } else {
                // The tag is the fragment's simple class name, for example "MallFragment".
                add(R.id.fl_container, target, target.javaClass.simpleName)
            }
            // This commits even after the activity state has been saved, where commit() would
            // throw; the change may then be lost on restore.
            commitAllowingStateLoss()
        }
        // Recorded after the transaction is queued, so the next call hides this fragment.
        currentFragment = target
    }

    override fun initRequestData() {

    }

    override fun initLiveDataObserve() {

    }
}
