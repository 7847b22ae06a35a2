// Stand-in for XPopup 1.x's PartShadowPopupView (com.lxj.xpopup.impl): content right below the anchor, shadow under it.
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class PartShadowPopupView extends BasePopupView {
    public PartShadowPopupView(Context context) {
        super(context, PART_SHADOW);
    }
}
