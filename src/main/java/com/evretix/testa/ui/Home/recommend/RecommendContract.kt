/*
 * Defines the recommend screen's contract. It has three requests: home video info, a paged
 * liked-video list and a banner by category id. Each request is answered by its own view callback.
 */
package com.evretix.testa.ui.Home.recommend

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter
import com.evretix.testa.ui.Home.HomeContent.TopBannerBean
import com.evretix.testa.ui.Home.VideoBean
import com.evretix.testa.ui.Home.VideoInfoBean

interface RecommendContract {
    interface View : IBaseView {
        fun onVideoListSuccess(bean: VideoInfoBean)
        fun onListVideoSuccess(list: List<VideoBean>)
        fun onBannerSuccess(list: List<TopBannerBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getVideoList()
        fun getLikeVideoList(p: Int)
        fun getBanner(id: String)
    }
}
