/*
 * Binds one episode into a grid cell: it shows epi_num, draws the blue or dark text and background
 * for the checked state, and registers the cell so that taps reach the owning dialog's item-child
 * listener. The download badge is not styled here. The adapter hands the badge and the holder
 * position to the delegate, which picks the icon and sets its visibility.
 */
package com.evretix.testa.ui.video.number

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R

import org.jetbrains.anko.textColor

class SelectionsNumAdapter : BaseQuickAdapter<SelectionsNumBean, BaseViewHolder>(R.layout.item_selections_num) {
    var delegate: SelectionsNumDownLoadStatusDelegate? = null

    override fun convert(helper: BaseViewHolder?, item: SelectionsNumBean?) {
        val tv_num = helper?.getView<TextView>(R.id.tv_num)
        val image_tag = helper?.getView<ImageView>(R.id.image_tag)
        helper?.setText(R.id.tv_num, item?.epi_num)
        val RelativeLayout_selections = helper?.getView<RelativeLayout>(R.id.RelativeLayout_selections)

        // The item must not be null, because the !! throws on a null item.
        if (item?.checked!!) {
            tv_num?.textColor = mContext.resources.getColor(R.color.color_3D83E6)
            RelativeLayout_selections?.setBackgroundResource(R.drawable.bg_selections_s)
        } else {
            tv_num?.textColor = mContext.resources.getColor(R.color.color_111111)
            RelativeLayout_selections?.setBackgroundResource(R.drawable.bg_selections)
        }

        // With no delegate set, the badge keeps whatever state the recycled view last had.
        delegate?.onDownLoadStatus(image_tag!!, helper?.position!!)
        helper?.addOnClickListener(R.id.RelativeLayout_selections)
    }

    interface SelectionsNumDownLoadStatusDelegate {
        fun onDownLoadStatus(image: ImageView, position: Int)
    }


}
