/*
 * Shows a paged, filterable grid of videos for one category whose id and name come from the
 * launching intent. A header above the grid holds region, year and type chip rows and hot/new sort
 * buttons. Every filter or sort change, whether from the header or from the pinned-bar dialog
 * through the CategrayFramDelegate callbacks, stores the chosen code, resets page to 1 and calls
 * getData. getData asks the presenter for videos, and the presenter answers through
 * onVideoListSuccess, onCategrayListSuccess or onFail. The header views and tvHot/tvNew exist only
 * after initHeadView has run, so an offline start leaves them null until the first refresh online.
 */
package com.evretix.testa.ui.Home.categraydetail

import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity
import com.evretix.testa.ui.Home.VideoBean
import com.evretix.testa.ui.mine.gift.MyGiftActivity
import com.evretix.testa.ui.search.SearchActivity
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.util.UserInfoUtils
import com.evretix.testa.util.Utils
import com.evretix.testa.util.utilcode.NetworkUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_categray_detail.*
import org.jetbrains.anko.startActivity

class CategrayDetailActivity : BaseKActivity(), CategrayDetailContract.View, CategrayFramDialog.CategrayFramDelegate {
    override fun layoutId(): Int {
        return R.layout.activity_categray_detail
    }

    /**
     * The header views stay null until initHeadView runs, and a null topView is how onRefresh
     * tells that the header has not been built yet.
     */
    var recyclerView1: RecyclerView? = null
    var recyclerView2: RecyclerView? = null
    var recyclerView3: RecyclerView? = null
    var topView: View? = null
    var tvHot: TextView? = null
    var tvNew: TextView? = null

    var adapter: CategrayDetailAdapter?=null
    var adapter1:CategrayDetailTopAdapter1?=null
    var adapter2:CategrayDetailTopAdapter2?=null
    var adapter3:CategrayDetailTopAdapter3?=null

    /**
     * Built on the first tap of the fully visible pinned bar and reused after that, so it keeps
     * the sort value and list objects it was given at creation.
     */
    var categrayFramDialog: CategrayFramDialog? = null
    /**
     * getData rebuilds this label by joining the sort label with the region, year and type pieces.
     * Each filter piece is empty while its code is "0" and is otherwise "•" plus the option. For
     * example, sort new with one region picked and year and type left at all gives the new label,
     * "•" and the region option.
     */
    var topFrameText = ""
    var topFrameRegion = ""
    var topFrameYear = ""
    var topFrameType = ""
    var topFrameOne = "最热"

    /**
     * One-based page number. Every filter or sort change and every pull-to-refresh resets it to 1,
     * and load-more raises it before requesting.
     */
    var page = 1
    var typeid = ""
    var typeName = ""
    /**
     * "1" always goes with the hot label and "2" with the new label; both are passed unchanged to
     * the presenter.
     */
    var sort = "1"
    /**
     * Created on first use in initView, where attachView is called before any request is made.
     */
    val mPresenter: CategrayDetailPresenter by lazy { CategrayDetailPresenter(this) }

    /**
     * Once onCategrayListSuccess fills a list, index 0 is the synthetic all entry with code "0".
     * The selected codes default to "0" so they match it.
     */
    var selectListRegion: ArrayList<SelectBean> = arrayListOf()
    var selectRegion = "0"
    var selectListYear: ArrayList<SelectBean> = arrayListOf()
    var selectYear = "0"
    var selectListType: ArrayList<SelectBean> = arrayListOf()
    var selectType = "0"
    /**
     * Holds every page loaded so far, and the grid click listener reads the tapped video from it
     * by index.
     */
    var videolist:ArrayList<VideoBean> = arrayListOf()

    override fun initData() {

    }

    /**
     * Called from the dialog. The position counts the all entry at 0. It does what the header
     * region chips do and also scrolls back to the top.
     */
    override fun onRegionClick(position: Int) {
        page = 1
        this.nest_scrollview.smoothScrollTo(0, 0)
        // Exactly one entry ends up checked, so the row behaves like a radio group.
        for ((i, item) in selectListRegion.withIndex()) {
            item.checked = i == position
        }
        // The !! throws if the chosen entry has no code.
        selectRegion = selectListRegion[position].code!!
        topFrameRegion = if (selectRegion != "0") "•" + selectListRegion[position].option!! else ""
        adapter1?.notifyDataSetChanged()
        getData()

    }

