/*
 * Fragment counterpart of BaseActivity. The binding is inflated in onCreateView and its root
 * returned as the view, then the same three hooks run in onViewCreated. Classes marked with
 * EventBusRegister are registered with the default EventBus just before the hooks, and
 * unregistered in onDestroyView before super runs.
 */
package com.velvavo.superpedometer.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.velvavo.superpedometer.utils.EventBusRegister
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment<VB : ViewBinding> : Fragment() {

    lateinit var mViewBinding: VB

    val fragmentActivity
        get() = requireActivity()

    /**
     * Null for classes without the annotation, which turns both register and unregister into
     * no-ops through the safe calls.
     */
    private val eventBus
        get() = EventBus.getDefault().takeIf { javaClass.isAnnotationPresent(EventBusRegister::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The container is passed only for layout params; attachToRoot is false because the
        // fragment manager attaches the root itself.
        mViewBinding = inflateBinding(inflater, container)
        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        eventBus?.register(this)
        mViewBinding.initView()
        initRequestData()
        initLiveDataObserve()
    }

    override fun onDestroyView() {
        eventBus?.unregister(this)
        super.onDestroyView()
    }

    abstract fun VB.initView()

    open fun initRequestData() {}

    open fun initLiveDataObserve() {}
}
