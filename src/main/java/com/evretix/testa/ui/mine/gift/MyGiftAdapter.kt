/*
 * Binds each promotion entry into an item_share_num row, with count_user in tv_num1 and view_times
 * in tv_num2.
 */
package com.evretix.testa.ui.mine.gift

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R

class MyGiftAdapter:BaseQuickAdapter<MyGiftBean.item_promotion,BaseViewHolder>(R.layout.item_share_num) {
    override fun convert(helper: BaseViewHolder, item: MyGiftBean.item_promotion) {
        helper.setText(R.id.tv_num1,item.count_user)
        helper.setText(R.id.tv_num2,item.view_times)
    }

}
