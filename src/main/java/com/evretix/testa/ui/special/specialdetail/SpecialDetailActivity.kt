/*
 * Shows one special's header (title, description and background image) above its videos in a
 * two-column grid, with data loaded through SpecialDetailPresenter. initView does all the setup:
 * it attaches the view, reads the "id" extra, wires the refresh layout and the item taps, then
 * asks for page 1 if the network is connected. The presenter answers through onDetailListSuccess
 * or onFail, which stop the refresh indicators; on success they also update dataList, the list the
 * adapter shows.
 */
package com.evretix.testa.ui.special.specialdetail

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity
import com.evretix.testa.ui.Home.VideoBean
import com.evretix.testa.ui.mine.gift.MyGiftActivity
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.util.GridSpacingItemDecoration
import com.evretix.testa.util.ImageLoader
import com.evretix.testa.util.UserInfoUtils
import com.evretix.testa.util.utilcode.NetworkUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_special_detail.*

import org.jetbrains.anko.startActivity

class SpecialDetailActivity : BaseKActivity() ,SpecialDetailContract.View{

    /**
     * Set from the intent's "id" extra in initView. getData force-unwraps it, so opening this
     * screen without that extra throws on the first request.
     */
    var id:String?=null
    var adapter:SpecialDetailAdapter?=null
    /**
     * Page number sent to the presenter. A value of 1 means a fresh load that replaces the list,
     * and higher values append to it.
     */
    var page=1
    var dataList: ArrayList<VideoBean> =ArrayList()

    /**
     * Only the pull-to-refresh indicator is stopped here, then the message is shown as a toast.
     */
    override fun onFail(msg: String) {
       refresh_layout.finishRefresh()
       showToast(msg)
    }

    override fun onDetailListSuccess(bean: SpecialDetailBean) {
        refresh_layout.finishLoadMore()
        refresh_layout.finishRefresh()
        // Page 1 drops the old items. For example, page 1 with 6 videos gives 6 cells, and a later
        // page 2 with 6 more gives 12. The header fields are rewritten on every response.
        if(page==1){
            dataList.clear()
        }
        dataList.addAll(bean.videos)

        adapter?.setNewData(dataList)
        tv_title.text=bean.spe_title
        tv_desc.text=bean.spe_desc
        ImageLoader.loadImage(this,image_bg,bean.spe_img)
    }

    override fun layoutId(): Int {
        return R.layout.activity_special_detail
    }

    override fun initData() {

    }

    /**
     * Created on first access in initView, with this activity passed in as the presenter's
     * context.
     */
    val mPresenter:SpecialDetailPresenter by lazy {
        SpecialDetailPresenter(this)
    }
    override fun initView() {
        mPresenter.attachView(this)
        id=intent.getStringExtra("id")

        image_back.visibility=View.VISIBLE

        image_back.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }

        })

        tv_right.visibility=View.GONE

        // Load-more starts disabled. With this setting, only pull-to-refresh and the first load at
        // the end of initView send requests.
        refresh_layout.setEnableLoadMore(false)
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (NetworkUtils.isConnected()) {
                    page++
                    getData()

                } else {
                    showToast("无法连接网络,请检查网络")
                    refresh_layout.finishLoadMore()
                }

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {

                // Without a connection, the content is hidden and the no-data image is shown. The
                // indicator is stopped at once because no response will arrive.
                if (NetworkUtils.isConnected()) {
                    page=1
                    getData()
                    ll_content.visibility = View.VISIBLE
                    image_nodata.visibility = View.GONE
                } else {


                    ll_content.visibility = View.GONE
                    image_nodata.visibility = View.VISIBLE
                    refresh_layout.finishRefresh()
                }


            }
        })
        adapter= SpecialDetailAdapter()
        // The grid has two columns, and its own vertical scrolling is turned off.
        recyclerView.layoutManager=object :GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2,5,true))
        recyclerView.adapter=adapter
        recyclerView.clearFocus()
        recyclerView.isFocusable=false

        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {

                // When the allowance reads "0", no video opens. A confirmation dialog instead
                // offers to open MyGiftActivity.
                if (UserInfoUtils.getAllowTime() == "0") {
                    XPopup.get(this@SpecialDetailActivity).asConfirm("观看次数不足","邀请好友可获得更多观看次数,立即邀请?",object:OnConfirmListener{
                        override fun onConfirm() {
                            startActivity<MyGiftActivity>()
                        }
                    }).show()

                } else {
                    // i is the adapter position of the tapped image and indexes dataList, the same
                    // list the adapter holds. Tapping an item whose video_id is "0" does nothing.
                    if(dataList[i].video_id!="0") {
                        val bundle = Bundle()
                        bundle.putString("id", dataList[i].video_id)
                        gotoActivity(VideoActivity::class.java, false, bundle)
                    }
                }

            }
        })

        // The first load follows the same rules as a refresh, but no indicator needs stopping
        // because none was started.
        if (NetworkUtils.isConnected()){
            page=1
            getData()
            ll_content.visibility=View.VISIBLE
            image_nodata.visibility=View.GONE
        }else{
            ll_content.visibility=View.GONE
            image_nodata.visibility=View.VISIBLE
        }

    }

    fun getData(){
        mPresenter.getDetailList(id!!,page)
    }
}
