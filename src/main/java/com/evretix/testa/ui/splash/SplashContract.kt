/*
 * Pairs the splash view and presenter: sendSNnum takes the stored id, and a result returns through
 * onSendSnSuccess.
 */
package com.evretix.testa.ui.splash

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter
import com.evretix.testa.ui.mine.UserInfoBean

interface SplashContract{
    interface View:IBaseView{
        fun onSendSnSuccess(bean:UserInfoBean)
    }
    interface Presenter:IPresenter<View>{
        fun sendSNnum(snNum:String)
    }
}
