/*
 * Shows the user's collected videos in a paged list driven by a pull-to-refresh layout, with a
 * presenter that fetches pages, deletes entries and calls back into this view. initView wires
 * every click and refresh handler and requests the first page when a network is present.
 * onCollectListSuccess merges each page into datalist and switches the empty-state views. The
 * handlers, the adapter and the presenter callbacks share the page counter, each bean's checked
 * flag and the isEdit and isSelectAll flags. A successful delete triggers a refresh back to page
 * one.
 */
package com.evretix.testa.ui.mine.mycollect

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity
import com.evretix.testa.ui.mine.gift.MyGiftActivity
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.util.CustomDialog
import com.evretix.testa.util.UserInfoUtils
import com.evretix.testa.util.utilcode.NetworkUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_my_collect.*
import org.jetbrains.anko.startActivity

class MyCollectActivity : BaseKActivity(), MyCollectContract.View{

    /**
     * Lazy creation means the presenter is built on first use in initView, which attaches this
     * view before any request.
     */
    val mPresenter by lazy { MyCollectPresenter(this) }
    var adapter:MyCollectAdapter? = null
    /**
     * Holds every page loaded so far; the same list object is given to the adapter, so
     * checked-flag changes show after notifyDataSetChanged.
     */
    var datalist = ArrayList<CollectBean>()
    /**
     * Page of the latest request; starts at 1 and pull-to-refresh resets it to 1.
     */
    var page = 1
    var isEdit = false
    var isSelectAll = false

