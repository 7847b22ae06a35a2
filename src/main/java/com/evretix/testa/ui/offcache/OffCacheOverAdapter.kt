/*
 * Binds each DownLoadBean to a list row: every row gets the same local thumbnail, the name without
 * a trailing ".mp4", and the size in readable units. The caller sets isEditMode to show or hide
 * each row's check icon, and the bean's checked flag picks which icon is drawn. Clicks on the icon
 * and on the row are registered as child clicks for the adapter's listener.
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

class OffCacheOverAdapter(imageThumbPath: String?) : BaseQuickAdapter<DownLoadBean, BaseViewHolder>(R.layout.item_off_cache) {

    /**
     * One local image path, shared by all rows.
     */
    var imageThumbPath: String? = null

    var isEditMode: Boolean = false


    init {
        this.imageThumbPath = imageThumbPath
    }

    override fun convert(helper: BaseViewHolder?, item: DownLoadBean?) {
        val checked = item?.checked
        val view = helper?.getView<RoundedImageView>(R.id.image_offlinecache)
        ImageLoader.loadImageLocal(mContext, view,imageThumbPath)
        // A null item or video_name throws here.
        var video_name: String = item?.video_name!!
        // For example, "clip.mp4" becomes "clip", while "clip.avi" is left as is.
        if (video_name.endsWith(".mp4")){
            val i = video_name.lastIndexOf(".")
            video_name = video_name.substring(0,i)
        }
        helper?.setText(R.id.tv_offline_title,video_name)
        // video_size must be non-null.
        helper?.setText(R.id.tv_time, Utils.byte2FitMemorySize(item?.video_size!!.toLong()))
        val imageCheck = helper?.getView<ImageView>(R.id.image_check)
                if (isEditMode) {
                    imageCheck?.visibility = View.VISIBLE
                    } else {
                    imageCheck?.visibility = View.GONE
                    }
                // A null checked value throws.
                if (checked!!){
                    imageCheck?.setImageResource(R.mipmap.radio_s)
                }else{
                    imageCheck?.setImageResource(R.mipmap.radio_n)
                }
        helper?.addOnClickListener(R.id.image_check)
        helper?.addOnClickListener(R.id.ll_offline)

    }
}
