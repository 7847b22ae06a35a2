/*
 * Declares the view and presenter pair for the home content screen. The presenter issues four
 * requests, and each result comes back to the view through its own success callback.
 */
package com.evretix.testa.ui.Home.HomeContent

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter
import com.evretix.testa.ui.Home.VideoBean

interface HomeContentContract {

    interface View : IBaseView {

        fun onFilmeListSuccess(bean: List<VideoBean>)
        fun onVideoListSuccess(bean: TVVideoInfoBean)
        fun onCategraySuccess(list: List<TVCategrayBean>)
        fun onBannerSuccess(list: List<TopBannerBean>)
    }

    /**
     * Each request method answers through exactly one View callback, or through onFail.
     */
    interface Presenter : IPresenter<View> {

        fun getFilmeList(cate_id: String, p : Int)
        fun getVideoList(id: String)
        fun getCategray(id : String)
        fun getBanner(id: String)
    }
}
