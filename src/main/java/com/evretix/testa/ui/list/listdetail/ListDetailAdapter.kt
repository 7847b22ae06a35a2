/*
 * Binds each VideoBean into a ranking row with its title, subtitle, update info, image and an
 * optional rank label. It marks the row's container as clickable, so the activity's child-click
 * listener handles taps.
 */
package com.evretix.testa.ui.list.listdetail

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R
import com.evretix.testa.ui.Home.VideoBean
import com.evretix.testa.util.ImageLoader

class ListDetailAdapter :BaseQuickAdapter<VideoBean,BaseViewHolder>(R.layout.item_fragment_list_child){
    override fun convert(helper: BaseViewHolder?, item: VideoBean?) {
        helper?.setText(R.id.itemName,item?.video_title)
        helper?.setText(R.id.itemDesc,item?.video_subtitle)
        helper?.setText(R.id.itemUpdate,item?.show_info)
        var tv_rank = helper?.getView<TextView>(R.id.tv_rank)
        // The rank is shown only when the number is non-empty; a null or "" number hides the
        // label.
        if(item?.number!=null&&item?.number?.length!! >0){
            tv_rank?.visibility=View.VISIBLE
            tv_rank?.text=item?.number
        }else{
            tv_rank?.visibility=View.GONE
        }

        var image = helper?.getView<ImageView>(R.id.itemImg)
        ImageLoader.loadImage(mContext,image,item?.video_img)
        // Without this, taps on rel_content would never reach OnItemChildClickListener.
        helper?.addOnClickListener(R.id.rel_content)
    }

}
