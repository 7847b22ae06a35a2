/*
 * Declares the contract between the login screen and its presenter. The presenter takes phone-code
 * login, code requests, third-party login and the overwrite or cancel choice, and the view gets
 * the matching success callbacks.
 */
package com.evretix.testa.ui.login

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter
import com.evretix.testa.ui.mine.UserInfoBean

/**
 * LoginContract类
 */
interface LoginContract {
    interface View : IBaseView{

        fun onLoginSuccess(bean: UserInfoBean)

        fun onGetCodeSuccess()

        fun onOverWriteSuccess()

        fun onCancleOverWriteSuccess()
    }

    interface Presenter : IPresenter<View>{

        fun login(mobile : String,code : String,share_code : String)

        fun getCode(mobile: String)

        fun overWriteData()

        fun cancleOverWrite()

        /**
         * LoginActivity calls this with the device serial number as open_id and an empty name and
         * picture.
         */
        fun threeLogin(open_id: String, three_party: String, user_name: String, head_pic: String, sharcode: String)
    }
}
