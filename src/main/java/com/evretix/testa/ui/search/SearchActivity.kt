/*
 * Runs the search screen: search history and hot keywords appear in two non-scrolling two-column
 * grids, filled by SearchPresenter through the SearchContract.View callbacks. When the network is
 * connected, both lists are requested again on every onResume. Otherwise the content is hidden and
 * a no-data image is shown. Submitting a search from the keyboard, or tapping a keyword, opens
 * SearchResultActivity with the keyword in the bundle. Clearing history first asks for
 * confirmation and reloads the history once the server reports success. The presenter is created
 * lazily and attached in initView.
 */
package com.evretix.testa.ui.search

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity
import com.evretix.testa.util.utilcode.NetworkUtils
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseKActivity(), SearchContract.View {
    override fun onClearSuccess(msg: String) {
        // Reloads the history from the server rather than emptying the local list, so the grid
        // shows what the server still holds.
        mPresenter.getHistoryList()
        showToast(msg)
    }

    override fun onFail(msg: String) {
        showToast(msg)
    }
    var adapter: SearchAdapter? = null
    var hotadapter: SearchAdapter? = null
    // Click handlers read keywords from these lists by position, so each one must match what its
    // adapter shows.
    var historyList: ArrayList<SearchHistoryBean> = arrayListOf()
    var hotList: ArrayList<SearchHistoryBean> = arrayListOf()
    val mPresenter by lazy {
        SearchPresenter(this)
    }

    override fun onHotListSuccess(list: List<SearchHistoryBean>) {
        hotList.clear()
        hotList.addAll(list)
        hotadapter?.setNewData(hotList)
    }

    override fun onHistoryListSuccess(list: List<SearchHistoryBean>) {
        historyList.clear()
        historyList.addAll(list)
        adapter?.setNewData(historyList)
        // Both branches keep the history section visible; an empty history hides only its grid.
        if (historyList.size <= 0) {
            ll_history.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            ll_history.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE

        }
    }


    override fun layoutId(): Int {
        return R.layout.activity_search
    }

    override fun initView() {
        mPresenter.attachView(this@SearchActivity)
        tv_cancel.setOnClickListener {
            finish()
        }
        // Only the search action is consumed by returning true. The keyword is passed on as typed,
        // even when it is empty.
        ed_keyword.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideSoftKeyboard(ed_keyword)
                if (NetworkUtils.isConnected()) {
                    val bundle = Bundle()
                    bundle.putString("keyword", ed_keyword.text.toString())
                    gotoActivity(SearchResultActivity::class.java, false, bundle)
                } else {
                    showToast("无法连接网络,请检查网络")
                }
                true
            } else {
                false
            }
        }
        image_clear.setOnClickListener {
            if (NetworkUtils.isConnected()) {
                // The clear request is sent only from onConfirm, and on success it returns through
                // onClearSuccess.
                XPopup.get(this@SearchActivity)
                    .asConfirm(
                        "清空",
                        "确定要清空历史记录？",
                        object : OnConfirmListener {
                            override fun onConfirm() {
                                mPresenter.clearRecord()
                            }
                        }
                    ).show()
            } else {
                showToast("无法连接网络,请检查网络")
            }
        }

        adapter = SearchAdapter()
        hotadapter = SearchAdapter()
        // Two columns, with vertical scrolling switched off in the layout manager itself; the hot
        // grid below is set up the same way.
        recyclerView.layoutManager = object :GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false){
            override fun canScrollVertically(): Boolean {
                return false
            }

        }
        hotrecyclerView.layoutManager =  object :GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false){
            override fun canScrollVertically(): Boolean {
                return false
            }

        }
        recyclerView.adapter = adapter
        hotrecyclerView.adapter = hotadapter
        // SearchAdapter registers rl_tag as a child click, so taps there arrive here, and position
        // indexes historyList.
        adapter?.setOnItemChildClickListener {adapter, view, position ->
            hideSoftKeyboard(ed_keyword)
            val bundle = Bundle()
            bundle.putString("keyword", historyList[position].keyword)
            gotoActivity(SearchResultActivity::class.java, false, bundle)
        }
        hotadapter?.setOnItemChildClickListener {adapter, view, position ->
            hideSoftKeyboard(ed_keyword)
            val bundle = Bundle()
            bundle.putString("keyword", hotList[position].keyword)
            gotoActivity(SearchResultActivity::class.java, false, bundle)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, for example back from SearchResultActivity, so both
        // lists are fetched again each time.
        if (NetworkUtils.isConnected()) {
            mPresenter.getHistoryList()
            mPresenter.getHotList()
            ll_content.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.image_nodata).visibility = View.GONE
        } else {
            ll_content.visibility = View.GONE
            findViewById<ImageView>(R.id.image_nodata).visibility = View.VISIBLE
        }
    }

    override fun initData() {
    }


}
