/*
 * Posts the chosen playback or cache definition to the same settings endpoint, along with the
 * stored token and unique code. The two requests differ only in the parameter name. On success the
 * view gets a message and then saves locally and closes; otherwise it gets onFail.
 */
package com.evretix.testa.ui.mine.setting

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.util.UserInfoUtils

class SelectDefinitionPresenter(context: Context) : BaseKPresenter<SelectDefinitionContract.View>(context), SelectDefinitionContract.Presenter {
    override fun setPlayDefinition(play_definition: String) {
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/UserCenterApi/setting")
                .tag(mRootView)
                .params("token", UserInfoUtils.getToken())
                .params("play_definition", play_definition)
                .params("unique_code", UserInfoUtils.getSerivalNumber())
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, true) {
                    override fun onSuccess(response: BaseResponse<Void>?) {
                        // Any successful response counts as accepted here, with no status check,
                        // and the info text must be non-null.
                        mRootView?.setSuccess(response?.info!!)
                    }

                    override fun onError(response: Response<BaseResponse<Void>>?) {
                        // A missing exception message reaches the view as the text "null".
                        mRootView?.onFail(response?.exception?.message.toString())
                    }
                })
    }

    override fun setDefinition(cache_definition: String) {
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/UserCenterApi/setting")
                .tag(mRootView)
                .params("token", UserInfoUtils.getToken())
                .params("cache_definition", cache_definition)
                .params("unique_code", UserInfoUtils.getSerivalNumber())
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, true) {
                    override fun onSuccess(response: BaseResponse<Void>?) {
                        // Status 1 marks acceptance. Any other status turns the info text into a
                        // failure message, and a null info gives no callback.
                        if (response?.status == 1) {
                            mRootView?.setSuccess(response?.info!!)
                        } else {
                            response?.info?.let {
                                mRootView?.onFail(it)
                            }
                        }

                    }
                })
    }

}
