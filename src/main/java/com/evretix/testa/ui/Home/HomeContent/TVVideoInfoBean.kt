/*
 * The home video payload: a list of categories that HomeVideoAdapter renders, plus one top
 * category whose videos sit in a flat list.
 */
package com.evretix.testa.ui.Home.HomeContent

import com.evretix.testa.ui.Home.VideoBean
import java.io.Serializable
import java.util.ArrayList

class TVVideoInfoBean : Serializable{
    var category:List<TVVideoBean> = ArrayList()
    var topcategory:TopCategoryVideo?=null

    class TopCategoryVideo :Serializable{
        var cate_id:String?=null
        var cate_subtitle:String?=null
        var video:List<VideoBean> = ArrayList()
    }
}
