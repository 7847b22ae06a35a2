/*
 * Posts the stored id to the third-party login endpoint with OkGo and hands the parsed
 * BaseResponse back to the attached view. A response carrying data reaches onSendSnSuccess. A
 * response without data, or a request error, reaches onFail with the server's info or the
 * exception message.
 */
package com.evretix.testa.ui.splash

import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.ui.mine.UserInfoBean

class SplashPresenter(context:Context) : BaseKPresenter<SplashContract.View>(context),SplashContract.Presenter{

    override fun sendSNnum(snNum: String) {
            var url="https://backend.example/index.php/Api/PublicApi/thirdPartyLogin"
            // The view is used as the request's tag, which is the key OkGo uses when cancelling
            // requests by tag.
            OkGo.post<BaseResponse<UserInfoBean>>(url)
                    .tag(mRootView)
                    .params("open_id",snNum)
                    .params("three_party","3")
                    .execute(object : JsonCallback<BaseResponse<UserInfoBean>>(mContext,false) {
                        override fun onSuccess(bean: BaseResponse<UserInfoBean>?) {
                            // Only a non-null data payload reaches onSendSnSuccess; without one the
                            // server's info goes to onFail.
                            val value = bean?.data
                            value?.let {
                                mRootView?.onSendSnSuccess(it)
                            } ?: mRootView?.onFail(bean?.info.toString())
                        }
                        override fun onError(response: Response<BaseResponse<UserInfoBean>>?) {
                            // Calling toString() on a null message yields the text "null", so
                            // onFail always receives a string.
                            mRootView?.onFail(response?.exception?.message.toString())
                        }
                    })
    }


}
