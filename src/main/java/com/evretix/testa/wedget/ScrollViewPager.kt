/*
 * Stops paging by touch while scroll is false, by refusing both to intercept and to handle touch
 * events. Page changes made from code still go through ViewPager.
 */
package com.evretix.testa.wedget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * A ViewPager whose swiping can be switched off with setScroll(false).
 */
class ScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var scroll = true

    fun setScroll(scroll: Boolean) {
        this.scroll = scroll
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return scroll && super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning false here also leaves touches to the child views.
        return scroll && super.onInterceptTouchEvent(ev)
    }
}
