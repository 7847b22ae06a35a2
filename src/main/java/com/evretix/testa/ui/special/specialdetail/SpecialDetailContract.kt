/*
 * Pairs the special-detail view, which receives loaded details, with the presenter that requests
 * them by special id and page.
 */
package com.evretix.testa.ui.special.specialdetail

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter

interface SpecialDetailContract {

     interface View : IBaseView {
         fun onDetailListSuccess(bean: SpecialDetailBean)

     }

     interface Presenter : IPresenter<View> {
         fun getDetailList(id:String,page:Int)
     }
}
