/*
 * Posts feedback text with OkGo, along with the stored token and the getSerivalNumber value. It
 * then relays the outcome to whichever view is attached as mRootView.
 */
package com.evretix.testa.ui.mine.setting.feedback

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.util.UserInfoUtils

class FeedBackPresenter(context: Context): BaseKPresenter<FeedBackContract.View >(context),FeedBackContract.Presenter {
    override fun feedBack(content: String) {
        // Tagging with the attached view lets OkGo cancel requests by that tag, and canShow =
        // false is passed to JsonCallback.
        OkGo.post<BaseResponse<Void>>("https://service.example/index.php/Api/UserCenterApi/setFeedBack")
                .tag(mRootView)
                .params("token", UserInfoUtils.getToken())
                .params("content", content)
                .params("unique_code", UserInfoUtils.getSerivalNumber())
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, canShow = false) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        mRootView?.onFeedBackSuccess(success?.info!!)
                    }

                    override fun onError(response: Response<BaseResponse<Void>>?) {
                        // A missing exception message reaches the view as the text "null", because
                        // toString is called on a nullable value.
                        mRootView?.onFail(response?.exception?.message.toString())
                    }

                })
    }

}
