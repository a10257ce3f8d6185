/*
 * Step targets offered by TargetDialog; UserManager.sportTarget stores an index into this array,
 * not a step count.
 */
package com.velvavo.superpedometer

object Constant {
    val stepArr = arrayOf("3000", "6000", "8000", "10000", "15000", "20000")
}
