/*
 * Sends the login screen's network requests through OkGo and reports each outcome to the attached
 * view. For phone login, getCode requests the SMS code that login later posts with the mobile
 * number and share code; threeLogin posts external account ids instead. Both login paths hand the
 * returned user bean to the view. The other two calls post the stored token and unique code to
 * separate endpoints and only signal success. Callbacks read mRootView when the reply arrives, so
 * a view that has been cleared receives nothing.
 */
package com.evretix.testa.ui.login

import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.ui.mine.UserInfoBean
import com.evretix.testa.util.UserInfoUtils

class LoginPresenter(context: Context) : BaseKPresenter<LoginContract.View>(context), LoginContract.Presenter {
    /**
     * An empty user_name or head_pic is left out of the request rather than sent blank, while
     * open_id, three_party and the share code are always sent, even when empty.
     */
    override fun threeLogin(open_id: String, three_party: String, user_name: String, head_pic: String, sharcode: String) {
        var httpParams = HttpParams()
        httpParams.put("open_id", open_id)
        httpParams.put("three_party", three_party)
        if (user_name.isNotEmpty()) {
            httpParams.put("user_name", user_name)
        }
        if (head_pic.isNotEmpty()) {
            httpParams.put("head_pic", head_pic)
        }
        httpParams.put("share_code", sharcode)
        // The view is the request tag, so OkGo can cancel these calls by that tag.
        OkGo.post<BaseResponse<UserInfoBean>>("https://app.example/index.php/Api/PublicApi/thirdPartyLogin")
            .tag(this.mRootView)
            .params(httpParams)
            .execute(object : JsonCallback<BaseResponse<UserInfoBean>>(this.mContext,false) {
                // The view hears of success only when both the response and its data are non-null;
                // otherwise the reply is dropped without any callback.
                override fun onSuccess(message: BaseResponse<UserInfoBean>?) {
                    message?.let {
                        var info = it.data
                        if (info != null) {
                            mRootView?.onLoginSuccess(info)
                        }
                    }
                }

                // When the response or its exception message is null, toString() turns it into the
                // text "null", and that is what the view receives.
                override fun onError(response: Response<BaseResponse<UserInfoBean>>?) {
                    mRootView?.onFail(response?.exception?.message.toString())
                }

            })
    }

    /**
     * Posts the saved token and unique code; the view is told of success whatever the body holds,
     * even when it is null.
     */
    override fun cancleOverWrite() {
        OkGo.post<BaseResponse<Void>>("https://app.example/index.php/Api/UserCenterApi/setClearData")
            .tag(this.mRootView)
            .params("token", UserInfoUtils.getToken())
            .params("unique_code", UserInfoUtils.getSerivalNumber())
            .execute(object : JsonCallback<BaseResponse<Void>>(this.mContext,true) {
                override fun onSuccess(message: BaseResponse<Void>?) {
                    message?.let {
                        var info = it.info
                    }
                    mRootView?.onCancleOverWriteSuccess()
                }

                override fun onError(response: Response<BaseResponse<Void>>?) {
                    this@LoginPresenter.mRootView?.onFail(response?.exception?.message.toString())
                }

            })
    }

    /**
     * Same request and callbacks as cancleOverWrite, differing only in the endpoint and in which
     * view success method is called.
     */
    override fun overWriteData() {
        OkGo.post<BaseResponse<Void>>("https://app.example/index.php/Api/UserCenterApi/setMergeData")
            .tag(this.mRootView)
            .params("token", UserInfoUtils.getToken())
            .params("unique_code", UserInfoUtils.getSerivalNumber())
            .execute(object : JsonCallback<BaseResponse<Void>>(this.mContext,true) {
                override fun onSuccess(message: BaseResponse<Void>?) {
                    message?.let {
                        var info = it.info
                    }
                    mRootView?.onOverWriteSuccess()
                }

                override fun onError(response: Response<BaseResponse<Void>>?) {
                    this@LoginPresenter.mRootView?.onFail(response?.exception?.message.toString())
                }

            })
    }

    /**
     * Sends the device's unique code along with the phone number and SMS code; the reply is
     * handled exactly as in threeLogin.
     */
    override fun login(mobile: String, code: String, share_code: String) {
        OkGo.post<BaseResponse<UserInfoBean>>("https://app.example/index.php/Api/PublicApi/login")
            .tag(this.mRootView)
            .params("mobile", mobile)
            .params("code", code)
            .params("share_code", share_code)
            .params("unique_code", UserInfoUtils.getSerivalNumber())
            .execute(object : JsonCallback<BaseResponse<UserInfoBean>>(this.mContext,false) {
                override fun onSuccess(message: BaseResponse<UserInfoBean>?) {
                    message?.let {
                        var info = it.data
                        if (info != null) {
                            mRootView?.onLoginSuccess(info)
                        }
                    }
                }

                override fun onError(response: Response<BaseResponse<UserInfoBean>>?) {
                    this@LoginPresenter.mRootView?.onFail(response?.exception?.message.toString())
                }

            })
    }

    override fun getCode(mobile: String) {
        OkGo.post<BaseResponse<Void>>("https://app.example/index.php/Api/PublicApi/smsCode")
            .tag(this.mRootView)
            .params("mobile", mobile)
            .execute(object : JsonCallback<BaseResponse<Void>>(this.mContext,false) {
                override fun onSuccess(message: BaseResponse<Void>?) {
                    message?.let {
                        // Success needs status 1 and non-null data; a status-1 reply without data
                        // notifies the view of nothing.
                        if (it.status == 1) {
                            if (it.data != null) {
                                mRootView?.onGetCodeSuccess()
                            }
                        } else {
                            // Any other status forwards the server's info text as the failure,
                            // unless info is null, in which case nothing is reported.
                            val info = it.info
                            if (info != null) {
                                mRootView?.onFail(info)
                            }
                        }
                    }
                }

                override fun onError(response: Response<BaseResponse<Void>>?) {
                    this@LoginPresenter.mRootView?.onFail(response?.exception?.message.toString())
                }

            })
    }
}
