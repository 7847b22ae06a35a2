/*
 * A centered popup where the user enters a code. The close icon just dismisses it, and the confirm
 * icon hands the trimmed text to the delegate and then dismisses.
 */
package com.evretix.testa.ui.mine

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.evretix.testa.R
import com.evretix.testa.util.utilcode.ToastUtils
import kotlinx.android.synthetic.main.popup_mine_exchange.view.*

class ExchangeDialog(context: Context, var delegate: ExchangeDialogDelegate): CenterPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        image_close.setOnClickListener {
            dismiss()
        }
        image_ok.setOnClickListener {
            val content = et_password.text.trim()
            // Blank or whitespace-only input shows a toast and keeps the popup open; input such as
            // " ab12 " reaches onConfirm as "ab12".
            if(content.isEmpty()){
                ToastUtils.showShort("请输入卡密")
                return@setOnClickListener
            }
            delegate.onConfirm(et_password.text.trim().toString())
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_mine_exchange
    }

    interface ExchangeDialogDelegate {
        fun onConfirm(content: String)
    }
}
