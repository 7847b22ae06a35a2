/*
 * Fetches one page of hot videos for RecommDetailActivity with an OkGo POST and passes the result
 * back through the attached view. The request is tagged with the view and sends the user's token,
 * the page number and a device code from UserInfoUtils.
 */
package com.evretix.testa.ui.Home.recommend

import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.ui.Home.VideoBean
import com.evretix.testa.util.UserInfoUtils

class RecommDetailPresenter(context: Context) : BaseKPresenter<RecommDetailContract.View>(context),
    RecommDetailContract.Presenter {
    override fun getVideoList(p: Int) {
        OkGo.post<BaseResponse<List<VideoBean>>>("https://app.videohost.example/index.php/Api/IndexApi/getHotVideoList")
            .tag(mRootView)
            .params("token", UserInfoUtils.getToken())
            .params("p", p)
            .params("unique_code", UserInfoUtils.getSerivalNumber())
            .execute(object : JsonCallback<BaseResponse<List<VideoBean>>>(mContext, false) {
                override fun onSuccess(response: BaseResponse<List<VideoBean>>?) {
                    // If the response or its data is null, neither view method is called.
                    response?.data?.let {
                        mRootView?.onVideoListSuccess(it)
                    }
                }

                override fun onError(response: Response<BaseResponse<List<VideoBean>>>?) {
                    // A null exception message becomes the string "null" through toString.
                    mRootView?.onFail(response?.exception?.message.toString())
                }
            })
    }
}
