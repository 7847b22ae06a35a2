/*
 * Pairs the all-channels screen with its presenter: the presenter fetches the list and hands it to
 * the view's onCategrayListSuccess.
 */
package com.evretix.testa.ui.Home.allcategray

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter
import com.evretix.testa.ui.Home.CategrayBean

interface AllCategrayContract {
    interface View: IBaseView {
        fun onCategrayListSuccess(list: MutableList<CategrayBean>)
    }

    interface Presenter: IPresenter<View> {
        fun getCategrayList()
    }
}
