/*
 * Shows a bottom popup listing episodes for download, with a high/normal quality toggle and a
 * badge counting unfinished Aria downloads. Rows are bound by SelectionsDateAdapter, which calls
 * back into this dialog for each row; the dialog passes those calls and row clicks on to a
 * host-supplied DownLoadDateDelegate. The delegate is read only when an event fires, so it must be
 * set before rows are bound or clicked, or those events are dropped.
 */
package com.evretix.testa.ui.video.variety

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.arialyy.aria.core.Aria
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.core.BottomPopupView
import com.evretix.testa.R
import com.evretix.testa.ui.video.number.SelectionsNumBean
import com.evretix.testa.util.UserInfoUtils
import kotlinx.android.synthetic.main.popup_download.view.*

class DownLoadDateDialog(context: Context, private val selectionsNumList: MutableList<SelectionsNumBean>) : BottomPopupView(context), SelectionsDateAdapter.SelectionsDateAdapterDelegate {


    var delegate: DownLoadDateDelegate? = null
    var numAdapter: SelectionsDateAdapter? = null
    // Runs once per row bind, from the adapter's convert, and hands that row's progress image and
    // position to the host.
    override fun OnDateAdapterSelected(image: ImageView, position: Int) {

        if (delegate != null) {
            delegate!!.OnDownLoadDateDialogStatus(image, position)
        }

    }

    // Quality code: 1 is high, 2 is normal. The default of 1 is replaced in onCreate by the cached
    // value, and the toggles below only change this field and the label colours.
    var def = 1
    override fun onCreate() {
        super.onCreate()
        def = UserInfoUtils.getCacheDefinition()
        // If the cached value is neither 1 nor 2, neither label is highlighted and def keeps that
        // value until a toggle is tapped.
        if (def == 1) {
            tv_high.setTextColor(context.resources.getColor(R.color.color_3D83E6))
            tv_nomal.setTextColor(context.resources.getColor(R.color.color_111111))
        } else if (def == 2) {
            tv_nomal.setTextColor(context.resources.getColor(R.color.color_3D83E6))
            tv_high.setTextColor(context.resources.getColor(R.color.color_111111))
        }
        // Tapping the outer frame or the close icon both just dismiss the popup.
        fram_content.setOnClickListener {
            dismiss()
        }
        image_close.setOnClickListener {
            dismiss()
        }
        tv_nomal.setOnClickListener {
            def = 2
            tv_nomal.setTextColor(context.resources.getColor(R.color.color_3D83E6))
            tv_high.setTextColor(context.resources.getColor(R.color.color_111111))
        }
        tv_high.setOnClickListener {
            def = 1
            tv_high.setTextColor(context.resources.getColor(R.color.color_3D83E6))
            tv_nomal.setTextColor(context.resources.getColor(R.color.color_111111))
        }
        // The host is notified before dismiss, so it can still act while the popup is showing.
        rel_cache_list.setOnClickListener {

            if (delegate != null) {
                delegate!!.goDateOffCache()
            }
            dismiss()
        }
        numAdapter = SelectionsDateAdapter()
        recyclerView.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        recyclerView.adapter = numAdapter
        // The delegate is attached before the data is supplied, so every row bound from this list
        // reports through OnDateAdapterSelected.
        numAdapter?.setDelegate(this)
        numAdapter?.setNewData(selectionsNumList)
        // Fires for the selectionsNumRel child that the adapter registers. The def value at click
        // time is passed along, so a toggle made just before the click takes effect.
        numAdapter?.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val image_progress: ImageView = view.findViewById(R.id.image_progress)
            delegate?.OnDownLoadDateSelected(position, def, image_progress, tv_number, numAdapter!!)
        }
        // Badge with the number of unfinished downloads
        val allNotCompleteTask = Aria.download(this).allNotCompleteTask

        // The badge is computed once at creation, for example 3 pending tasks shows "3". A null or
        // empty list hides the badge.
        if (allNotCompleteTask != null && allNotCompleteTask.size > 0) {
            tv_number.visibility = View.VISIBLE
            tv_number.text = allNotCompleteTask.size.toString()
        } else {
            tv_number.visibility = View.GONE
        }


    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_download
    }

    // Host-side callbacks. The row click also receives the badge view and the adapter, so the host
    // can update both after starting a download.
    interface DownLoadDateDelegate {
        fun OnDownLoadDateDialogStatus(image: ImageView, position: Int)
        fun goDateOffCache()
        fun OnDownLoadDateSelected(position: Int, defintion: Int, image: ImageView, tvnumber: TextView, numAdapter: SelectionsDateAdapter)
    }


}
