/*
 * Shows a centered popup with a text field; confirming with the expected word calls the delegate
 * and then dismisses, while any other input shows a short toast and keeps the popup open. Cancel
 * only dismisses and never notifies the delegate.
 */
package com.evretix.testa.ui.video

import android.content.Context
import android.view.View
import android.widget.EditText

import com.lxj.xpopup.core.CenterPopupView
import com.evretix.testa.R
import com.evretix.testa.util.utilcode.ToastUtils

class PasswordDialog : CenterPopupView {

    interface PasswordDialogDelegate {
        fun onPasswordConfirm()
    }
    /**
     * Assigned once by the constructor and non-null, so a delegate must exist before the dialog is
     * built.
     */
    var delegate: PasswordDialogDelegate

    constructor(context: Context, mDelegate : PasswordDialogDelegate) : super(context) {
        delegate = mDelegate
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_password
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }

        findViewById<View>(R.id.tv_ok).setOnClickListener {
            val passwordStr = findViewById<EditText>(R.id.ed_content).text.toString()
            if (passwordStr.equals("banana")) {
                delegate.onPasswordConfirm()
                dismiss()
            } else {
                ToastUtils.showShort("密码错误")
            }
        }
    }
}
