// Stand-in for XPopup 1.x's builder (com.lxj.xpopup.XPopup): holds one popup and its anchor, shows and dismisses it.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class XPopup {
    private final Context context;
    private BasePopupView popupView;
    private View atView;

    private XPopup(Context context) {
        this.context = context;
    }

    public static XPopup get(Context context) {
        return new XPopup(context);
    }

    public XPopup asCustom(BasePopupView popupView) {
        this.popupView = popupView;
        return this;
    }

    public XPopup asConfirm(String title, String content, OnConfirmListener confirmListener) {
        return asConfirm(title, content, confirmListener, null);
    }

    public XPopup asConfirm(String title, String content, OnConfirmListener confirmListener,
                            OnCancelListener cancelListener) {
        popupView = new ConfirmPopupView(context, title, content, confirmListener, cancelListener);
        return this;
    }

    public XPopup atView(View view) {
        this.atView = view;
        return this;
    }

    public void show() {
        if (popupView != null) popupView.show(atView);
    }

    public void dismiss() {
        if (popupView != null) popupView.dismiss();
    }
}
