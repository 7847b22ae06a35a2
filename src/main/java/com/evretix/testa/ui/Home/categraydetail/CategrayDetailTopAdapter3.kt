/*
 * Shows one filter option as a chip with its option text. Checked options get the rounded gray
 * background and color_3D83E6 text. Unchecked ones get a white background and color_111111 text.
 * Taps on tv_name reach the child-click listener.
 */
package com.evretix.testa.ui.Home.categraydetail

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R

class CategrayDetailTopAdapter3 :BaseQuickAdapter<SelectBean,BaseViewHolder>(R.layout.item_categray_detail_topview_categray){
    override fun convert(helper: BaseViewHolder?, item: SelectBean?) {
        helper?.setText(R.id.tv_name,item?.option)
        helper?.addOnClickListener(R.id.tv_name)
        val view = helper?.getView<TextView>(R.id.tv_name)
        // Both item and its checked flag must be non-null, because !! throws otherwise.
        when(item?.checked!!){
            true->{
                view?.setBackgroundResource(R.drawable.bg_round_gray_15)
                view?.setTextColor(mContext.resources.getColor(R.color.color_3D83E6))
            }
            false->{
                view?.setBackgroundColor(mContext.resources.getColor(R.color.white))
                view?.setTextColor(mContext.resources.getColor(R.color.color_111111))
            }
        }
    }
}
