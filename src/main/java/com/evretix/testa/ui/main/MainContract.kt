/*
 * Pairs each presenter request with the view callback that receives its result: getVersion with
 * onVersionSuccess, getShareUrl with onShareUrlSuccess, and getAdContent with onAdContentSuccess.
 */
package com.evretix.testa.ui.main

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter

interface MainContract {
    interface View : IBaseView {
        fun onVersionSuccess(bean: VersionBean)

        fun onShareUrlSuccess(bean: ShareBean)

        fun onAdContentSuccess(bean: NoticeBean)

    }

    interface Presenter : IPresenter<MainContract.View> {

        fun getVersion(code: String)

        fun getShareUrl()

        fun getAdContent()

    }
}
