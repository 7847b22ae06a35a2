/*
 * Binds each CommentBean in the list to an item_comment row, copying the commenter's name, comment
 * text and time string into three TextViews.
 */
package com.evretix.testa.ui.video.comment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evretix.testa.R

class CommentAdapter :
    BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.item_comment) {

    override fun convert(helper: BaseViewHolder, item: CommentBean) {
        helper.setText(R.id.tv_user_name, item.user_name)
        helper.setText(R.id.tv_content, item.content)
        helper.setText(R.id.tv_time, item.add_time)
    }

}
