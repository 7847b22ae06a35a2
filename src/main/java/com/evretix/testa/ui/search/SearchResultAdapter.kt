/*
 * Binds each ResultVideoBean to an item_search_result row, setting the title and loading the cover
 * image through ImageLoader. The score, region and year labels are shown only when their values
 * are non-empty. The whole row, ll_search_result, is registered as a child click target, so row
 * taps go through the adapter's child-click listener.
 */
package com.evretix.testa.ui.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.evretix.testa.R
import com.evretix.testa.util.ImageLoader
import android.view.View
import android.widget.TextView

class SearchResultAdapter : BaseQuickAdapter<SearchResultBean.ResultVideoBean, BaseViewHolder>(R.layout.item_search_result) {
    override fun convert(helper: BaseViewHolder?, item: SearchResultBean.ResultVideoBean?) {
        helper?.setText(R.id.tv_title,item?.video_title)

        val ivImage = helper?.getView<RoundedImageView>(R.id.riv_bg)
        ImageLoader.loadImage(mContext,ivImage,item?.video_img)

        val tvScore = helper?.getView<TextView>(R.id.tv_score)
        // The text is built before the check but used only when score is non-empty; for example,
        // "8.5" is shown as "8.5分".
        var score = "${item?.score}分"
        if (!item?.score.isNullOrEmpty()){
            tvScore?.text = score
            tvScore?.visibility = View.VISIBLE
        }else{
            tvScore?.visibility = View.GONE
        }

        val tvRegion = helper?.getView<TextView>(R.id.tv_region)
        var region = item?.region
        if (region.isNullOrEmpty()){
            tvRegion?.visibility = View.GONE
        }else{
            // Region and year get a leading "·" so they read as separated suffixes, for example
            // "·2019".
            tvRegion?.text = "·$region"
            tvRegion?.visibility = View.VISIBLE
        }

        val tvYear = helper?.getView<TextView>(R.id.tv_year)
        var year = item?.year
        if (year.isNullOrEmpty()){
            tvYear?.visibility = View.GONE
        }else{
            tvYear?.text = "·$year"
            tvYear?.visibility = View.VISIBLE
        }
        helper?.addOnClickListener(R.id.ll_search_result)

    }

}
