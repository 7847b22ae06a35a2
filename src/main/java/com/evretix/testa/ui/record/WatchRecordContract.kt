/*
 * Declares the watch-record screen's contract: the presenter deletes records by an id string and
 * loads record pages, and the view receives each outcome.
 */
package com.evretix.testa.ui.record

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter

interface WatchRecordContract {
    interface View : IBaseView {
        fun onDeleteSuccess(msg: String)
        fun onRecordListSuccess(list: List<RecordBean>)
        fun onRecordListFail()
    }

    interface Presenter : IPresenter<View> {
        fun deleteRecord(ids: String)
        fun getRecordList(page: Int)
    }
}
