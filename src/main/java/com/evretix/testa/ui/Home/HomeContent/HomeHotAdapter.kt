/*
 * Binds each VideoBean to a row of the hot video list. It loads the row's image, fills the title,
 * subtitle and time text, and shows an optional coloured label.
 */
package com.evretix.testa.ui.Home.HomeContent

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R
import com.evretix.testa.ui.Home.VideoBean
import com.evretix.testa.util.ImageLoader

class HomeHotAdapter : BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.item_fragment_content_hot_video) {


    override fun convert(helper: BaseViewHolder?, item: VideoBean?) {
        val imageView = helper?.getView<ImageView>(R.id.image_view)

        ImageLoader.loadImage(mContext, imageView, item?.video_img)

        helper?.setText(R.id.item_title, item?.video_title)
        helper?.setText(R.id.item_subtitle, item?.video_subtitle)
        helper?.setText(R.id.tv_ad_update, item?.video_time)

        val v = helper?.getView<TextView>(R.id.ico_money)
        // The label shows only when both its text and its colour are non-empty. Otherwise it is
        // hidden, so a recycled row drops a label left over from an earlier item.
        if (item?.label != null && item.label!!.isNotEmpty() && !item.label_color.isNullOrEmpty()) {
            v?.visibility = View.VISIBLE
            v?.text = item.label
            // The colour is stored without a hash, so FF0000 becomes #FF0000 before parsing.
            v?.setBackgroundColor(Color.parseColor("#" + item.label_color))
        } else {
            v?.visibility = View.GONE
        }

        helper?.addOnClickListener(R.id.button_menu)
    }
}
