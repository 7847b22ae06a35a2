/*
 * Shows one tab of the home screen: a banner carousel plus either a paged film grid when typeId is
 * 2, or else a category strip, a featured grid and a per-category video list. Pull-to-refresh,
 * load-more, resume and visibility changes all call getData, which asks the presenter for data
 * when online or restores the last cached copy from aCache when offline. The presenter's callbacks
 * fill the list fields, hand them to the set...View methods to bind, and write them back to the
 * cache. The page counter is shared by load-more, the film callback and onFail. Item taps lead to
 * the video or category screens through playVideo and toCategrayDetail, or for banners to an
 * article or external link.
 */
package com.evretix.testa.ui.Home.HomeContent

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.makeramen.roundedimageview.RoundedImageView
import com.evretix.testa.R
import com.evretix.testa.base.BaseKFragment
import com.evretix.testa.ui.Home.VideoBean
import com.evretix.testa.ui.Home.categraydetail.CategrayDetailActivity
import com.evretix.testa.ui.mine.CustomWebViewActivity
import com.evretix.testa.ui.mine.gift.MyGiftActivity
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.util.GridSpacingItemDecoration
import com.evretix.testa.util.ImageLoader
import com.evretix.testa.util.UserInfoUtils
import com.evretix.testa.util.utilcode.NetworkUtils
import com.evretix.testa.wedget.ScrollViewPager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.fragment_home_content.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivity

/**
 * Implements HomeContentContract.View so the presenter can push results back; mPresenter is built
 * lazily from the host activity, so it must not be touched before the fragment is attached.
 */
class HomeContentFragment : BaseKFragment(), HomeContentContract.View {

    var adapter: MyAdapter? = null
    /**
     * Tab type read from the typeId argument: 2 selects the film layout, any other value the
     * category and video layout.
     */
    var typeId=0
    var bannerList = ArrayList<TopBannerBean>()
    var categrayList = ArrayList<TVCategrayBean>()
    var videoList = ArrayList<TVVideoBean>()
    var hotAdapter: HomeHotAdapter? = null
    var videoAdapter: HomeVideoAdapter? = null
    var viewpager: ScrollViewPager? = null
    /**
     * Featured category from the last video-list response; its cate_id and cate_subtitle feed the
     * title row click and the tv_tag text.
     */
    var topCagegroy: TVVideoInfoBean.TopCategoryVideo?=null
    val mPresenter: HomeContentPresenter by lazy { HomeContentPresenter(activity!!) }
    /**
     * Shared by both layouts: film pages accumulate here for typeId 2, otherwise it holds the
     * featured category's videos. It is a val changed in place, and after hotAdapter is first
     * created only notifyDataSetChanged is called, so this one list object is what setNewData
     * received.
     */
    val topCategoryVideoList=ArrayList<VideoBean>()
    var fragemnts = ArrayList<Fragment>()
    override fun getLayoutId(): Int {
        return R.layout.fragment_home_content
    }

    /**
     * Appends one film page. Page 1 clears the old list first; a page with fewer than 10 items
     * marks the end, e.g. 10 then 4 items gives 14 films and stops further load-more. The whole
     * accumulated list, not just this page, is cached under the _FILM key.
     */
    override fun onFilmeListSuccess(bean: List<VideoBean>) {
        if (page==1){
            topCategoryVideoList.clear()
            refresh_layout.finishRefresh()
        }
        if (bean.size<10){
            refresh_layout.finishLoadMoreWithNoMoreData()
        }
        topCategoryVideoList.addAll(bean)
        setFilmData()
        refresh_layout.finishLoadMore()
        aCache?.put(HomeContentFragment::class.java.getSimpleName()+"_FILM",topCategoryVideoList)
    }

    override fun onFail(msg: String) {
        // Both spinners are stopped because the failed request may have come from either a refresh
        // or a load-more.
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
        // A film page that failed added nothing, so the next load asks for it again; the banner
        // request can fail beside it, so the page only steps back once.
        if (page>1 && topCategoryVideoList.size<=(page-1)*10) page--
        showToast(msg)
    }

    /**
     * Replaces both the bottom category list and the featured list from one response, then caches
     * the whole response under a key suffixed with index.
     */
    override fun onVideoListSuccess(bean: TVVideoInfoBean) {
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
        videoList.clear()
        videoList.addAll(bean.category!!)
        setVideoView()
        topCagegroy=bean.topcategory
        topCategoryVideoList.clear()
        topCategoryVideoList.addAll(bean.topcategory?.video!!)
        setHotView()
        aCache?.put(HomeContentFragment::class.java.getSimpleName()+"_TVVideoInfoBean"+index,bean)
    }

