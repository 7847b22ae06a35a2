/*
 * Pairs the ad view and presenter: getAd answers through onAdSuccess, and getUserInfo answers
 * through onUserInfoSuccess.
 */
package com.evretix.testa.ui.splash.ad

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter
import com.evretix.testa.ui.mine.UserInfoBean

interface AdContract{
    interface View:IBaseView{

        fun onAdSuccess(bean:AdBean)
        fun onUserInfoSuccess(bean:UserInfoBean)
    }
    interface Presenter:IPresenter<View>{
       fun getAd()
       fun getUserInfo()
    }
}
