/*
 * Shows the user's watch history as a paged, pull-to-refresh list with an edit mode for selecting
 * and deleting entries. The activity is the view for WatchRecordPresenter. initView wires the
 * controls and starts the first fetch, the refresh layout's listeners move the page counter and
 * ask the presenter for records, and the presenter answers through onRecordListSuccess,
 * onRecordListFail, onDeleteSuccess or onFail. One list, datalist, backs the adapter. Selection
 * lives in each record's checked flag, which the select-all, item-check and delete handlers all
 * read or write.
 */
package com.evretix.testa.ui.record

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

import kotlinx.android.synthetic.main.activity_watch_record.*
import org.jetbrains.anko.startActivity

class WatchRecordActivity:BaseKActivity(), WatchRecordContract.View {

    var adapter:WatchRecordAdapter?=null
    /**
     * The presenter is built on first use, and initView attaches this view to it before any
     * request is made.
     */
    val mPresenter: WatchRecordPresenter by lazy { WatchRecordPresenter(this) }
    /**
     * Each page's records are appended here, and this same list is handed to the adapter, so
     * changes to checked flags show after notifyDataSetChanged.
     */
    var datalist:ArrayList<RecordBean> = ArrayList<RecordBean>()
    /**
     * Current page number: 1 means a fresh load that replaces the list, and larger values append
     * to it.
     */
    var page = 1
    var isEdit = false
    var isSelectAll = false;

    override fun onDeleteSuccess(msg: String) {
        showToast(msg)
        // autoRefresh runs the refresh listener set in initView, which resets page to 1 so the
        // list reloads without the deleted records.
        refresh_layout.autoRefresh()
    }

    override fun onFail(msg: String) {
        showToast(msg)
    }

    override fun onRecordListSuccess(list: List<RecordBean>) {
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
        // An empty page ends load-more; for example, after two full pages, an empty third response
        // stops further load-more requests.
        if(list.isEmpty()){
            refresh_layout.finishLoadMoreWithNoMoreData()
        }
        // Only the first page clears the list, so a refresh replaces the records while load-more
        // appends to them.
        if(page==1) datalist.clear()
        datalist.addAll(list)
        adapter?.setNewData(datalist)
        // When no records remain, the edit controls are hidden along with the list so a stale edit
        // bar is not left showing.
        if(datalist.size>0) {
            image_nodata.visibility=View.GONE
            recyclerView.visibility=View.VISIBLE
            tv_right.visibility=View.VISIBLE
        }else{
            image_nodata.visibility=View.VISIBLE
            recyclerView.visibility=View.GONE
            tv_right.visibility=View.GONE
            view_line.visibility=View.GONE
            ll_edit.visibility=View.GONE
        }
    }


    override fun onRecordListFail() {
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if(page>1) page -= 1
    }

    override fun layoutId(): Int {
        return R.layout.activity_watch_record
    }

