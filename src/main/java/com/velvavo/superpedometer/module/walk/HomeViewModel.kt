/*
 * Holds today's and the total step counts as LiveData with no initial value, for screens that
 * share this ViewModel to observe.
 */
package com.velvavo.superpedometer.module.walk

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {
    val todayStep = MutableLiveData<Int>()
    val totalStep = MutableLiveData<Int>()
}
