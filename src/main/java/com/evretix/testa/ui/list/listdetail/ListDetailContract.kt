/*
 * Pairs the detail view's callback for a loaded ranking with a presenter request taking a ranking
 * type id and a page number.
 */
package com.evretix.testa.ui.list.listdetail

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter
import com.evretix.testa.ui.list.ListBean

interface ListDetailContract{
    interface View: IBaseView {
        fun onListSuccess(bean:ListBean)
    }
    interface Presenter: IPresenter<View> {
        fun getList(type: String,page:Int)
    }
}
