/*
 * Base for activities built on view binding. It finds the binding class from the subclass's type
 * argument by reflection, inflates it, sets its root as the content view, then calls initView,
 * initRequestData and initLiveDataObserve in that order. Subclasses only supply those hooks, and
 * mViewBinding is ready before any of them runs.
 */
package com.velvavo.superpedometer.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class BaseActivity<VB : ViewBinding> : FragmentActivity() {

    /**
     * Set in onCreate; being lateinit, it throws if read before then.
     */
    lateinit var mViewBinding: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved fragments are not restored: initView adds new ones.
        super.onCreate(null)
        mViewBinding = inflateBinding(layoutInflater, null)
        setContentView(mViewBinding.root)
        mViewBinding.initView()
        initRequestData()
        initLiveDataObserve()
    }

    abstract fun VB.initView()

    open fun initRequestData() {}

    open fun initLiveDataObserve() {}
}

/** Inflates the binding that the nearest generic superclass names as its type argument. */
@Suppress("UNCHECKED_CAST")
internal fun <VB : ViewBinding> Any.inflateBinding(inflater: LayoutInflater, parent: ViewGroup?): VB {
    var type: Type = javaClass.genericSuperclass
    // Climbs past non-generic classes. For example, LuckyCardActivity leads to DrawActivity, then
    // TextActivity, then BaseActivity<ActivityTextBinding>, the first ParameterizedType.
    while (type !is ParameterizedType) type = (type as Class<*>).genericSuperclass
    // Calls the binding's static inflate(LayoutInflater, ViewGroup, boolean) with attachToRoot
    // false. The receiver is null because the method is static.
    return (type.actualTypeArguments[0] as Class<*>)
        .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
        .invoke(null, inflater, parent, false) as VB
}
