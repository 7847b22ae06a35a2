package com.evretix.testa.ui.video

import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R

class PlayLineAdapter : BaseQuickAdapter<VideoIncomingBean, BaseViewHolder>(R.layout.item_line_num) {
    /**
     * Set this before refreshing. The row whose source_id equals it gets the selected background.
     */
    var sourceId = ""

    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    override fun convert(helper: BaseViewHolder, item: VideoIncomingBean) {
        val lineNumTag = helper.getView<LinearLayout>(R.id.card_view)
        helper.setText(R.id.tv_subitch, item.source_title)
        // Both branches set a background because recycled rows would otherwise keep the previous
        // row's styling.
        if (sourceId.equals(item.source_id)) {
            lineNumTag.setBackgroundResource(R.drawable.bg_round_line_5_s)
        } else {
            lineNumTag.setBackgroundResource(R.drawable.bg_round_line_5_n)
        }
    }
}
