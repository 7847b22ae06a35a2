/*
 * A serializable category entry: id, title and the image value that TVCategrayAdapter loads.
 */
package com.evretix.testa.ui.Home.HomeContent

import java.io.Serializable

class TVCategrayBean : Serializable {
    var cate_id:String?=null
    var cate_title:String?=null
    var cate_img:String?=null
}
