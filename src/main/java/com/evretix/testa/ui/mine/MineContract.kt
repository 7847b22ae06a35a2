/*
 * Pairs the mine screen's view and presenter. The presenter takes four requests, one of them
 * carrying a recharge code, and the view gets four success callbacks, one with a UserInfoBean and
 * one with a message.
 */
package com.evretix.testa.ui.mine

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter

interface MineContract {
    interface View : IBaseView {
        fun onOverWriteSuccess()
        fun onCancleOverWriteSuccess()
        fun onUserInfoSuccess(bean: UserInfoBean)
        fun onExchangeRechargeSuccess(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun overWriteData()
        fun getUserInfo()
        fun cancleOverWrite()
        fun exchangeRecharge(recharge_code: String)

    }
}
