package com.evretix.testa.util

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

object RichTextUtil {

    /**
     * text with its first occurrence of target drawn in color and handed to onClick when tapped
     * (the TextView needs LinkMovementMethod).
     */
    fun getColorString(text: String, target: String, color: Int, onClick: View.OnClickListener): CharSequence {
        val span = SpannableString(text)
        val start = text.indexOf(target)
        if (start < 0) return span
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClick.onClick(widget)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = false
            }
        }, start, start + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }
}
