/*
 * Shows a three-column grid of hot videos and loads it one page at a time through
 * RecommDetailPresenter. initView sets up the back and search buttons, attaches this view to the
 * presenter, and wires the refresh layout and grid, then loads page 1 if the network is up.
 * Pull-to-refresh sets page to 1 and load-more adds one to it. Results come back in
 * onVideoListSuccess, which replaces the list for page 1 and appends to it otherwise, while onFail
 * steps page back. page and videolist are shared by the listeners and these callbacks, and tapping
 * an item opens VideoActivity for that position.
 */
package com.evretix.testa.ui.Home.recommend

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity
import com.evretix.testa.ui.Home.VideoBean
import com.evretix.testa.ui.Home.categraydetail.CategrayDetailAdapter
import com.evretix.testa.ui.mine.gift.MyGiftActivity
import com.evretix.testa.ui.search.SearchActivity
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.util.GridSpacingItemDecoration
import com.evretix.testa.util.UserInfoUtils
import com.evretix.testa.util.utilcode.NetworkUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_recomm_detail.*
import org.jetbrains.anko.startActivity

class RecommDetailActivity : BaseKActivity(), RecommDetailContract.View {
    /**
     * The view does not track whether a refresh or a load-more failed, so both are finished.
     */
    override fun onFail(msg: String) {
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
        // The failed page is asked for again by the next load.
        if (page > 1) page--
        showToast(msg)
    }

    override fun onVideoListSuccess(list: List<VideoBean>) {
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
        // Page 1 means a refresh, so the old items are dropped. For example, with two pages shown,
        // a refresh that returns 20 items leaves exactly 20.
        if (page == 1) {
            videolist.clear()
        }
        videolist.addAll(list)
        // The adapter is always given the same accumulated list, so adapter positions match
        // videolist indexes.
        adapter?.setNewData(videolist)

    }

    override fun initData() {
    }

    /**
     * This is the 1-based page number sent as "p". Load-more raises it, refresh resets it, and a
     * failure lowers it.
     */
    var page = 1
    /**
     * The item click handler indexes this list by adapter position, so it must stay in step with
     * the adapter's data.
     */
    var videolist = ArrayList<VideoBean>()


    override fun initView() {
        image_back.visibility = View.VISIBLE
        image_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        tv_title.text = "今日热播"
        image_right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                gotoActivity(SearchActivity::class.java, false, null)
            }

        })
        // The view must be attached before getData runs at the end of initView.
        mPresenter.attachView(this)
        adapter = CategrayDetailAdapter()
        // With auto load-more off, the next page loads only when the user pulls up.
        refresh_layout.setEnableAutoLoadMore(false)

        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (NetworkUtils.isConnected()) {
                    // The page is raised before the request is sent; onFail undoes this if the
                    // request fails.
                    page += 1
                    getData()
                } else {
                    refresh_layout.finishLoadMore()
                    showToast("无法连接网络,请检查网络")
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (NetworkUtils.isConnected()) {
                    page = 1
                    getData()
                    image_nodata.visibility = View.GONE
                } else {
                    refresh_layout.finishRefresh()
                    // When refreshing offline, the no-data image is shown and nothing is
                    // requested.
                    image_nodata.visibility = View.VISIBLE
                }
            }
        })
        recyclerView.layoutManager = object : GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        recyclerView.adapter = adapter
        // The span count of 3 here must match the 3 columns of the layout manager above.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, 10, true))
        adapter.let {
            it?.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                    // An allowance of "0" blocks playback. A confirm popup offers MyGiftActivity,
                    // and the return stops navigation.
                    if (UserInfoUtils.getAllowTime().equals("0")){
                        XPopup.get(this@RecommDetailActivity).asConfirm("观看次数不足","邀请好友可获得更多观看次数,立即邀请?",object: OnConfirmListener{
                            override fun onConfirm() {
                                startActivity<MyGiftActivity>()
                            }

                        }).show()
                        return
                    }
                    // Items whose video_id is "0" are not opened.
                    if (!videolist[position].video_id.equals("0")) {
                        val bundle = Bundle()
                        bundle.putString("id", videolist[position].video_id)
                        gotoActivity(VideoActivity::class.java, false, bundle)
                    }
                }
            }
        }
        // If offline at start, nothing loads until the user refreshes.
        if (NetworkUtils.isConnected()) {
            getData()
        }
    }

     /**
      * The presenter is created on first access, which is the attachView call in initView.
      */
     val mPresenter: RecommDetailPresenter by lazy { RecommDetailPresenter(this) }


    fun getData() {
        mPresenter.getVideoList(page)
    }
    /**
     * Stays null until initView creates it.
     */
    var adapter:CategrayDetailAdapter?=null

    override fun layoutId(): Int {
        return R.layout.fragment_recomm_detail
    }
}
