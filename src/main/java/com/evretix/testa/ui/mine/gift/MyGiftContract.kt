/*
 * Pairs the gift screen's view and presenter: getData answers through onGetDataSuccess, and
 * getShareInfo answers through onShareInfoSuccess.
 */
package com.evretix.testa.ui.mine.gift

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter
import com.evretix.testa.ui.video.ShareInfoBean

interface MyGiftContract {
    interface View: IBaseView {
        fun onGetDataSuccess(bean:MyGiftBean)
        fun onShareInfoSuccess(bean: ShareInfoBean)
    }
    interface Presenter : IPresenter<View> {
        fun getData()
        fun getShareInfo();
    }

}
