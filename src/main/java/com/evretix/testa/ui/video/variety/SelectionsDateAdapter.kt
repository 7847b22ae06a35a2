/*
 * Binds SelectionsNumBean rows into item_selections_date: the title text, a checked or unchecked
 * highlight, and a registered click target. After binding, each row calls an optional delegate
 * with its progress image and position, so the owning dialog can decorate the row. Because this
 * happens on every bind, scrolling and data refreshes re-run the owner's status logic.
 */
package com.evretix.testa.ui.video.variety

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R
import com.evretix.testa.ui.video.number.SelectionsNumBean
import org.jetbrains.anko.textColor

class SelectionsDateAdapter : BaseQuickAdapter<SelectionsNumBean, BaseViewHolder>(R.layout.item_selections_date) {

    /**
     * The delegate may be null, in which case rows are bound without the extra callback.
     */
    private var delegate: SelectionsDateAdapterDelegate? = null

    fun getDelegate(): SelectionsDateAdapterDelegate? {
        return delegate
    }

    fun setDelegate(delegate: SelectionsDateAdapterDelegate?) {
        this.delegate = delegate
    }

    override fun convert(helper: BaseViewHolder?, item: SelectionsNumBean?) {
        val tv_title = helper?.getView<TextView>(R.id.tv_title)
        val image_progress = helper?.getView<ImageView>(R.id.image_progress)
        helper?.setText(R.id.tv_title, item?.epi_title)
        // This registration is what lets the owning dialog's onItemChildClickListener receive taps
        // on the row container.
        helper?.addOnClickListener(R.id.selectionsNumRel)
        val selectionsNumRel = helper?.getView<RelativeLayout>(R.id.selectionsNumRel)
        // Checked rows get blue text and the bg_selections_s background, and others get dark text
        // and bg_selections. A null item or null checked value throws here.
        if (item?.checked!!) {
            if (tv_title!=null) {
                tv_title.textColor = mContext.resources.getColor(R.color.color_3D83E6)
            }
            selectionsNumRel?.setBackgroundResource(R.drawable.bg_selections_s)
        } else {
            if (tv_title!=null) {

                tv_title.textColor = mContext.resources.getColor(R.color.color_111111)
            }

            selectionsNumRel?.setBackgroundResource(R.drawable.bg_selections)
        }
        if (delegate!=null) {
            // Called last, so the owner's changes to the progress image are not overwritten by the
            // binding above. The position is the holder's position at bind time.
            delegate!!.OnDateAdapterSelected(image_progress!!, helper?.position!!)
        }
    }


    interface SelectionsDateAdapterDelegate {
        fun OnDateAdapterSelected(image: ImageView, position: Int)

    }
}
