// Stand-in for XPopup 1.x's HorizontalAttachPopupView (com.lxj.xpopup.core): placed as BasePopupView.onLayout describes.
package com.lxj.xpopup.core;

import android.content.Context;

public class HorizontalAttachPopupView extends BasePopupView {
    public HorizontalAttachPopupView(Context context) {
        super(context, HORIZONTAL_ATTACH);
    }
}
