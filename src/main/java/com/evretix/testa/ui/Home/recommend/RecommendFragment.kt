/*
 * A recommendation tab that shows a banner carousel, a two-column grid of hot videos, category
 * video sections and a paged "like" list, all fed by RecommendPresenter through the
 * RecommendContract.View callbacks. getData runs on resume and whenever the tab becomes visible.
 * When online it asks for the banner, the video info and like page 1. When offline it rebuilds the
 * banner and video sections from aCache, under the same keys the success callbacks write. The
 * refresh and load-more listener moves the shared page counter, which the like and fail callbacks
 * also read and correct. Each video tap goes through playVideo, which checks the remaining allowed
 * views first.
 */
package com.evretix.testa.ui.Home.recommend

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.text.TextUtils
import android.view.View

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.makeramen.roundedimageview.RoundedImageView
import com.evretix.testa.R
import com.evretix.testa.base.BaseKFragment
import com.evretix.testa.ui.Home.HomeContent.HomeHotAdapter
import com.evretix.testa.ui.Home.HomeContent.HomeVideoBean
import com.evretix.testa.ui.Home.HomeContent.TopBannerBean
import com.evretix.testa.ui.Home.VideoBean
import com.evretix.testa.ui.Home.VideoInfoBean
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

import kotlinx.android.synthetic.main.fragment_home_recommend.*

import org.jetbrains.anko.startActivity

class RecommendFragment : BaseKFragment(), RecommendContract.View {


    /**
     * Page 1 clears the list and ends the pull-to-refresh, and later pages append. A page with
     * fewer than 10 items counts as the last one: for example, 7 items on page 3 stop further
     * load-more.
     */
    override fun onListVideoSuccess(list: List<VideoBean>) {
        if (page == 1) {
            likeVideoList.clear()
            refresh_layout.finishRefresh()
        }
        if (list.size < 10) {
            refresh_layout.finishLoadMoreWithNoMoreData()
        }
        likeVideoList.addAll(list)
        refresh_layout.finishLoadMore()
        // The same backing list is handed over each time, so the adapter sees every page
        // accumulated so far.
        likeAdapter?.setNewData(likeVideoList)
    }

    /**
     * Both indicators are ended because the failed request may be a refresh, a load-more or one of
     * several parallel requests.
     */
    override fun onFail(msg: String) {
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
        // A like page that failed added nothing, so the next load asks for it again; other requests
        // can fail beside it, so the page only steps back once.
        if (page > 1 && likeVideoList.size <= (page - 1) * 10) page--
        showToast(msg)
    }

    /**
     * One response replaces both the category sections and the hot grid.
     */
    override fun onVideoListSuccess(bean: VideoInfoBean) {
        refresh_layout.finishRefresh()
        videoList.clear()
        videoList.addAll(bean.video)
        setVideoView()
        hotList.clear()
        hotList.addAll(bean.hot)
        setHotView()
        // This key must match the one getData's offline branch reads.
        aCache?.put("RecommendFragment_VideoInfoBean", bean)
    }

    override fun onBannerSuccess(list: List<TopBannerBean>) {
        bannerList.clear()
        bannerList.addAll(list)
        setBannerView()
        // This key must match the one getData's offline branch reads.
        aCache?.put("RecommendFragment_bannerList", bannerList)
    }

    var viewpager: ScrollViewPager? = null
    /**
     * Sent to getBanner as its string form, for example "0" at the default value.
     */
    var typeId: Int = 0
    var bannerList = arrayListOf<TopBannerBean>()//轮播图

    override fun lazyLoad() {

    }

