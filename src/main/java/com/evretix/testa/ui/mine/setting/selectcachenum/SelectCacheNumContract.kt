/*
 * Declares the cache-count contract: setCacheNum sends the number as text, and onCacheNumSuccess
 * or the inherited onFail returns the reply.
 */
package com.evretix.testa.ui.mine.setting.selectcachenum

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter

interface SelectCacheNumContract {
    interface View : IBaseView {
        fun onCacheNumSuccess(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun setCacheNum(cache_num:String)
    }
}
