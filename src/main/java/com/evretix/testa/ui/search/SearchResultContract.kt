/*
 * Pairs the search result screen with its presenter: searchData asks for one page by keyword,
 * category and page number, and the result comes back through onSearchDataSuccess.
 */
package com.evretix.testa.ui.search

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter

interface SearchResultContract  {

    interface View : IBaseView {
        fun onSearchDataSuccess(bean: SearchResultBean)
    }

    interface Presenter : IPresenter<SearchResultContract.View> {
        fun searchData(keyword: String, cate_id: String, p: Int)
    }
}
