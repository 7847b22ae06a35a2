/*
 * Binds each VideoIncomingBean to a row showing its source_title. The row whose source_id equals
 * selectedId gets the selected background and main color, and every other row gets the unselected
 * background and white text.
 */
package com.evretix.testa.ui.video

import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R

class MoreSourcesAdapter(var selectedId: String) : BaseQuickAdapter<VideoIncomingBean, BaseViewHolder>(R.layout.popup_moresources_dialog_item) {
    override fun convert(helper: BaseViewHolder?, item: VideoIncomingBean?) {
        val rootLayout = helper?.getView<LinearLayout>(R.id.ll_root)
        val titleView = helper?.getView<TextView>(R.id.switch_title)
        titleView?.text = item?.source_title

        // A null item gives a null source_id, which never equals the non-null selectedId, so it is
        // drawn unselected.
        if (selectedId == item?.source_id) {
            rootLayout?.setBackgroundResource(R.drawable.bg_selections_fullscreen)
            titleView?.setTextColor(mContext.resources.getColor(R.color.color_main))
        } else {
            rootLayout?.setBackgroundResource(R.drawable.bg_selections_fullscreen_n)
            titleView?.setTextColor(mContext.resources.getColor(R.color.white))
        }

        // Registers ll_root for item-child clicks, which is how MoreSourcesFullScreenDialog learns
        // of a row tap.
        helper?.addOnClickListener(R.id.ll_root)
    }
}
