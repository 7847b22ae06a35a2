/*
 * Holds one special's header fields and its videos, as returned by the presenter's request.
 */
package com.evretix.testa.ui.special.specialdetail

import com.evretix.testa.ui.Home.VideoBean

class SpecialDetailBean {
    var spe_id:String?=null
    var spe_img:String?=null
    var spe_title:String?=null
    var spe_desc:String?=null

    /**
     * Defaults to an empty list, so a bean without videos appends nothing.
     */
    var videos:List<VideoBean> =ArrayList()

}