    /**
     * Copies into the existing list, rebinds through setCategrayView, and caches the list under an
     * index-suffixed key.
     */
    override fun onCategraySuccess(list: List<TVCategrayBean>) {
        categrayList.clear()
        categrayList.addAll(list)
        setCategrayView()
        aCache?.put(HomeContentFragment::class.java.getSimpleName()+"_TVCategrayBean"+index,categrayList)
    }

    override fun onBannerSuccess(list: List<TopBannerBean>) {
        bannerList.clear()
        bannerList.addAll(list)
        setBannerView()
        aCache?.put(HomeContentFragment::class.java.getSimpleName()+"_TopBannerBean"+index,bannerList)
    }

    /**
     * typeId arrives as a string argument and is parsed to Int; index defaults to 0 when absent.
     * Both are read before the presenter is attached and before autoRefresh starts the first
     * onRefresh.
     */
    override fun initView() {
        typeId=arguments?.getString("typeId")!!.toInt()
        index=arguments?.getInt("index",0)!!
        mPresenter.attachView(this)
        refresh_layout.setOnRefreshLoadMoreListener(object:OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more advances page before fetching; only the film request sends page, so
                // other tabs just refetch the same data.
                page++
                getData()
            }

            // Refresh resets to the first page, which also makes onFilmeListSuccess clear the
            // accumulated films.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page=1
                getData()
            }
        }).autoRefresh()//自动刷新
        // Reads topCagegroy at click time, so the title row always follows the latest video
        // response.
        ll_title.setOnClickListener{toCategrayDetail(topCagegroy?.cate_id.toString(),topCagegroy?.cate_subtitle.toString())}
        // Film tabs hide the category strip, featured title and bottom list, leaving recy_center
        // for the film grid.
        if (typeId==2){
            ll_categary.visibility=View.GONE
            ll_title.visibility=View.GONE
            recy_bottom.visibility=View.GONE
        }else{
            ll_categary.visibility=View.VISIBLE
            ll_title.visibility=View.VISIBLE
            recy_bottom.visibility=View.VISIBLE
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // 视图未加载前，可能调用此方法
        if (isVisibleToUser) { // 是否可见
            if (isViewPrepare && (typeId!=2 || page==1)){
                // Reloads each time the page becomes visible, in addition to the reload in
                // onResume; film pages past the first are kept, as a reload would append the
                // current page again.
                getData()
            }
        }
    }
    override fun lazyLoad() {

    }
    /**
     * Online, always requests the banner, then either the current film page or the categories and
     * video list; each result comes back through its matching callback. Offline, it stops both
     * spinners and restores whatever each cache key holds, skipping keys with nothing stored.
     */
    fun getData(){
        if (NetworkUtils.isConnected()){
            mPresenter.getBanner(typeId.toString())
            if (typeId==2){
                //电影列表
                mPresenter.getFilmeList(typeId.toString(),page)
            }else{
                //分类列表
                mPresenter.getCategray(typeId.toString())
                //视频列表
                mPresenter.getVideoList(typeId.toString())
            }
        }else{
            refresh_layout.finishRefresh()
            refresh_layout.finishLoadMore()
            if (typeId==2){
                // The film cache holds every page loaded so far, so an offline restore shows them
                // all regardless of the current page.
                if (aCache?.getAsObject(HomeContentFragment::class.java.getSimpleName()+"_FILM")!= null){
                    val filmList=aCache?.getAsObject(HomeContentFragment::class.java.getSimpleName()+"_FILM") as ArrayList<VideoBean>
                    topCategoryVideoList.clear()
                    topCategoryVideoList.addAll(filmList)
                    setFilmData()
                }
            }else{
                if (aCache?.getAsObject(HomeContentFragment::class.java.getSimpleName()+"_TVVideoInfoBean"+index)!= null){
                    val tVVideoInfoBean=aCache?.getAsObject(HomeContentFragment::class.java.getSimpleName()+"_TVVideoInfoBean"+index) as TVVideoInfoBean
                    videoList.clear()
                    videoList.addAll(tVVideoInfoBean.category!!)
                    setVideoView()
                    topCagegroy=tVVideoInfoBean.topcategory
                    topCategoryVideoList.clear()
                    topCategoryVideoList.addAll(tVVideoInfoBean.topcategory?.video!!)
                    setHotView()
                }
                if (aCache?.getAsObject(HomeContentFragment::class.java.getSimpleName()+"_TVCategrayBean"+index)!= null){
                    // Unlike the video restore above, this and the banner restore assign the field
                    // to the object read from the cache instead of copying into the existing list.
                    categrayList=aCache?.getAsObject(HomeContentFragment::class.java.getSimpleName()+"_TVCategrayBean"+index) as ArrayList<TVCategrayBean>
                    setCategrayView()
                }
                if (aCache?.getAsObject(HomeContentFragment::class.java.getSimpleName()+"_TopBannerBean"+index)!= null){
                    bannerList=aCache?.getAsObject(HomeContentFragment::class.java.getSimpleName()+"_TopBannerBean"+index) as ArrayList<TopBannerBean>
                    setBannerView()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so returning from a detail screen also reloads; film pages
        // past the first are kept, as a reload would append the current page again.
        if (typeId!=2 || page==1) getData()
        // Banner auto-play runs only between onResume and onStop.
        xbanner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        xbanner.stopAutoPlay()
    }

    /**
     * Rebinds bannerList to xbanner and reattaches the image loader and click listener on each
     * call; both look up items in bannerList by position.
     */
    fun setBannerView() {
        xbanner.setBannerData(R.layout.fragment_content_top_pager,bannerList)
        xbanner.loadImage { banner, model, view, position ->
            val mImageView = view.findViewById<RoundedImageView>(R.id.iv_pic)
            ImageLoader.loadImage(context!!, mImageView,bannerList.get(position).ad_img)
        }
        xbanner.setOnItemClickListener{banner, model, view, position ->
            val item=bannerList.get(position)
            // associate_type 1 opens a video, gated by the watch count like playVideo; 2 opens an
            // article in the in-app web view with article_id appended to the URL; anything else
            // with a non-empty link_url opens it through ACTION_VIEW, and all other cases do
            // nothing.
            if (item.associate_type==1){
                // A remaining watch count of "0" shows the invite dialog instead, and confirming
                // it opens MyGiftActivity.
                if (UserInfoUtils.getAllowTime()=="0"){
                    XPopup.get(context)
                        .asConfirm("观看次数不足", "邀请好友可获得更多观看次数,立即邀请?",
                            object : OnConfirmListener {
                                override fun onConfirm() {
                                    startActivity<MyGiftActivity>()
                                }
                            })
                        .show()
                }else if (bannerList.get(position).video_id!="0"){
                    val bundle=Bundle()
                    bundle.putString("id",bannerList.get(position).video_id.toString())
                    gotoActivity(VideoActivity::class.java,false,bundle)
                }
            }else if (item.associate_type==2){
                context!!.startActivity<CustomWebViewActivity>("url" to "http://app.videohub.example/index.php/Api/ArticleApi/getArticleInfo?article_id="+item.article_id,"title" to "文章详情")
            }else if (!TextUtils.isEmpty(item.link_url)){
                context!!.startActivity(Intent().setAction(Intent.ACTION_VIEW).setData(Uri.parse(item.link_url)))
            }
        }
    }

    /**
     * Creates a new horizontal layout manager and adapter on every call rather than reusing them;
     * a tap on an item child opens that category with its cate_title.
     */
    fun setCategrayView() {
        recyclerView.layoutManager=LinearLayoutManager(activity!!,LinearLayoutManager.HORIZONTAL,false)
        val adapter=TVCategrayAdapter()
        recyclerView.adapter=adapter
        adapter.setNewData(categrayList)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            toCategrayDetail(categrayList.get(position).cate_id.toString(),categrayList.get(position).cate_title.toString())
        }
        // Clearing focus and making the list non-focusable, done for each list here, keeps a
        // rebound list from holding focus.
        recyclerView.clearFocus()
        recyclerView.isFocusable=false
    }
    /**
     * 1-based page for the film request: reset to 1 on refresh, raised on load-more and stepped
     * back in onFail.
     */
    var page=1
    /**
     * Set from the index argument in initView and used as the suffix of the banner, category and
     * video cache keys, so each tab instance keeps its own copies.
     */
    var index=1
    /**
     * Builds the two-column film grid once, then only notifies on later calls; canScrollVertically
     * returns false, so the grid never scrolls vertically by itself.
     */
    fun setFilmData(){
        recy_center.visibility=View.VISIBLE
        if (hotAdapter==null){
            hotAdapter= HomeHotAdapter()
            hotAdapter?.setOnItemChildClickListener { adapter, view, position ->
                playVideo(topCategoryVideoList.get(position).video_id.toString())
            }
            recy_center.layoutManager = object : GridLayoutManager(activity!!, 2, GridLayoutManager.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            // The spacing decoration is added only when the adapter is first created, so repeated
            // calls do not stack extra spacing.
            recy_center.addItemDecoration(GridSpacingItemDecoration(2, 10, true))
            recy_center.adapter=hotAdapter
            hotAdapter?.setNewData(topCategoryVideoList)
        }else{
            hotAdapter?.notifyDataSetChanged()
        }
        recy_center.clearFocus()
        recy_center.isFocusable=false
    }
    /**
     * Same grid setup as setFilmData, but it hides the title row and grid and returns early when
     * the featured list is empty, and shows cate_subtitle in tv_tag. Both methods share
     * hotAdapter, so whichever runs first creates it.
     */
    fun setHotView() {
        if (topCategoryVideoList.size>0){
            ll_title.visibility=View.VISIBLE
            recy_center.visibility=View.VISIBLE
        }else{
            ll_title.visibility=View.GONE
            recy_center.visibility=View.GONE
            return
        }
        tv_tag.text=topCagegroy?.cate_subtitle
        if (hotAdapter==null){
            hotAdapter= HomeHotAdapter()
            hotAdapter?.setOnItemChildClickListener { adapter, view, position ->
                playVideo(topCategoryVideoList.get(position).video_id.toString())
            }
            recy_center.layoutManager = object : GridLayoutManager(activity!!, 2, GridLayoutManager.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            recy_center.addItemDecoration(GridSpacingItemDecoration(2, 10, true))
            recy_center.adapter=hotAdapter
            hotAdapter?.setNewData(topCategoryVideoList)
        }else{
            hotAdapter?.notifyDataSetChanged()
        }
        recy_center.clearFocus()
        recy_center.isFocusable=false
    }

    /**
     * Rebuilds the adapter and a non-scrolling vertical layout manager on each call. Taps on
     * ll_head open that category, and taps on rel_banner play the category's top video.
     */
    fun setVideoView() {
        videoAdapter=HomeVideoAdapter()
        recy_bottom.layoutManager = object : LinearLayoutManager(activity!!,RecyclerView.VERTICAL,false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recy_bottom.adapter=videoAdapter
        videoAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.ll_head) {
                toCategrayDetail(videoList.get(position).cate_id.toString(),videoList.get(position).cate_subtitle.toString())
            } else if (view.id == R.id.rel_banner) {
                playVideo(videoList.get(position).video?.toplist?.video_id.toString())
            }
        }
        videoAdapter?.setNewData(videoList)
        recy_bottom.clearFocus()
        recy_bottom.isFocusable=false
    }

    /**
     * Passes type and typename in a Bundle; callers supply either cate_title or cate_subtitle as
     * the name.
     */
    fun toCategrayDetail(type:String,typename:String){
        val bundle=Bundle()
        bundle.putString("type",type)
        bundle.putString("typename",typename)
        gotoActivity(CategrayDetailActivity::class.java,false,bundle)
    }

    /**
     * A watch count of "0" shows the invite dialog; otherwise an id of "0" is ignored and any
     * other id opens VideoActivity with it.
     */
    fun playVideo(id:String){
        if (UserInfoUtils.getAllowTime()=="0"){
            XPopup.get(context)
                .asConfirm("观看次数不足", "邀请好友可获得更多观看次数,立即邀请?",
                    object : OnConfirmListener {
                        override fun onConfirm() {
                            startActivity<MyGiftActivity>()
                        }
                    })
                .show()
        }else{
            if (id!="0"){
                val bundle = Bundle()
                bundle.putString("id", id)
                gotoActivity(VideoActivity::class.java,false,bundle)
            }
        }
    }


    /**
     * Pager adapter that returns fragments from a fixed list by position; the count is the list
     * size.
     */
    inner class MyAdapter(fm: FragmentManager, internal var fragments: ArrayList<Fragment>) :
        FragmentPagerAdapter(fm) {
        override fun getItem(i: Int): Fragment {
            return fragments[i]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

}
