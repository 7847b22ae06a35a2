/*
 * Binds each RecordBean to one list row: title, update time, progress text and cover image. A
 * check icon is shown only in edit mode, drawn selected or unselected from the item's checked
 * flag. Clicks on the check icon and the rl_tag row are registered as child clicks, so the owning
 * screen handles selecting and opening records through the adapter's child-click listener.
 */
package com.evretix.testa.ui.record

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.evretix.testa.R
import com.evretix.testa.util.ImageLoader

class WatchRecordAdapter : BaseQuickAdapter<RecordBean, BaseViewHolder>(R.layout.item_watch_record) {
    /**
     * Read only while a row is bound, so changing it takes effect once the rows are bound again.
     */
    var isEditMode = false

    override fun convert(helper: BaseViewHolder?, item: RecordBean?) {
        helper?.setText(R.id.tv_title, item?.video_title)
        helper?.setText(R.id.tv_time, item?.update_time)
        helper?.setText(R.id.tv_proeress, item?.time)
        var imageView = helper?.getView<RoundedImageView>(R.id.image_cover)
        ImageLoader.loadImage(mContext, imageView, item?.video_img)
        var imageCheck = helper?.getView<ImageView>(R.id.image_check)
        if (isEditMode) {
            imageCheck?.visibility = View.VISIBLE
        } else {
            imageCheck?.visibility = View.GONE
        }
        if (item?.checked!!) {
            imageCheck?.setImageResource(R.mipmap.radio_s)
        } else {
            imageCheck?.setImageResource(R.mipmap.radio_n)

        }

        helper?.addOnClickListener(R.id.image_check)
        helper?.addOnClickListener(R.id.rl_tag)
    }
}
