/*
 * Binds one ranking category per row: its title, a highlighted top video and a nested list of
 * further videos from the same ListBean. Taps on nested videos are handled here, while taps on the
 * top video and the "more" view go to whoever registers the item-child click listener.
 */
package com.evretix.testa.ui.list

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.makeramen.roundedimageview.RoundedImageView
import com.evretix.testa.R
import com.evretix.testa.ui.mine.gift.MyGiftActivity
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.util.ImageLoader
import com.evretix.testa.util.UserInfoUtils
import org.jetbrains.anko.startActivity

class ListAdapter : BaseQuickAdapter<ListBean, BaseViewHolder>(R.layout.item_fragment_list) {

    override fun convert(helper: BaseViewHolder?, item: ListBean?) {
        helper?.setText(R.id.tv_title,item?.cate_title)

        helper?.setText(R.id.tv_name, item?.toplist?.video_title)
        helper?.setText(R.id.tv_content, item?.toplist?.video_subtitle)

        var tv_number = helper?.getView<TextView>(R.id.tv_number)
        // A null or empty number hides the count view instead of showing a blank label; any other
        // value is shown as is.
        if (item?.toplist?.number.isNullOrEmpty() || item?.toplist?.number!!.isEmpty()) {
            tv_number?.visibility = View.GONE
        } else {
            tv_number?.visibility = View.VISIBLE
            tv_number?.text = item?.toplist?.number
        }

        helper?.setText(R.id.tv_time, item?.toplist?.show_info)

        ImageLoader.loadImage(mContext,helper?.getView<RoundedImageView>(R.id.riv),item?.toplist?.video_img)

        // A new child adapter and listener are built on every bind, so the click closure below
        // always reads the item bound to this row.
        val childAdapter = ListChildAdapter()
        var recyclerView = helper?.getView<RecyclerView>(R.id.recyclerview)
        // Vertical scrolling is turned off so the nested list never scrolls on its own inside the
        // outer row.
        recyclerView?.layoutManager=object : LinearLayoutManager(mContext){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recyclerView?.adapter = childAdapter
        childAdapter.setNewData(item?.list)

        childAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            if (UserInfoUtils.getAllowTime() == "0") {
                XPopup.get(mContext)
                        .asConfirm("观看次数不足", "邀请好友可获得更多观看次数,立即邀请?"
                        ) { mContext!!.startActivity<MyGiftActivity>() }.show()
            } else {
                // Here position indexes item.list, the nested videos; an id of "0" opens nothing.
                if (item!!.list[position].video_id != "0") {
                    mContext.startActivity(Intent(mContext, VideoActivity::class.java).putExtra("id", item!!.list[position].video_id))
                }
            }
        })

        recyclerView?.clearFocus()
        recyclerView?.setFocusable(false)

        // Clicks on these two views go to the outer adapter's item-child listener, which
        // ListFragment uses to open the top video or the category detail.
        helper?.addOnClickListener(R.id.tv_more)
        // 置顶视频的点击区域
        helper?.addOnClickListener(R.id.rel_click)
    }
}
