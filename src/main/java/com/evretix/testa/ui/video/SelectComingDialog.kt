/*
 * Shows an attached popup listing the given VideoIncomingBean items in a vertical RecyclerView; a
 * child click on a row reports that item to the delegate and dismisses. The list is kept from
 * construction, and the adapter is only created in onCreate, so adapter stays null until the popup
 * is first created.
 */
package com.evretix.testa.ui.video

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.core.AttachPopupView
import com.evretix.testa.R

class SelectComingDialog(context: Context, videolist: List<VideoIncomingBean>) : AttachPopupView(context) {

    var delegate : SelectComingDelegate? = null
    private val videoCommingList = videolist
    var adapter : VideoIncomingAdapter? = null

    interface SelectComingDelegate {
        fun OnSelectComingChange(bean: VideoIncomingBean)
    }


    override fun getImplLayoutId(): Int = R.layout.popup_coming

    override fun onCreate() {
        super.onCreate()

        adapter = VideoIncomingAdapter()

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val  lm : LinearLayoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = lm
        recyclerView.setAdapter(adapter)

        adapter?.setNewData(videoCommingList)
        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // The position is looked up in the constructor list, the same list passed to
                // setNewData, so rows and entries line up by index; with no delegate set the popup
                // just dismisses.
                delegate?.OnSelectComingChange(videoCommingList.get(position))
                dismiss()
            }
        })
    }
}
