/*
 * Shows one ranking in detail: a featured top entry in a header, with a non-scrolling list of
 * videos below it, loaded through ListDetailPresenter using the "typeid" extra. initView attaches
 * the presenter, wires the back button, pull-to-refresh and taps, then asks for the first page if
 * the device is online. The presenter answers through onListSuccess or onFail, and both of them
 * stop the refresh spinner. A tap opens VideoActivity with the video id, or offers an invite
 * dialog when the allowance reads "0".
 */
package com.evretix.testa.ui.list.listdetail

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity
import com.evretix.testa.ui.Home.VideoBean
import com.evretix.testa.ui.list.ListBean
import com.evretix.testa.ui.mine.gift.MyGiftActivity
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.util.ImageLoader
import com.evretix.testa.util.UserInfoUtils
import com.evretix.testa.util.utilcode.NetworkUtils

import kotlinx.android.synthetic.main.activity_list_detail.*
import org.jetbrains.anko.startActivity

class ListDetailActivity : BaseKActivity(),ListDetailContract.View{
    /**
     * Created on first use. initView calls attachView before any getList so the presenter has a
     * view to answer to.
     */
    val mPresenter by lazy { ListDetailPresenter(this) }
    override fun onFail(msg: String) {
        refresh_layout.finishRefresh()
        showToast(msg)
    }
    override fun layoutId(): Int {
        return R.layout.activity_list_detail
    }

    override fun initData() {

    }
    var adapter:ListDetailAdapter?=null
    /**
     * page is never changed here and load-more is disabled, so every success clears dataList and
     * refills it.
     */
    var page = 1
    var listBean :ListBean?=null
    var dataList=ArrayList<VideoBean>()
    override fun onListSuccess(bean:ListBean) {
        listBean=bean
        refresh_layout.finishRefresh()
        tv_name.text=bean.toplist?.video_title
        tv_desc.text=bean.toplist?.video_subtitle
        tv_update.text=bean.toplist?.show_info
        // The rank label is shown only for a non-empty number; a null or "" number hides it.
        if(bean.toplist?.number!=null&&bean.toplist?.number?.length!! >0){
            tv_level.visibility=View.VISIBLE
            tv_level.text=bean.toplist?.number
        }else{
            tv_level.visibility=View.GONE
        }
        ImageLoader.loadImage(this,image_ad,bean.toplist?.video_img)
        if(page==1){
            dataList.clear()
        }
        dataList.addAll(bean.list)
        // Click positions index into dataList, so it must hold the same items the adapter shows.
        adapter?.setNewData(dataList)
    }
    override fun initView() {
        mPresenter.attachView(this)
        // getStringExtra returns null when the extra is absent, so the title would read "null排行榜".
        var title = intent.getStringExtra("type")
        var id = intent.getStringExtra("typeid")
        image_back.visibility=View.VISIBLE
        image_back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }

        })
        tv_title.text= "${title}排行榜"
        tv_right.visibility=View.GONE
        refresh_layout.setEnableLoadMore(false)
        // Offline, no request is sent, so this branch hides the content, shows the empty image and
        // stops the spinner itself.
        refresh_layout.setOnRefreshListener {
            if(NetworkUtils.isConnected()){
                mPresenter.getList(id,page)
                ll_content.visibility=View.VISIBLE
                image_nodata.visibility=View.GONE
            }else{
                ll_content.visibility=View.GONE
                image_nodata.visibility=View.VISIBLE
                refresh_layout.finishRefresh()
            }
        }

        adapter= ListDetailAdapter()
        // Vertical scrolling is switched off for this list's own layout manager.
        recy_item?.layoutManager=
                object : LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false){
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
        // Fires for rel_content, which the adapter registers as a child-click view. A video_id of
        // "0" is ignored.
        adapter?.onItemChildClickListener= BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            if(UserInfoUtils.getAllowTime()=="0"){//no views left, offer the invite page
                XPopup.get(this)
                        .asConfirm("观看次数不足", "邀请好友可获得更多观看次数,立即邀请?",
                                OnConfirmListener {
                                    startActivity<MyGiftActivity>()
                                })
                        .show()
            }else{

                if(dataList.get(position).video_id!="0"){
                    val bundle = Bundle()
                    bundle.putString("id",dataList.get(position).video_id)
                    gotoActivity(VideoActivity::class.java,false,bundle)
                }

            }
        }
        recy_item?.adapter=adapter
        recy_item?.clearFocus()
        recy_item?.isFocusable=false
        rel_content.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                if(UserInfoUtils.getAllowTime()=="0"){//no views left, offer the invite page
                    XPopup.get(this@ListDetailActivity)
                            .asConfirm("观看次数不足", "邀请好友可获得更多观看次数,立即邀请?",
                                    OnConfirmListener {
                                        startActivity<MyGiftActivity>()
                                    })
                            .show()
                }else{
                    // listBean stays null until the first success; a null id falls back to "0", so
                    // a tap before then does nothing.
                    if((listBean?.toplist?.video_id ?: "0")!="0"){
                        val bundle = Bundle()
                        bundle.putString("id",listBean?.toplist?.video_id)
                        gotoActivity(VideoActivity::class.java,false,bundle)
                    }

                }
            }

        })
        // Initial load; unlike the refresh path, no spinner is running, so nothing has to be
        // finished when offline.
        if(NetworkUtils.isConnected()){
            mPresenter.getList(id,page)
            ll_content.visibility=View.VISIBLE
            image_nodata.visibility=View.GONE
        }else{
            ll_content.visibility=View.GONE
            image_nodata.visibility=View.VISIBLE
        }
    }
}
