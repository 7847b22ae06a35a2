/*
 * Holds the promotion screen data: erweima image, share text, invite count, promotion entries and
 * an optional AdBean banner.
 */
package com.evretix.testa.ui.mine.gift

import com.evretix.testa.ui.splash.ad.AdBean

import java.util.ArrayList

class MyGiftBean {
    var erweima=""
    var share_content=""
    var invite_num=0
    var promotion_list=ArrayList<item_promotion>()
    var banner: AdBean?=null
    class item_promotion{
       var count_user=""
       var view_times=""

    }
}
