/*
 * An empty fragment with no view or behaviour of its own.
 */
package com.velvavo.superpedometer.module.task

import androidx.fragment.app.Fragment

class TaskFragment : Fragment()
