/*
 * Pairs the ranking screen, which receives loaded categories, with a presenter that fetches them.
 */
package com.evretix.testa.ui.list

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter

interface ListContract {

    interface View : IBaseView {
        fun onListSuccess(list: List<ListBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getList()
    }
}
