/*
 * Issues the three main-screen POST requests through OkGo and passes the parsed results to the
 * attached view. Each request adds identifiers from UserInfoUtils and tags itself with the view.
 * Each uses a JsonCallback whose onSuccess forwards only a non-null payload and whose onError
 * passes the exception message to onFail as text. The three calls share no state and may be made
 * in any order.
 */
package com.evretix.testa.ui.main

import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.util.UserInfoUtils

class MainPresenter(context: Context) : BaseKPresenter<MainContract.View>(context), MainContract.Presenter {


    /**
     * 版本更新
     * 接口地址：Api / PublicApi / getVersionUp
     * 请求方式：POST
     */
    override fun getVersion(code: String) {
        // Sends the token, the caller's version code and the device unique code. If the response
        // or its data is null, the view gets no callback at all.
        OkGo.post<BaseResponse<VersionBean>>("http://app.example/index.php/Api/PublicApi/getVersionUp")
                .tag(mRootView)
                .params("token", UserInfoUtils.getToken())
                .params("code", code)
                .params("unique_code", UserInfoUtils.getSerivalNumber())
                .execute(object : JsonCallback<BaseResponse<VersionBean>>(context = mContext, canShow = false) {
                    override fun onSuccess(success: BaseResponse<VersionBean>?) {

                        if (success != null) {
                            val data = success.data
                            if (data != null) {
                                // The safe call skips delivery when no view is attached.
                                mRootView?.onVersionSuccess(data)
                            }
                        }
                    }

                    override fun onError(response: Response<BaseResponse<VersionBean>>?) {
                        // Calling toString on a null message, exception or response gives the text
                        // "null", so onFail always receives a non-null string.
                        mRootView?.onFail(response?.exception?.message.toString())
                    }
                })
    }

    /**
     * 获取分享地址
     * 接口地址：Api / PublicApi / getVersionUrl
     * 请求方式：POST
     */
    override fun getShareUrl() {
        // Same flow as getVersion, but without the code parameter.
        OkGo.post<BaseResponse<ShareBean>>("http://app.example/index.php/Api/PublicApi/getVersionUrl")
                .tag(mRootView)
                .params("token", UserInfoUtils.getToken())
                .params("unique_code", UserInfoUtils.getSerivalNumber())
                .execute(object : JsonCallback<BaseResponse<ShareBean>>(context = mContext, canShow = false) {
                    override fun onSuccess(success: BaseResponse<ShareBean>?) {

                        if (success != null) {
                            val data = success.data
                            if (data != null) {
                                mRootView?.onShareUrlSuccess(data)
                            }
                        }
                    }

                    override fun onError(response: Response<BaseResponse<ShareBean>>?) {
                        mRootView?.onFail(response?.exception?.message.toString())
                    }
                })
    }

    //获取广告内容
    override fun getAdContent() {
        // Unlike the other two requests, this one sends only the unique code and no token.
        OkGo.post<BaseResponse<NoticeBean>>("http://app.example/index.php/Api/PublicApi/getNoticeInfo")
                .tag(mRootView)
                .params("unique_code", UserInfoUtils.getSerivalNumber())
                .execute(object : JsonCallback<BaseResponse<NoticeBean>>(context = mContext, canShow = false) {
                    override fun onSuccess(success: BaseResponse<NoticeBean>?) {
                        if (success != null) {
                            val data = success.data
                            if (data != null) {
                                mRootView?.onAdContentSuccess(data)
                            }
                        }
                    }

                    override fun onError(response: Response<BaseResponse<NoticeBean>>?) {
                        mRootView?.onFail(response?.exception?.message.toString())
                    }
                })
    }
}
