/*
 * Shows a list of special topics with pull-to-refresh and pull-up load-more, and gets its data
 * from SpecialPresenter. A refresh sets page to 1 and a load-more raises it by one. The presenter
 * answers through onListSuccess, which clears listData only for page 1 and appends otherwise, or
 * through onFail, which steps page back. Each success writes the whole list to aCache, and an
 * offline refresh reads it back. Item clicks read listData by position, so every call to
 * setNewData passes listData itself.
 */
package com.evretix.testa.ui.special

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.jaeger.library.StatusBarUtil
import com.evretix.testa.R
import com.evretix.testa.base.BaseKFragment
import com.evretix.testa.ui.search.SearchActivity
import com.evretix.testa.ui.special.specialdetail.SpecialDetailActivity
import com.evretix.testa.util.utilcode.NetworkUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import java.util.ArrayList

class SpecialFragment:BaseKFragment(),SpecialContract.View{

  /**
   * Lazy, so it is built on first use in initView; attachView there must run before any getList
   * call, or results have no view to reach.
   */
  val mPresenter by lazy { SpecialPresenter(activity as Context) }
  var adapter:SpecialAdapter? =null
  /**
   * Init views and events here
   */
    override fun initView() {
     StatusBarUtil.setTranslucentForImageViewInFragment(activity as Activity, 0, null)
     val tvTitle = view?.findViewById<TextView>(R.id.tv_title)
      tvTitle?.text = "专题"

      view?.findViewById<ImageView>(R.id.image_right)?.setOnClickListener {
          gotoActivity(SearchActivity::class.java,false,null)
      }
      mPresenter.attachView(this)
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (NetworkUtils.isConnected()) {
                    // Example: once page 1 has loaded, this asks for page 2; a later refresh puts
                    // it back to 1.
                    ++page
                    mPresenter.getList(page)

                } else {
                    showToast("无法连接网络,请检查网络")
                    // No request is made here, so nothing else would stop the load-more spinner.
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (NetworkUtils.isConnected()) {
                    page = 1
                    mPresenter.getList(page)
                } else {
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                    // 无网络时显示缓存的列表
                    if (aCache?.getAsObject("SpecialFragment_SpecialBean") != null) {
                        // In this file only onListSuccess writes this key, and it always stores an
                        // ArrayList<SpecialBean>, which is what the cast expects. Assigning it to
                        // listData keeps click positions in line with the shown rows.
                        listData = aCache?.getAsObject("SpecialFragment_SpecialBean") as ArrayList<SpecialBean>
                        adapter?.setNewData(listData)
                    }
                }
            }

        })

        adapter = SpecialAdapter()
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = object :LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,
                false){
            // Returning false means this RecyclerView never scrolls vertically by itself.
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        // The listener is set first, so this auto refresh calls onRefresh and loads page 1; the adapter
        // exists by now, so an offline refresh can show the cached list.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()
        // Load-more then starts only on an explicit pull-up, not on its own when the end of the
        // list is reached.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableAutoLoadMore(false)
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val b = Bundle()
            // The position indexes listData, which is the same list the adapter holds.
            b.putString("id",listData[position].spe_id)
            b.putString("name", listData[position].spe_title)
            gotoActivity(SpecialDetailActivity::class.java,false,b)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_special
    }

    var listData = ArrayList<SpecialBean>()
    var page: Int = 1

    override fun lazyLoad() {
    }


    /**
     * Both spinners are finished because the fragment does not track whether a refresh or a
     * load-more failed.
     */
    override fun onFail(msg: String) {
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
        // A failed load-more gives its page back, so the next one asks for it again.
        if (page > 1) page--
        showToast(msg)
    }

    override fun onListSuccess(list: List<SpecialBean>) {
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
        // Example: on a refresh page is 1, so the old rows are dropped; on page 3 the new rows go
        // after those of pages 1 and 2.
        if (page == 1) {
            listData.clear()
        }
        listData.addAll(list)
        adapter?.setNewData(listData)
        // The whole accumulated list is cached, so an offline refresh restores every loaded page,
        // not only the first.
        if (aCache != null) {
            aCache?.put("SpecialFragment_SpecialBean", listData)
        }

    }
}
