/*
 * Binds one TVCategrayBean to a cell: cate_img is loaded into a rounded image and cate_title goes
 * into tv_content. Taps on ll_content are reported to the adapter's item-child click listener.
 */
package com.evretix.testa.ui.Home.HomeContent

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.evretix.testa.R
import com.evretix.testa.util.ImageLoader

class TVCategrayAdapter :BaseQuickAdapter<TVCategrayBean,BaseViewHolder>(R.layout.item_fragment_content_tv_categray) {

    override fun convert(helper: BaseViewHolder?, item: TVCategrayBean?) {
        val imageView = helper?.getView<RoundedImageView>(R.id.image_view) as RoundedImageView
        ImageLoader.loadImage(mContext,imageView,item?.cate_img)
        helper?.setText(R.id.tv_content,item?.cate_title)
        helper?.addOnClickListener(R.id.ll_content)
    }
}
