/*
 * Pairs the definition screen with a presenter that sends either the cache or the play definition
 * and reports success with a message.
 */
package com.evretix.testa.ui.mine.setting

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter

interface SelectDefinitionContract {
    interface View : IBaseView {
        fun setSuccess(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun setDefinition(cache_definition: String)
        fun setPlayDefinition(play_definition: String)
    }
}
