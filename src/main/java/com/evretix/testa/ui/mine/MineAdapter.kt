/*
 * Binds each RecordBean row to the shared mine item layout, showing the cover image and title and
 * adding a click hook on the delete icon.
 */
package com.evretix.testa.ui.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R
import com.evretix.testa.ui.record.RecordBean
import com.evretix.testa.util.ImageLoader

class MineAdapter : BaseQuickAdapter<RecordBean, BaseViewHolder>(R.layout.item_fragment_mine) {

    override fun convert(helper: BaseViewHolder?, item: RecordBean?) {
        ImageLoader.loadImage(mContext, helper?.getView(R.id.image_news), item?.video_img)
        helper?.setText(R.id.tv_title, item?.video_title)
        // Taps on the delete icon go to the adapter's item-child click listener, not to the row
        // click.
        helper?.addOnClickListener(R.id.image_delete)
    }
}
