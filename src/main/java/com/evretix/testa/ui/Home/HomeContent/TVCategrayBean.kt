package com.evretix.testa.ui.Home.HomeContent

/**
 * One category cell: id, title, and the image passed to ImageLoader.
 */
class TVCategrayBean {
    var cate_id:String?=null
    var cate_title:String?=null
    var cate_img:String?=null
}
