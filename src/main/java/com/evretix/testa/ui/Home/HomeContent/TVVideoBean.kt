/*
 * One home category as HomeVideoAdapter reads it: subtitle, display type (1 unless set), and a
 * nested Video holding the top video and the grid list.
 */
package com.evretix.testa.ui.Home.HomeContent

import com.evretix.testa.ui.Home.VideoBean
import java.io.Serializable
import java.util.ArrayList

class TVVideoBean : Serializable {

    var cate_id:String?=null
    var cate_subtitle:String?=null
    var show_type:Int=1
    var video:Video?=null

    class Video :Serializable{
        var toplist:VideoBean?=null
        var list:List<VideoBean> = ArrayList()
    }

}
