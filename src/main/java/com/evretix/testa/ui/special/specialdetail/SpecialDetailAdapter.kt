/*
 * Binds each VideoBean into an item_special_detail cell, filling its title, subtitle and time
 * texts and loading its image through ImageLoader.
 */
package com.evretix.testa.ui.special.specialdetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.evretix.testa.R
import com.evretix.testa.ui.Home.VideoBean
import com.evretix.testa.util.ImageLoader

class SpecialDetailAdapter : BaseQuickAdapter<VideoBean,BaseViewHolder> (R.layout.item_special_detail){
    override fun convert(helper: BaseViewHolder?, item: VideoBean?) {
        val roundedImageView=helper?.getView<RoundedImageView>(R.id.image_view)
        helper?.setText(R.id.tv_title,item?.video_title)
        helper?.setText(R.id.tv_second_title,item?.video_subtitle)
        helper?.setText(R.id.tv_ad_update,item?.video_time)
        ImageLoader.loadImage(mContext,roundedImageView,item?.video_img)
        // Sends taps on the image to the activity's item-child listener, which receives the item's
        // position.
        helper?.addOnClickListener(R.id.image_view)
    }
}
