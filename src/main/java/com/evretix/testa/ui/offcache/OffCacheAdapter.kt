/*
 * Binds each DownLoadGroupBean to an item_off_cache row with its local cover, group name, a
 * count-and-size line and a check icon. isEditMode decides whether the check icon is shown, and
 * item.checked picks the selected or unselected image. Clicks on the check icon and on the whole
 * row go to the base adapter's child click listener, so the owning screen handles toggling.
 */
package com.evretix.testa.ui.offcache

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.evretix.testa.R
import com.evretix.testa.util.ImageLoader
import com.evretix.testa.util.Utils

class OffCacheAdapter : BaseQuickAdapter<DownLoadGroupBean, BaseViewHolder>(R.layout.item_off_cache) {
    /**
     * Read only inside convert, so a change shows once rows are rebound.
     */
    var isEditMode = false

    override fun convert(helper: BaseViewHolder?, item: DownLoadGroupBean?) {
        ImageLoader.loadImageLocal(mContext, helper?.getView<RoundedImageView>(R.id.image_video), item?.video_image)
        helper?.setText(R.id.tv_name, item?.video_groupname)
        // An empty total clears the count and size summary. Otherwise the string is parsed as a
        // byte count.
        if (item?.video_totalsize!!.isNotEmpty())
            // For example, count "3" gives "3个视频 " followed by the formatted total; a non-numeric
            // total makes toLong throw.
            helper?.setText(R.id.tv_time, item.video_count + "个视频 " + Utils.byte2FitMemorySize(item.video_totalsize!!.toLong()))
        else
            helper?.setText(R.id.tv_time, "")

        val imageCheck = helper?.getView<ImageView>(R.id.image_check)
        if (isEditMode) {
            imageCheck?.visibility = View.VISIBLE
        } else {
            imageCheck?.visibility = View.GONE
        }
        // item is non-null here, since the !! above would already have thrown.
        if (item.checked)
            imageCheck?.setImageResource(R.mipmap.radio_s)
        else
            imageCheck?.setImageResource(R.mipmap.radio_n)
        helper?.addOnClickListener(R.id.image_check)
        helper?.addOnClickListener(R.id.item_layout)
    }

}
