// Stand-in for Anko's org.jetbrains.anko.textColor, which no registry serves.
package org.jetbrains.anko

import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)