    override fun initView() {
        mPresenter.attachView(this)
        image_back.visibility = View.VISIBLE
        image_back.setOnClickListener{ finish() }

        // Toggles edit mode by switching the adapter's isEditMode flag and the bottom bar
        // (view_line, ll_edit) together, then redraws the whole list.
        tv_right.setOnClickListener {
            if (isEdit) {
                isEdit = false
                adapter?.isEditMode = isEdit
                tv_right.setText("编辑")
                view_line.visibility=View.GONE
                ll_edit.visibility=View.GONE
            } else {
                isEdit = true
                adapter?.isEditMode = isEdit
                tv_right.setText("完成")
                view_line.visibility=View.VISIBLE
                ll_edit.visibility=View.VISIBLE
            }
            adapter?.notifyDataSetChanged()

        }

        // Sets every record's checked flag to the new select-all state, and the label text flips
        // to match.
        tv_selectall.setOnClickListener {
            if (isSelectAll) {
                isSelectAll = false
                tv_selectall.setText("全选")
                for (i in 0..datalist.size - 1) {
                    datalist[i].checked = false
                }
            } else {
                isSelectAll = true
                tv_selectall.setText("取消全选")
                for (i in 0..datalist.size - 1) {
                    datalist[i].checked = true
                }
            }
            adapter?.notifyDataSetChanged()
        }

        tv_del.setOnClickListener {
            // Collects the history_id of each checked record followed by a comma; for example, two
            // checked records with ids 12 and 15 give "12,15,".
            var ids:String=""
            for (i in 0..datalist.size - 1) {
                if(datalist[i].checked){
                    ids= ids+datalist[i].history_id+","
                }
            }
            // When nothing is checked, ids stays empty, so the user is told to select records and
            // no dialog opens.
            if(ids.trim().isEmpty()){
                showToast("请选择需要删除的记录")
                return@setOnClickListener
            }

            XPopup.get(this)
                    .asCustom(CustomDialog(this@WatchRecordActivity,"删除", "确定要删除观看记录?",object : CustomDialog.CustomDialogDelegate{
                        override fun onConfrimDialog() {
                            // drop the trailing comma
                            val i = ids.lastIndexOf(",")
                            ids=ids.substring(0,i)
                            mPresenter.deleteRecord(ids)
                        }
                    }))
                    .show()
        }

        tv_title.setText("观看记录")

        adapter = WatchRecordAdapter()
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.image_check) {
                // Flips this record's checked flag, then rescans the whole list so the select-all
                // state and label match; with three records and two already checked, checking the
                // third sets isSelectAll to true.
                datalist[position].checked = !datalist[position].checked
                var isAllCheck: Boolean = true
                for (i in 0..datalist.size - 1) {
                    if (!datalist[i].checked) {
                        isAllCheck = false
                    }
                }
                if (isAllCheck) {
                    isSelectAll = true
                    tv_selectall.setText("取消全选")
                } else {
                    isSelectAll = false
                    tv_selectall.setText("全选")
                }
                adapter.notifyDataSetChanged()
            } else if (view.id == R.id.rl_tag) {
                // When UserInfoUtils.getAllowTime() returns "0", the user gets a dialog leading to
                // MyGiftActivity instead of the video.
                if (UserInfoUtils.getAllowTime() == "0") {
                    XPopup.get(this@WatchRecordActivity)
                            .asConfirm("观看次数不足", "邀请好友可获得更多观看次数,立即邀请?",
                            OnConfirmListener {
                                startActivity<MyGiftActivity>()
                            })
                            .show()
                } else {
                    // Records whose video_id is "0" open nothing; any other record opens
                    // VideoActivity with both its video id and history id in the bundle.
                    if (datalist[position].video_id != "0") {
                        val bundle = Bundle()
                        bundle.putString("id", datalist[position].video_id)
                        bundle.putString("historyid", datalist[position].history_id)
                        gotoActivity(VideoActivity::class.java, false, bundle)
                    }
                }
            }
        }
        // the list itself does not scroll
        recyclerView.layoutManager =
                object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
        recyclerView.setAdapter(adapter)

        refresh_layout.setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more only advances page when online; offline it just stops the spinner, so
                // page is unchanged.
                if (NetworkUtils.isConnected()) {
                    page += 1
                    mPresenter.getRecordList(page)
                } else {
                    refresh_layout.finishLoadMore()
                    showToast("无法连接网络,请检查网络")
                }
            }

            // An offline refresh shows the no-data image and hides the edit button without
            // touching the current list data.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (NetworkUtils.isConnected()) {
                    page = 1
                    mPresenter.getRecordList(page)
                    image_nodata.visibility = View.GONE
                } else {
                    tv_right.visibility = View.GONE
                    image_nodata.visibility = View.VISIBLE
                    refresh_layout.finishRefresh()
                }
            }
        })

        // The first fetch uses the initial page value of 1, so its result clears and fills
        // datalist.
        if (NetworkUtils.isConnected()) {
            mPresenter.getRecordList(page)
            image_nodata.visibility = View.GONE
        } else {
            tv_right.visibility = View.GONE
            image_nodata.visibility = View.VISIBLE
        }

    }


    override fun initData() {
    }

}
