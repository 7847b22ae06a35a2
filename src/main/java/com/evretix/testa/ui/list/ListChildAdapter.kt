/*
 * Binds one video of a category's nested list: title, subtitle, count, show info and cover image.
 * Clicks on the row's layout view are registered as child clicks, which ListAdapter handles by
 * checking the viewing allowance and opening the video.
 */
package com.evretix.testa.ui.list

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.evretix.testa.R
import com.evretix.testa.ui.Home.VideoBean
import com.evretix.testa.util.ImageLoader

class ListChildAdapter : BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.item_fragment_list_child) {

    override fun convert(helper: BaseViewHolder?, item: VideoBean?) {
        helper?.setText(R.id.tv_name, item?.video_title)
        helper?.setText(R.id.tv_content, item?.video_subtitle)
        helper?.setText(R.id.tv_number, item?.number)
        helper?.setText(R.id.tv_time, item?.show_info)

        ImageLoader.loadImage(mContext,helper?.getView<RoundedImageView>(R.id.riv),item?.video_img)

        helper?.addOnClickListener(R.id.layout)
    }
}
