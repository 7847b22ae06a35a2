/*
 * Shows a centered XPopup dialog whose title and body text come from the constructor, with
 * onCreate putting them into the popup_merage layout and wiring two buttons. The ok button calls
 * the delegate's onConfrimDialog and then dismisses, while the cancel button only dismisses, so
 * the delegate hears about confirmation alone.
 */
package com.evretix.testa.util

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.evretix.testa.R

class CustomDialog : CenterPopupView {
    var title: String
    var content: String
    var delegate: CustomDialogDelegate
    override fun getImplLayoutId(): Int {
        return R.layout.popup_merage
    }

    constructor(
        context: Context,
        title: String,
        content: String,
        delegate: CustomDialogDelegate
    ) : super(context) {
        this.title = title
        this.content = content
        this.delegate = delegate
    }

    /**
     * The text views are filled only here, so changing title or content after the popup is created
     * does not change the text on screen.
     */
    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_content).text = content
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            delegate.onConfrimDialog()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }
    }

    interface CustomDialogDelegate{
        fun onConfrimDialog()
    }
}
