/*
 * Binds each VideoBean to one row of item_categray_detail. The cover image loads through
 * ImageLoader, and the title and time fill two text views. Taps on ll_main go to the adapter's
 * child-click listener.
 */
package com.evretix.testa.ui.Home.categraydetail

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R
import com.evretix.testa.ui.Home.VideoBean
import com.evretix.testa.util.ImageLoader

class CategrayDetailAdapter : BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.item_categray_detail) {
    override fun convert(helper: BaseViewHolder?, item: VideoBean?) {
        ImageLoader.loadImage(mContext,helper?.getView<ImageView>(R.id.image_view),item?.video_img);
        helper?.setText(R.id.tv_title,item?.video_title)
        helper?.setText(R.id.tv_time,item?.video_time)
        helper?.addOnClickListener(R.id.ll_main)
    }
}
