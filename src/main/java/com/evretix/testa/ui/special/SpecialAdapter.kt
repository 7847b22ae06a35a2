/*
 * Binds each SpecialBean to one row, loading its image from the spe_img string and setting its
 * title. It also registers rel_click so that taps reach the fragment's item-child listener.
 */
package com.evretix.testa.ui.special

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R
import com.evretix.testa.util.ImageLoader

class SpecialAdapter : BaseQuickAdapter<SpecialBean, BaseViewHolder>(R.layout.item_fragment_special) {
    override fun convert(helper: BaseViewHolder?, item: SpecialBean?) {
        ImageLoader.loadImage(mContext, helper?.getView<ImageView>(R.id.spe_img), item?.spe_img)
        helper?.setText(R.id.spe_title, item?.spe_title)
        // Without this registration, setOnItemChildClickListener in SpecialFragment would never
        // fire for this row.
        helper?.addOnClickListener(R.id.rel_click)
    }

}
