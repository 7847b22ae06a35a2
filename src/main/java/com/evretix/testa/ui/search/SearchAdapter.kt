/*
 * Binds each SearchHistoryBean keyword to a grid cell, shows view_tag only on odd positions, and
 * registers rl_tag as a child click.
 */
package com.evretix.testa.ui.search

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R

class SearchAdapter : BaseQuickAdapter<SearchHistoryBean, BaseViewHolder>(R.layout.item_search_history) {
    override fun convert(helper: BaseViewHolder?, item: SearchHistoryBean?) {
        helper?.setText(R.id.tv_title, item?.keyword)
        val tv= helper?.getView<TextView>(R.id.view_tag)
        // For example, position 1 gives (1+1)%2 = 0, so the tag is shown; position 2 gives 3%2 =
        // 1, so it is hidden.
        if ((helper?.position!! +1) % 2 ==0){
            tv?.visibility=View.VISIBLE
        }else{
            tv?.visibility=View.GONE
        }
        helper?.addOnClickListener(R.id.rl_tag)
    }


}
