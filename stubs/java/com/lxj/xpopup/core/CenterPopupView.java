// Stand-in for XPopup 1.x's CenterPopupView (com.lxj.xpopup.core): placed as BasePopupView.onLayout describes.
package com.lxj.xpopup.core;

import android.content.Context;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context, CENTER);
    }
}
