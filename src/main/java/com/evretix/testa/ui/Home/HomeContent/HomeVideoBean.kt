/*
 * Holds one category's id, subtitle, display type (1 unless set), top video and video list in a
 * flat, serializable form.
 */
package com.evretix.testa.ui.Home.HomeContent

import com.evretix.testa.ui.Home.VideoBean
import java.io.Serializable
import java.util.ArrayList

class HomeVideoBean : Serializable {
    var cate_id:String?=null
    var cate_subtitle:String?=null
    var show_type:Int=1
    var toplist:VideoBean?=null
    var list:List<VideoBean> = ArrayList()
}
