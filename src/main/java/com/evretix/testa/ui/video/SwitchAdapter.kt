package com.evretix.testa.ui.video

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R
import com.evretix.testa.wedget.video.SwitchVideoModel

class SwitchAdapter : BaseQuickAdapter<SwitchVideoModel, BaseViewHolder>(R.layout.switch_video_dialog_item) {

    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    override fun convert(helper: BaseViewHolder?, item: SwitchVideoModel?) {
        var tvRoot = helper?.getView<TextView>(R.id.tv_root)
        helper?.setText(R.id.tv_root, item?.name)
        // item and isChecked are asserted non-null, so a null item throws here. Each branch sets
        // both background and text colour because rows are recycled.
        if (item?.isChecked!!) {
            tvRoot?.setBackgroundResource(R.drawable.bg_selections_fullscreen)
            tvRoot?.setTextColor(mContext?.resources!!.getColor(R.color.color_main))
        }else	{
            tvRoot?.setBackgroundColor(mContext.resources.getColor(R.color.transparent_helf2))
            tvRoot?.setTextColor(mContext.resources.getColor(R.color.white))
        }
        // Taps on tv_root reach the item-child click listener.
        helper?.addOnClickListener(R.id.tv_root)
    }
}
