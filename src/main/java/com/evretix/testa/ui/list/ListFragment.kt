/*
 * Shows ranking categories in a ListAdapter, filled through ListPresenter from a pull-to-refresh
 * layout. Each refresh asks the presenter when the network is connected; otherwise it reloads the
 * list last cached by onListSuccess. listData is both what the adapter shows and what the click
 * handler indexes, so every path that changes the data keeps the two in step. The presenter must
 * be attached before autoRefresh starts the first load.
 */
package com.evretix.testa.ui.list

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.jaeger.library.StatusBarUtil
import com.lxj.xpopup.XPopup
import com.evretix.testa.R
import com.evretix.testa.base.BaseKFragment
import com.evretix.testa.ui.list.listdetail.ListDetailActivity
import com.evretix.testa.ui.mine.gift.MyGiftActivity
import com.evretix.testa.ui.search.SearchActivity
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.util.UserInfoUtils
import com.evretix.testa.util.utilcode.NetworkUtils
import kotlinx.android.synthetic.main.fragment_list.*
import org.jetbrains.anko.startActivity

/**
 * 排行榜页面
 */
class ListFragment : BaseKFragment(), ListContract.View {

    override fun getLayoutId(): Int {
        return R.layout.fragment_list
    }

    val mPresenter by lazy { ListPresenter(activity as Context) }
    var adapter: ListAdapter? = null

    override fun initView() {
        StatusBarUtil.setTranslucentForImageViewInFragment(activity, 0, null)
        tv_title.text = "排行榜"

        image_right.setOnClickListener {
            gotoActivity(SearchActivity::class.java,false,null)
        }

        mPresenter.attachView(this)

        refresh_layout.setOnRefreshListener {
            if (NetworkUtils.isConnected()) {
                mPresenter.getList()
            } else {
                refresh_layout.finishRefresh()
                // Offline, the cached copy replaces listData itself so later clicks index the same
                // list the adapter shows; with no cache the screen keeps its current rows.
                if (aCache?.getAsObject("ListFragment_ListBean")!=null){
                    listData=aCache?.getAsObject("ListFragment_ListBean") as java.util.ArrayList<ListBean>
                    adapter?.setNewData(listData)
                }
            }
        }

        recyclerView.layoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        adapter = ListAdapter()
        recyclerView.adapter = adapter

        // position is the category index in listData; rel_click is the top video, and tv_more
        // opens that category's detail by title and id.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.rel_click) {
                if (UserInfoUtils.getAllowTime() == "0") {
                    XPopup.get(context)
                            .asConfirm("观看次数不足", "邀请好友可获得更多观看次数,立即邀请?"
                            ) { context!!.startActivity<MyGiftActivity>() }.show()
                } else {
                    if (listData[position].toplist?.video_id != "0") {
                        val bundle = Bundle()
                        bundle.putString("id", listData[position].toplist?.video_id)
                        gotoActivity(VideoActivity::class.java, false, bundle)
                    }
                }
            }else if (view.id == R.id.tv_more) {
                val bundle = Bundle()
                bundle.putString("type", listData[position].cate_title)
                bundle.putString("typeid", listData[position].cate_id)
                gotoActivity(ListDetailActivity::class.java, false, bundle)
            }

        }
        // Runs the refresh listener above, so this first load needs the adapter and presenter
        // already in place.
        refresh_layout.autoRefresh()
    }

    override fun lazyLoad() {
    }

    var listData: ArrayList<ListBean> = ArrayList()

    override fun onListSuccess(list: List<ListBean>) {
        refresh_layout.finishRefresh()
        // Clearing and refilling keeps the same list instance, then the whole result is cached for
        // offline refreshes.
        listData.clear()
        listData.addAll(list)
        adapter?.setNewData(listData)

        aCache?.put("ListFragment_ListBean", listData)
    }

    /**
     * On failure the refresh indicator stops and the current rows stay.
     */
    override fun onFail(msg: String) {
        refresh_layout.finishRefresh()
        showToast(msg)
    }
}
