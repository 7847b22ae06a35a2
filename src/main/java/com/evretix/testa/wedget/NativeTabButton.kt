/*
 * Builds a vertical tab in code from an icon view over a text view. Changing the selected flag or
 * either image reapplies both the icon and the text color together. A tap finds the hosting
 * MainActivity by unwrapping context wrappers and asks it to show page index. Callers set the
 * title, both images and index after construction.
 */
package com.evretix.testa.wedget

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evretix.testa.ui.main.MainActivity

/**
 * A bottom tab of MainActivity: an icon over a title. A tap shows page index.
 */
class NativeTabButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Read when the tab is tapped, not at construction, so setting it later still takes effect; an
     * unset button asks for page 0.
     */
    var index = 0

    private val imageView = ImageView(context)
    private val titleView = TextView(context)
    private var selectedImage: Drawable? = null
    private var unselectedImage: Drawable? = null
    private var buttonSelected = false

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // 24dp converted to whole pixels, for example 72 px on a density-3 screen.
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt()
        addView(imageView, LayoutParams(size, size))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        setOnClickListener { mainActivity()?.setFragmentShow(index) }
        // Applies the unselected look at once; with no images set yet the icon stays empty.
        update()
    }

    /**
     * Views created under themed or wrapped contexts get a ContextWrapper around the activity. The
     * loop therefore follows baseContext until it reaches MainActivity. It returns null once a
     * context is not a wrapper, and a tap then does nothing.
     */
    private fun mainActivity(): MainActivity? {
        var c = context
        while (c is ContextWrapper) {
            if (c is MainActivity) return c
            c = c.baseContext
        }
        return null
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setSelectedImage(drawable: Drawable?) {
        selectedImage = drawable
        update()
    }

    fun setUnselectedImage(drawable: Drawable?) {
        unselectedImage = drawable
        update()
    }

    fun setSelectedButton(selected: Boolean) {
        buttonSelected = selected
        update()
    }

    /**
     * Every setter ends here, so the icon and the text color always follow buttonSelected
     * together.
     */
    private fun update() {
        imageView.setImageDrawable(if (buttonSelected) selectedImage else unselectedImage)
        titleView.setTextColor(if (buttonSelected) SELECTED_COLOR else UNSELECTED_COLOR)
    }

    companion object {
        private val SELECTED_COLOR = Color.parseColor("#D43934")
        private val UNSELECTED_COLOR = Color.parseColor("#9A9A9A")
    }
}
