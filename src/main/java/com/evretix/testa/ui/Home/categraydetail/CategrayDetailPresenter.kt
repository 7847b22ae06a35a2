/*
 * Fetches filter options and filtered video lists by posting form parameters with OkGo, then hands
 * the parsed data to the attached view. Both requests send the user token and the serial number
 * from UserInfoUtils. Both are tagged with mRootView, and both report failures through onFail.
 */
package com.evretix.testa.ui.Home.categraydetail

import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.ui.Home.VideoBean
import com.evretix.testa.util.UserInfoUtils

class CategrayDetailPresenter(context: Context) :BaseKPresenter<CategrayDetailContract.View>(context),CategrayDetailContract.Presenter  {

    override fun getVideoList(cate_id: String, sort: String, region: String, type: String, year: String, p:Int) {

        // The year argument is sent under the key time, not year. The other filter arguments are
        // sent under their own names.
        OkGo.post<BaseResponse<MutableList<VideoBean>>>("https://api.video.example/index.php/Api/VideoApi/getVideoByList")
            .tag(mRootView)
            .params("token",UserInfoUtils.getToken())
            .params("cate_id",cate_id)
            .params("sort",sort)
            .params("region",region)
            .params("type",type)
            .params("time",year)
            .params("p",p)
            .params("unique_code",UserInfoUtils.getSerivalNumber())
            .execute(object : JsonCallback<BaseResponse<MutableList<VideoBean>>>(mContext,true){
                override fun onSuccess(success: BaseResponse<MutableList<VideoBean>>?) {
                    // A response whose data is null reaches no view callback, so the view gets no
                    // call at all.
                    success?.data?.let {
                        mRootView?.onVideoListSuccess(it)
                    }
                }

                override fun onError(response: Response<BaseResponse<MutableList<VideoBean>>>?) {
                    // If the exception or its message is null, toString gives the text null, and
                    // that text is what onFail receives.
                    mRootView?.onFail(response?.exception?.message.toString())
                }

            })

    }

    /**
     * The argument named type here is the interface's typeid, and it is sent as cate_id.
     */
    override fun getCategrayList(type: String) {
        OkGo.post<BaseResponse<CategrayDetailBean>>("https://api.video.example/index.php/Api/VideoApi/getVideoScreening")
            .tag(mRootView)
            .params("token",UserInfoUtils.getToken())
            .params("cate_id",type)
            .params("unique_code",UserInfoUtils.getSerivalNumber())
            .execute(object : JsonCallback<BaseResponse<CategrayDetailBean>>(mContext,false){
                override fun onSuccess(success: BaseResponse<CategrayDetailBean>?) {
                    success?.data?.let {
                        mRootView?.onCategrayListSuccess(it)
                    }
                }

                override fun onError(response: Response<BaseResponse<CategrayDetailBean>>?) {
                    mRootView?.onFail(response?.exception?.message.toString())
                }
            })
    }

}
