/*
 * Each presenter request reports back through its matching view callback: getCategrayList delivers
 * filter options, and getVideoList delivers a list of videos.
 */
package com.evretix.testa.ui.Home.categraydetail

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter
import com.evretix.testa.ui.Home.VideoBean

interface CategrayDetailContract {
    interface View:IBaseView{

        fun onCategrayListSuccess(bean: CategrayDetailBean)
        fun onVideoListSuccess(list:MutableList<VideoBean>)
    }
    interface Presenter:IPresenter<View>{

        fun getCategrayList(typeid: String)
        fun getVideoList(cate_id:String,sort:String,region:String,type:String,year:String,p:Int)
    }
}
