/*
 * Binds one home-page category per row: when the category's top video has an id, the row shows
 * that video's image, texts and optional coloured tag, then fills a nested grid with the
 * category's video list. A show_type of 1 picks a two-column HomeHotAdapter grid, and any other
 * value picks a three-column HomeVideoItemAdapter grid. Tapping a grid cell checks the viewing
 * allowance before opening VideoActivity with that cell's video id.
 */
package com.evretix.testa.ui.Home.HomeContent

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
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.evretix.testa.R
import com.evretix.testa.ui.mine.gift.MyGiftActivity
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.util.GridSpacingItemDecoration
import com.evretix.testa.util.ImageLoader
import com.evretix.testa.util.UserInfoUtils
import org.jetbrains.anko.startActivity

class HomeVideoAdapter: BaseQuickAdapter<TVVideoBean,BaseViewHolder>(R.layout.item_fragment_content_video) {
    override fun convert(helper: BaseViewHolder?, item: TVVideoBean?) {
        // The ll_head and rel_banner clicks are only registered here; they reach whatever
        // item-child click listener is set on this adapter.
        helper?.addOnClickListener(R.id.ll_head)
        helper?.addOnClickListener(R.id.rel_banner)
        val llBanner =helper?.getView<LinearLayout>(R.id.ll_content)
        val banner=item?.video?.toplist
        // the whole section is only shown when the category has a top video
        if (banner?.video_id!=null){
            llBanner?.visibility=View.VISIBLE
            helper?.setText(R.id.tv_title,item?.cate_subtitle)
            val labelText=helper?.getView<TextView>(R.id.tv_ad_tag)
            // The tag is hidden first so a recycled row doesn't keep the previous category's tag.
            // label_color holds hex digits without the '#', so "FF0000" becomes "#FF0000". A null
            // or empty value leaves the tag hidden.
            labelText?.visibility=View.GONE
            if (banner?.label_color!=null){
                if (banner?.label_color?.isNotEmpty()!!){
                    labelText?.visibility=View.VISIBLE
                    labelText?.text=banner?.label
                    labelText?.setBackgroundColor(Color.parseColor("#"+banner?.label_color))
                }
            }
            val imageView = helper?.getView<ImageView>(R.id.image_view)
            ImageLoader.loadImage(mContext,imageView,banner?.video_img)
            helper?.setText(R.id.tv_content,banner?.video_title)
            helper?.setText(R.id.tv_ad_content,banner?.video_subtitle)
            helper?.setText(R.id.tv_ad_update,banner?.show_info)
            val recyclerView = helper?.getView<RecyclerView>(R.id.recycler_view)
            // A recycled holder keeps the spacing of its earlier bind, which each branch adds anew.
            if (recyclerView != null && recyclerView.itemDecorationCount > 0) recyclerView.removeItemDecorationAt(0)
            // show_type defaults to 1 in TVVideoBean, so data that never sets it gets the
            // two-column grid.
            if (item?.show_type==1) {
                // A new adapter and listener are made on every bind, so the captured item is
                // always this row's category. Position i indexes the same list that is handed to
                // setNewData below.
                val adapter = HomeHotAdapter()
                adapter.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
                    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {

                        // An allowance of "0" shows a confirm popup that opens MyGiftActivity
                        // instead of the video. A video_id of "0" opens nothing.
                        if (UserInfoUtils.getAllowTime()=="0"){
                            XPopup.get(mContext).asConfirm("观看次数不足", "邀请好友可获得更多观看次数,立即邀请?", object : OnConfirmListener{
                                override fun onConfirm() {
                                    mContext!!.startActivity<MyGiftActivity>()
                                }
                            }).show()
                        }else{
                            if (item?.video?.list!![i].video_id!="0"){
                                mContext.startActivity(Intent(mContext, VideoActivity::class.java).putExtra("id",item?.video?.list!![i].video_id))
                            }
                        }

                    }
                })
                // Vertical scrolling is turned off, so the grid lays out every cell inside the
                // outer list instead of scrolling on its own.
                recyclerView?.layoutManager = object :GridLayoutManager(mContext,2,GridLayoutManager.VERTICAL,false){
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                // Each bind adds exactly one decoration after the removal above, so the count
                // stays at one across rebinds.
                recyclerView?.addItemDecoration(GridSpacingItemDecoration(2,10,false))
                recyclerView?.adapter = adapter
                adapter.setNewData(item?.video?.list)
            }else{
                // This branch follows the same flow as the show_type 1 branch, but with three
                // columns, and it passes the id through toString().
                val adapter = HomeVideoItemAdapter()
                adapter.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
                    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                        if (UserInfoUtils.getAllowTime()=="0"){
                            XPopup.get(mContext).asConfirm("观看次数不足", "邀请好友可获得更多观看次数,立即邀请?", object : OnConfirmListener{
                                override fun onConfirm() {
                                    mContext!!.startActivity<MyGiftActivity>()
                                }
                            }).show()
                        }else{
                            if (item?.video?.list!![i].video_id!="0"){
                                mContext.startActivity(Intent(mContext, VideoActivity::class.java).putExtra("id",item?.video?.list!![i].video_id.toString()))
                            }
                        }
                    }
                })
                recyclerView?.layoutManager = object :GridLayoutManager(mContext,3,GridLayoutManager.VERTICAL,false){
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                recyclerView?.addItemDecoration(GridSpacingItemDecoration(3,10,false))
                recyclerView?.adapter = adapter
                adapter.setNewData(item?.video?.list)
            }
        }else{
            // Without a top video the whole row collapses, and the nested grid is left as it was.
            llBanner?.visibility=View.GONE
        }

    }
}
