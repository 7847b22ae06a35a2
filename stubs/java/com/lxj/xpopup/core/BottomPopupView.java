// Stand-in for XPopup 1.x's BottomPopupView (com.lxj.xpopup.core): placed as BasePopupView.onLayout describes.
package com.lxj.xpopup.core;

import android.content.Context;

public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context, BOTTOM);
    }
}
