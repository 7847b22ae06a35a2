/*
 * Binds each DbDownLoadingBean to an item_off_cache_downing row. For each row it trims the
 * extension off the name and loads the local cover. It then looks up the Aria download entity for
 * the item's url and lays the row out by that entity's state. Running shows the byte counter and
 * progress bar; stopped shows the bar under a paused overlay; failed shows only a red label; any
 * other state shows a waiting overlay. The check icon and click registration follow isEditMode and
 * item.checked.
 */
package com.evretix.testa.ui.offcache

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.inf.IEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.evretix.testa.R
import com.evretix.testa.util.ImageLoader
import com.evretix.testa.util.Utils

class OffCacheDowningAdapter : BaseQuickAdapter<DbDownLoadingBean, BaseViewHolder>(R.layout.item_off_cache_downing) {
    /**
     * Only read during convert, so toggling it takes effect when rows are rebound.
     */
    var isEditMode = false
    override fun convert(helper: BaseViewHolder?, item: DbDownLoadingBean?) {
        // video name without its file extension
        val name: String? = item?.videoname?.let {
            // Cuts at the last dot, so "a.b.mp4" shows as "a.b"; a name without a dot stays whole.
            val index = it.lastIndexOf(".")
            if (index >= 0) it.substring(0, index) else it
        }
        helper?.setText(R.id.tv_name, name)
        ImageLoader.loadImageLocal(mContext, helper?.getView<RoundedImageView>(R.id.image_video), item?.imagepaht)
        val tvSize = helper?.getView<TextView>(R.id.tv_size)
        val image = helper?.getView<RoundedImageView>(R.id.image_cover)
        val pause = helper?.getView<ImageView>(R.id.image_pause)
        val progress = item?.videoprogress
        val progressView = helper?.getView<ProgressBar>(R.id.progress_view)
        val tvState = helper?.getView<TextView>(R.id.tv_state)
        // Reset to grey on every bind so a recycled row does not keep the red failure colour.
        tvState?.setTextColor(mContext.resources.getColor(R.color.color_9A9A9A))
        // The entity is used without a null check, so a download task for item.url must exist when
        // the row binds.
        val entry = Aria.download(this).getFirstDownloadEntity(item?.url)
        val state = entry.state
        if (state == IEntity.STATE_RUNNING) {
            helper?.setText(R.id.tv_state, "正在下载")
            tvSize?.visibility = View.VISIBLE
            // Both sizes must be non-null numeric strings, because each is parsed as a Long byte
            // count before formatting.
            tvSize?.text = "正在缓存" + Utils.byte2FitMemorySize(item?.currentsize!!.toLong()) + "(共" + Utils.byte2FitMemorySize(item?.videosize!!.toLong()) + ")"
            progressView?.visibility = View.VISIBLE
            if (progress != null)
                // When progress is null the bar keeps whatever value the recycled view last held.
                progressView?.progress = progress.toInt()
            image?.visibility = View.GONE
            pause?.visibility = View.GONE
        } else if (state == IEntity.STATE_STOP) {
            helper?.setText(R.id.tv_state, "已暂停")
            progressView?.visibility = View.VISIBLE
            if (progress != null)
                progressView?.progress = progress.toInt()
            image?.visibility = View.VISIBLE
            pause?.visibility = View.VISIBLE
            pause?.setImageResource(R.mipmap.bofang_bfq_btn_zant_big)
            tvSize?.visibility = View.GONE
        } else if (state == IEntity.STATE_FAIL) {
            // The red colour set below is undone by the grey reset at the start of the next bind.
            tvState?.text = "下载失败"
            tvState?.setTextColor(mContext.resources.getColor(R.color.color_D43934))
            // INVISIBLE keeps the bar's space in the layout, unlike GONE, so the row does not
            // shift.
            progressView?.visibility = View.INVISIBLE
            image?.visibility = View.GONE
            pause?.visibility = View.GONE
            tvSize?.visibility = View.GONE

        } else {
            // Every Aria state other than running, stopped and failed ends up here.
            helper?.setText(R.id.tv_state, "等待中")
            progressView?.visibility = View.INVISIBLE
            image?.visibility = View.VISIBLE
            pause?.visibility = View.VISIBLE
            pause?.setImageResource(R.mipmap.lxhc_btn_ddhc_white)
            tvSize?.visibility = View.GONE
        }
        val imageCheck = helper?.getView<ImageView>(R.id.image_check)
        if (isEditMode) {
            imageCheck?.visibility = View.VISIBLE
        } else {
            imageCheck?.visibility = View.GONE
        }
        // Throws if the item or its checked value is null.
        if (item?.checked!!)
            imageCheck?.setImageResource(R.mipmap.radio_s)
        else
            imageCheck?.setImageResource(R.mipmap.radio_n)
        helper?.addOnClickListener(R.id.image_check)
        helper?.addOnClickListener(R.id.item_layout)
    }


}
