package com.evretix.testa.ui.mine.mycollect

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter

interface MyCollectContract {
    /**
     * getCollectList takes a page number; deleteCollect takes the collect IDs as one string.
     */
    interface Presenter : IPresenter<View> {
        fun getCollectList(page: Int)
        fun deleteCollect(ids: String)
    }

    interface View : IBaseView {
        fun onCollectListSuccess(list: List<CollectBean>)
        fun onCollectListFail()
        /**
         * Receives the server's info message, not the deleted IDs.
         */
        fun onDeleteSuccess(msg: String)
    }
}
