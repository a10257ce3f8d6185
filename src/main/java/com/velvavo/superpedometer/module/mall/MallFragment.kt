/*
 * Builds one tappable text button per entry of the R.array.goods resource and trades gold for
 * goods. A tap checks the receiver fields, then the balance, and only then spends the gold and
 * records an order.
 */
package com.velvavo.superpedometer.module.mall

import android.widget.TextView
import com.velvavo.superpedometer.R
import com.velvavo.superpedometer.base.BaseFragment
import com.velvavo.superpedometer.data.GoldManager
import com.velvavo.superpedometer.data.UserManager
import com.velvavo.superpedometer.databinding.FragmentMallBinding
import com.velvavo.superpedometer.ext.setBlockingOnClickListener
import com.velvavo.superpedometer.ext.toast

class MallFragment : BaseFragment<FragmentMallBinding>() {

    override fun FragmentMallBinding.initView() {
        resources.getStringArray(R.array.goods).forEach { goods ->
            val (name, price) = goods.split(",")
            // The four-argument constructor applies R.style.Button; each button is appended to the
            // binding's root.
            root.addView(TextView(fragmentActivity, null, 0, R.style.Button).apply {
                text = "$name    ${price}金币"
                // Each entry must be "name,price" with an integer price: destructuring needs two
                // parts after the split, and toInt() throws otherwise.
                setBlockingOnClickListener { exchange(name, price.toInt()) }
            })
        }
    }

    private fun exchange(name: String, price: Int) {
        when {
            // Any blank receiver field blocks the exchange, and this is checked before the
            // balance.
            UserManager.receiver.any { it.isEmpty() } -> toast("请先填写收货信息")
            // An equal balance is enough: 500 gold buys a 500 item.
            GoldManager.goldCount < price -> toast("金币不足")
            else -> {
                // Spending posts GoldChangeEvent before the order line is written.
                GoldManager.subGoldCount(price)
                UserManager.addOrder(name, price)
                toast("兑换成功")
            }
        }
    }
}
