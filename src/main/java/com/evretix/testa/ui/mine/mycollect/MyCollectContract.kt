package com.evretix.testa.ui.mine.mycollect

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter

interface MyCollectContract {
    /**
     * getRecordList takes a page number; deleteCollect takes the collect IDs as one string.
     */
    interface Presenter : IPresenter<View> {
        fun getRecordList(page: Int)
        fun deleteCollect(ids: String)
    }

    interface View : IBaseView {
        fun onRecordListSuccess(list: List<CollectBean>)
        fun onRecordListFail()
        /**
         * Receives the server's info message, not the deleted IDs.
         */
        fun onDeleteSuccess(msg: String)
    }
}
