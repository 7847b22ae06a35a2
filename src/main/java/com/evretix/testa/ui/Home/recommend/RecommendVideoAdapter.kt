/*
 * Binds each HomeVideoBean row into a card with a header and a nested grid. If the row's toplist
 * has a video_id, the header shows that video's image, texts and an optional coloured tag, and the
 * nested rv_content grid is filled from item.list; otherwise the header is hidden. A show_type of
 * 1 picks a two-column HomeHotAdapter grid, and any other value picks a three-column
 * HomeVideoItemAdapter grid. Taps in either grid pass the same gate: a confirm popup leading to
 * MyGiftActivity when UserInfoUtils.getAllowTime() returns "0", or else VideoActivity opened with
 * the tapped video's id.
 */
package com.evretix.testa.ui.Home.recommend

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.evretix.testa.R
import com.evretix.testa.ui.Home.HomeContent.HomeHotAdapter
import com.evretix.testa.ui.Home.HomeContent.HomeVideoBean
import com.evretix.testa.ui.Home.HomeContent.HomeVideoItemAdapter
import com.evretix.testa.ui.mine.gift.MyGiftActivity
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.util.GridSpacingItemDecoration
import com.evretix.testa.util.ImageLoader
import com.evretix.testa.util.UserInfoUtils

import org.jetbrains.anko.startActivity

@SuppressLint("SetTextI18n")
class RecommendVideoAdapter : BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(R.layout.item_fragment_content_video) {

    override fun convert(helper: BaseViewHolder?, item: HomeVideoBean?) {
        // Registering these views makes taps on ll_head and rel_banner reach the outer adapter's
        // item-child click listener instead of being handled here.
        helper?.addOnClickListener(R.id.ll_head)
        helper?.addOnClickListener(R.id.rel_banner)
        var header = helper?.getView<LinearLayout>(R.id.ll_header_ad)
        val adVideo = item?.toplist
        // The whole header and grid block depends only on toplist carrying a non-null video_id,
        // not on item.list being present.
        if(adVideo?.video_id != null){
            header?.visibility = View.VISIBLE
            helper?.setText(R.id.tv_ad_name, item?.cate_subtitle)
            val labelTag = helper?.getView<TextView>(R.id.tv_ad_tag)
            val color = adVideo.label_color
            // A null or empty label_color hides the tag, so the label text is shown only together
            // with a colour.
            if(color != null && color.isNotEmpty()){
                labelTag?.visibility = View.VISIBLE
                labelTag?.text = adVideo.label
                // The code prefixes '#' to the stored value, so FF0000 becomes #FF0000;
                // Color.parseColor throws IllegalArgumentException for a malformed value.
                labelTag?.setBackgroundColor(Color.parseColor("#$color"))
            }else{
                labelTag?.visibility = View.GONE
            }
            val image = helper?.getView<ImageView>(R.id.iv_ad_image)
            ImageLoader.loadImage(mContext, image, adVideo.video_img)
            helper?.setText(R.id.tv_ad_video_name, adVideo.video_title)
            helper?.setText(R.id.tv_ad_intro, adVideo.video_subtitle)
            helper?.setText(R.id.tv_ad_update, adVideo.video_time)
            val recyclerView = helper?.getView<RecyclerView>(R.id.rv_content)
            // A recycled holder keeps the spacing of its earlier bind, which each branch adds anew.
            if (recyclerView != null && recyclerView.itemDecorationCount > 0) recyclerView.removeItemDecorationAt(0)
            if(item?.show_type == 1){
                val hotAdapter = HomeHotAdapter()
                hotAdapter.setOnItemChildClickListener { _, _, position ->
                    if(UserInfoUtils.getAllowTime() == "0"){
                        XPopup.get(mContext).asConfirm("观看次数不足", "邀请好友可获得更多观看次数,立即邀请?"){
                            mContext.startActivity<MyGiftActivity>()
                        }.show()
                    }else{
                        // position indexes item.list, the same list handed to setNewData below, so
                        // it picks the tapped cell; a video_id of "0" makes the tap do nothing.
                        if(item?.list!![position].video_id != "0"){
                            mContext.startActivity(Intent(mContext, VideoActivity::class.java).putExtra("id", item?.list!![position].video_id))
                        }
                    }
                }
                // Returning false from canScrollVertically stops the nested grid from scrolling on
                // its own, so vertical drags go to the outer list.
                recyclerView?.layoutManager = object : GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                recyclerView?.addItemDecoration(GridSpacingItemDecoration(2, 10, false))
                recyclerView?.adapter = hotAdapter
                hotAdapter.setNewData(item.list)
            }else{
                val adapter = HomeVideoItemAdapter()
                adapter.setOnItemChildClickListener { _, _, position ->
                    if(UserInfoUtils.getAllowTime() == "0"){
                        XPopup.get(mContext).asConfirm("观看次数不足", "邀请好友可获得更多观看次数,立即邀请?"){
                            mContext.startActivity<MyGiftActivity>()
                        }.show()
                    }else{
                        // Same gate as the show_type 1 branch: a count of "0" opens the invite
                        // confirm, and otherwise a non-"0" video_id opens VideoActivity.
                        if(item?.list!![position].video_id != "0"){
                            mContext.startActivity(Intent(mContext, VideoActivity::class.java).putExtra("id", item?.list!![position].video_id))
                        }
                    }
                }
                recyclerView?.layoutManager = object : GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                recyclerView?.addItemDecoration(GridSpacingItemDecoration(3, 10, false))
                recyclerView?.adapter = adapter
                adapter.setNewData(item?.list)
            }
        }else{
            header?.visibility = View.GONE
        }

    }
}
