/*
 * Holds one ranking category: id, title, an optional top video and the remaining videos.
 */
package com.evretix.testa.ui.list

import com.evretix.testa.ui.Home.VideoBean
import java.io.Serializable
import java.util.ArrayList

class ListBean : Serializable {
    var cate_id: String=""
    var cate_title: String=""
    var toplist: VideoBean?=null
    var list: ArrayList<VideoBean> = ArrayList()
}
