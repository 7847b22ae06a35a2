/*
 * Pairs the presenter's one category request with the view callback that receives the parsed
 * category list.
 */
package com.evretix.testa.ui.Home

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter

interface HomeContract {
    interface Presenter : IPresenter<View> {
        fun getCategray()
    }

    interface View : IBaseView {
        fun onCategraySuccess(list: List<CategrayBean>)
    }
}
