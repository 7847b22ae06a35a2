/*
 * Sends the recommend screen's three OkGo POST requests and reports the results to the attached
 * RecommendContract.View. Each request is tagged with the view and sends the user token and device
 * code from UserInfoUtils, plus a page number or category id where one is needed. Each success
 * unwraps BaseResponse.data and calls the matching view method, skipping the call when the data is
 * null. Each error goes to onFail with the exception message, or the string "null" if there is
 * none.
 */
package com.evretix.testa.ui.Home.recommend

import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.ui.Home.HomeContent.TopBannerBean
import com.evretix.testa.ui.Home.VideoBean
import com.evretix.testa.ui.Home.VideoInfoBean
import com.evretix.testa.util.UserInfoUtils

class RecommendPresenter(context: Context) : BaseKPresenter<RecommendContract.View>(context),
    RecommendContract.Presenter {
    /**
     * The page number is sent as "p", and onListVideoSuccess receives only that page's items, so
     * merging pages is left to the view.
     */
    override fun getLikeVideoList(p: Int) {
        OkGo.post<BaseResponse<List<VideoBean>>>("https://app.videohost.example/index.php/Api/IndexApi/getLikeVideoList")
            .tag(mRootView)
            .params("token", UserInfoUtils.getToken())
            .params("p", p)
            .params("unique_code", UserInfoUtils.getSerivalNumber())
            .execute(object : JsonCallback<BaseResponse<List<VideoBean>>>(mContext, false) {
                override fun onSuccess(response: BaseResponse<List<VideoBean>>?) {
                    response?.data?.let {
                        mRootView?.onListVideoSuccess(it)
                    }
                }

                override fun onError(response: Response<BaseResponse<List<VideoBean>>>?) {
                    mRootView?.onFail(response?.exception?.message.toString())
                }
            })
    }

    /**
     * The category id is sent as "cate_id", and the returned banners go to onBannerSuccess.
     */
    override fun getBanner(id: String) {
        OkGo.post<BaseResponse<List<TopBannerBean>>>("https://app.videohost.example/index.php/Api/IndexApi/getAdBanner")
            .tag(mRootView)
            .params("token", UserInfoUtils.getToken())
            .params("cate_id", id)
            .params("unique_code", UserInfoUtils.getSerivalNumber())
            .execute(object : JsonCallback<BaseResponse<List<TopBannerBean>>>(mContext, false) {
                override fun onSuccess(response: BaseResponse<List<TopBannerBean>>?) {
                    response?.data?.let {
                        mRootView?.onBannerSuccess(it)
                    }
                }

                override fun onError(response: Response<BaseResponse<List<TopBannerBean>>>?) {
                    mRootView?.onFail(response?.exception?.message.toString())
                }
            })
    }

    /**
     * This request sends no page or category, and its data is a single VideoInfoBean rather than a
     * list.
     */
    override fun getVideoList() {
        OkGo.post<BaseResponse<VideoInfoBean>>("https://app.videohost.example/index.php/Api/IndexApi/getIndexVideoList")
            .tag(mRootView)
            .params("token", UserInfoUtils.getToken())
            .params("unique_code", UserInfoUtils.getSerivalNumber())
            .execute(object : JsonCallback<BaseResponse<VideoInfoBean>>(mContext, false) {
                override fun onSuccess(response: BaseResponse<VideoInfoBean>?) {
                    response?.data?.let {
                        mRootView?.onVideoListSuccess(it)
                    }
                }

                override fun onError(response: Response<BaseResponse<VideoInfoBean>>?) {
                    mRootView?.onFail(response?.exception?.message.toString())
                }
            })
    }

}
