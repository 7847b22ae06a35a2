/*
 * Binds each SelectionsNumBean to a full-screen row. The row shows epi_num and marks the checked
 * entry with blue text and a selected background. It registers relative_num for child clicks so
 * the owning list can handle taps. It then hands the row's tag image and position to delegate,
 * which sets that image's icon and visibility.
 */
package com.evretix.testa.ui.video.variety

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R
import com.evretix.testa.ui.video.number.SelectionsNumBean

class SelectionsDateFullScreenAdapter : BaseQuickAdapter<SelectionsNumBean, BaseViewHolder>(R.layout.item_selections_date_fullscreen){

    override fun convert(helper: BaseViewHolder?, item: SelectionsNumBean?) {
        val relativeLayout = helper?.getView<RelativeLayout>(R.id.relative_num)
        val imageTag = helper?.getView<ImageView>(R.id.image_tag)
        val textView = helper?.getView<TextView>(R.id.tv_num)

        helper?.setText(R.id.tv_num, item?.epi_num)
        helper?.addOnClickListener(R.id.relative_num)

        // A null item throws here. Both branches set the color and background because recycled
        // rows keep the look of the entry they showed before.
        if (item?.checked!!){
            textView?.setTextColor(mContext.resources.getColor(R.color.color_3D83E6))
            relativeLayout?.setBackgroundResource(R.drawable.bg_selections_fullscreen)
        }else {
            textView?.setTextColor(mContext.resources.getColor(R.color.white))
            relativeLayout?.setBackgroundResource(R.drawable.bg_selections_fullscreen_n)
        }

        //判断视频是否被下载了
        if (imageTag != null) {
            delegate?.onSelected(imageTag, helper?.position!!)
        }


    }

    var delegate :SelectionsNumFullScreenAdapterDelegate?=null

    interface SelectionsNumFullScreenAdapterDelegate{
        fun onSelected(image: ImageView,position: Int)
    }

}
