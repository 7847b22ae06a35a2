/*
 * Holds one serializable banner entry for the XBanner carousel, with ad, video, article and link
 * fields.
 */
package com.evretix.testa.ui.Home.HomeContent

import com.stx.xhb.xbanner.entity.SimpleBannerInfo

import java.io.Serializable

class TopBannerBean:SimpleBannerInfo(),Serializable {
    var ad_id:String?=null
    var video_id:String?=null
    var associate_type:Int=1

    var article_id:Int=1
    var link_url:String=""
    var ad_img:String=""

    /**
     * XBanner loads this entry's image from ad_img.
     */
    override fun getXBannerUrl(): Any {
        return ad_img
    }
}
