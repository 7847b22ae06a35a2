package com.evretix.testa.ui.video

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R
import com.evretix.testa.ui.Home.VideoBean
import com.evretix.testa.util.ImageLoader

class RecommendAdapter :
    BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.item_fragment_content_video_item) {

    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    override fun convert(helper: BaseViewHolder?, item: VideoBean?) {
        // helper and item are nullable here. With ?. calls, a null helper makes every binding step
        // a no-op.
        var imageView = helper?.getView<ImageView>(R.id.image_view)
        ImageLoader.loadImage(mContext, imageView, item?.video_img)
        helper?.setText(R.id.tv_title, item?.video_title)
        helper?.setText(R.id.tv_subitch, item?.video_subtitle)
        helper?.setText(R.id.tv_ad_update, item?.video_time)
        // Taps on card_view reach the item-child click listener, not the plain item click
        // listener.
        helper?.addOnClickListener(R.id.card_view)
    }
}
