/*
 * Binds each VideoBean to an item_fragment_like row, showing its image, title and time.
 */
package com.evretix.testa.ui.Home.recommend

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R
import com.evretix.testa.ui.Home.VideoBean
import com.evretix.testa.util.ImageLoader

class RecommendLikeAdapter : BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.item_fragment_like) {
    /**
     * The holder and item may be null; each call then skips through the safe-call operator.
     */
    override fun convert(helper: BaseViewHolder?, item: VideoBean?) {
        ImageLoader.loadImage(mContext, helper?.getView<ImageView>(R.id.ige_head), item?.video_img)
        helper?.setText(R.id.tv_name, item?.video_title)
        helper?.setText(R.id.tv_ad_update, item?.video_time)
        // item_layout is the only child registered for clicks, so taps reach the owner's
        // OnItemChildClickListener with the row position.
        helper?.addOnClickListener(R.id.item_layout)

    }

}