    /**
     * An empty page ends paging: if pages 1 and 2 return 10 items each and page 3 returns none,
     * load-more is closed and datalist keeps 20.
     */
    override fun onCollectListSuccess(list: List<CollectBean>) {
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
        if(list.isEmpty()){
            refresh_layout.finishLoadMoreWithNoMoreData()
        }
        // Page 1 replaces the list so a refresh or delete does not duplicate rows; later pages
        // append.
        if(page == 1){
            datalist.clear()
        }
        datalist.addAll(list)
        adapter?.setNewData(datalist)

        // With no rows, the edit bar and the edit toggle are hidden too, since nothing can be
        // selected.
        if(datalist.size <= 0){
            view_line.visibility = View.GONE
            ll_edit.visibility = View.GONE
            image_nodata.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            tv_right.visibility = View.GONE
        }else{
            image_nodata.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            tv_right.visibility = View.VISIBLE
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_my_collect
    }

    override fun initView() {
        mPresenter.attachView(this)
        image_back.visibility = View.VISIBLE
        image_back.setOnClickListener {
            finish()
        }
        // Edit mode changes the adapter flag and the bottom edit bar together, and the full redraw
        // lets each row show or hide its check control.
        tv_right.setOnClickListener {
            if(isEdit){
                isEdit = false
                adapter?.isEditMode = isEdit
                tv_right.setText("编辑")
                view_line.visibility = View.GONE
                ll_edit.visibility = View.GONE
            }else{
                isEdit = true
                adapter?.isEditMode = isEdit
                tv_right.setText("完成")
                view_line.visibility = View.VISIBLE
                ll_edit.visibility = View.VISIBLE
            }
            adapter?.notifyDataSetChanged()
        }
        // Sets every bean's checked flag to match the new state rather than toggling rows one by
        // one.
        tv_selectall.setOnClickListener {
            if(isSelectAll){
                isSelectAll = false
                tv_selectall.setText("全选")
                for(i in 0 until datalist.size){
                    datalist[i].checked = false
                }
            }else{
                isSelectAll = true
                tv_selectall.setText("取消全选")
                for(i in 0 until datalist.size){
                    datalist[i].checked = true
                }
            }
            adapter?.notifyDataSetChanged()
        }
        tv_del.setOnClickListener {
            // Builds a string like "12,15," from the checked rows; an empty string means nothing
            // is checked.
            var ids = ""
            for(i in 0 until datalist.size){
                if(datalist[i].checked){
                    ids += datalist[i].collect_id + ","
                }
            }
            if(ids.trim().length == 0){
               showToast("请选择需要删除的记录")
            }else{
                XPopup.get(this@MyCollectActivity).asCustom(
                        CustomDialog(this@MyCollectActivity,"删除", "确定要删除收藏记录?", object : CustomDialog.CustomDialogDelegate{
                            override fun onConfrimDialog() {
                                // drop the trailing comma
                                var last = ids.lastIndexOf(",")
                                // For "12,15," the last comma is at index 5, so the string sent is
                                // "12,15".
                                ids = ids.substring(0,last)
                                mPresenter.deleteCollect(ids)
                            }
                        })
                ).show()


            }
        }
        tv_title.setText("我的收藏")
        adapter = MyCollectAdapter()
        // The check icon toggles one bean and recomputes select-all; the course area opens the
        // video.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if(view.id == R.id.image_check){
                var bean = datalist[position]
                bean.checked = !bean.checked

                // The select-all state follows the rows: it is set only when every bean is
                // checked, so unchecking any one clears it.
                var isAllCheck = true
                for(i in 0 until datalist.size){
                    if(datalist[i].checked == false){
                        isAllCheck = false
                    }
                }
                if(isAllCheck){
                    isSelectAll = true
                    tv_selectall.setText("取消全选")
                }else{
                    isSelectAll = false
                    tv_selectall.setText("全选")
                }
                adapter.notifyDataSetChanged()
            }else if(view.id == R.id.ll_course){
                // When getAllowTime returns "0" the video is not opened; a confirm dialog offers
                // MyGiftActivity instead.
                if(UserInfoUtils.getAllowTime() == "0"){
                    XPopup.get(this@MyCollectActivity).asConfirm("观看次数不足","邀请好友可获得更多观看次数,立即邀请?",
                            object : OnConfirmListener {
                                override fun onConfirm() {
                                    startActivity<MyGiftActivity>()
                                }
                            }).show()
                    return@setOnItemChildClickListener
                }
                // A video_id of "0" makes the tap do nothing.
                if(datalist[position].video_id == "0"){
                    return@setOnItemChildClickListener
                }

                // The video screen receives both the video id and the collect id.
                var bundle = Bundle()
                bundle.putString("id", datalist[position].video_id)
                bundle.putString("collectid",datalist[position].collect_id)
                gotoActivity(VideoActivity::class.java,false,bundle)
            }
        }
        // the list scrolls with the refresh layout, not on its own
        recyclerView.layoutManager = object : LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recyclerView.adapter = adapter
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page advances only when connected; otherwise the load-more indicator is
                // stopped so it does not stay open.
                if(NetworkUtils.isConnected()){
                    page++
                    mPresenter.getCollectList(page)
                }else{
                    showToast("无法连接网络,请检查网络")
                    refresh_layout.finishLoadMore()
                }
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to page 1 makes onCollectListSuccess clear the list before adding the
                // fresh rows.
                if(NetworkUtils.isConnected()){
                    page = 1
                    mPresenter.getCollectList(page)
                    image_nodata.visibility = View.GONE
                }else{
                    image_nodata.visibility = View.VISIBLE
                    tv_right.visibility = View.GONE
                    refresh_layout.finishRefresh()

                }
            }
        })
        // First load when the screen opens; without a network the empty image shows and the edit
        // toggle is hidden.
        if(NetworkUtils.isConnected()){
            mPresenter.getCollectList(page)
            image_nodata.visibility = View.GONE
        }else{
            image_nodata.visibility = View.VISIBLE
            tv_right.visibility = View.GONE
        }
    }

    override fun initData() {

    }

    override fun onDeleteSuccess(msg: String) {
        showToast(msg)
        // autoRefresh runs onRefresh, which reloads from page 1 so the deleted rows disappear.
        refresh_layout.autoRefresh()
    }
    override fun onCollectListFail() {
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if(page > 1) page--
    }
    override fun onFail(msg: String) {
        // Stops both the refresh and load-more indicators before showing the message.
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
        showToast(msg)
    }
}