    override fun initView() {


        // Attaching comes before the listener is set, so requests started by refresh or load-more
        // can report back.
        mPresenter.attachView(this)
        //初始化刷新
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The counter moves before the request; onFail steps it back if that page brought
                // nothing.
                page++
                mPresenter.getLikeVideoList(page)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes getData request like page 1 and makes onListVideoSuccess
                // clear the old list.
                page = 1
                getData()
            }
        })



        ll_title.setOnClickListener {
            gotoActivity(RecommDetailActivity::class.java, false, null)
        }

        setLike()

    }


    var hotAdapter: HomeHotAdapter? = null
    val hotList = arrayListOf<VideoBean>()

    var videoAdapter: RecommendVideoAdapter? = null
    val videoList = arrayListOf<HomeVideoBean>()

    var likeAdapter: RecommendLikeAdapter? = null
    val likeVideoList = arrayListOf<VideoBean>()
    override fun getLayoutId(): Int {
        return R.layout.fragment_home_recommend
    }

    /**
     * Built on first use with activity!!, so that first use must happen while the fragment is
     * attached, or it throws.
     */
    val mPresenter: RecommendPresenter by lazy {
        RecommendPresenter(activity!!)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // getData touches refresh_layout and the banner views, so it waits until the view is
            // prepared.
            if (isViewPrepare)
                getData()
        }
    }

    var page = 1
    fun getData() {
        if (NetworkUtils.isConnected()) {
            mPresenter.getBanner(typeId.toString())
            mPresenter.getVideoList()
            // Past the first page the pages shown are kept, as a reload would append the current
            // page again.
            if (page == 1) mPresenter.getLikeVideoList(page)
        } else {
            refresh_layout.finishRefresh()
            // When offline, only the banner and video sections are restored; the like list keeps
            // whatever it already holds.
            if (aCache?.getAsObject("RecommendFragment_bannerList") != null) {
                // The cached object replaces bannerList itself, and the banner callbacks read the
                // new instance by position.
                bannerList = aCache?.getAsObject("RecommendFragment_bannerList") as ArrayList<TopBannerBean>
                setBannerView()
            }
            if (aCache?.getAsObject("RecommendFragment_VideoInfoBean") != null) {
                val bean = aCache?.getAsObject("RecommendFragment_VideoInfoBean") as VideoInfoBean
                videoList.clear()
                videoList.addAll(bean.video)
                setVideoView()
                hotList.clear()
                hotList.addAll(bean.hot)
                setHotView()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        getData()
        // Auto-play runs only between onResume and onStop.
        xbanner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        xbanner.stopAutoPlay()
    }


    var adapter: MyAdapter? = null
    var fragemnts = arrayListOf<Fragment>()


    /**
     * The image loader and click listener index bannerList by position, so they follow whatever
     * bannerList currently holds.
     */
    fun setBannerView() {
        xbanner.setBannerData(R.layout.fragment_content_top_pager, bannerList)
        xbanner.loadImage { banner, model, view, position ->
            ImageLoader.loadImage(context!!, view.findViewById<RoundedImageView>(R.id.img_image), bannerList[position].ad_img)
        }

        // associate_type 1 opens a video, 2 opens an article in the in-app web view, and any other
        // value opens link_url outside the app when it is not empty.
        xbanner.setOnItemClickListener { banner, model, view, i ->
            if (bannerList[i].associate_type == 1) {
                // This repeats playVideo's allowed-views check; a video_id of "0" opens nothing.
                if (UserInfoUtils.getAllowTime() == "0") {
                    XPopup.get(context).asConfirm("观看次数不足", "邀请好友可获得更多观看次数,立即邀请?",
                            object : OnConfirmListener {
                                override fun onConfirm() {
                                    context!!.startActivity<MyGiftActivity>()
                                }
                            }).show()
                } else {
                    if (bannerList[i].video_id != "0") {
                        val bundle = Bundle()
                        bundle.putString("id", bannerList[i].video_id.toString())
                        gotoActivity(VideoActivity::class.java, false, bundle)
                    }
                }
            } else if (bannerList[i].associate_type == 2) {
                context!!.startActivity<CustomWebViewActivity>("url" to "http://app.example/index.php/Api/ArticleApi/getArticleInfo?article_id=" + bannerList[i].article_id, "title" to "文章详情")
            } else {
                if (!TextUtils.isEmpty(bannerList[i].link_url)) {
                    context!!.startActivity(Intent().setAction(Intent.ACTION_VIEW).setData(Uri.parse(bannerList[i].link_url)))
                    return@setOnItemClickListener
                }
            }

        }
    }


    /**
     * The adapter is created and the grid is configured only on the first non-empty call. Later
     * calls just notify, relying on the adapter holding hotList, which the callers refill in
     * place.
     */
    fun setHotView() {
        if (hotList.size > 0) {
            ll_title.visibility = View.VISIBLE
            recy_center.visibility = View.VISIBLE
            if (hotAdapter == null) {
                hotAdapter = HomeHotAdapter()
                hotAdapter!!.setOnItemChildClickListener { adapter, view, i ->
                    playVideo(hotList[i].video_id.toString())
                }
                // Vertical scrolling is turned off, so the grid does not scroll by itself.
                recy_center.layoutManager = object : GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                // Added only in the create branch, so repeated calls do not stack spacing.
                recy_center.addItemDecoration(GridSpacingItemDecoration(2, 10, true))
                recy_center.adapter = hotAdapter
                hotAdapter!!.setNewData(hotList)
            } else {
                hotAdapter!!.notifyDataSetChanged()
            }
            recy_center.clearFocus()
            recy_center.isFocusable = false
        } else {
            // An empty hot list hides the grid and its title row, which also opens
            // RecommDetailActivity.
            ll_title.visibility = View.GONE
            recy_center.visibility = View.GONE
        }
    }


    /**
     * Unlike setHotView, this builds a fresh adapter and layout manager on every call, from the
     * refilled videoList.
     */
    fun setVideoView() {
        videoAdapter = RecommendVideoAdapter()
        recy_bottom.layoutManager = object : LinearLayoutManager(activity!!, OrientationHelper.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recy_bottom.adapter = videoAdapter
        videoAdapter!!.setOnItemChildClickListener { adapter, view, i ->
            if (view.id == R.id.ll_head) {
                toCategrayDetail(videoList[i].cate_id.toString(), videoList[i].cate_subtitle.toString())
            } else if (view.id == R.id.rel_banner) {
                if (videoList[i].toplist != null) {
                    if (videoList[i].toplist!!.video_id != null) playVideo(videoList[i].toplist!!.video_id!!)
                }
            }

        }
        videoAdapter!!.setNewData(videoList)
        recy_bottom.clearFocus()
        recy_bottom.isFocusable = false
    }

    /**
     * Called once from initView; the rows arrive later through onListVideoSuccess.
     */
    fun setLike() {
        likeAdapter = RecommendLikeAdapter()
        recy_like.layoutManager = object : LinearLayoutManager(activity!!, OrientationHelper.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recy_like.adapter = likeAdapter
        // A row whose video_id is null is ignored.
        likeAdapter!!.setOnItemChildClickListener { adapter, view, i ->
            if (likeVideoList[i].video_id != null) playVideo(likeVideoList[i].video_id!!)
        }
        recy_like.clearFocus()
        recy_like.isFocusable = false
    }


    /**
     * Pages through the given fragment list by index, and the page count equals the list size.
     */
    inner class MyAdapter(fm: FragmentManager, internal var fragments: ArrayList<Fragment>) : FragmentPagerAdapter(fm) {

        override fun getItem(i: Int): Fragment {
            return fragments[i]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }


    /**
     * The category id and subtitle are passed as the "type" and "typename" extras.
     */
    fun toCategrayDetail(type: String, typename: String) {
        val bundle = Bundle()
        bundle.putString("type", type)
        bundle.putString("typename", typename)
        gotoActivity(CategrayDetailActivity::class.java, false, bundle)
    }


    fun playVideo(id: String) {
        // When the allowed-views count is "0", a confirm popup offers the gift page instead of
        // playback; otherwise VideoActivity opens with the id, unless the id is "0".
        if (UserInfoUtils.getAllowTime() == "0") {
            XPopup.get(context).asConfirm("观看次数不足", "邀请好友可获得更多观看次数,立即邀请?",
                    object : OnConfirmListener {
                        override fun onConfirm() {
                            context!!.startActivity<MyGiftActivity>()
                        }
                    }).show()
        } else {
            if (id != "0") {
                val bundle = Bundle()
                bundle.putString("id", id)
                gotoActivity(VideoActivity::class.java, false, bundle)
            }
        }
    }
}
