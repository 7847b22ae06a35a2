/*
 * Fetches the startup ad and the current user's profile with two OkGo POST requests, and passes
 * the parsed result to the bound view. Both requests follow the same path. Each request is tagged
 * with the view and its JSON reply is parsed into a BaseResponse. A non-null data payload goes to
 * the view's success callback, and a failed request goes to onFail with the exception message.
 */
package com.evretix.testa.ui.splash.ad

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.ui.mine.UserInfoBean
import com.evretix.testa.util.UserInfoUtils

class AdPresenter(context: Context) : BaseKPresenter<AdContract.View>(context), AdContract.Presenter {

    override fun getAd() {
        OkGo.post<BaseResponse<AdBean>>("http://app.streamhub.example/index.php/Api/PublicApi/getStartupPage")
                .tag(mRootView)
                .execute(object : JsonCallback<BaseResponse<AdBean>>(mContext, false) {
                    override fun onSuccess(t: BaseResponse<AdBean>?) {
                        // A reply whose data is null ends here, so the view gets neither a success
                        // call nor a failure call.
                        val data = t?.data ?: return
                        mRootView?.onAdSuccess(data)
                    }

                    override fun onError(response: Response<BaseResponse<AdBean>>?) {
                        // If there is no response or no exception, the template produces the text
                        // "null".
                        mRootView?.onFail("${response?.exception?.message}")
                    }
                })
    }

    override fun getUserInfo() {
        OkGo.post<BaseResponse<UserInfoBean>>("http://app.streamhub.example/index.php/Api/UserCenterApi/getUserInfo")
                .tag(mRootView)
                .params("token", UserInfoUtils.getToken())
                .params("unique_code", UserInfoUtils.getSerivalNumber())
                .execute(object : JsonCallback<BaseResponse<UserInfoBean>>(mContext, false) {
                    override fun onSuccess(t: BaseResponse<UserInfoBean>?) {
                        val data = t?.data ?: return
                        mRootView?.onUserInfoSuccess(data)
                    }

                    override fun onError(response: Response<BaseResponse<UserInfoBean>>?) {
                        mRootView?.onFail("${response?.exception?.message}")
                    }
                })
    }

}
