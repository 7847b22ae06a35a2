/*
 * Binds DownLoadGroupBean rows into the shared mine item layout. It loads the cover through
 * loadImageLocal, uses the group name as the title, and registers the delete icon for child
 * clicks.
 */
package com.evretix.testa.ui.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R
import com.evretix.testa.ui.offcache.DownLoadGroupBean
import com.evretix.testa.util.ImageLoader

class MineOffCacheAdapter : BaseQuickAdapter<DownLoadGroupBean, BaseViewHolder>(R.layout.item_fragment_mine) {

    override fun convert(helper: BaseViewHolder?, item: DownLoadGroupBean?) {
        ImageLoader.loadImageLocal(mContext, helper?.getView(R.id.image_news), item?.video_image)
        helper?.setText(R.id.tv_title, item?.video_groupname)
        helper?.addOnClickListener(R.id.image_delete)
    }
}
