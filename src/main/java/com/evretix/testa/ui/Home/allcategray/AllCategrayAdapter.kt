/*
 * Binds each CategrayBean to an item_all_categray cell, taking the image from cha_img and the name
 * from cha_title.
 */
package com.evretix.testa.ui.Home.allcategray

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R
import com.evretix.testa.ui.Home.CategrayBean
import com.evretix.testa.util.ImageLoader

class AllCategrayAdapter:
    BaseQuickAdapter<CategrayBean, BaseViewHolder>(R.layout.item_all_categray){

    override fun convert(helper: BaseViewHolder?, item: CategrayBean?) {
        ImageLoader.loadImage(mContext,helper?.getView<ImageView>(R.id.image_head),item?.cha_img)
        helper?.setText(R.id.tv_name,item?.cha_title)
        // Registers R.id.item as a child click target, so the activity's
        // setOnItemChildClickListener receives taps on the cell.
        helper?.addOnClickListener(R.id.item)
    }
}
