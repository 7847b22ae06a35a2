/*
 * Pairs a view that receives one loaded page of topics with a presenter that requests pages by
 * number.
 */
package com.evretix.testa.ui.special

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter

interface SpecialContract {

    interface View:IBaseView{
        fun onListSuccess(list:List<SpecialBean>)
    }

    interface Presenter:IPresenter<View>{
        fun getList(page:Int)
    }
}
