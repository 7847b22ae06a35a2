/*
 * Binds one episode into the fullscreen grid. A checked item shows blue text over the highlighted
 * background, and an unchecked item shows white text over the normal one. The cell is also
 * registered for child clicks. The badge image and the holder position go to the delegate, which
 * decides the badge icon.
 */
package com.evretix.testa.ui.video.number

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R

class SelectionsNumFullScreenAdapter : BaseQuickAdapter<SelectionsNumBean, BaseViewHolder>(R.layout.item_selections_num_fullscreen) {
    var delegate: SelectionsNumFullScreenAdapterDelegate? = null

    override fun convert(helper: BaseViewHolder?, item: SelectionsNumBean?) {
        val RelativeLayout_selections = helper?.getView<RelativeLayout>(R.id.RelativeLayout_selections)
        val image_tag = helper?.getView<ImageView>(R.id.image_tag)
        val tv_num = helper?.getView<TextView>(R.id.tv_num)
        helper?.setText(R.id.tv_num, item?.epi_num)
        // This registration lets the dialog's item-child listener receive taps on the whole cell.
        helper?.addOnClickListener(R.id.RelativeLayout_selections)

        // The item must not be null. Its checked flag alone chooses both the colour and the
        // background.
        if (item?.checked!!) {
            tv_num?.setTextColor(mContext.resources.getColor(R.color.color_3D83E6))
            RelativeLayout_selections?.setBackgroundResource(R.drawable.bg_selections_fullscreen)
        } else {
            tv_num?.setTextColor(mContext.resources.getColor(R.color.white))
            RelativeLayout_selections?.setBackgroundResource(R.drawable.bg_selections_fullscreen_n)
        }


        // Binding ends early when the layout has no badge view, so the delegate is never called
        // with a missing image.
        image_tag ?: return
        delegate?.onSelected(image_tag, helper?.position!!)
    }

    interface SelectionsNumFullScreenAdapterDelegate {
        fun onSelected(image: ImageView, position: Int)
    }
}
