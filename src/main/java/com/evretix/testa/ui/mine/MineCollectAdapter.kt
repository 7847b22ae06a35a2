/*
 * Binds CollectBean rows into the same mine item layout as the record list. It adds an update tag
 * and a click hook on the delete icon.
 */
package com.evretix.testa.ui.mine

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R
import com.evretix.testa.ui.mine.mycollect.CollectBean
import com.evretix.testa.util.ImageLoader

class MineCollectAdapter : BaseQuickAdapter<CollectBean, BaseViewHolder>(R.layout.item_fragment_mine) {

    override fun convert(helper: BaseViewHolder?, item: CollectBean?) {
        ImageLoader.loadImage(mContext, helper?.getView(R.id.image_news), item?.video_img)
        helper?.setText(R.id.tv_title, item?.video_title)

        // The tag is shown only when is_update equals "1"; "0", an empty string or null hide it.
        // The null check skips the tag when getView returns null.
        if(helper?.getView<TextView>(R.id.tv_ad_tag) != null){
            if(item?.is_update == "1"){
                    helper.getView<TextView>(R.id.tv_ad_tag)!!.visibility = View.VISIBLE
            }else{
                helper.getView<TextView>(R.id.tv_ad_tag)!!.visibility = View.GONE
            }
        }

        helper?.addOnClickListener(R.id.image_delete)
    }
}
