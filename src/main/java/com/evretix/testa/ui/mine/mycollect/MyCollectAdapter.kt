/*
 * Binds each collect entry to a row with its image, title and category, and a check icon that is
 * visible only in edit mode. Taps on the icon and on the row body go out as child clicks.
 */
package com.evretix.testa.ui.mine.mycollect

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.evretix.testa.R
import com.evretix.testa.util.ImageLoader

class MyCollectAdapter : BaseQuickAdapter<CollectBean, BaseViewHolder>(R.layout.item_watch_record) {
    /**
     * This is read on each bind, so the list must be re-bound after it changes.
     */
    var isEditMode = false
    override fun convert(helper: BaseViewHolder?, item: CollectBean?) {
        var imgView: RoundedImageView? = helper?.getView(R.id.image_course)
        ImageLoader.loadImage(mContext, imgView, item?.video_img)
        helper?.setText(R.id.tv_course_name, item?.video_title)
        helper?.setText(R.id.tv_time, item?.cate_title)
        var checkView: ImageView? = helper?.getView(R.id.image_check)

        if (isEditMode) {
            checkView?.visibility = View.VISIBLE
        } else {
            checkView?.visibility = View.GONE
        }
        // The icon is set on every bind, even when hidden, because recycled rows keep the last
        // item's icon.
        if (item?.checked!!) {
            checkView?.setImageResource(R.mipmap.radio_s)
        } else {
            checkView?.setImageResource(R.mipmap.radio_n)
        }
        if (helper != null) {
            helper.addOnClickListener(R.id.image_check)
        }
        if (helper != null) {
            helper.addOnClickListener(R.id.ll_course)
        }
    }
}
