/*
 * Mutable holder for one collected video entry; every field except checked is a nullable String
 * defaulting to null.
 */
package com.evretix.testa.ui.mine.mycollect

class CollectBean {
    var collect_id: String? = null
    var video_id: String? = null
    var updatenum: String? = null
    var cate_title: String? = null
    var video_title: String? = null
    var video_img: String? = null
    var is_update: String? = null
    var checked = false //是否选中
}
