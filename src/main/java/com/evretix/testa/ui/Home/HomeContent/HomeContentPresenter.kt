/*
 * Fetches home screen data over HTTP POST with OkGo and hands the parsed results to the attached
 * view. Each of the four methods builds one request carrying the stored token and unique code.
 * JsonCallback parses the reply into a BaseResponse, then the matching View method is called on
 * success, or onFail on error. No state is kept between calls, so the methods may be called in any
 * order.
 */
package com.evretix.testa.ui.Home.HomeContent

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.ui.Home.VideoBean
import com.evretix.testa.util.UserInfoUtils

class HomeContentPresenter(context : Context) : BaseKPresenter<HomeContentContract.View>(context) ,
    HomeContentContract.Presenter {

    override fun getFilmeList(cate_id: String, p: Int) {
        // Tagging with the view lets OkGo cancel pending requests for it by that tag. Unlike the
        // other three requests, this one also sends the page p.
        OkGo.post<BaseResponse<List<VideoBean>>>("http://api.example/index.php/Api/VideoApi/getTopVideoList")
            .tag(mRootView)
            .params("token", UserInfoUtils.getToken())
            .params("cate_id", cate_id)
            .params("p", p)
            .params("unique_code", UserInfoUtils.getSerivalNumber())
            .execute(object : JsonCallback<BaseResponse<List<VideoBean>>>(mContext, false) {
                // The result is forwarded only when the response and its data are both non-null. A
                // reply without data reaches the view with no callback at all, not even onFail.
                // The safe call skips delivery if no view is attached.
                override fun onSuccess(success: BaseResponse<List<VideoBean>>?) {
                    if (success != null) {
                        if (success.data != null) {
                            mRootView?.onFilmeListSuccess(success.data!!)
                        }
                    }
                }

                override fun onError(response: Response<BaseResponse<List<VideoBean>>>?) {
                    // A null exception or message becomes the text "null" through toString, so the
                    // view may receive that literal string.
                    mRootView?.onFail(response?.exception?.message.toString())
                }
            })
    }

    override fun getVideoList(id: String) {

        // The id is sent under the cate_id key, as getCategray and getBanner also do.
        OkGo.post<BaseResponse<TVVideoInfoBean>>("http://api.example/index.php/Api/VideoApi/getCategoryVideo")
            .tag(mRootView)
            .params("token", UserInfoUtils.getToken())
            .params("cate_id", id)
            .params("unique_code", UserInfoUtils.getSerivalNumber())
            .execute(object : JsonCallback<BaseResponse<TVVideoInfoBean>>(mContext, false) {
                // Uses the same null checks as getFilmeList, so missing data is dropped silently.
                override fun onSuccess(success: BaseResponse<TVVideoInfoBean>?) {
                    if (success != null) {
                        if (success.data != null) {
                            mRootView?.onVideoListSuccess(success.data!!)
                        }
                    }
                }

                override fun onError(response: Response<BaseResponse<TVVideoInfoBean>>?) {
                    mRootView?.onFail(response?.exception?.message.toString())
                }
            })
    }

    override fun getCategray(id: String) {
        // Parses the reply as a list of categories for the view's onCategraySuccess.
        OkGo.post<BaseResponse<List<TVCategrayBean>>>("http://api.example/index.php/Api/VideoApi/getVideoCategory")
            .tag(mRootView)
            .params("token", UserInfoUtils.getToken())
            .params("cate_id", id)
            .params("unique_code", UserInfoUtils.getSerivalNumber())
            .execute(object : JsonCallback<BaseResponse<List<TVCategrayBean>>>(mContext, false) {
                override fun onSuccess(success: BaseResponse<List<TVCategrayBean>>?) {
                    if (success != null) {
                        if (success.data != null) {
                            mRootView?.onCategraySuccess(success.data!!)
                        }
                    }
                }

                override fun onError(response: Response<BaseResponse<List<TVCategrayBean>>>?) {
                    mRootView?.onFail(response?.exception?.message.toString())
                }
            })
    }

    override fun getBanner(id: String) {
        // Unlike the three video requests, this one posts to the index API path, still keyed by
        // cate_id.
        OkGo.post<BaseResponse<List<TopBannerBean>>>("http://api.example/index.php/Api/IndexApi/getAdBanner")
            .tag(mRootView)
            .params("token", UserInfoUtils.getToken())
            .params("cate_id", id)
            .params("unique_code", UserInfoUtils.getSerivalNumber())
            .execute(object : JsonCallback<BaseResponse<List<TopBannerBean>>>(mContext, false) {
                override fun onSuccess(success: BaseResponse<List<TopBannerBean>>?) {
                    if (success != null) {
                        if (success.data != null) {
                            mRootView?.onBannerSuccess(success.data!!)
                        }
                    }
                }

                override fun onError(response: Response<BaseResponse<List<TopBannerBean>>>?) {
                    mRootView?.onFail(response?.exception?.message.toString())
                }
            })
    }


}