    override fun onYearClick(position: Int) {
        page = 1
        this.nest_scrollview.smoothScrollTo(0, 0)
        for ((i, item) in selectListYear.withIndex()) {
            item.checked = i == position
        }
        selectYear = selectListYear[position].code!!
        topFrameYear = if (selectYear != "0") "•" + selectListYear[position].option!! else ""
        adapter2?.notifyDataSetChanged()
        getData()
    }

    override fun onTypeClick(position: Int) {
        page = 1
        this.nest_scrollview.smoothScrollTo(0, 0)
        for ((i, item) in selectListType.withIndex()) {
            item.checked = i == position
        }
        selectType = selectListType[position].code!!
        topFrameType = if (selectType != "0") "•" + selectListType[position].option!! else ""
        adapter3?.notifyDataSetChanged()
        getData()
    }

    /**
     * Besides setting sort, this restyles the header buttons so they match the choice made in the
     * dialog.
     */
    override fun onHotClick() {
        page = 1
        this.nest_scrollview.smoothScrollTo(0, 0)
        tvHot?.setBackgroundResource(R.drawable.bg_round_gray_15)
        tvHot?.setTextColor(resources.getColor(R.color.color_3D83E6))
        tvNew?.setBackgroundColor(resources.getColor(R.color.white))
        tvNew?.setTextColor(resources.getColor(R.color.color_111111))
        sort = "1"
        topFrameOne = "最热"
        getData()
    }

    override fun onNewClick() {
        page = 1
        this.nest_scrollview.smoothScrollTo(0, 0)
        tvNew?.setBackgroundResource(R.drawable.bg_round_gray_15)
        tvNew?.setTextColor(resources.getColor(R.color.color_3D83E6))
        tvHot?.setBackgroundColor(resources.getColor(R.color.white))
        tvHot?.setTextColor(resources.getColor(R.color.color_111111))
        sort = "2"
        topFrameOne = "最新"
        getData()
    }

    /**
     * Both indicators are stopped because either a refresh or a load-more may be the request that
     * failed.
     */
    override fun onFail(msg: String) {
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
        // The failed page is asked for again by the next load.
        if (page > 1) page--
        showToast(msg)
    }

    /**
     * Page 1 replaces the list and later pages append to it. For example, 20 items on page 1
     * followed by 20 on page 2 gives 40. An empty later page leaves page raised.
     */
    override fun onVideoListSuccess(list: MutableList<VideoBean>) {
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
        if (page==1){
            this.videolist.clear()
        }
        this.videolist.addAll(list)
        adapter?.setNewData(videolist)

    }

    /**
     * For each of region, time and type, a non-empty result rebuilds that list with the all entry
     * first and checked. An empty result hides its row.
     */
    override fun onCategrayListSuccess(bean: CategrayDetailBean) {
        if (!bean.region.isEmpty()){
            selectListRegion.clear()
            val beanAll = SelectBean()
            beanAll.code = "0"
            beanAll.option = "全部"
            beanAll.checked = true
            selectListRegion.add(beanAll)
            selectListRegion.addAll(bean.region)
            adapter1?.setNewData(selectListRegion)

        }else{
            recyclerView1?.visibility = View.GONE
        }
        if (!bean.time.isEmpty()){
            selectListYear.clear()
            val beanAll = SelectBean()
            beanAll.code = "0"
            beanAll.option = "全部"
            beanAll.checked = true
            selectListYear.add(beanAll)
            selectListYear.addAll(bean.time)
            adapter2?.setNewData(selectListYear)
        }else{
            recyclerView2?.visibility = View.GONE
        }

        if (!bean.type.isEmpty()){
            selectListType.clear()
            val beanAll = SelectBean()
            beanAll.code = "0"
            beanAll.option = "全部"
            beanAll.checked = true
            selectListType.add(beanAll)
            selectListType.addAll(bean.type)
            adapter3?.setNewData(selectListType)
        }else{
            recyclerView3?.visibility = View.GONE
        }
    }

