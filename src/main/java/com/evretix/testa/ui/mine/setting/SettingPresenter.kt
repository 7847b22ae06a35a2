/*
 * Sends the settings-screen requests with OkGo and reports each outcome to the attached view. Each
 * request is tagged with mRootView. The callbacks use safe calls on mRootView, so a null view gets
 * no callback.
 */
package com.evretix.testa.ui.mine.setting

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.ui.mine.UserInfoBean
import com.evretix.testa.util.UserInfoUtils

class SettingPresenter(context: Context) : BaseKPresenter<SettingContract.View>(context), SettingContract.Presenter {


  /**
   * Posts the serial as open_id with three_party "3". A response with null data produces no
   * callback at all.
   */
  override fun logOut(snNum: String) {
    OkGo.post<BaseResponse<UserInfoBean>>("https://api.app.example/index.php/Api/PublicApi/thirdPartyLogin")
        .tag(mRootView)
        .params("open_id", snNum)
        .params("three_party", "3")
        .execute(object : JsonCallback<BaseResponse<UserInfoBean>>(mContext, true) {
          override fun onSuccess(t: BaseResponse<UserInfoBean>?) {
            t?.let {
              if (it.data != null) {
                mRootView?.logOutSuccess(it.data)
              }
            }
          }

          override fun onError(response: Response<BaseResponse<UserInfoBean>>?) {
            // With no exception, toString on null turns the message into the text "null".
            mRootView?.onFail(response?.exception?.message.toString())
          }
        })
  }

  /**
   * Posts the token, the cache_network value and the stored serial.
   */
  override fun setCache4G(cache_network: String) {
    OkGo.post<BaseResponse<Void>>("https://api.app.example/index.php/Api/UserCenterApi/setting")
        .tag(mRootView)
        .params("token", UserInfoUtils.getToken())
        .params("cache_network", cache_network)
        .params("unique_code", UserInfoUtils.getSerivalNumber())
        .execute(object : JsonCallback<BaseResponse<Void>>(mContext, true) {
          override fun onSuccess(t: BaseResponse<Void>?) {
            // Status 1 counts as success and forwards info. Any other status reaches onFail only
            // when info is not null. No onError is overridden here.
            if (t != null && t.status == 1) {
              mRootView?.onCache4GSuccess(t.info)
            } else if (t != null) {
              t.info?.let { mRootView?.onFail(it) }
            }
          }

        })
  }

}
