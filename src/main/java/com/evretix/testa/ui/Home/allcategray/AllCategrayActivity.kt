/*
 * Shows every home channel in a four-column grid and loads the list through AllCategrayPresenter
 * whenever the network is connected. initView attaches the view to the presenter, then fetches
 * once at start and again on each pull-to-refresh. The presenter reports back through
 * onCategrayListSuccess or onFail, and both of them end the refresh. Tapping a cell opens
 * CategrayDetailActivity with that channel's id and title.
 */
package com.evretix.testa.ui.Home.allcategray

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.jaeger.library.StatusBarUtil
import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity
import com.evretix.testa.ui.Home.CategrayBean
import com.evretix.testa.ui.Home.categraydetail.CategrayDetailActivity
import com.evretix.testa.util.GridSpacingItemDecoration
import com.evretix.testa.util.utilcode.NetworkUtils
import kotlinx.android.synthetic.main.activity_all_categray.*

/**
 * 首页全部栏目
 */
class AllCategrayActivity:BaseKActivity(),AllCategrayContract.View {

    // Created on first use, and initView attaches this activity to it before any request.
    val mPresenter by lazy { AllCategrayPresenter(this) }
    // The adapter is given this same list, so click positions index into it.
    var datalist:ArrayList<CategrayBean> = ArrayList()
    var adapter:AllCategrayAdapter?=null
    override fun layoutId(): Int =R.layout.activity_all_categray

    override fun initView() {
        StatusBarUtil.setLightMode(this)
        mPresenter.attachView(this)
        image_right.setOnClickListener { finish() }
        refresh_layout.setOnRefreshListener {
            // When offline, the refresh is ended at once and the no-data image is shown, since no
            // callback would finish it.
            if(NetworkUtils.isConnected()){
                mPresenter.getCategrayList()
                image_nodata.visibility=View.GONE
            }else{
                refresh_layout.finishRefresh()
                image_nodata.visibility=View.VISIBLE
            }
        }

        adapter= AllCategrayAdapter()
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            var bundle: Bundle = Bundle()
            bundle.putString("type",datalist[position].cate_id)
            bundle.putString("typename",datalist[position].cha_title)
            gotoActivity(CategrayDetailActivity::class.java,false,bundle)
        }
        recyclerView.layoutManager=GridLayoutManager(this,4,GridLayoutManager.VERTICAL , false)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(4,30,true))
        recyclerView.adapter=adapter

        if(NetworkUtils.isConnected()){
            mPresenter.getCategrayList()
            image_nodata.visibility=View.GONE
        }else{
            image_nodata.visibility=View.VISIBLE
        }
    }

    override fun initData() {
    }

    override fun onFail(msg: String) {
        refresh_layout.finishRefresh()
        showToast(msg)
    }

    override fun onCategrayListSuccess(list: MutableList<CategrayBean>) {
        refresh_layout.finishRefresh()
        // Clearing before adding replaces the old items on refresh instead of appending to them.
        datalist.clear()
        datalist.addAll(list)
        adapter?.setNewData(datalist)
    }


}
