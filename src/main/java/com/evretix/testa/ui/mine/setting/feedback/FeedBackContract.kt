/*
 * Declares the feedback contract: feedBack sends text, and onFeedBackSuccess or the inherited
 * onFail returns the reply.
 */
package com.evretix.testa.ui.mine.setting.feedback

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter

interface FeedBackContract {
    interface View : IBaseView {
        fun onFeedBackSuccess(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun  feedBack(content: String)
    }
}
