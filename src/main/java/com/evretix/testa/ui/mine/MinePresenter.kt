/*
 * Sends the mine screen's server requests (recharge-code exchange, two data-sync actions and a
 * user-info lookup) and relays each outcome to the attached view. Each method builds an OkGo POST
 * with the stored token and the value from UserInfoUtils.getSerivalNumber(), tags it with
 * mRootView, and passes a JsonCallback that reports back through mRootView. Failures all go to
 * onFail, while each success calls its own view method. Because mRootView is reached through safe
 * calls, results are dropped when it is null.
 */
package com.evretix.testa.ui.mine

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.util.UserInfoUtils

class MinePresenter(context: Context) : BaseKPresenter<MineContract.View>(context), MineContract.Presenter{

    /**
     * Sends recharge_code as given; the view learns of success only when the reply carries a
     * non-null info, which is passed on as is.
     */
    override fun exchangeRecharge(recharge_code: String) {

        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/UserCenterApi/exchangeRecharge").tag(mRootView)
                .params("token", UserInfoUtils.getToken())
                .params("recharge_code", recharge_code)
                .params("unique_code", UserInfoUtils.getSerivalNumber())
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, false) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        success?.let {
                            val info = it.info
                            // A null body or a null info reaches neither onExchangeRechargeSuccess
                            // nor onFail, so the view gets no signal in that case.
                            if (info != null){
                                mRootView?.onExchangeRechargeSuccess(info)
                            }
                        }
                    }

                    override fun onError(response: Response<BaseResponse<Void>>?) {
                        // Both null checks give null, and Kotlin's null.toString() yields "null",
                        // so a failure without an exception sends the literal text "null" to
                        // onFail; an exception with no message does the same.
                        mRootView?.onFail((if(null == response || null == response.exception) null else response.exception?.message).toString())
                    }

                })
    }


    override fun cancleOverWrite() {
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/UserCenterApi/setClearData").tag(mRootView)
                .params("token", UserInfoUtils.getToken())
                .params("unique_code", UserInfoUtils.getSerivalNumber())
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, true) {
                    // The body is ignored: any successful reply, even a null one, triggers
                    // onCancleOverWriteSuccess.
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        mRootView?.onCancleOverWriteSuccess()
                    }

                    override fun onError(response: Response<BaseResponse<Void>>?) {
                        mRootView?.onFail((if(null == response || null == response.exception) null else response.exception?.message).toString())
                    }

                })
    }

    override fun overWriteData() {
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/UserCenterApi/setMergeData").tag(mRootView)
                .params("token", UserInfoUtils.getToken())
                .params("unique_code", UserInfoUtils.getSerivalNumber())
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, true) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        mRootView?.onOverWriteSuccess()
                    }

                    override fun onError(response: Response<BaseResponse<Void>>?) {
                        mRootView?.onFail((if(null == response || null == response.exception) null else response.exception?.message).toString())
                    }

                })
    }

    override fun getUserInfo() {

        OkGo.post<BaseResponse<UserInfoBean>>("https://api.example/index.php/Api/UserCenterApi/getUserInfo").tag(mRootView)
                .params("token", UserInfoUtils.getToken())
                .params("unique_code", UserInfoUtils.getSerivalNumber())
                .execute(object : JsonCallback<BaseResponse<UserInfoBean>>(mContext, false) {
                    override fun onSuccess(success: BaseResponse<UserInfoBean>?) {
                        success?.let {
                            val data = it.data
                            // Only a non-null data object goes to onUserInfoSuccess; a reply
                            // without data reaches no view callback.
                            if (data != null){
                                mRootView?.onUserInfoSuccess(data)
                            }
                        }
                    }

                    override fun onError(response: Response<BaseResponse<UserInfoBean>>?) {
                        mRootView?.onFail((if(null == response || null == response.exception) null else response.exception?.message).toString())
                    }

                })
    }

}