    @RequiresApi(23)
    override fun initView() {
        image_back.visibility = View.VISIBLE
        image_back.setOnClickListener {
            finish()
        }
        tv_title.text = "分类名字"
        image_right.setOnClickListener {
            gotoActivity(SearchActivity::class.java, false, null)
        }
        // The title placeholder stays when the typename extra is empty.
        typeid = intent.getStringExtra("type")
        typeName = intent.getStringExtra("typename")
        if (typeName.isNotEmpty()) {
            tv_title.text = typeName
        }
        mPresenter.attachView(this)
        adapter = CategrayDetailAdapter()
        // More pages load only when the user pulls up, not automatically at the end of the list.
        refresh_layout.setEnableAutoLoadMore(false)
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Offline, no request is made, so the refresh indicator is stopped here; otherwise
                // onVideoListSuccess or onFail stops it.
                if (NetworkUtils.isConnected()) {
                    page = 1
                    // A screen opened offline gets its filter header on the first refresh online.
                    if (topView == null) {
                        mPresenter.getCategrayList(typeid)
                        adapter?.addHeaderView(initHeadView())
                    }
                    getData()
                    image_nodata.visibility = View.GONE
                } else {
                    image_nodata.visibility = View.VISIBLE
                    refresh_layout.finishRefresh()
                }
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (NetworkUtils.isConnected()) {
                    // Raised before the request, so getData asks for the next page and onFail
                    // steps it back.
                    page++
                    getData()
                } else {
                    showToast("无法连接网络,请检查网络")
                    refresh_layout.finishLoadMore()
                }
            }

        })
        // Three columns. Vertical scrolling is turned off so that nest_scrollview scrolls the
        // header and the grid together.
        recyclerView.layoutManager = object : GridLayoutManager(this,3,RecyclerView.VERTICAL,false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recyclerView.adapter = adapter
        // When getAllowTime returns "0", a confirm popup offers to open MyGiftActivity. Otherwise
        // VideoActivity opens with the video id under "id".
        adapter?.setOnItemChildClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int ->
            if (UserInfoUtils.getAllowTime() == "0"){
                XPopup.get(this)
                    .asConfirm("观看次数不足","邀请好友可获得更多观看次数,立即邀请?", object : OnConfirmListener {
                        override fun onConfirm() {
                            startActivity<MyGiftActivity>()
                        }
                    })
                    .show()
            }else{
                // Items whose video_id is "0" do nothing on tap.
                if (videolist[i].video_id!="0"){
                    val bundle = Bundle()
                    bundle.putString("id", videolist[i].video_id)
                    gotoActivity(VideoActivity::class.java,false,bundle)
                }
            }
        }
        // Fade the pinned filter bar in as the page scrolls down
        nest_scrollview.setOnScrollChangeListener { v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            val scrollY = Utils.px2dip(scrollY.toFloat()).toFloat()
            // Alpha grows with dp scrolled. For example, 50dp gives 0.3 and the bar stays gone,
            // 100dp gives 0.6 and the bar shows, and alpha reaches 1 at about 167dp.
            val alpha = scrollY * 0.006f
            val hidden = topView?.height
            ll_categary_frame.alpha = alpha
            if (alpha > 0.5) {
                ll_categary_frame.visibility = View.VISIBLE
            } else {
                ll_categary_frame.visibility = View.GONE
            }
        }
        ll_categary_frame.setOnClickListener {
            // Taps are ignored until the bar is fully opaque, which takes about 167dp of
            // scrolling.
            if (ll_categary_frame.alpha>=1){
                if (categrayFramDialog == null) {
                    categrayFramDialog = CategrayFramDialog(this, sort, selectListRegion, selectListYear, selectListType)
                    categrayFramDialog?.delegate = this
                    XPopup.get(this).asCustom(categrayFramDialog).atView(ll_categary_frame).show()
                } else {
                    // A second tap closes the dialog if it is showing and shows it again if it is
                    // not.
                    if (categrayFramDialog?.isShow!!) {
                        XPopup.get(this).asCustom(categrayFramDialog).dismiss()
                    } else {
                        XPopup.get(this).asCustom(categrayFramDialog).atView(ll_categary_frame).show()
                    }
                }
            }

        }
        // The header and the filter list request are set up here when online, before the first
        // page is requested; offline, the first refresh online sets them up.
        if (NetworkUtils.isConnected()) {
            mPresenter.getCategrayList(typeid)
            adapter?.addHeaderView(initHeadView())
            getData()
        }


    }

    /**
     * The label is updated even when offline. Offline, no request is made and the no-data image
     * shows, so the callers must stop any refresh indicator themselves.
     */
    fun getData() {
        topFrameText = topFrameOne + topFrameRegion + topFrameYear + topFrameType
        tv_categary_frame.text = topFrameText
        if (NetworkUtils.isConnected()) {
            mPresenter.getVideoList(typeid, sort, selectRegion, selectType, selectYear, page)
            image_nodata.visibility = View.GONE
        } else {
            image_nodata.visibility = View.VISIBLE
        }
    }

    /**
     * Inflates the header with no parent, wires three horizontal chip rows and the sort buttons,
     * and sets topView. It must run only once per screen, because each call adds another header.
     */
    fun initHeadView(): View {
        val context = this@CategrayDetailActivity
        topView = LayoutInflater.from(context).inflate(R.layout.item_categray_detail_topview, null)
        recyclerView1 = topView?.findViewById(R.id.recyclerView_1)
        recyclerView1?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter1 = CategrayDetailTopAdapter1()
        recyclerView1?.adapter = adapter1
        // Same steps as onRegionClick except that the page is not scrolled to the top.
        adapter1?.setOnItemChildClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int ->
            for ((index,item) in selectListRegion.withIndex()){
                item.checked = index == i
            }
            selectRegion = selectListRegion[i].code!!
            topFrameRegion = if (selectRegion != "0") "•" + selectListRegion[i].option!! else ""
            adapter1?.notifyDataSetChanged()
            page = 1
            getData()
        }
        recyclerView2 = topView?.findViewById(R.id.recyclerView_2)
        recyclerView2?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter2 = CategrayDetailTopAdapter2()
        recyclerView2?.adapter = adapter2
        adapter2?.setOnItemChildClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int ->
            for ((index,item) in selectListYear.withIndex()){
                item.checked = index == i
            }
            selectYear = selectListYear[i].code!!
            topFrameYear = if (selectYear != "0") "•" + selectListYear[i].option!! else ""
            adapter2?.notifyDataSetChanged()
            page = 1
            getData()
        }
        recyclerView3 = topView?.findViewById(R.id.recyclerView_3)
        recyclerView3?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter3 = CategrayDetailTopAdapter3()
        recyclerView3?.adapter = adapter3
        adapter3?.setOnItemChildClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int ->
            for ((index,item) in selectListType.withIndex()){
                item.checked = index == i
            }
            selectType = selectListType[i].code!!
            topFrameType = if (selectType != "0") "•" + selectListType[i].option!! else ""
            adapter3?.notifyDataSetChanged()
            page = 1
            getData()
        }
        // The tvHot listener reads tvNew when clicked, not when set, so assigning tvNew a few
        // lines later is enough.
        tvHot = topView?.findViewById(R.id.tv_top_hot)
        tvHot?.setOnClickListener {
            tvHot?.setBackgroundResource(R.drawable.bg_round_gray_15)
            tvHot?.setTextColor(resources.getColor(R.color.color_3D83E6))
            tvNew?.setBackgroundColor(resources.getColor(R.color.white))
            tvNew?.setTextColor(resources.getColor(R.color.color_111111))
            sort = "1"
            topFrameOne = "最热"
            page = 1
            getData()
        }
        tvNew = topView?.findViewById(R.id.tv_top_new)
        tvNew?.setOnClickListener {
            tvNew?.setBackgroundResource(R.drawable.bg_round_gray_15)
            tvNew?.setTextColor(resources.getColor(R.color.color_3D83E6))
            tvHot?.setBackgroundColor(resources.getColor(R.color.white))
            tvHot?.setTextColor(resources.getColor(R.color.color_111111))
            sort = "2"
            topFrameOne = "最新"
            page = 1
            getData()
        }
        // Always non-null here, since the header was inflated at the start of this method.
        return topView!!
    }
}
