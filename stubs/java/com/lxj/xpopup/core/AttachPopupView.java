// Stand-in for XPopup 1.x's AttachPopupView (com.lxj.xpopup.core): placed as BasePopupView.onLayout describes.
package com.lxj.xpopup.core;

import android.content.Context;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context, ATTACH);
    }
}
