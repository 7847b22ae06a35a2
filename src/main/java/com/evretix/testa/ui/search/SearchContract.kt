/*
 * Declares the search screen's contract: the presenter fetches history and hot keywords and clears
 * history, and each result reaches the matching view callback.
 */
package com.evretix.testa.ui.search

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter

interface SearchContract {
    interface View : IBaseView {
        fun onHistoryListSuccess(list: List<SearchHistoryBean>)
        fun onHotListSuccess(list: List<SearchHistoryBean>)
        fun onClearSuccess(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getHistoryList()
        fun getHotList()
        fun clearRecord()
    }
}
