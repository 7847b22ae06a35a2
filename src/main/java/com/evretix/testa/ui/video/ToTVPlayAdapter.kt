/*
 * Binds each LelinkServiceInfo to a row, setting its name as the title, logging it on every bind
 * and registering card_view for child click events.
 */
package com.evretix.testa.ui.video

import android.util.Log

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.evretix.testa.R

class ToTVPlayAdapter : BaseQuickAdapter<LelinkServiceInfo, BaseViewHolder>(R.layout.item_popup_tv_list) {
    override fun convert(helper: BaseViewHolder?, item: LelinkServiceInfo?) {
        helper?.setText(R.id.tv_title, item?.name)
        Log.e("tenda", "ToTVPlayAdapter:" +item?.name)
        helper?.addOnClickListener(R.id.card_view)

    }
}
