/*
 * A centered confirm/cancel popup that reports the choice to the delegate given at construction.
 * Each button calls its delegate method before dismissing, and only these two buttons call the
 * delegate, so any other way of closing reports nothing.
 */
package com.evretix.testa.ui.mine

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.evretix.testa.R
import kotlinx.android.synthetic.main.popup_merage.view.*

class MerageDialog(context: Context, var delegate: MerageDialogDelegate): CenterPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        tv_ok.setOnClickListener {
            delegate.onConfrimDialog()
            dismiss()
        }
        tv_cancle.setOnClickListener {
            delegate.onCancleDialog()
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
       return R.layout.popup_merage
    }

    interface MerageDialogDelegate {
        fun onConfrimDialog()
        fun onCancleDialog()
    }
}
