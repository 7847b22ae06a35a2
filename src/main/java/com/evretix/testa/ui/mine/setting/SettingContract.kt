/*
 * Declares the settings calls. The presenter sends the logout and cache-network requests, and the
 * view receives their results, with failures going to onFail through IBaseView.
 */
package com.evretix.testa.ui.mine.setting

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter
import com.evretix.testa.ui.mine.UserInfoBean

interface SettingContract {
  interface Presenter : IPresenter<View> {
    fun logOut(snNum: String)

    fun setCache4G(cache_network: String)
  }

  interface View : IBaseView {
    fun logOutSuccess(bean: UserInfoBean)
    fun onCache4GSuccess(msg: String)
  }
}
