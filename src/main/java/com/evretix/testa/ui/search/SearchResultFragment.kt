/*
 * Shows paged search results for a keyword and an optional category, and loads pages through the
 * presenter when the user pulls to refresh or loads more. initView attaches the presenter, reads
 * the arguments, sets up the list and the refresh layout, then starts the first load with
 * autoRefresh. getData sends the current page, and the presenter answers with onSearchDataSuccess
 * or onFail. The page counter and mDataList are shared by these steps: page 1 replaces the list,
 * later pages are appended, and a failed later page moves the counter back.
 */
package com.evretix.testa.ui.search

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.evretix.testa.R
import com.evretix.testa.base.BaseKFragment
import com.evretix.testa.base.IBaseView
import com.evretix.testa.ui.mine.gift.MyGiftActivity
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.util.UserInfoUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_search_result.*
import kotlinx.android.synthetic.main.fragment_search_result.view.*
import org.jetbrains.anko.startActivity

/**
 * 搜索结果
 */
class SearchResultFragment : BaseKFragment(), SearchResultContract.View {


    var adatper: SearchResultAdapter? = null

    var mDataList = ArrayList<SearchResultBean.ResultVideoBean>()

    /**
     * Page sent with each request: reset to 1 on refresh, raised by load more, and lowered again
     * after a failed load more.
     */
    var page = 1

    var keyword: String? = null


    /**
     * Stays empty when no category is given; the presenter then leaves cate_id out of the request.
     */
    var cateId = ""

    /**
     * Created on first use; the cast needs the fragment to be attached to an activity by then.
     */
    val mPresenter by lazy {

        SearchResultPresenter((activity as Context))
    }


    companion object {
        @JvmStatic
        fun newInstance(typeId: String, keywords: String) =
            SearchResultFragment().apply {
                arguments = Bundle().apply {
                    putString("typeId", typeId)
                    putString("keywords", keywords)
                    Log.e("tenda", "SearchResultFragment newInstance keyword:" + keywords)
                }
            }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        keyword = arguments?.getString("keywords")
        Log.e("tenda", "SearchResultFragment onCreate keyword:" + keyword)
    }

    override fun getLayoutId(): Int = R.layout.fragment_search_result

    override fun lazyLoad() {

    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initView() {
        mPresenter.attachView(this)

        // A missing typeId argument throws here, so the fragment needs the arguments that
        // newInstance puts in.
        cateId = arguments?.getString("typeId") ?: throw NullPointerException()
        keyword = arguments?.getString("keywords")

        Log.e("tenda", "SearchResultFragment keyword:" + keyword)

        // The list never scrolls vertically by itself.
        view!!.recyclerView.layoutManager = object : LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        adatper = SearchResultAdapter()
        view!!.recyclerView.adapter = adatper

        view!!.recyclerView.clearFocus()
        view!!.recyclerView.isFocusable = false
        // A child click first checks the allowance from UserInfoUtils: the string "0" shows a
        // confirm dialog that opens MyGiftActivity; any other value opens the tapped video.
        adatper?.setOnItemChildClickListener { adapter, view, position ->
            if (UserInfoUtils.getAllowTime() == "0") {


                //分享弹窗提示获取观看次数
                XPopup.get(context)
                    .asConfirm("观看次数不足", "邀请好友可获得更多观看次数,立即邀请?", object : OnConfirmListener {
                        override fun onConfirm() {
                            context!!.startActivity<MyGiftActivity>()
                        }

                    })
                    .show()
            } else {
                // 0 is the bean's default id, so such items open nothing.
                if (mDataList[position].video_id != 0) {

                    val bundle = Bundle()

                    // VideoActivity gets the id as a string under "id".
                    bundle.putString("id", mDataList[position].video_id.toString())
                    gotoActivity(VideoActivity::class.java, false, bundle)
                }
            }
        }


        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Starting again at page 1 makes onSearchDataSuccess clear the old results.
                page = 1
                getData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before the request, and onFail undoes the step.
                page++
                getData()
            }

        })

        // This runs onRefresh, which performs the first load.
        refresh_layout.autoRefresh()

    }


    fun getData() {
        // Throws if the keywords argument was missing.
        mPresenter.searchData(keyword!!, cateId, page)
    }

    override fun onSearchDataSuccess(bean: SearchResultBean) {
        // Both are closed because either a refresh or a load more may be running.
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
        // For example, a page 1 result replaces the list, and a page 3 result is added after pages
        // 1 and 2.
        if (page == 1) {
            mDataList.clear()
        }
        mDataList.addAll(bean.video)
        adatper?.setNewData(mDataList)
    }

    override fun onFail(msg: String) {
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
        // For example, if load more from page 2 to page 3 fails, page goes back to 2, and the next
        // load more asks for page 3 again. A failed page 1 stays at 1.
        if (page > 1) page--
        showToast(msg)
    }


}
