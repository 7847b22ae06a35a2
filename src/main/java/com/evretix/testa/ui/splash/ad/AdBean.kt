/*
 * Holds one ad: its image and the target a tap opens, chosen by associate_type.
 */
package com.evretix.testa.ui.splash.ad

class AdBean{
    var ad_img=""
    var associate_type =1
    var  video_id=1
    var  article_id=1
    var  link_url=""
}
