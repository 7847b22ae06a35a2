/*
 * Declares the view callback and the presenter call for loading hot videos by page number.
 */
package com.evretix.testa.ui.Home.recommend

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter
import com.evretix.testa.ui.Home.VideoBean

interface RecommDetailContract {
    interface View : IBaseView{
        fun onVideoListSuccess(list: List<VideoBean>)
    }
    interface Presenter:IPresenter<View>{
        fun getVideoList(p: Int)
    }

}
