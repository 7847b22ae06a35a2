/*
 * Builds its layout in code rather than from XML. The dialog is pinned to the bottom of the window
 * at full width, with the keyboard asked to show and the text field focused.
 */
package com.liuniukeji.lantong.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A comment box at the bottom of the screen: a text field with hint and a send button that hands
 * the trimmed, non-empty text to delegate.onSend and closes the dialog.
 */
class DialogComment(context: Context, private val hint: String, private val delegate: DialogCommentDelegate) : Dialog(context) {

    interface DialogCommentDelegate {
        fun onSend(content: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, or Android refuses the window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics).toInt()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.gravity = Gravity.CENTER_VERTICAL
        layout.setBackgroundColor(Color.WHITE)
        layout.setPadding(pad, pad, pad, pad)

        val editText = EditText(context)
        editText.hint = hint
        // Zero width with weight 1 lets the field take all the width left beside the send label.
        layout.addView(editText, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

        val send = TextView(context)
        send.text = "发送"
        send.setPadding(pad, pad, pad, pad)
        send.setOnClickListener {
            val content = editText.text.toString().trim()
            // Input of only spaces trims to empty, so nothing is sent and the dialog stays open.
            if (content.isNotEmpty()) {
                // The delegate gets the text before the dialog closes.
                delegate.onSend(content)
                dismiss()
            }
        }
        layout.addView(send)
        setContentView(layout)

        window?.let {
            it.setGravity(Gravity.BOTTOM)
            // Set after setContentView so the dialog spans the screen width instead of the default
            // dialog width.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        // Focus puts the keyboard requested by SOFT_INPUT_STATE_VISIBLE into the field.
        editText.requestFocus()
    }
}
