/*
 * Binds each video source entry to an item_popup_coming row, showing its image and title.
 */
package com.evretix.testa.ui.video

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R
import com.evretix.testa.util.ImageLoader

class VideoIncomingAdapter : BaseQuickAdapter<VideoIncomingBean, BaseViewHolder>(R.layout.item_popup_coming) {

    override fun convert(helper: BaseViewHolder?, item: VideoIncomingBean?) {
        val imageView = helper?.getView<ImageView>(R.id.image_video)
        ImageLoader.loadImage(mContext, imageView, item?.source_img)
        helper?.setText(R.id.tv_video_type,item?.source_title)
        // Only the linearLayout_video_type view reports taps, through the adapter's item-child
        // click listener, not a whole-row click.
        helper?.addOnClickListener(R.id.linearLayout_video_type)
    }


}
