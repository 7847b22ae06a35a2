/*
 * A grid adapter that shows episode numbers and colors checked episodes with the selected text and
 * background. For each bound row it asks its delegate to set the tag icon, passing the holder
 * position. It registers rel_allnum as a child-click target so the dialogs' item child click
 * listeners receive taps.
 */
package com.evretix.testa.ui.video.number

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R

class DownloadAdapter : BaseQuickAdapter<SelectionsNumBean,BaseViewHolder>(R.layout.item_download_num) {

    interface DownloadAdapterDelegate{
        fun onDownLoadStatus(image: ImageView,position: Int)
    }

    var delegate: DownloadAdapterDelegate? = null

    override fun convert(helper: BaseViewHolder?, item: SelectionsNumBean?) {
        val view: TextView? = helper?.getView(R.id.tv_number)
        helper?.setText(R.id.tv_number,item?.epi_num)
        val view1: RelativeLayout? = helper?.getView(R.id.rel_allnum)
        // The non-null assertion throws if item or its checked flag is null.
        if (item?.checked!!){
            view?.setTextColor(mContext.resources.getColor(R.color.color_3D83E6))
            view1?.setBackgroundResource(R.drawable.bg_selections_s);
        }else{
            view?.setTextColor(mContext.resources.getColor(R.color.color_111111))
            view1?.setBackgroundResource(R.drawable.bg_selections);
        }
        val image_tag: ImageView? = helper?.getView(R.id.image_tag)
        // Without a delegate the recycled tag icon keeps its previous state.
        if(delegate!=null){
            delegate?.onDownLoadStatus(image_tag!!,helper?.position!!)
        }
        // Without this registration, the setOnItemChildClickListener callbacks in both dialogs
        // would never fire.
        helper?.addOnClickListener(R.id.rel_allnum)
    }
}
