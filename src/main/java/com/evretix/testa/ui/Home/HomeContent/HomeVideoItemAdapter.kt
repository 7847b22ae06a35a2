/*
 * Binds one VideoBean into a grid cell for HomeVideoAdapter's three-column branch: image, title,
 * time, subtitle and an optional coloured tag. Taps on ll_content go to the item-child listener
 * that HomeVideoAdapter installs.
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

class HomeVideoItemAdapter: BaseQuickAdapter<VideoBean,BaseViewHolder>(R.layout.item_fragment_content_video_item){
    override fun convert(helper: BaseViewHolder?, item: VideoBean?) {
        val imageView = helper?.getView<ImageView>(R.id.image_view)
        ImageLoader.loadImage(mContext,imageView,item?.video_img)

        helper?.setText(R.id.tv_content,item?.video_title)
        helper?.setText(R.id.tv_ad_update,item?.video_time)
        helper?.setText(R.id.tv_ad_content,item?.video_subtitle)
        val labelText=helper?.getView<TextView>(R.id.tv_ad_tag)
        // The tag is hidden on every bind so a recycled cell drops an earlier tag. It shows only
        // when label_color is non-empty, and that value is read as hex digits after a '#' is
        // prefixed.
        labelText?.visibility=View.GONE
        if (item?.label_color!=null){
            if (item?.label_color?.isNotEmpty()!!){
                labelText?.visibility=View.VISIBLE
                labelText?.text=item.label
                labelText?.setBackgroundColor(Color.parseColor("#"+item.label_color))
            }
        }
        helper?.addOnClickListener(R.id.ll_content)
    }
}
