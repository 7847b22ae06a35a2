// Stand-in for XPopup's OnConfirmListener (com.lxj.xpopup.interfaces): called when the confirm button is tapped.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
